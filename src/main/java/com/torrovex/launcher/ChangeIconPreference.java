/*
 * Keeps per-app replacement icons as PNG files in a hidden folder under the base path, named from
 * the package and optional class name. saveBmp writes a file, getBitmap reads it back, and
 * getBitmapOld and removeValue also look under the older colon-joined name. Titles are read by
 * getValue from an MMKV store with ID change_icon, while setValue and removeValue write through
 * LauncherPrefs2 under the same change_icon name.
 */
package com.torrovex.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.midelor.prefs.LauncherPrefs2;
import com.torrovex.launcher.util.BitmapUtil;
import com.torrovex.launcher.util.FileUtil;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class ChangeIconPreference {

    /**
     * Shared instance created lazily by getInstance; later calls reuse it and keep the context
     * passed on the first call.
     */
    private static ChangeIconPreference mSelf;
    private static final String PATH_IMAGE_SAVE = FileUtil.getBasePath() + "/.changeicon";
    Context mContext;
    private SharedPreferences mPref;

    private ChangeIconPreference(Context context) {
        mPref = MMKV.mmkvWithID("change_icon", Context.MODE_PRIVATE);
        this.mContext = context;
    }

    /**
     * Builds the file and key name: package com.a with class com.a.Main gives com.a_com.a.Main,
     * while a null class gives just com.a.
     */
    private static String combineBmpName(String packageName, String className) {
        if (className == null) {
            return packageName;
        }
        return packageName + "_" + className;
    }

    // Legacy naming scheme, still looked up so older saved icons can be found and removed
    private static String combineBmpNameOld(String packageName, String className) {
        if (className == null) {
            return packageName;
        }
        return packageName + ":" + className;
    }

    public static Bitmap getBitmap(String packageName, String className) {
        return BitmapUtil.getBitmap(getImgSavePath(packageName, combineBmpName(packageName, className)).getAbsolutePath());
    }

    public static Bitmap getBitmapOld(String packageName, String className) {
        return BitmapUtil.getBitmap(getImgSavePath(packageName, combineBmpNameOld(packageName, className)).getAbsolutePath());
    }

    /**
     * Creates the icon folder on demand so callers can open the file directly; a null package
     * returns null before the disk is touched.
     */
    private static File getImgSavePath(String packageName, String fileName) {
        if (packageName == null) {
            return null;
        }
        File file = new File(PATH_IMAGE_SAVE);
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file, fileName);
    }

    public static ChangeIconPreference getInstance(Context context) {
        if (mSelf == null) {
            mSelf = new ChangeIconPreference(context);
        }
        return mSelf;
    }

    public static void saveBmp(Bitmap bitmap, String packageName, String className) {
        OutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(getImgSavePath(packageName, combineBmpName(packageName, className)));
            if (bitmap != null) {
                // PNG is lossless, so the quality value 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            }
        } catch (Exception e) {
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public final String getValue(String packageName, String className) {
        return mPref.getString(combineBmpName(packageName, className), null);
    }

    public final boolean removeValue(String packageName, String className) {
        // The preference entry is removed before the file check, so it goes even when no icon file
        // exists.
        LauncherPrefs2.getInstance(mContext).remove("change_icon", combineBmpName(packageName, className));
        File imgSavePath = getImgSavePath(packageName, combineBmpName(packageName, className));
        if (imgSavePath.exists()) {
            imgSavePath.delete();
            // Returning here leaves any entry and file under the old colon name in place; the old
            // name is only tried when no current-name file exists.
            return true;
        }
        LauncherPrefs2.getInstance(mContext).remove("change_icon", combineBmpNameOld(packageName, className));
        imgSavePath = getImgSavePath(packageName, combineBmpNameOld(packageName, className));
        if (imgSavePath.exists()) {
            imgSavePath.delete();
            return true;
        }
        // false means no icon file existed under either name, though both preference entries were
        // still removed.
        return false;
    }

    public final void setValue(String packageName, String className, String title) {
        // A title is only stored when both the package and class names are non-empty.
        if (!packageName.equals("") && !className.equals("")) {
            LauncherPrefs2.getInstance(mContext).putString("change_icon", combineBmpName(packageName, className), title);
        }
    }
}
