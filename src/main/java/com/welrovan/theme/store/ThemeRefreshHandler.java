/*
 * A Handler bound to the main looper, so a message sent from any thread makes MineThemeView reload
 * on the main thread; the message's content is ignored.
 */
package com.welrovan.theme.store;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Reloads My themes on the main thread. */
class ThemeRefreshHandler extends Handler {
    private final MineThemeView view;
    ThemeRefreshHandler(MineThemeView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }
    public void handleMessage(Message msg) { view.reload(); }
}
