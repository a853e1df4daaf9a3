package com.welrovan.theme.store;

import android.app.WallpaperManager;
import android.os.AsyncTask;

import java.io.FileInputStream;
import java.io.InputStream;

/** Sets a theme's wallpaper file, then tells My themes the theme is applied. */
class ApplyWallpaperTask extends AsyncTask<String, Void, Boolean> {
    private final MineThemeView view;
    ApplyWallpaperTask(MineThemeView view) { this.view = view; }
    protected Boolean doInBackground(String... paths) {
        try (InputStream in = new FileInputStream(paths[0])) {
            WallpaperManager.getInstance(view.context).setStream(in);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    protected void onPostExecute(Boolean done) { view.onThemeApplied(); }
}
