/*
 * When run, calls dismissLoading on the ThemeLatestView it was built with.
 */
package com.welrovan.theme.store;

class LatestTimeoutTask implements Runnable {
    private final ThemeLatestView view;
    LatestTimeoutTask(ThemeLatestView view) { this.view = view; }
    public void run() { view.dismissLoading(); }
}
