package com.midelor.util;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Lets go of what the system still holds of a finishing activity. */
public final class LauncherUtil {

    /** Hides the soft keyboard of the activity's window, so the input method drops its views. */
    public static void release(Activity activity) {
        View focus = activity.getWindow().peekDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
