/*
 * Generates a colour palette from the current wallpaper bitmap and judges from it whether the
 * wallpaper is mostly light. getWallpaperPalette returns null when no usable bitmap is available,
 * and isSuperLight needs a non-null palette.
 */
package com.torrovex.launcher.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;

public final class AutoChangeColorUtil {

    /**
     * Holds only the latest result, since each call regenerates it.
     */
    private static Palette mWallpaperPalette;

    public static Palette getWallpaperPalette(Context context) {
        try {
            // A wallpaper drawable that is not a BitmapDrawable fails this cast, and the catch
            // turns that into a null palette.
            Bitmap bitmap = ((BitmapDrawable) WallpaperManager.getInstance(context).getDrawable()).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                mWallpaperPalette = Palette.from(bitmap).clearFilters().generate();
            } else {
                mWallpaperPalette = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mWallpaperPalette = null;
        }
        return mWallpaperPalette;
    }

    public static boolean isSuperLight(Palette palette) {
        int darkPopulation = 0;
        int lightPopulation = 0;
        for (Palette.Swatch swatch : palette.getSwatches()) {
            // A swatch counts as dark when white text on its colour reaches a contrast of at least
            // 2.0. Alpha is forced to 255 first because calculateContrast requires an opaque
            // background.
            boolean dark = (ColorUtils.calculateContrast(Color.WHITE, ColorUtils.setAlphaComponent(swatch.getRgb(), 255)) >= 2.0D);
            int population = swatch.getPopulation();
            if (dark) {
                darkPopulation += population;
            } else {
                lightPopulation += population;
            }
        }
        // Light and dark are weighted by pixel population, and a tie counts as light. For example,
        // 500 dark against 500 light returns true, and so does a palette with no swatches.
        return !(darkPopulation > lightPopulation);
    }
}
