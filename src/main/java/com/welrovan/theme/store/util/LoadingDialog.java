package com.welrovan.theme.store.util;

import android.app.Activity;
import android.app.ProgressDialog;

/** The spinner shown while the store waits for its config. */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Activity activity, int theme) {
        super(activity, theme);
        setMessage("Loading...");
    }
}
