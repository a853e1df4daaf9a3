/*
 * Shows the battery percentage as text and as a bottom-clipped fill icon in a sidebar card. The
 * constructor inflates the layout and estimates the screen diagonal. It then styles colors, icon
 * background and margins once, for the background style read from SiderBarConfigActivity.
 * prepareContent and updateBatteryLevel both read the sticky battery broadcast, recompute
 * batteryPercent and rewrite the text and icon. The previous batteryPercent decides whether that
 * work is skipped. refresh, pause and resume map onto these calls for the hosting list.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welrovan.sidebar.BaseContainer;
import com.welrovan.sidebar.R;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.DeviceFlags;

public class BatteryManageView extends BaseContainer {
  private Context      context;
  private ImageView    batteryIcon;
  private TextView     percentText;
  /**
   * Only style 4 forces this line visible and sets its size; other styles keep the inflated
   * visibility and change only its color.
   */
  public TextView      summaryText;

  // 电池的最大量
  int                  batteryScale;
  // 电池当前的量
  int                  batteryLevel;
  // 当前电量百分比
  int                  batteryPercent;

  public LinearLayout  detailLayout;

  public LinearLayout  textContainer;
  public FrameLayout   iconContainer;
  /**
   * True when the diagonal computed in the constructor is at most 4 inches; only style 1 reads it,
   * to choose a 3 or 12 pixel left margin.
   */
  public boolean       isSmallScreen;

  /**
   * Fixed at construction; styles 1 and 4 get their own text formats, and 3 and any other value
   * share the default format.
   */
  public int           displayMode;

  public BatteryManageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.c, this);
    batteryIcon = (ImageView)findViewById(R.id.n);
    percentText = (TextView)findViewById(R.id.h);
    summaryText = (TextView)findViewById(R.id.r);
    iconContainer = (FrameLayout)findViewById(R.id.o);
    textContainer = (LinearLayout)findViewById(R.id.p);
    detailLayout = (LinearLayout)findViewById(R.id.i);

    // 计算屏幕大小
    DisplayMetrics dm = getResources().getDisplayMetrics();
    int densityDpi = dm.densityDpi;
    // These hold squared pixel sizes, so the square root below is the diagonal in pixels: 1080 by
    // 1920 px at 480 dpi gives sqrt(1166400 + 3686400) ≈ 2203 px, about 4.59 inches.
    int screenWidth = dm.widthPixels * dm.widthPixels;
    int screenHeight = dm.heightPixels * dm.heightPixels;
    float inch = (float)Math.sqrt(screenWidth + screenHeight) / (float)densityDpi;
    isSmallScreen = (inch <= 4.0f);
    displayMode = SiderBarConfigActivity.getBackgroundStyle();

    if (displayMode == 1) {
      percentText.setTextColor(0xffffffff);
      percentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
      summaryText.setTextColor(0xffffffff);

      Drawable drawable = context.getResources().getDrawable(R.drawable.f);
      batteryIcon.setBackgroundDrawable(drawable);
      // Padding and margins here are raw pixels, unlike the dp conversions in style 4.
      iconContainer.setPadding(0, 20, 20, 20);
      ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams)detailLayout.getLayoutParams();
      if (isSmallScreen) {
        margin.setMargins(3, 0, 0, 0);
      } else {
        margin.setMargins(12, 0, 0, 0);
      }
    } else if (displayMode == 3) {
      percentText.setTextColor(context.getResources().getColor(R.color.r));
      summaryText.setTextColor(context.getResources().getColor(R.color.r));

      Drawable drawable = context.getResources().getDrawable(R.drawable.e);
      batteryIcon.setBackgroundDrawable(drawable);
      ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams)textContainer.getLayoutParams();
      margin.setMargins(0, 20, 0, 0);
    } else if (displayMode == 4) {
      // 设置颜色
      int color = DeviceFlags.getCustomColor();
      if (color != -1) {
        percentText.setTextColor(color);
      } else {
        percentText.setTextColor(0xffffffff);
      }
      // 设置字体大小
      percentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
      // 设置描述文本
      summaryText.setVisibility(View.VISIBLE);
      summaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
      if (color != -1) {
        // The custom color is blended with the style's summary color rather than used directly.
        summaryText.setTextColor(DeviceFlags.blendColor(color, context.getResources().getColor(R.color.q)));
      } else {
        summaryText.setTextColor(context.getResources().getColor(R.color.q));
      }
      // 设置图标
      Drawable drawable = context.getResources().getDrawable(R.drawable.g);
      batteryIcon.setBackgroundDrawable(drawable);
      DisplayMetrics metrics = getResources().getDisplayMetrics();
      LinearLayout.LayoutParams detailParams = (LinearLayout.LayoutParams)detailLayout.getLayoutParams();
      // Converted from dp with the current display metrics.
      detailParams.leftMargin = DeviceFlags.dpToPx(13, metrics);

      ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams)textContainer.getLayoutParams();
      margin.setMargins(0, DeviceFlags.dpToPx(24, metrics), DeviceFlags.dpToPx(50, metrics), DeviceFlags.dpToPx(23, metrics));
      // Also set as the relative end margin, so the 50 dp holds on the end side in either layout
      // direction.
      margin.setMarginEnd(DeviceFlags.dpToPx(50, metrics));
    } else { // default
      percentText.setTextColor(context.getResources().getColor(R.color.l));

      summaryText.setTextColor(context.getResources().getColor(R.color.l));
      Drawable drawable = context.getResources().getDrawable(R.drawable.e);
      batteryIcon.setBackgroundDrawable(drawable);
      ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams)textContainer.getLayoutParams();
      margin.setMargins(0, 20, 0, 0);
    }
  }

  /**
   * Reads the battery state synchronously and updates the text and icon; an unchanged percentage
   * returns early and leaves both untouched.
   */
  @Override
  public final void prepareContent() {
    super.prepareContent();
    // 获取电池信息
    Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    // Previous percentage, 0 before the first read; it drives both the early return and the band
    // check for the icon.
    int tempLevel = batteryPercent;
    if (intent != null && intent.getExtras() != null) {
      Bundle extras = intent.getExtras();
      batteryLevel = extras.getInt(BatteryManager.EXTRA_LEVEL);
      batteryScale = extras.getInt(BatteryManager.EXTRA_SCALE);
      // Integer division truncates: level 57 of scale 200 gives 5700 / 200 = 28.
      batteryPercent = 100 * batteryLevel / batteryScale;
      // This also skips the icon code; with the same percentage the band cannot have changed.
      if (batteryPercent == tempLevel) {
        return;
      }
      if (displayMode == 4) {
        // The percent number and a literal "%" are passed as separate format arguments, and the
        // result is parsed as HTML.
        percentText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.A), batteryPercent, "%")));
      } else if (displayMode == 1) {
        percentText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.B), batteryPercent, "%")
            + getResources().getString(R.string.k)));
      } else {
        percentText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.z), batteryPercent, "%")
            + getResources().getString(R.string.k)));
      }
    } else {
      // Without battery data the view counts as full (100 of 100 gives 100), and a fixed string
      // replaces the number at 55 sp.
      batteryLevel = 100;
      batteryScale = 100;
      batteryPercent = 100 * batteryLevel / batteryScale;
      percentText.setText(context.getResources().getString(R.string.d));
      percentText.setTextSize(55);
    }

    // 设置电池显示图标（首次或电量区间变化时）
    if (tempLevel == 0 || !((tempLevel < 30 && batteryPercent < 30)
        || (tempLevel >= 30 && tempLevel < 70 && 30 <= batteryPercent && batteryPercent < 70)
        || (tempLevel >= 70 && batteryPercent >= 70))) {
      if (batteryPercent < 30) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.d);
        // Clipping from the bottom makes the visible fill height follow the drawable level.
        Drawable fgdrawable = new ClipDrawable(drawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
        batteryIcon.setImageDrawable(fgdrawable);
      } else if (30 <= batteryPercent && batteryPercent < 70) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.c);
        Drawable fgdrawable = new ClipDrawable(drawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
        batteryIcon.setImageDrawable(fgdrawable);
      } else {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.b);
        Drawable fgdrawable = new ClipDrawable(drawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
        batteryIcon.setImageDrawable(fgdrawable);
      }
    }
    // Holds the ClipDrawable set by this or an earlier call; the null check covers a view with no
    // image yet.
    ClipDrawable fgdrawable = (ClipDrawable)batteryIcon.getDrawable();
    if (fgdrawable != null) {
      // ClipDrawable levels span 0 to 10000, so 28 percent becomes level 2800 and shows the bottom
      // 28 percent of the image.
      fgdrawable.setLevel(batteryPercent * 100);
    }
  }

  @Override
  public final void clearContent() {
    super.clearContent();
  }

  /** Reads the battery level again (the list binds the card). */
  public final void refresh() {
    // Unlike resume, this goes through updateBatteryLevel, which rebuilds the icon on every
    // change.
    updateBatteryLevel();
  }

  /** The sidebar is hidden: nothing is read until it is shown again. */
  public final void pause() {
    clearContent();
  }

  /** The sidebar is shown again: reads the battery level. */
  public final void resume() {
    prepareContent();
  }

  /**
   * Same read and text logic as prepareContent, but with no band check and no text size change in
   * the fallback branch.
   */
  public final void updateBatteryLevel() {
    int tempLevel = batteryPercent;
    Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    // 获取电量
    if (intent != null && intent.getExtras() != null) {
      batteryLevel = intent.getExtras().getInt(BatteryManager.EXTRA_LEVEL);
      batteryScale = intent.getExtras().getInt(BatteryManager.EXTRA_SCALE);
      batteryPercent = 100 * batteryLevel / batteryScale;
      if (batteryPercent == tempLevel) {
        return;
      }
      if (displayMode == 4) {
        percentText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.A), batteryPercent, "%")));
      } else if (displayMode == 1) {
        percentText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.B), batteryPercent, "%")
            + getResources().getString(R.string.k)));
      } else {
        percentText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.z), batteryPercent, "%")
            + getResources().getString(R.string.k)));
      }
    } else {
      batteryLevel = 100;
      batteryScale = 100;
      batteryPercent = 100 * batteryLevel / batteryScale;
      percentText.setText(context.getResources().getString(R.string.d));
    }
    // 设置电池显示图标
    if (batteryPercent < 30) {
      Drawable drawable = ContextCompat.getDrawable(context, R.drawable.d);
      Drawable fgdrawable = new ClipDrawable(drawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
      batteryIcon.setImageDrawable(fgdrawable);
    } else if (30 <= batteryPercent && batteryPercent < 70) {
      Drawable drawable = ContextCompat.getDrawable(context, R.drawable.c);
      Drawable fgdrawable = new ClipDrawable(drawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
      batteryIcon.setImageDrawable(fgdrawable);
    } else {
      Drawable drawable = ContextCompat.getDrawable(context, R.drawable.b);
      Drawable fgdrawable = new ClipDrawable(drawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
      batteryIcon.setImageDrawable(fgdrawable);
    }
    ClipDrawable fgdrawable = (ClipDrawable)batteryIcon.getDrawable();
    // An image was set just above, so no null check is made here.
    fgdrawable.setLevel(batteryPercent * 100);
  }
}
