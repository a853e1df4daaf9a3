package com.da.config.core;

import android.content.SharedPreferences;

final class PrefsSaveRunnable implements Runnable {
    final PrefsManager handler;
    final String key;
    final SharedPreferences.Editor editor;
    PrefsSaveRunnable(PrefsManager handler, String key, SharedPreferences.Editor editor) {
        this.handler = handler;
        this.key = key;
        this.editor = editor;
    }

    public final void run() {
        this.editor.commit();
    }
}
