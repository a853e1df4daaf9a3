package com.torrovex.launcher;

import android.view.KeyEvent;
import android.view.View;

/**
 * Keys on a dock icon: arrow keys move the focus along the dock.
 */
class HotseatIconKeyEventListener implements View.OnKeyListener {

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View next = direction == 0 ? null : v.focusSearch(direction);
        return next != null && next.requestFocus();
    }
}
