package com.torrovex.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.b.a.aq;
import com.midelor.util.StreamUtils;
import com.torrovex.launcher.IconCache;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.Utilities;

import java.io.File;
import java.io.FileOutputStream;

final class BitmapFileSaver implements aq {
  final Context context;
  final File file;

  BitmapFileSaver(Context context, File file) {
    this.context = context;
    this.file = file;
  }

  @Override
  public final void onBitmapFailed$130e17e7() {
    return;
  }

  @Override
  public final void onBitmapLoaded$dc1124d(Bitmap bitmap) {
    IconCache iconCache = LauncherAppState.getInstance(context).getIconCache();
    Bitmap iconBitmap = null;
    try {
      if (iconCache != null)
        iconBitmap = Utilities.createIconBitmap(new BitmapDrawable(bitmap), context);
    } catch (Exception e) {
    }
    if (iconBitmap != null)
      bitmap = iconBitmap;

    if (bitmap != null) {
      FileOutputStream fileOutputStream = null;
      try {
        if (!file.exists()) {
          file.getParentFile().mkdirs();
          file.createNewFile();
        }
        fileOutputStream = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        fileOutputStream.flush();
        fileOutputStream.close();
      } catch (Exception e2) {
      } finally {
        try {
          StreamUtils.closeQuietly(fileOutputStream);
        } catch (Exception e) {
        }
      }
    }
  }
}
