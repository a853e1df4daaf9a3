/*
 * Shows a grid of cached wallpaper images, headed by a tile for picking images from the device,
 * and collects installed launcher theme packages whose bundled wallpaper it can copy into a cache
 * directory. onCreate registers a receiver for theme install updates, starts a ThemeScanTask
 * thread, loads the cache path list that the adapter reads, and wires the grid to the adapter and
 * click listeners. onDestroy unregisters that receiver. loadThemeApps rebuilds the shared
 * wallpapers list from several launcher theme intents, and cacheAllWallpapers writes each entry's
 * image to its cachePath. pickImages and onActivityResult pass a chosen image URI on to
 * WallpaperSetActivity.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welrovan.theme.R;
import com.welrovan.theme.store.bean.ThemeInfo;
import com.welrovan.theme.store.config.ThemeConfig;
import com.midelor.util.IoUtils;
import com.welrovan.theme.store.util.StoreSetup;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MineWallpaperView extends TabView {
	private ColorDrawable placeholderDrawable;
	WallpaperAdapter adapter;
	Activity activity;
	private GridView gridView;
	/**
	 * Set to null once unregistered in onDestroy, so unregistering happens at most once.
	 */
	BroadcastReceiver installReceiver = new ThemeInstallReceiver(this);
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);
	/**
	 * Null until loadThemeApps first runs; addThemeApps and cacheAllWallpapers both need it to be
	 * set.
	 */
	List<ThemeInfo> wallpapers;
	/**
	 * Grid position 0 is the picker tile, so grid position p shows cachePaths[p - 1].
	 */
	List<String> cachePaths;

	public MineWallpaperView(Context context) {
	    super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity)context;
        initView();
    }

    public MineWallpaperView(Context context, AttributeSet attrs) {
	    super(context, attrs);
        activity = (Activity)context;
        initView();
    }

    public MineWallpaperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (Activity)context;
        initView();
    }

    /**
     * A package found by several intents is added once, keeping the label from the first match.
     * For example, label "Ocean" gives cachePath baseDir + "Cache/Ocean.jpg", so two packages with
     * the same label share one cache file.
     */
    final void addThemeApps(PackageManager pm, List<ResolveInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            String packageName = info.activityInfo.packageName;
            boolean exists = false;
            for (ThemeInfo temp : this.wallpapers) {
                if (TextUtils.equals(temp.packageName, packageName)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                ThemeInfo wallpaper = new ThemeInfo();
                wallpaper.label = info.activityInfo.loadLabel(pm).toString();
                wallpaper.packageName = info.activityInfo.packageName;
                wallpaper.cachePath = StoreSetup.baseDir + "Cache/" + wallpaper.label + ".jpg";
                this.wallpapers.add(wallpaper);
            }
        }
    }

    /**
     * The wallpaper is found in two steps: the theme's string resource "theme_wallpaper" names a
     * drawable, which is then looked up by that name. Returns false if either id is missing, the
     * path check fails, or any exception occurs.
     */
    private boolean cacheWallpaper(ThemeInfo wallpaper) {
        InputStream in = null;
        FileOutputStream fileOut = null;
        BufferedOutputStream out = null;
        boolean result = false;
        try {
            Resources res = this.activity.createPackageContext(wallpaper.packageName, Context.CONTEXT_IGNORE_SECURITY).getResources();
            int id = res.getIdentifier("theme_wallpaper", "string", wallpaper.packageName);
            if (id > 0) {
                String resName = res.getString(id);
                id = res.getIdentifier(resName, "drawable", wallpaper.packageName);
                if (id > 0) {
                    File cacheDir = new File(StoreSetup.baseDir + "Cache/");
                    File cacheFile = new File(wallpaper.cachePath);
                    // A label containing separators such as "../x" would resolve outside the Cache
                    // directory, so such a path is refused before any file is opened.
                    if (!cacheFile.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                        return false;
                    }
                    in = res.openRawResource(id);
                    fileOut = new FileOutputStream(cacheFile);
                    out = new BufferedOutputStream(fileOut);
                    // Both loops copy one byte per call. The first runs while at least 1024 bytes
                    // are reported available, and the second drains the rest until read returns
                    // -1.
                    while (in.available() >= 1024) {
                        out.write(in.read());
                    }
                    while (true) {
                        id = in.read();
                        if (id == -1) {
                            break;
                        }
                        out.write(id);
                    }
                    // Only reached after the whole stream has been copied without an exception.
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // out is closed before fileOut, so its buffer is flushed into a file stream that is still
            // open.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(fileOut);
        }
        return result;
    }
    
    private void initView() {
        // Inflating with attachToRoot true adds the layout's children directly to this view.
        LayoutInflater.from(this.activity).inflate(R.layout.theme_l, this, true);
    }

    final void loadThemeApps() {
        // Reusing the list keeps any reference already held to it, while clearing drops entries
        // from a previous scan.
        if (this.wallpapers != null) {
            this.wallpapers.clear();
        } else {
            this.wallpapers = new ArrayList<>();
        }
        try {
            PackageManager pm = this.activity.getPackageManager();
            // Query order decides which intent's label wins for a package matched more than once.
            addThemeApps(pm, pm.queryIntentActivities(new Intent("com.gau.go.launcherex.theme"), 0));
            addThemeApps(pm, pm.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 0));
            addThemeApps(pm, pm.queryIntentActivities(new Intent("com.oplus.launcher.themes"), 0));
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("com.fede.launcher.THEME_ICONPACK");
            addThemeApps(pm, pm.queryIntentActivities(intent, 0));
            Intent anddoesThemeIntent = new Intent("android.intent.action.MAIN");
            anddoesThemeIntent.addCategory("com.anddoes.launcher.THEME");
            addThemeApps(pm, pm.queryIntentActivities(anddoesThemeIntent, 0));
        } catch (Exception | OutOfMemoryError e) {
            // keep whatever was collected before the failure
        }
    }

    final void cacheAllWallpapers() {
        // Return values are ignored, so one failed copy does not stop the remaining entries.
        for (ThemeInfo wallpaper : this.wallpapers) {
            cacheWallpaper(wallpaper);
        }
    }

    final void pickImages() {
        Intent intent;
        // Devices on KitKat or later whose brand is not "Xiaomi" use the document picker; all
        // others fall back to GET_CONTENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !TextUtils.equals("Xiaomi", Build.BRAND)) {
            intent = new Intent("android.intent.action.OPEN_DOCUMENT");
            intent.addCategory("android.intent.category.OPENABLE");
        } else {
            intent = new Intent("android.intent.action.GET_CONTENT");
        }
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        // Request code 1 is what onActivityResult checks for.
        this.activity.startActivityForResult(intent, 1);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A single pick arrives through getData, a multiple pick only
        // through ClipData, whose first image is opened.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            if (data.getData() != null) {
                Intent intent = new Intent(this.activity, WallpaperSetActivity.class);
                intent.setData(data.getData());
                activity.startActivityForResult(intent, 1);
            } else if (data.getData() == null && data.getClipData() != null) {
	        	Intent intent = new Intent(this.activity, WallpaperSetActivity.class);
	        	intent.setData(data.getClipData().getItemAt(0).getUri());
	        	activity.startActivityForResult(intent, 1);
            }
            // super is called on both the matching and the non-matching path.
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        this.activity.registerReceiver(this.installReceiver, new IntentFilter("action_theme_install_update"));
        new Thread(new ThemeScanTask(this)).start();
        // Must be set before the adapter is attached, because getCount and bindItem read
        // cachePaths.
        this.cachePaths = StoreSetup.loadCachePaths();
        // ARGB colour: alpha 0x55 over grey, shown while Picasso loads each image.
        this.placeholderDrawable = new ColorDrawable(Color.parseColor("#55666666"));
        this.gridView = (GridView) findViewById(R.id.J);
        this.adapter = new WallpaperAdapter();
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(this.itemClickListener);
        this.gridView.setOnItemLongClickListener(this.itemLongClickListener);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (this.installReceiver != null) {
            this.activity.unregisterReceiver(this.installReceiver);
            this.installReceiver = null;
        }
    }

    /**
     * Each cell is a square whose side is the screen width minus 6, integer-divided by the column
     * count. For example, 1080 px with 3 columns gives (1080 - 6) / 3 = 358. A column count of 0
     * would throw ArithmeticException.
     */
    final class WallpaperAdapter extends BaseAdapter {
        int columnCount = MineWallpaperView.this.getContext().getResources().getInteger(R.integer.theme_a);
        int itemHeight = ((ThemeConfig.screenWidth - 6) / this.columnCount);
        int itemWidth = ((ThemeConfig.screenWidth - 6) / this.columnCount);

        private WallpaperAdapter() {
        }

        /**
         * Position 0 is the picker tile and is never bound. Returns false when the view has no
         * R.id.aE image, which tells getView to inflate a fresh item. The tag is the file name
         * without ".png", so "/d/Cache/sky.png" becomes "sky".
         */
        private boolean bindItem(View v, int position) {
            if (position != 0) {
                ImageView imageView = (ImageView) v.findViewById(R.id.aE);
                if (imageView != null) {
                    Picasso.with(MineWallpaperView.this.activity).load(Uri.fromFile(new File(MineWallpaperView.this.cachePaths.get(position - 1))))
                            .resize(this.itemWidth, this.itemHeight).centerCrop().placeholder(MineWallpaperView.this.placeholderDrawable).into(imageView);
                    v.setTag(new File(MineWallpaperView.this.cachePaths.get(position - 1)).getName().replace(".png", ""));
                    return true;
                }
            }
            return false;
        }

        @Override
        public final int getCount() {
            // The extra item is the picker tile at position 0.
            return MineWallpaperView.this.cachePaths.size() + 1;
        }

        @Override
        public final Object getItem(int i) {
            // The item is just the boxed position, and the ids match positions.
            return Integer.valueOf(i);
        }

        @Override
        public final long getItemId(int i) {
            return i;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if its root id fits the needed layout: R.id.D for the
            // tile and R.id.E for an image item. Otherwise a new one is inflated.
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(MineWallpaperView.this.activity).inflate(position == 0 ? R.layout.theme_n : R.layout.theme_m, parent, false);
                // Each newly inflated view gets the square cell height.
                v.getLayoutParams().height = this.itemHeight;
            } else if (position == 0) {
                if (v.getId() != R.id.D) {
                    v = LayoutInflater.from(MineWallpaperView.this.activity).inflate(R.layout.theme_n, parent, false);
                    v.getLayoutParams().height = this.itemHeight;
                }
            } else if (v.getId() != R.id.E) {
                v = LayoutInflater.from(MineWallpaperView.this.activity).inflate(R.layout.theme_m, parent, false);
                v.getLayoutParams().height = this.itemHeight;
            }
            // If binding the recycled view failed, a fresh image item is inflated and bound once
            // more.
            if (bindItem(v, position) || position == 0) {
                return v;
            }
            v = LayoutInflater.from(MineWallpaperView.this.activity).inflate(R.layout.theme_m, parent, false);
            v.getLayoutParams().height = this.itemHeight;
            bindItem(v, position);
            return v;
        }
    }
}
