/*
 * Decodes an image file from a path, either at full size or subsampled towards a target size, and
 * returns null instead of throwing when decoding fails.
 */
package com.torrovex.launcher.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtil {
    /**
     * 根据本地图片路径加载图片
     */
    public static Bitmap getBitmap(String path) {
        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError oom) {
        } catch (Exception e) {
        }
        return bm;
    }

    public static Bitmap getBitmap(String path, int dw, int dh) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight and returns no bitmap.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        // Each ratio is rounded to the nearest integer. For a 4000x3000 image and a 1000x1000
        // target, be1 is 4 and be2 is 3, and the larger value, 4, is used so that both sides
        // shrink enough.
        int be1 = (int) (options.outWidth / (double) dw + 0.5);
        int be2 = (int) (options.outHeight / (double) dh + 0.5);

        int be = Math.max(be1, be2);

        // Clamps the factor so that images already smaller than the target are decoded at full
        // size.
        if (be <= 1) {
            be = 1;
        }

        options.inJustDecodeBounds = false;
        try {
            options.inSampleSize = be;
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }
}
