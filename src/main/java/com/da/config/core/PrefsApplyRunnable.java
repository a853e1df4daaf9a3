/*
 * Commits a cached preferences editor synchronously on PrefsManager's background handler thread,
 * off the caller's thread.
 */
package com.da.config.core;

import android.content.SharedPreferences;

 final class PrefsApplyRunnable implements Runnable {
    final PrefsManager manager;
    final String prefsName;
     final SharedPreferences.Editor editor;
    PrefsApplyRunnable(PrefsManager manager, String prefsName, SharedPreferences.Editor editor) {
        this.manager = manager;
        this.prefsName = prefsName;
        this.editor = editor;
    }

    public final void run() {
        this.editor.commit();
    }
}
