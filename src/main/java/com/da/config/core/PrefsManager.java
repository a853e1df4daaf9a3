/*
 * Batches SharedPreferences writes by file name and commits them on a dedicated background thread.
 * Each file gets one cached SharedPreferences and one cached Editor. putInt and remove calls on
 * the same name build up in that editor until apply or putIntAsync posts a commit. Commits run in
 * posting order on the single looper thread.
 */
package com.da.config.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

public final class PrefsManager {
    private Context context;
    private Handler handler;
    /**
     * Started in the constructor; its looper backs the handler that runs every commit.
     */
    private HandlerThread thread = new HandlerThread("prefs_thread");
    private HashMap<String, SharedPreferences> prefsCache = new HashMap();
    private HashMap<String, SharedPreferences.Editor> editorCache = new HashMap();
    private HashMap<String, Integer> counters = new HashMap<>();
    private static int retryCount = 5;
    private static PrefsManager instance;

    private PrefsManager(Context context) {
        this.context = context.getApplicationContext();
        this.thread.start();
        this.handler = new PrefsHandler(this.thread.getLooper());
    }

    /**
     * Creates the single instance on first call and holds the application context, so no activity
     * is retained.
     */
    public static PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context);
        }

        return instance;
    }

    // Returns the cached editor for the named preferences file, creating it on first use
    private SharedPreferences.Editor getEditor(String prefsName) {
        // The same editor is returned for every call with this name, which lets separate puts
        // share one commit.
        SharedPreferences.Editor editor = this.editorCache.get(prefsName);
        if (editor == null) {
            SharedPreferences prefs = this.prefsCache.get(prefsName);
            if (prefs == null) {
                prefs = this.context.getSharedPreferences(prefsName, 0);
                this.prefsCache.put(prefsName, prefs);
            }

            editor = prefs.edit();
            this.editorCache.put(prefsName, editor);
        }

        return editor;
    }

    public final PrefsManager remove(String prefsName, String key) {
        SharedPreferences.Editor editor = this.getEditor(prefsName);
        editor.remove(key);
        return this;
    }

    public final PrefsManager putInt(String prefsName, String key, int value) {
        SharedPreferences.Editor editor = this.getEditor(prefsName);
        editor.putInt(key, value);

        return this;
    }

    public final void apply(String prefsName) {
        SharedPreferences.Editor editor = this.getEditor(prefsName);
        // Posts the commit instead of running it, so the changes reach disk after this method
        // returns.
        this.handler.post(new PrefsApplyRunnable(this, prefsName, editor));
    }


    public final void putIntAsync(String prefsName, String key, int value) {
        SharedPreferences.Editor editor = this.getEditor(prefsName);
        // Resets this file's counter to 0 before each async write.
        this.counters.put(prefsName, 0);
        editor.putInt(key, value);

        // Unlike apply, this writes and commits in one call; the commit also flushes any other
        // edits pending in this file's editor.
        this.handler.post(new PrefsSaveRunnable(this, key, editor));
    }

    private static final class PrefsHandler extends Handler {
        PrefsHandler(Looper looper) {
            super(looper);
        }

        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
