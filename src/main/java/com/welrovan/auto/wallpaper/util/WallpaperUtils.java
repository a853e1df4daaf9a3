package com.welrovan.auto.wallpaper.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;

import java.io.IOException;

/** Sizes a bitmap to the wallpaper and sets it on the home or lock screen. */
public final class WallpaperUtils {

    /**
     * Scales the bitmap to cover size (keeping its shape) and crops the middle, or the given area
     * (fractions of the bitmap) when there is one. Returns the bitmap itself when it fits already.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, PointF size, RectF area) {
        int width = (int) size.x;
        int height = (int) size.y;
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) return bitmap;
        if (area != null) {
            bitmap = Bitmap.createBitmap(bitmap, (int) (area.left * bitmap.getWidth()), (int) (area.top * bitmap.getHeight()),
                    (int) (area.width() * bitmap.getWidth()), (int) (area.height() * bitmap.getHeight()));
        }
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(width, Math.round(bitmap.getWidth() * scale)),
                Math.max(height, Math.round(bitmap.getHeight() * scale)), true);
        return Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2, (scaled.getHeight() - height) / 2, width, height);
    }

    /** Tells the system the wallpaper's size: two screens wide, one high. */
    public static void prepare(Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        WallpaperManager.getInstance(context).suggestDesiredDimensions(metrics.widthPixels * 2, metrics.heightPixels);
    }

    /** which: 1 the home screen, 2 the lock screen. */
    public static void setWallpaper(Context context, Bitmap bitmap, PointF size, int which) throws IOException {
        WallpaperManager manager = WallpaperManager.getInstance(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) manager.setBitmap(bitmap, null, true, which);
        else manager.setBitmap(bitmap);
    }
}
