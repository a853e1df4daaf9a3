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

    private static ChangeIconPreference mSelf;
    private static final String PATH_IMAGE_SAVE = FileUtil.getBasePath() + "/.changeicon";
    Context mContext;
    private SharedPreferences mPref;

    private ChangeIconPreference(Context context) {
        mPref = MMKV.mmkvWithID("change_icon", Context.MODE_PRIVATE);
        this.mContext = context;
    }

    private static String combineBmpName(String str, String str2) {
        if (str2 == null) {
            return str;
        }
        return str + "_" + str2;
    }

    // Legacy naming scheme, still looked up so older saved icons can be found and removed
    private static String combineBmpNameOld(String str, String str2) {
        if (str2 == null) {
            return str;
        }
        return str + ":" + str2;
    }

    public static Bitmap getBitmap(String str, String str2) {
        return BitmapUtil.getBitmap(getImgSavePath(str, combineBmpName(str, str2)).getAbsolutePath());
    }

    public static Bitmap getBitmapOld(String str, String str2) {
        return BitmapUtil.getBitmap(getImgSavePath(str, combineBmpNameOld(str, str2)).getAbsolutePath());
    }

    private static File getImgSavePath(String str, String str2) {
        if (str == null) {
            return null;
        }
        File file = new File(PATH_IMAGE_SAVE);
        if (!file.exists()) {
            file.mkdirs();
        }
        File file2 = new File(file, str2);
        return file2;
    }

    public static ChangeIconPreference getInstance(Context context) {
        if (mSelf == null) {
            mSelf = new ChangeIconPreference(context);
        }
        return mSelf;
    }

    public static void saveBmp(Bitmap bitmap, String str, String str2) {
        OutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(getImgSavePath(str, combineBmpName(str, str2)));
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            }
        } catch (Exception e) {
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e2) {
                }
            }
        }
    }

    public final String getValue(String str, String str2) {
        return mPref.getString(combineBmpName(str, str2), null);
    }

    public final boolean removeValue(String str, String str2) {
        LauncherPrefs2.getInstance(mContext).remove("change_icon", combineBmpName(str, str2));
        File imgSavePath = getImgSavePath(str, combineBmpName(str, str2));
        if (imgSavePath.exists()) {
            imgSavePath.delete();
            return true;
        }
        LauncherPrefs2.getInstance(mContext).remove("change_icon", combineBmpNameOld(str, str2));
        imgSavePath = getImgSavePath(str, combineBmpNameOld(str, str2));
        if (imgSavePath.exists()) {
            imgSavePath.delete();
            return true;
        }
        return false;
    }

    public final void setValue(String str, String str2, String str3) {
        if (!str.equals("") && !str2.equals("")) {
            LauncherPrefs2.getInstance(mContext).putString("change_icon", combineBmpName(str, str2), str3);
        }
    }
}
