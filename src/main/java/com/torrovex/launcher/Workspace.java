package com.torrovex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torrovex.launcher.setting.SettingsProvider;

/**
 * The home screen page above the dock.
 */
public class Workspace extends FrameLayout {

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Icons can be moved unless the desktop is locked in the settings. */
    public boolean workspaceIconsCanBeDragged() {
        return !SettingsProvider.getBooleanCustomDefault("ui_desktop_lock_desktop", false);
    }
}
