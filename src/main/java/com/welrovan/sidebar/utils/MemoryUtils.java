package com.welrovan.sidebar.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.midelor.util.IoUtils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Memory figures for the sidebar's memory card, and which apps its clean may stop.
 */
public final class MemoryUtils {

    private MemoryUtils() {
    }

    /** The device's memory in bytes, from the MemTotal line of /proc/meminfo; 0 if unreadable. */
    public static long getTotalMemory() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    String kb = line.substring("MemTotal:".length()).replaceAll("[^0-9]", "");
                    return Long.parseLong(kb) * 1024L;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return 0;
    }

    /** The memory the system reports free for apps, in bytes. */
    public static long getAvailableMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.availMem;
    }

    /** System and persistent apps are left alone; any other app may be stopped. */
    public static boolean isKillable(ApplicationInfo info) {
        return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_PERSISTENT)) == 0;
    }
}
