package com.welrovan.theme.store;

/** The fallback theme was not installed: the apply ends without a wallpaper. */
class DelayedApplyRunnable implements Runnable {
    private final MineThemeView view;
    DelayedApplyRunnable(MineThemeView view) { this.view = view; }
    public void run() { view.onThemeApplied(); }
}
