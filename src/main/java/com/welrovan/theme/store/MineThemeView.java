/*
 * Shows the themes on the device in a grid: built-in launcher themes first, then downloaded themes
 * that are listed in a JSON config and present on storage. loadThemes rebuilds both the themes
 * list and themeIndexByPackage, the package-to-position map that uninstallTheme depends on. reload
 * and onShow hand the rebuilt list to a MineThemeAdapter. Applying and uninstalling work through
 * broadcasts, a ProgressDialog and onThemeApplied, which dismisses the dialog and refreshes the
 * grid. The host must call onInit before onShow, and onRelease at the end to drop the data and
 * unregister the receiver.
 */
package com.welrovan.theme.store;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.Toast;

import com.welrovan.theme.R;
import com.welrovan.theme.NetUtils;
import com.welrovan.theme.store.model.ThemeInfo;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.util.StoragePaths;
import com.welrovan.theme.store.util.ThemeInstallUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineThemeView extends TabView {
	
	Context context;

	ProgressDialog applyDialog;

	List<ThemeInfo> themes;
	MineThemeAdapter adapter;

	/**
	 * Maps a package name to its index in themes; loadThemes rebuilds both together so they stay
	 * aligned.
	 */
	HashMap<String, Integer> themeIndexByPackage;
	/**
	 * Package of the applied theme; setPackage never leaves it null.
	 */
	String currentPackage;

	private GridView gridView;
	private BroadcastReceiver applyReceiver;
	Handler handler;
	
	private ThemeInfo oTheme;
	private ThemeInfo roundTheme;
	private ThemeInfo s8Theme;
	private ThemeInfo s8NoUnityTheme;
	private ThemeInfo nativeTheme;
	/**
	 * True until the first onShow builds the adapter; onRelease clears it so a released view does
	 * not rebuild.
	 */
	private boolean reloadPending = true;
	/**
	 * When true, applyPackageWallpaper finds the drawable but does not set it, and returns false.
	 */
	boolean skipWallpaper = false;

	public MineThemeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateLayout();
	}

	public MineThemeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflateLayout();
	}

	/**
	 * Removes the theme at position. When that theme is the current one and at least two themes
	 * are listed, it first switches the applied theme to the one at index 1.
	 */
	static void uninstallTheme(MineThemeView view, String packageName, int position, String themeName) {
		// the removed theme is in use: apply the theme at position 1 first
		if (TextUtils.equals(view.currentPackage, packageName) && view.themes.size() - 1 > 0) {
			// Index 1 is the second built-in, round in the default pair or s8_no_unity in the S8
			// pair, because both branches of loadThemes add two built-ins first.
			ThemeInfo fallback = view.themes.get(1);
			if (!fallback.isApplied) {
				MobclickThemeReceiver.sendEvent(view.getContext(), "theme_mine_click_apply_theme");
				view.applyDialog = new ProgressDialog(view.context);
				view.applyDialog.setMessage(view.context.getString(R.string.theme_e));
				view.applyDialog.show();
				if (fallback.isInstalled) {
					// Falls back to index 1 when the current package has no map entry, so the
					// applied flag is cleared on some entry before it moves to the fallback.
					int current = view.themeIndexByPackage.get(view.currentPackage) == null ? 1 : view.themeIndexByPackage.get(view.currentPackage);
					view.themes.get(current).isApplied = false;
					view.currentPackage = fallback.packageName;
					fallback.isApplied = true;
					String fileName = fallback.name;
					Intent intent = new Intent(view.context.getPackageName() + ".ACTION_APPLY_THEME");
					intent.putExtra("EXTRA_THEME_FILE_NAME", fileName);
					intent.putExtra("EXTRA_THEME_PKG", fallback.packageName);
					intent.putExtra("EXTRA_THEME_NAME", fallback.name);
					intent.setPackage(view.context.getPackageName());
					view.context.sendBroadcast(intent);
					// Spaces are stripped from the name to find the folder holding wallpaper.jpg.
					// If that file exists, the wallpaper is applied on a pool thread; otherwise
					// onThemeApplied dismisses the dialog at once.
					String dirName = fallback.name.replace(" ", "").trim();
					String wallpaperPath = StoragePaths.THEME_DIR + dirName + "/wallpaper.jpg";
					if (StoragePaths.exists(wallpaperPath)) {
						new ApplyWallpaperTask(view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wallpaperPath);
					} else {
						view.onThemeApplied();
					}
				} else {
					// A fallback that is not installed is handled by a runnable posted 100 ms
					// later.
					view.handler.postDelayed(new DelayedApplyRunnable(view), 100L);
				}
			}
		}
		// A theme that is an installed package is removed as a package; otherwise its downloaded
		// files are deleted.
		if (ThemeInstallUtils.isInstalledPackage(view.context, packageName)) {
			ThemeInstallUtils.uninstallPackage(view.context, packageName);
		} else {
			String themePackage = view.themes.get(position).packageName;
			// built-in themes have no downloaded files to delete
			if (!TextUtils.equals("com.oro.launcher.Native", themePackage) && !TextUtils.equals("com.oro.launcher.o", themePackage)
					&& !TextUtils.equals("com.oro.launcher.o.round", themePackage)
					&& !TextUtils.equals("com.oro.launcher.o.teardrop", themePackage)
					&& !TextUtils.equals("com.oro.launcher.o.s8", themePackage)
					&& !TextUtils.equals("com.oro.launcher.o.s8_no_unity", themePackage)
					&& !TextUtils.equals("com.oro.launcher.o.ios", themePackage)
					&& !TextUtils.equals("com.oro.launcher.o.square", themePackage)
					&& !TextUtils.equals("com.oro.launcher.color_theme", themePackage) && themePackage.length() > 19) {
				// The length check above needs more than the 19 characters of the
				// com.welrovan.theme. prefix that loadThemes gives downloaded themes. Folder and
				// zip are built from filePath plus the name, with spaces written as %20 in the
				// zip: a theme named My Pack maps to My Pack and My%20Pack.zip.
				File themeDir = new File(view.themes.get(position).filePath + themeName);
				File themeZip = new File(view.themes.get(position).filePath + themeName.replace(" ", "%20") + ".zip");
				String themeBase = view.themes.get(position).filePath;
				// Files are deleted only if the folder exists and both paths resolve inside
				// filePath, so a name containing .. cannot point outside it. Afterwards the list
				// is rebuilt and listeners are told through the apply action.
				if (themeDir.exists() && isInsideFolder(themeBase, themeDir) && isInsideFolder(themeBase, themeZip)) {
					StoragePaths.deleteDirectory(themeDir.getPath());
					StoragePaths.deleteFile(themeZip.getPath());
					view.reload();
					Intent intent = new Intent();
					intent.setAction(ThemeApplyBroadcast.ACTION);
					view.context.sendBroadcast(intent);
				}
			}
		}
		// Logged whichever branch ran, even when nothing was deleted.
		MobclickThemeReceiver.sendEventWithValue(view.context, "ThemeStore", "uninstall");
	}

	/**
	 * Compares canonical paths, so .. segments and symbolic links are resolved first. The trailing
	 * separator keeps /x/themes from matching /x/themes2. Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(String base, File file) {
		try {
			String basePath = new File(base == null ? "" : base).getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private boolean isCurrentTheme(String packageName) {
		return TextUtils.equals(packageName, currentPackage);
	}

	private void inflateLayout() {
		LayoutInflater.from(context).inflate(R.layout.j, this, true);
	}

	/**
	 * Builds the list in a fixed order: two built-ins chosen by the S8 check, then Native, then
	 * downloaded themes sorted by ThemeDateComparator. With the default pair, o sits at 0, round
	 * at 1, Native at 2 and the first downloaded theme at 3.
	 */
	private void loadThemes() {
		if (themes != null) themes.clear();
		else themes = new ArrayList<ThemeInfo>();
		
		if (themeIndexByPackage == null)
			themeIndexByPackage = new HashMap<String, Integer>();
		else
			themeIndexByPackage.clear();

		JSONObject config = null, thirdPartyConfig = null;

		String configStr = null;
		try {
			// A failed read is ignored; with no config only the built-ins are listed.
			configStr = ThemeConfigService.readConfig();
		} catch (Exception e) {
		}
		if (configStr != null) {
			try {
				config = new JSONObject(configStr);
				thirdPartyConfig = config.optJSONObject("third_party_themes");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (ThemeInstallUtils.prefersS8Themes(context) || ThemeInstallUtils.hasS8Themes(context)) {
			s8Theme = new ThemeInfo();
			s8Theme.name = context.getString(R.string.c);
			s8Theme.packageName = "com.oro.launcher.o.s8";
			s8Theme.isApplied = isCurrentTheme(s8Theme.packageName);
			s8Theme.isInstalled = true;
			s8Theme.position = themes.size();
			themeIndexByPackage.put(s8Theme.packageName, themes.size());
			// optInt yields 0 when the package has no key in the third-party object.
			if (thirdPartyConfig != null)
				s8Theme.thirdPartyValue = thirdPartyConfig.optInt(s8Theme.packageName);
			themes.add(s8Theme);
			
			s8NoUnityTheme = new ThemeInfo();
			s8NoUnityTheme.name = context.getString(R.string.theme_b);
			s8NoUnityTheme.packageName = "com.oro.launcher.o.s8_no_unity";
			s8NoUnityTheme.isApplied = isCurrentTheme(s8NoUnityTheme.packageName);
			s8NoUnityTheme.isInstalled = true;
			s8NoUnityTheme.position = themes.size();
			themeIndexByPackage.put(s8NoUnityTheme.packageName, themes.size());
			if (thirdPartyConfig != null)
				s8NoUnityTheme.thirdPartyValue = thirdPartyConfig.optInt(s8NoUnityTheme.packageName);
			themes.add(s8NoUnityTheme);
		} else {
			oTheme = new ThemeInfo();
			oTheme.name = context.getString(R.string.theme_d);
			oTheme.packageName = "com.oro.launcher.o";
			oTheme.isApplied = isCurrentTheme(oTheme.packageName);
			oTheme.isInstalled = true;
			oTheme.position = themes.size();
			themeIndexByPackage.put(oTheme.packageName, themes.size());
			if (thirdPartyConfig != null)
				oTheme.thirdPartyValue = thirdPartyConfig.optInt(oTheme.packageName);
			themes.add(oTheme);
			
			roundTheme = new ThemeInfo();
			roundTheme.name = context.getString(R.string.theme_a);
			roundTheme.packageName = "com.oro.launcher.o.round";
			roundTheme.isApplied = isCurrentTheme(roundTheme.packageName);
			roundTheme.isInstalled = true;
			roundTheme.position = themes.size();
			themeIndexByPackage.put(roundTheme.packageName, themes.size());
			if (thirdPartyConfig != null)
				roundTheme.thirdPartyValue = thirdPartyConfig.optInt(roundTheme.packageName);
			themes.add(roundTheme);
		}
		
		nativeTheme = new ThemeInfo();
		nativeTheme.name = context.getString(R.string.theme_k);
		nativeTheme.packageName = "com.oro.launcher.Native";
		nativeTheme.isApplied = isCurrentTheme(nativeTheme.packageName);
		nativeTheme.isInstalled = true;
		nativeTheme.position = themes.size();
		themeIndexByPackage.put(nativeTheme.packageName, themes.size());
		if (thirdPartyConfig != null)
			nativeTheme.thirdPartyValue = thirdPartyConfig.optInt(nativeTheme.packageName);
		themes.add(nativeTheme);

		// Any exception in here, including a config without a themes array, drops the downloaded
		// themes but keeps the built-ins already added.
		if (config != null) {
			List<ThemeInfo> sort = new ArrayList<ThemeInfo>();
			try {
				JSONArray data = config.optJSONArray("themes");
				for (int i = 0; i < data.length(); i++) {
					JSONObject info = data.optJSONObject(i);
					if (info == null) {
						continue;
					}
					ThemeInfo theme = new ThemeInfo();
					theme.name = info.optString("theme_name");
					theme.filePath = StoragePaths.THEME_DIR;
					theme.themeId = info.optInt("theme_id");
					theme.likes = info.optInt("theme_like");
					theme.previewUrls.clear();
					JSONArray previewArray = info.optJSONArray("theme_preview");
					for (int j = 0; previewArray != null && j < previewArray.length(); j++) {
						String previewUrl = previewArray.optString(j);
						previewUrl = NetUtils.resolveUrl(previewUrl);
						theme.previewUrls.add(previewUrl);
					}
					if (!theme.previewUrls.isEmpty()) {
						theme.previewUrl = theme.previewUrls.get(0);
					}
					theme.categories.clear();
					JSONArray tagArray = info.optJSONArray("category_name");
					for (int j = 0; tagArray != null && j < tagArray.length(); j++) {
						String tag = tagArray.optString(j);
						theme.categories.add(tag);
					}
					if (!theme.categories.isEmpty()) {
						theme.category = theme.categories.get(0);
					}
					theme.zipUrl = NetUtils.resolveUrl(info.optString("zip_url"));
					theme.isInstalled = true;

					// The package name is the prefix plus the display name, which is how
					// isCurrentTheme and the map match downloaded themes.
					theme.packageName = "com.welrovan.theme." + theme.name;
					theme.isApplied = isCurrentTheme(theme.packageName);

					// only themes whose files are on storage are listed
					String pkgSuffix = theme.packageName.substring("com.welrovan.theme.".length());
					File themeFile = new File(theme.filePath + pkgSuffix);
					// pkgSuffix equals the name, so the check looks for a folder named after the
					// theme inside THEME_DIR.
					if (themeFile.exists()) {
						theme.lastModified = themeFile.lastModified();
						sort.add(theme);
					}
				}
				// Indexes are assigned after sorting so that each one matches the theme's final
				// position in themes.
				Collections.sort(sort, new ThemeDateComparator(this));
				for (int i = 0; i < sort.size(); i++) {
					themeIndexByPackage.put(sort.get(i).packageName, themes.size());
					ThemeInfo theme = sort.get(i);
					themes.add(theme);
				}
				sort.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void refreshAdapter() {
		if (adapter != null) adapter.notifyDataSetChanged();
	}

	final void onThemeApplied() {
		if (applyDialog != null) {
			applyDialog.dismiss();
			// The toast appears only once a dialog has been created; the grid is refreshed in
			// every case.
			Toast.makeText(context, "Theme applied, go back to desktop to use", Toast.LENGTH_SHORT).show();
		}
		refreshAdapter();
	}

	@Override
	public final void reload() {
		// Before onShow has created the adapter, this rebuilds the data without redrawing
		// anything.
		loadThemes();
		refreshAdapter();
	}

	@Override
	protected final void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		gridView = (GridView) findViewById(R.id.q);
		int columns = context.getResources().getInteger(R.integer.c);
		if (ThemeInstallUtils.isWideScreen(context)) {
			// Wide screens get at least 3 columns: a resource value of 2 becomes 3, while 4 stays
			// 4.
			columns = Math.max(3, columns);
		}
		gridView.setNumColumns(columns);
		themeIndexByPackage = new HashMap<String, Integer>();
		handler = new ThemeRefreshHandler(this);
		applyReceiver = new ApplyThemeReceiver(this);
		// Registration errors are only logged, which leaves the view without apply or uninstall
		// updates.
		try {
			context.registerReceiver(applyReceiver, new IntentFilter("uninstall_theme"));
			context.registerReceiver(applyReceiver, new IntentFilter(context.getPackageName() + ".ACTION_APPLY_THEME"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void setPackage(String packageName) {
		// Falls back to this app's package name when null, but the superclass still receives the
		// argument as passed.
		currentPackage = packageName;
		if (currentPackage == null)
			currentPackage = context.getPackageName();
		super.setPackage(packageName);
	}

	@Override
	protected final void onRelease() {
		super.onRelease();
		reloadPending = false;
		if (adapter != null) adapter.release();
		if (themes != null) themes.clear();
		// Relies on onInit having run, since onInit creates the map that is cleared here.
		themeIndexByPackage.clear();
		try {
			context.unregisterReceiver(applyReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The target package names its wallpaper indirectly: a string resource theme_wallpaper holds
	 * the name of a drawable in the same package. Returns true only when both are found and the
	 * wallpaper was set; a missing package or any other exception gives false.
	 */
	protected final boolean applyPackageWallpaper(String packageName) {
		try {
			Resources themeResources = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY).getResources();
			int nameId = themeResources.getIdentifier("theme_wallpaper", "string", packageName);
			if (nameId > 0) {
				int drawableId = themeResources.getIdentifier(themeResources.getString(nameId), "drawable", packageName);
				if (drawableId > 0 && !skipWallpaper) {
					ThemeInstallUtils.setWallpaper(context, themeResources, drawableId);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected final void onShow() {
		super.onShow();
		// Only the first show after creation builds the list and a fresh adapter; later shows keep
		// the existing grid until reload is called.
		if (reloadPending) {
			loadThemes();
			if (adapter != null) adapter.release();
			adapter = new MineThemeAdapter(context, themes);
			gridView.setAdapter(adapter);
			reloadPending = false;
		}
	}
}
