package com.torrovex.launcher.util;

import java.io.File;

public final class FileUtil {

    /** The launcher's folder on the shared storage, without a trailing slash. */
    public static String getBasePath() {
        return android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/OreoLauncher";
    }

    /** Deletes the file; true when it existed and is gone. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
