package com.welrovan.sidebar.utils;

import com.midelor.util.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the running app processes by reading /proc, which ActivityManager no longer reports
 * from API 22. Only what the system lets this app see is found (from API 24 its own processes).
 */
public final class ProcessScanner {

    /** Apps run with uids from here (android.os.Process.FIRST_APPLICATION_UID) per user. */
    private static final int FIRST_APPLICATION_UID = 10000;
    private static final int LAST_APPLICATION_UID = 19999;
    private static final int PER_USER_RANGE = 100000;

    private ProcessScanner() {
    }

    public static List<AndroidAppProcess> getRunningAppProcesses() {
        List<AndroidAppProcess> processes = new ArrayList<>();
        File[] entries = new File("/proc").listFiles();
        if (entries == null) {
            return processes;
        }
        for (File entry : entries) {
            int pid;
            try {
                pid = Integer.parseInt(entry.getName());
            } catch (NumberFormatException e) {
                continue;
            }
            int uid = readUid(new File(entry, "status"));
            int appId = uid % PER_USER_RANGE;
            if (uid < 0 || appId < FIRST_APPLICATION_UID || appId > LAST_APPLICATION_UID) {
                continue;
            }
            String name = readName(new File(entry, "cmdline"));
            // App processes are named after their package; a path is a native program.
            if (name == null || name.isEmpty() || name.startsWith("/") || !name.contains(".")) {
                continue;
            }
            processes.add(new AndroidAppProcess(name, pid, uid));
        }
        return processes;
    }

    /** The real uid from the "Uid:" line of /proc/[pid]/status, or -1. */
    static int readUid(File status) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(status));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Uid:")) {
                    String[] fields = line.substring(4).trim().split("\\s+");
                    return Integer.parseInt(fields[0]);
                }
            }
        } catch (Exception e) {
            // The process ended or is not readable.
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return -1;
    }

    /** The first argument of /proc/[pid]/cmdline, the process name, or null. */
    static String readName(File cmdline) {
        InputStream in = null;
        try {
            in = new FileInputStream(cmdline);
            byte[] buffer = new byte[512];
            int length = in.read(buffer);
            if (length <= 0) {
                return null;
            }
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
