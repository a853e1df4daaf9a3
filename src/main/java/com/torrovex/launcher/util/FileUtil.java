package com.torrovex.launcher.util;

import java.io.File;

public final class FileUtil {

    /** Deletes the file; true when it existed and is gone. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
