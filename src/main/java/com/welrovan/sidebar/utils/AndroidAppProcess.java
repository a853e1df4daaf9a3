package com.welrovan.sidebar.utils;

/**
 * A running app process as {@link ProcessScanner} finds it under /proc.
 */
public class AndroidAppProcess {

    /** The process name, which for an app's main process is its package name. */
    public final String name;
    public final int pid;
    public final int uid;

    public AndroidAppProcess(String name, int pid, int uid) {
        this.name = name;
        this.pid = pid;
        this.uid = uid;
    }
}
