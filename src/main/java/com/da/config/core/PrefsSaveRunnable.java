/*
 * Runs the commit for PrefsManager.putIntAsync on the prefs handler thread, writing the cached
 * editor's pending edits synchronously there.
 */
package com.da.config.core;

import android.content.SharedPreferences;

final class PrefsSaveRunnable implements Runnable {
    final PrefsManager manager;
    final String key;
    final SharedPreferences.Editor editor;
    PrefsSaveRunnable(PrefsManager manager, String key, SharedPreferences.Editor editor) {
        this.manager = manager;
        this.key = key;
        this.editor = editor;
    }

    public final void run() {
        this.editor.commit();
    }
}
