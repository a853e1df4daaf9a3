/*
 * When run, calls dismissLoading on the ThemeEachCategoryActivity it holds.
 */
package com.welrovan.theme.store;

class LoadTimeoutTask implements Runnable {
    private final ThemeEachCategoryActivity activity;
    LoadTimeoutTask(ThemeEachCategoryActivity activity) { this.activity = activity; }
    public void run() { activity.dismissLoading(); }
}
