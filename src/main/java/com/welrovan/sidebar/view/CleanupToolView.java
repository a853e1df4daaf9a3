/*
 * Shows RAM usage in a sidebar card with a progress bar, plus a clean action that kills background
 * processes of other apps. The constructor inflates one of four layouts by background style, tints
 * the texts and progress drawable with the custom color, and attaches listeners. MemoryInfoTask
 * reads used and available memory off the UI thread and fills the texts and bar. MemoryCleanTask
 * kills killable processes and services, shows the new figures, stores them in the MMKV store and
 * reposts the progress ticker. savedProgress, savedRemainMemory, currentProgress, isCleaning and
 * progressRunnable are shared between the tasks and the ticker.
 */
package com.welrovan.sidebar.view;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrovan.sidebar.BaseContainer;
import com.welrovan.sidebar.R;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.AndroidAppProcess;
import com.welrovan.sidebar.utils.DeviceFlags;
import com.welrovan.sidebar.utils.MemoryUtils;
import com.welrovan.sidebar.utils.ProcessScanner;
import com.welrovan.sidebar.utils.SizeFormatter;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CleanupToolView extends BaseContainer {
  private TextView        memoryText;
  private TextView        detailText;
  private View            cleanButton;
  private MemoryInfoTask  memoryInfoTask;
  Context                 context;
  /**
   * Used fraction of total memory, 0 to 1; 0 means not yet known, so the clean task then loads the
   * stored value.
   */
  float                   savedProgress;
  public int              viewMode;
  ProgressBar             progressBar;
  /**
   * -1 while a clean runs, then the new used fraction once it ends.
   */
  float                   currentProgress;
  /**
   * True from the clean task's onPreExecute until its onPostExecute.
   */
  boolean                 isCleaning;
  /**
   * A new ticker per clean task, posted on the bar 15 ms later at both the start and the end of
   * the clean.
   */
  Runnable                progressRunnable;
  /**
   * Holds the used memory amount, also stored under the key RemainMemorySize.
   */
  long                    savedRemainMemory;
  private LinearLayout    contentLayout;

  public CleanupToolView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Any exception from inflation or the drawable casts is caught and printed, which can leave
    // some view fields null; the tasks null-check them.
    try {
      viewMode = SiderBarConfigActivity.getBackgroundStyle();
      // Styles 1, 3 and 4 have their own layouts; any other value uses the default one.
      if (viewMode == 1)
        inflater.inflate(R.layout.m, this);
      else if (viewMode == 3)
        inflater.inflate(R.layout.n, this);
      else if (viewMode == 4)
        inflater.inflate(R.layout.o, this);
      else // default mode
        inflater.inflate(R.layout.l, this);
      cleanButton = findViewById(R.id.ap);
      memoryText = findViewById(R.id.bg);
      detailText = findViewById(R.id.Y);
      // 设置颜色
      int color = DeviceFlags.getCustomColor();
      // The layout's own text color is the base that the custom color is blended with; -1 means no
      // custom color.
      int textColor = memoryText.getCurrentTextColor();
      if (color != -1) {
        color = DeviceFlags.blendColor(color, textColor);
        memoryText.setTextColor(color);
        detailText.setTextColor(color);
      }

      contentLayout = findViewById(R.id.aa);

      // 设置进度条
      progressBar = findViewById(R.id.af);

      // Expects a LayerDrawable whose layer 0 is a GradientDrawable and layer 1 a ClipDrawable;
      // other shapes throw into the catch.
      LayerDrawable layer = (LayerDrawable)progressBar.getProgressDrawable();

      GradientDrawable background = (GradientDrawable)layer.getDrawable(0);
      ClipDrawable foreground = (ClipDrawable)layer.getDrawable(1);
      if (color != -1) {
        // The blended color is adjusted again for the 1 pixel border and the fill tint.
        color = DeviceFlags.adjustColor(color);
        background.setStroke(1, color);
        foreground.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
      }
      progressBar.setProgress(0);
      // The button and the bar each get their own listener instance bound to this view.
      cleanButton.setOnClickListener(new CleanupToolClickListener(this));
      progressBar.setOnClickListener(new CleanupToolClickListener(this));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void prepareContent() {
    super.prepareContent();
    // The reference is kept so clearContent can cancel this read.
    memoryInfoTask = new MemoryInfoTask();
    memoryInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  @Override
  public final void clearContent() {
    super.clearContent();
    if (memoryInfoTask != null) {
      // A cancelled AsyncTask skips onPostExecute, so the texts keep their previous values.
      memoryInfoTask.cancel(true);
      memoryInfoTask = null;
    }
  }

  /**
   * Reads memory on a pool thread and applies the figures on the UI thread; it kills nothing.
   */
  final class MemoryInfoTask extends AsyncTask<Integer, Void, Integer> {
    private long   totalMemory;
    private long   usedMemory;
    private String usedSizeText;
    private String availableSizeText;

    @Override
    protected final Integer doInBackground(Integer... params) {
      totalMemory = MemoryUtils.getTotalMemory();
      // Available memory is read twice, here and below, so used plus available may differ slightly
      // from the total.
      usedMemory = totalMemory - MemoryUtils.getAvailableMemory(context);
      usedSizeText = SizeFormatter.formatSize(usedMemory);
      availableSizeText = SizeFormatter.formatSize(MemoryUtils.getAvailableMemory(context));
      // The result is unused; onPostExecute reads the fields instead.
      return null;
    }

    @Override
    protected final void onPostExecute(Integer result) {
      super.onPostExecute(result);
      if (memoryText != null) {
        if (viewMode == 4) {
          memoryText.setText(context.getString(R.string.h, usedSizeText));
        } else {
          memoryText.setText(context.getString(R.string.g, usedSizeText));
        }
      }
      if (detailText != null) {
        if (viewMode == 4) {
          detailText.setText(context.getString(R.string.f, availableSizeText));
        } else {
          detailText.setText(context.getString(R.string.e, availableSizeText));
        }
      }
      if (progressBar != null) {
        // Float division: 1.5 used of 4 gives 0.375, shown as progress Math.round(37.5) = 38.
        savedProgress = (float)usedMemory / totalMemory;
        savedRemainMemory = usedMemory;
        progressBar.setProgress(Math.round(savedProgress * 100));
      }
    }
  }

  /**
   * Kills background processes and services of other apps on a pool thread, then shows and
   * persists the new figures.
   */
  final class MemoryCleanTask extends AsyncTask<Integer, Void, Integer> {
    final CleanupToolView toolView = CleanupToolView.this;
    String remainSizeText = "";
    String freedSizeText = "";
    long   totalMemory    = 0;
    long   usedMemory     = 0;
    int    scanState;
    /**
     * Set in onPreExecute; ProgressTicker receives this task and so can reach them.
     */
    int    startPercent;

    @Override
    protected final Integer doInBackground(Integer... params) {
      return cleanMemory();
    }

    @Override
    protected final void onPostExecute(Integer result) {
      super.onPostExecute(result);

      if (memoryText != null) {
        if (viewMode == 4) {
          memoryText.setText(context.getString(R.string.h, freedSizeText));
        } else {
          memoryText.setText(context.getString(R.string.g, freedSizeText));
        }
      }
      if (detailText != null) {
        if (viewMode == 4) {
          detailText.setText(context.getString(R.string.f, remainSizeText));
        } else {
          detailText.setText(context.getString(R.string.e, remainSizeText));
        }
      }

      // Both values are written with commit, so a later clean task can start from them when
      // savedProgress is 0.
      SharedPreferences pref = MMKV.mmkvWithID("sidebar_pref");
      savedProgress = (float)usedMemory / totalMemory;
      pref.edit().putFloat("progress", savedProgress).commit();
      currentProgress = savedProgress;
      if (progressBar != null && progressRunnable != null) {
        // The same ticker is posted again 15 ms later, now with currentProgress holding the final
        // fraction.
        progressBar.postDelayed(progressRunnable, 15);
      }
      pref.edit().putLong("RemainMemorySize", usedMemory).commit();
      // Cleared only after the stored values and ticker are updated.
      isCleaning = false;
    }

    @Override
    protected final void onPreExecute() {
      SharedPreferences pref = MMKV.mmkvWithID("sidebar_pref");
      // Stored values are used only when this view has not read any figures yet.
      if (savedProgress == 0) {
        savedProgress = pref.getFloat("progress", 0);
      }
      if (savedRemainMemory == 0) {
        savedRemainMemory = pref.getLong("RemainMemorySize", 0);
      }

      isCleaning = true;
      currentProgress = -1;
      // A stored 0.62 gives startPercent 62.
      startPercent = Math.round(savedProgress * 100);
      scanState = 0;

      if (progressBar != null) {
        progressRunnable = new ProgressTicker(this);
        progressBar.postDelayed(progressRunnable, 15);
      }
      super.onPreExecute();
    }

    /**
     * Gathers running processes, kills those of other apps whose packages MemoryUtils.isKillable
     * accepts, repeats that for running services on API 23 and up, then rereads memory.
     */
    private Integer cleanMemory() {
      Context context = CleanupToolView.this.context;
      List<android.app.ActivityManager.RunningAppProcessInfo> list;
      ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
      PackageManager packageManager = context.getPackageManager();
      // From API 22 each scanned process is wrapped in a RunningAppProcessInfo whose package list
      // holds only the process name.
      if (Build.VERSION.SDK_INT >= 22) {
        List<AndroidAppProcess> processes = ProcessScanner.getRunningAppProcesses();
        list = new ArrayList<>();
        for (AndroidAppProcess process : processes) {
          ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(process.name, process.pid, new String[] {
              process.name
          });
          info.uid = process.uid;
          list.add(info);
        }
      } else {
        // The system list may be null here, which is reported below.
        list = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
      }

      if (list == null) {
        // A null list skips all killing, but the memory figures are still read at the end.
        MobclickAgent.reportError(context, "getRunningAppProcesses = null");
      } else {
        for (android.app.ActivityManager.RunningAppProcessInfo process : list) {
          if (process == null || process.processName == null) {
            continue;
          }

          String processName = process.processName;
          // Processes whose name starts with this app's package name, including its sub-processes,
          // are skipped.
          if (processName.startsWith(context.getPackageName())) {
            continue;
          }

          if (process.pkgList == null) {
            continue;
          }

          // 说明没有包名,这时候直接杀掉
          if (process.pkgList.length == 0) {
            // With an empty package list the process name is killed directly, without a
            // killability check.
            activityManager.killBackgroundProcesses(process.processName);
            continue;
          }

          // 包名列表中包含了比较重要的包名应用就不要清理了
          for (String pkg : process.pkgList) {
            if (pkg == null) {
              continue;
            }
            boolean canBeKilled;
            try {
              ApplicationInfo info = packageManager.getApplicationInfo(pkg, 0);
              canBeKilled = MemoryUtils.isKillable(info);
            } catch (PackageManager.NameNotFoundException e) {
              // A package the manager cannot find counts as killable in this loop.
              e.printStackTrace();
              // 捕获异常后是否能被kill，这里把它作为可杀的吧
              canBeKilled = true;
            }

            if (canBeKilled) {
              activityManager.killBackgroundProcesses(pkg);
            }
          }
        }

        if (Build.VERSION.SDK_INT >= 23) {
          // Returns at most 64 services; from Android 8.0 it lists only the caller's own services
          // for ordinary apps.
          List<ActivityManager.RunningServiceInfo> runningService = activityManager.getRunningServices(64);
          if (runningService != null) {
            for (ActivityManager.RunningServiceInfo info : runningService) {
              if (info.service != null) {

                String packageName = info.service.getPackageName();
                if (packageName.startsWith(context.getPackageName())) {
                  continue;
                }
                // Service 通过包名和类名指定
                boolean killable;
                try {
                  ApplicationInfo appInfo = packageManager.getApplicationInfo(info.service.getPackageName(), 0);
                  killable = MemoryUtils.isKillable(appInfo);
                } catch (PackageManager.NameNotFoundException e) {
                  // Unlike the process loop, an unknown package counts as not killable here.
                  killable = false;
                  e.printStackTrace();

                }

                if (killable) {

                  // This acts on the whole package, not on the single service.
                  activityManager.killBackgroundProcesses(packageName);
                }
              }
            }
          }
        }
      }
      // Read after the kills; freedSizeText gets the used amount, shown in the same slot
      // MemoryInfoTask fills with used memory.
      totalMemory = MemoryUtils.getTotalMemory();
      usedMemory = totalMemory - MemoryUtils.getAvailableMemory(context);
      freedSizeText = SizeFormatter.formatSize(usedMemory);
      remainSizeText = SizeFormatter.formatSize(MemoryUtils.getAvailableMemory(CleanupToolView.this.context));
      return 0;
    }
  }

  public final void onCleanClick() {
    MobclickAgent.onEvent(context, "new_click_sidebar_cleaner");
    // Each call starts a separate task on the thread pool.
    MemoryCleanTask task = new MemoryCleanTask();
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  public final void startMemoryInfoTask() {
    // Replaces the stored reference, so clearContent cancels only the latest read.
    memoryInfoTask = new MemoryInfoTask();
    memoryInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /** Reads the memory figures again (the list binds the card). */
  public final void refresh() {
    startMemoryInfoTask();
  }

  /** The sidebar is hidden: stops reading the memory figures. */
  public final void pause() {
    // clearContent cancels the pending memory read.
    clearContent();
  }

  /** The sidebar is shown again: reads the memory figures. */
  public final void resume() {
    prepareContent();
  }
}
