/*
 * Acts as a Picasso Target that reshapes a downloaded image into a launcher icon and writes it as
 * a lossless PNG to the given file. Load failures and placeholders are ignored, and the file is
 * its only output.
 */
package com.torrovex.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.midelor.util.IconUtils;
import com.midelor.util.IoUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.torrovex.launcher.IconCache;
import com.torrovex.launcher.LauncherAppState;

import java.io.File;
import java.io.FileOutputStream;

final class BitmapFileSaver implements Target {
  final Context context;
  final File file;

  BitmapFileSaver(Context context, File file) {
    this.context = context;
    this.file = file;
  }

  @Override
  public final void onBitmapFailed(Drawable errorDrawable) {
  }

  @Override
  public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
    // IconUtils conversion is tried only when the launcher's icon cache exists, and a conversion
    // exception is swallowed.
    IconCache iconCache = LauncherAppState.getInstance(context).getIconCache();
    Bitmap iconBitmap = null;
    try {
      if (iconCache != null)
        iconBitmap = IconUtils.createIconBitmap(new BitmapDrawable(bitmap), context);
    } catch (Exception e) {
    }
    // Falls back to the raw downloaded bitmap when no icon was produced.
    if (iconBitmap != null)
      bitmap = iconBitmap;

    if (bitmap != null) {
      FileOutputStream fileOutputStream = null;
      try {
        // Parent directories are created first, since FileOutputStream cannot open a file in a
        // missing folder.
        if (!file.exists()) {
          file.getParentFile().mkdirs();
          file.createNewFile();
        }
        fileOutputStream = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        fileOutputStream.flush();
        fileOutputStream.close();
      } catch (Exception e2) {
        // Deletes a partly written file so that a later exists() check does not treat it as a
        // cached icon.
        file.delete();
      } finally {
        try {
          IoUtils.closeQuietly(fileOutputStream);
        } catch (Exception e) {
        }
      }
    }
  }

  @Override
  public final void onPrepareLoad(Drawable placeHolderDrawable) {
  }
}
