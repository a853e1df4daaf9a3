/*
 * Keeps the device wallpaper in step with the current artwork while a lifecycle owner is alive.
 * Lifecycle events go to methods of the same name. onCreate starts a handler thread and registers
 * ArtworkChangeObserver on the artwork URI, and onDestroy unregisters it and stops the thread, so
 * onCreate must run first. applyArtwork decodes the artwork stream, scales it to twice the screen
 * width and the tallest screen height, and sets it on the home screen, the lock screen or both,
 * depending on a preference.
 */
package com.welrovan.auto.wallpaper.lockscreen;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.welrovan.auto.wallpaper.api.MuzeiContract;
import com.welrovan.auto.wallpaper.settings.Prefs;
import com.welrovan.auto.wallpaper.sources.ChooseSourceFragment;
import com.welrovan.auto.wallpaper.util.WallpaperUtil;
import com.welrovan.auto.wallpaper.util.WallpaperUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class LockscreenUpdater implements LifecycleEventObserver {
    private HandlerThread observerThread;
    private ContentObserver observer;
    /**
     * Holds the application context, so the owner passed to the constructor is not retained;
     * ArtworkChangeObserver reads it as well.
     */
    final Context appContext;

    /** The owner's lifecycle events, each passed to the method of the same name. */
    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE: onCreate(); break;
            case ON_START: onStart(); break;
            case ON_RESUME: onResume(); break;
            case ON_PAUSE: onPause(); break;
            case ON_STOP: onStop(); break;
            case ON_DESTROY: onDestroy(); break;
            default: break;
        }
    }

    public final void onCreate() {
        this.observerThread = new HandlerThread("MuzeiWallpaperService-Notification");
        this.observerThread.start();
        this.observer = new ArtworkChangeObserver(this, new Handler(this.observerThread.getLooper()));
        // Passing true also reports changes to URIs below the artwork URI.
        this.appContext.getContentResolver().registerContentObserver(MuzeiContract.Artwork.CONTENT_URI, true, this.observer);
    }

    public final void onStart() {
    }

    public final void onResume() {
    }

    public final void onPause() {
    }

    public final void onStop() {
    }

    static boolean applyArtwork(Context context) {
        Bitmap bitmap;
        // try-with-resources closes the stream. A null stream or an undecodable image returns
        // false before the wallpaper is touched.
        try (InputStream inputStream = context.getContentResolver().openInputStream(MuzeiContract.Artwork.CONTENT_URI)) {
            if (inputStream != null) {
                bitmap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));
            } else {
                bitmap = null;
            }
            if (bitmap == null) {
                return false;
            }
        } catch (Exception e) {
            bitmap = null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = null;
        }
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            // getRealMetrics includes space used by system bars. For example, with a reported
            // height of 2160 and a real height of 2340, height becomes 2340.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                DisplayMetrics realMetrics = new DisplayMetrics();
                ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRealMetrics(realMetrics);
                if (height < realMetrics.heightPixels) {
                    height = realMetrics.heightPixels;
                }
            }
            // The target is twice the screen width; a 1080 by 2340 screen gives 2160 by 2340.
            PointF pointF = new PointF(width * 2, height);
            Bitmap scaled = WallpaperUtils.scaleToFit(bitmap, pointF, null);
            // The original bitmap is recycled only when scaleToFit returns a new one; a null
            // result keeps the original.
            if (scaled != null) {
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            WallpaperUtils.prepare(context);
            // 3 applies to both home screen (1) and lock screen (2)
            int which = Prefs.get(context).getBoolean(ChooseSourceFragment.PREF_APPLY_TO_LOCKSCREEN, false) ? 3 : 1;
            if (which == 3) {
                // Without lock-screen support, only the home screen is set and a toast is shown.
                // It still returns true, so the observer saves this artwork as applied.
                if (WallpaperUtil.supportsLockscreen()) {
                    WallpaperUtils.setWallpaper(context, bitmap, pointF, 1);
                    WallpaperUtils.setWallpaper(context, bitmap, pointF, 2);
                    return true;
                }
                WallpaperUtils.setWallpaper(context, bitmap, pointF, 1);
                Toast.makeText(context, "Cannot apply wallpaper on lockscreen", Toast.LENGTH_SHORT).show();
                return true;
            }
            // which is 1 here, so only the home screen is set.
            WallpaperUtils.setWallpaper(context, bitmap, pointF, which);
            return true;
        } catch (OutOfMemoryError e) {
            System.gc();
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void onDestroy() {
        // The observer is unregistered first, so no new changes are sent to the handler once its
        // thread quits; quitSafely still runs messages that are already due.
        this.appContext.getContentResolver().unregisterContentObserver(this.observer);
        this.observerThread.quitSafely();
    }

    public LockscreenUpdater(Context context) {
        this.appContext = context.getApplicationContext();
    }
}
