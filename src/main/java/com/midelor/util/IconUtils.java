/*
 * Renders a Drawable into a new square ARGB_8888 bitmap whose side is the util_a dimension, read
 * from resources on the first call. The drawable is fitted into that box with its aspect ratio
 * kept, centered and drawn through one shared Canvas, and its own bounds are restored afterwards.
 * The lazily set static sizes and Paints are guarded by synchronizing on that Canvas, so
 * concurrent calls draw one at a time. SDK-level flags, a dp-to-pixel helper and an
 * overlay-permission check sit alongside.
 */
package com.midelor.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.regex.Pattern;

public final class IconUtils {

    private static final Pattern trimPattern = Pattern.compile("^[\\s|\\p{javaSpaceChar}]*(.*)[\\s|\\p{javaSpaceChar}]*$");
    /**
     * Evaluated once, at class load, from the running platform's SDK level.
     */
    public static final boolean isApi29 = Build.VERSION.SDK_INT >= 29;
    public static final boolean isApi28 = Build.VERSION.SDK_INT >= 28;
    public static final boolean isApi26 = Build.VERSION.SDK_INT >= 26;
    public static final boolean isApi25 = Build.VERSION.SDK_INT >= 25;
    public static final boolean isApi24 = Build.VERSION.SDK_INT >= 24;
    public static final boolean isApi23 = Build.VERSION.SDK_INT >= 23;
    public static final boolean isApi22 = Build.VERSION.SDK_INT >= 22;
    public static final boolean isApi21 = Build.VERSION.SDK_INT >= 21;
    public static final boolean isApi19 = Build.VERSION.SDK_INT >= 19;
    public static final boolean isApi16 = Build.VERSION.SDK_INT >= 16;
    public static final boolean isApi17 = Build.VERSION.SDK_INT >= 17;
    public static final boolean isApi18 = Build.VERSION.SDK_INT >= 18;
    /**
     * -1 until the first createIconBitmap call; that sentinel triggers the one-time setup.
     */
    private static int iconWidth;
    private static int iconHeight;
    /**
     * Public copies of the icon size, also -1 until first use. The output canvas is sized from
     * these while the fitted drawable is sized from iconWidth/iconHeight, so changing them changes
     * only the canvas.
     */
    public static int bitmapWidth = -1;
    public static int bitmapHeight = -1;
    private static float minScale = 1.0F;
    private static float maxScale = 1.2F;
    private static final Paint blurPaint = new Paint();
    private static final Paint shadowPaint = new Paint();
    private static final Paint glowPaint = new Paint();
    private static final Paint grayPaint = new Paint();
    private static final Rect tmpBounds = new Rect();
    /**
     * One Canvas is reused for every icon and also serves as the lock for createIconBitmap. Its
     * draw filter clears DITHER_FLAG and sets FILTER_BITMAP_FLAG, so bitmaps are filtered when
     * scaled.
     */
    private static final Canvas drawCanvas = new Canvas();
    static int debugColors[] = {
            Color.RED, Color.GREEN, Color.BLUE
    };
    static int colorIndex = 0;
    private static final int tmpPos[] = new int[2];
    private static final int tmpSize[] = new int[2];
    private static final float tmpFloats[] = new float[2];
    private static final Matrix matrix = new Matrix();
    private static final Matrix inverseMatrix = new Matrix();
    private static Rect tmpRect = new Rect();
    private static final int tmpXY[] = new int[2];


    static {
        iconHeight = -1;
        iconWidth = -1;
        drawCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
    }


    /**
     * Rounds to the nearest pixel: 3dp at density 1.5 is 4.5, which Math.round makes 5.
     */
    public static int dpToPx(float dp, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    public static Bitmap createIconBitmap(Drawable drawable, Context context) {
        Bitmap bitmap;
        int height;
        int width;
        synchronized (drawCanvas) {
            // The setup runs only once, so later calls keep this size even when given a different
            // context or configuration.
            if (iconWidth == -1) {
                Resources resources = context.getResources();
                float density = resources.getDisplayMetrics().density;
                iconHeight = (int) resources.getDimension(R.dimen.util_a);
                iconWidth = iconHeight;
                bitmapHeight = iconHeight;
                bitmapWidth = iconWidth;
                blurPaint.setMaskFilter(new BlurMaskFilter(5F * density, BlurMaskFilter.Blur.NORMAL));
                shadowPaint.setColor(-15616);
                glowPaint.setColor(-29184);
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0.2F);
                grayPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                grayPaint.setAlpha(136);
            }
            width = iconWidth;
            height = iconHeight;
            // A PaintDrawable has no intrinsic size, so it is given the full box. A BitmapDrawable
            // whose bitmap has no density is given the screen density so that its intrinsic size
            // is scaled.
            if (drawable instanceof PaintDrawable) {
                PaintDrawable paintDrawable = (PaintDrawable) drawable;
                paintDrawable.setIntrinsicWidth(width);
                paintDrawable.setIntrinsicHeight(height);
            } else if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap drawableBitmap = bitmapDrawable.getBitmap();
                if (drawableBitmap != null && drawableBitmap.getDensity() == 0) {
                    bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
                }
            }
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // The longer side fills the box: a 200x100 drawable in a 48px box gets height 48 / 2 =
            // 24 and keeps width 48, while a 100x200 one gets width 24. Square drawables, and
            // those without an intrinsic size, fill the box.
            if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                // Keep the drawable's aspect ratio inside the icon box.
                if (intrinsicWidth > intrinsicHeight) {
                    height = (int) ((float) width / ((float) intrinsicWidth / (float) intrinsicHeight));
                } else if (intrinsicHeight > intrinsicWidth) {
                    width = (int) ((float) height * ((float) intrinsicWidth / (float) intrinsicHeight));
                }
            }
            int canvasWidth = bitmapWidth;
            int canvasHeight = bitmapHeight;
            try {
                // Allocation errors such as OutOfMemoryError are caught and leave a null bitmap,
                // which is what the method then returns.
                bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            } catch (Error error) {
                bitmap = null;
            }
            Canvas canvas = drawCanvas;
            canvas.setBitmap(bitmap);
            // Centers the fitted drawable: width 48 and height 24 on a 48x48 canvas give left 0,
            // top 12.
            int left = (canvasWidth - width) / 2;
            int top = (canvasHeight - height) / 2;
            try {
                // The drawable's own bounds are saved so they can be put back after drawing into
                // the icon box.
                tmpBounds.set(drawable.getBounds());
                drawable.setBounds(left, top, width + left, height + top);
                canvas.save();
                canvas.scale(1.0F, 1.0F, canvasWidth / 2, canvasHeight / 2);
                drawable.draw(canvas);
                canvas.restore();
                drawable.setBounds(tmpBounds);
                // Unbinds the bitmap so that the shared Canvas holds no reference to it between
                // calls.
                canvas.setBitmap(null);

            } catch (Exception e) {
            }

            return bitmap;
        }
    }

    /**
     * Below API 23, overlay permission is granted at install time, so only newer levels query
     * Settings.canDrawOverlays.
     */
    public static boolean isOverlayAllowed(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

}
