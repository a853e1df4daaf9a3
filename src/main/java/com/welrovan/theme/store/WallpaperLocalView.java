/*
 * Gathers local wallpapers for a grid tab: files listed by StoreSetup, plus wallpapers copied out
 * of installed launcher theme packages. onCreate registers an install receiver, starts
 * ThemeScanRunnable on a background thread and builds ThemeWallpaperAdapter. The adapter's first
 * cell uses its own layout, and each later cell shows one wallpaper file. The static helpers take
 * the view as an argument: loadThemeApps fills themeApps by querying several theme intents, and
 * saveThemeWallpapers writes each theme's wallpaper into the Cache folder under the store
 * directory. pickWallpaperImages opens the system image picker with request code 1, and
 * onActivityResult passes the first picked image to WallpaperSetActivity.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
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
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WallpaperLocalView extends TabView {
	
	Activity activity;
	ThemeWallpaperAdapter adapter;
	/**
	 * Created at construction and registered in onCreate. Both clearInstallReceiver and onDestroy
	 * set it to null, and onDestroy unregisters it only while it is non-null.
	 */
	BroadcastReceiver installReceiver = new ThemeInstallReceiver(this);
	
	private GridView gridView;
	
	/**
	 * Filled by loadThemeApps and read by saveThemeWallpapers and addThemePackages; loadThemeApps
	 * clears it in place once it exists.
	 */
	List<ThemeInfo> themeApps;
	/**
	 * Full paths of wallpaper files; grid position n (n ≥ 1) shows entry n - 1.
	 */
	List<String> wallpaperFiles;
	
	private ColorDrawable placeholderColor;
	
	public WallpaperLocalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.activity = (Activity) context;
		inflateView();
	}

	public WallpaperLocalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.activity = (Activity) context;
		inflateView();
	}
	
	private void inflateView() {
		LayoutInflater.from(activity).inflate(R.layout.theme_w, this, true);
	}
	
	static BroadcastReceiver clearInstallReceiver(WallpaperLocalView view) {
		view.installReceiver = null;
		// The return value is always null.
		return null;
	}
	
	static void loadThemeApps(WallpaperLocalView view) {
		if (view.themeApps != null) {
			view.themeApps.clear();
		} else {
			view.themeApps = new ArrayList<ThemeInfo>();
		}
		
		try {
			PackageManager packageManager = view.activity.getPackageManager();
			// Five queries run in order. addThemePackages skips any package already added, so a
			// package matching several queries appears only once.
			view.addThemePackages(packageManager, packageManager.queryIntentActivities(new Intent("com.gau.go.launcherex.theme"), 0));
			view.addThemePackages(packageManager, packageManager.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 0));
			view.addThemePackages(packageManager, packageManager.queryIntentActivities(new Intent("com.oplus.launcher.themes"), 0));
			
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.addCategory("com.fede.launcher.THEME_ICONPACK");
			view.addThemePackages(packageManager, packageManager.queryIntentActivities(intent, 0));
			
			Intent anddoesThemeIntent = new Intent("android.intent.action.MAIN");
			anddoesThemeIntent.addCategory("com.anddoes.launcher.THEME");
			view.addThemePackages(packageManager, packageManager.queryIntentActivities(anddoesThemeIntent, 0));
		} catch (Exception | OutOfMemoryError e) {
			/* scanning is best effort, failures are ignored */
		}
	}
	
	static void saveThemeWallpapers(WallpaperLocalView view) {
		// Iterates themeApps, so loadThemeApps must have created it first. A failed save returns
		// false and the loop continues with the next theme.
		for (ThemeInfo theme : view.themeApps) {
			view.saveThemeWallpaper(theme);
		}
	}
	
	static void pickWallpaperImages(WallpaperLocalView view) {
		Intent intent;
		// Uses the document picker from KitKat on, except on one device brand, which gets the
		// older content picker.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !TextUtils.equals("Xiaomi", Build.BRAND)) {
			intent = new Intent("android.intent.action.OPEN_DOCUMENT");
			intent.addCategory("android.intent.category.OPENABLE");
		} else {
			intent = new Intent("android.intent.action.GET_CONTENT");
		}
		intent.setType("image/*");
		// Multiple selection is requested, which is why results may arrive as clip data rather
		// than as a single URI.
		intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
		view.activity.startActivityForResult(intent, 1);
	}
	
	@Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (requestCode == 1 && resultCode == activity.RESULT_OK) {
    		if (data == null) {
    			return;
    		}

    		// A single selection arrives as the data URI. A multiple selection arrives in clip
    		// data, and only its first item is used.
    		if (data.getData() != null) {
    			final Intent intent = new Intent(activity, WallpaperSetActivity.class);
    			final Uri uri = data.getData();
    			intent.setData(uri);
    			activity.startActivityForResult(intent, 1);
    		} else if (data.getData() == null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)) {
    			if (data.getClipData() != null) {
    				/* the first picked image */
    				ClipData clipData = data.getClipData();
    				
    				final Intent intent = new Intent(activity, WallpaperSetActivity.class);
    				final Uri uri = clipData.getItemAt(0).getUri();
    				intent.setData(uri);
    				activity.startActivityForResult(intent, 1);
    			}
    		}

    		super.onActivityResult(requestCode, resultCode, data);
    	} else {
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* listen the install broadcast */
		activity.registerReceiver(installReceiver, new IntentFilter("action_theme_install_update"));

		/* scan the theme and wallpaper file */
		new Thread(new ThemeScanRunnable(this)).start();

		// Read before the adapter is created, since getCount depends on it.
		wallpaperFiles = StoreSetup.listWallpaperFiles();

		// Parsed once and reused as the placeholder for every thumbnail.
		placeholderColor = new ColorDrawable(Color.parseColor("#55666666"));

		gridView = (GridView)findViewById(R.id.J);
		
		adapter = new ThemeWallpaperAdapter();
		gridView.setAdapter(adapter);
		// Both listener fields are initialised at construction, before onCreate runs, so they are
		// non-null here.
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setOnItemLongClickListener(itemLongClickListener);
	}
	
	@Override
	protected final void onDestroy() {
		super.onDestroy();
		
		if (installReceiver != null){
			activity.unregisterReceiver(installReceiver);
			installReceiver = null;
		}
	}
	
	final class ThemeWallpaperAdapter extends BaseAdapter {
		
		int imageWidth, imageHeight;
		/**
		 * Field initialisers run before the constructor body, so columns is set before the size
		 * calculation.
		 */
		int columns = getContext().getResources().getInteger(R.integer.theme_a);
		
		private ThemeWallpaperAdapter() {
			// The width leaves gaps of 10 density units around and between columns. With
			// screenWidth 1080, density 3 and 3 columns: (1080 - 4 * 30) / 3 = 320 px wide, and
			// 320 * 0.8 = 256 px high.
			imageWidth = (int) ((ThemeConfig.screenWidth - (columns + 1) * 10 * ThemeConfig.density) / columns);
			imageHeight = (int) (imageWidth * 0.8f);
		}
		
		@Override
		public int getCount() {
			// One extra cell for position 0, which uses its own layout and no file.
			return wallpaperFiles.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				if (position == 0) {
					view = LayoutInflater.from(activity).inflate(R.layout.theme_t, parent, false);
					view.getLayoutParams().height = imageHeight;
				} else {
					view = LayoutInflater.from(activity).inflate(R.layout.theme_v, parent, false);
					view.getLayoutParams().height = imageHeight;
				}
			} else {
				if (position == 0) {
					// A recycled view is reused only when its root id matches the layout needed
					// here, D for the first cell and E for the others; otherwise a new view is
					// inflated.
					if (view.getId() != R.id.D) {
						view = LayoutInflater.from(activity).inflate(R.layout.theme_t, parent, false);
						view.getLayoutParams().height = imageHeight;
					}
				} else {
					if (view.getId() != R.id.E) {
						view = LayoutInflater.from(activity).inflate(R.layout.theme_v, parent, false);
						view.getLayoutParams().height = imageHeight;
					}
				}
			}
			
			// When a file cell lacks the image view, a fresh file layout is inflated and bound
			// once more. Position 0 always returns false and keeps its view.
			if (!bindThumbnail(view, position)) {
				if (position != 0) {
					view = LayoutInflater.from(activity).inflate(R.layout.theme_v, parent, false);
					view.getLayoutParams().height = imageHeight;
					bindThumbnail(view, position);
				}
			}
			
			return view;
		}
		
		private boolean bindThumbnail(View view, int position) {
			if (position != 0) {
				final ImageView stub = (ImageView) view.findViewById(R.id.aE);
				
				if (stub != null) {
					/* the first item is not a wallpaper file, so files start at position 1 */
					Picasso.with(activity).load(Uri.fromFile(new File(wallpaperFiles.get(position - 1)))).resize(imageWidth, imageHeight).centerCrop().placeholder(placeholderColor).into(stub);
					// The tag is the file name with ".png" removed, for example "/store/sky.png"
					// becomes "sky"; other extensions stay.
					view.setTag(new File(wallpaperFiles.get(position - 1)).getName().replace(".png", ""));
					return true;
				}
				
				return false;
			}
			
			return false;
		}
	}

	/**
	 * Each resolved activity is checked against themeApps by package name with a linear scan
	 * before a ThemeInfo is added.
	 */
	final void addThemePackages(PackageManager packageManager, List<ResolveInfo> packages) {
		for (int i = 0; i < packages.size(); i++) {
			final ResolveInfo packageInfo = packages.get(i);
			final String themePackageName = packageInfo.activityInfo.packageName;

			boolean exist = false;
			for (ThemeInfo theme : themeApps) {
				if (TextUtils.equals(theme.packageName, themePackageName)) {
					exist = true;
					break;
				}
			}

			if (!exist) {
				final ThemeInfo theme = new ThemeInfo();
				theme.name = packageInfo.activityInfo.loadLabel(packageManager).toString();
				theme.packageName = packageInfo.activityInfo.packageName;
				// The path is built from the theme's display label, so it may point outside the
				// Cache folder; saveThemeWallpaper checks this before writing.
				theme.wallpaperPath = StoreSetup.storeDir + "Cache/" + theme.name + ".jpg";

				themeApps.add(theme);
			}
		}
	}
	
	private boolean saveThemeWallpaper(ThemeInfo theme) {
        boolean found = false;
        Context ctx = null;
        InputStream wallpaperIn = null;

        BufferedOutputStream wallpaperOut = null;
        FileOutputStream wallpaperFileOut = null;

        try {
            try {
                File wallpaperFile = new File(theme.wallpaperPath);
                // The label comes from another package, so a name such as "../x" would resolve
                // outside Cache. Such a path is rejected before any package context or file is
                // opened.
                if (!isInsideDir(new File(StoreSetup.storeDir + "Cache/"), wallpaperFile)) {
                    return false;
                }

                ctx = activity.createPackageContext(theme.packageName, Context.CONTEXT_IGNORE_SECURITY);
                Resources res = ctx.getResources();
                // The wallpaper is named indirectly: a string resource "theme_wallpaper" holds the
                // name of a drawable in the same package. A missing id (0) at either step returns
                // false.
                int wallpaperId = res.getIdentifier("theme_wallpaper", "string", theme.packageName);

                if (wallpaperId <= 0) {
                    return false;
                }

                String wallpaperName = res.getString(wallpaperId);
                int imageId = res.getIdentifier(wallpaperName, "drawable", theme.packageName);

                if (imageId <= 0) {
                    return false;
                }

                wallpaperIn = res.openRawResource(imageId);
                wallpaperFileOut = new FileOutputStream(wallpaperFile);
                wallpaperOut = new BufferedOutputStream(wallpaperFileOut);

                int nextByte;

                // Copies one byte per iteration while at least 1024 bytes are reported available,
                // then finishes with read until -1. Together the two loops copy the whole stream.
                while (wallpaperIn.available() >= 1024) {
                    nextByte = wallpaperIn.read();
                    wallpaperOut.write(nextByte);
                }

                while ((nextByte = wallpaperIn.read()) != -1) {
                    wallpaperOut.write(nextByte);
                }

                // Set only after the full copy; any exception leaves it false, and the streams are
                // closed in finally either way.
                found = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
        	IoUtils.closeQuietly(wallpaperIn);
        	IoUtils.closeQuietly(wallpaperOut);
        	IoUtils.closeQuietly(wallpaperFileOut);
        }

        return found;
    }

	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		// A separator is appended so that a sibling folder sharing the prefix does not match. With
		// base "/s/Cache", "/s/CacheOld/a.jpg" is rejected because it does not start with
		// "/s/Cache/".
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new ThemeItemClickListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new ThemeItemLongClickListener(this);
}
