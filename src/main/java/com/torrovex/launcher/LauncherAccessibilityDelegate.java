package com.torrovex.launcher;

import android.view.View;

/**
 * Accessibility actions of the launcher's items. This launcher offers no accessible drag.
 */
public class LauncherAccessibilityDelegate extends View.AccessibilityDelegate {

    public boolean isInAccessibleDrag() {
        return false;
    }
}
