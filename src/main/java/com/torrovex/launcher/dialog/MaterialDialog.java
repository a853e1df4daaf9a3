/*
 * Wraps an AlertDialog builder so that button clicks skip the builder's own handling. Buttons are
 * registered with null listeners, and show() then puts the stored View listeners straight onto the
 * created buttons, so the dialog no longer closes by itself: a supplied listener must call
 * dismiss() to close it.
 */
package com.torrovex.launcher.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * A dialog with a title, a message or a content view, and two buttons. A button's listener decides
 * whether the dialog closes; a button without a listener closes it.
 */
public class MaterialDialog {

    private final AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;

    public MaterialDialog(Context context) {
        mBuilder = new AlertDialog.Builder(context);
    }

    public MaterialDialog setTitle(int resId) {
        mBuilder.setTitle(resId);
        return this;
    }

    public MaterialDialog setMessage(int resId) {
        mBuilder.setMessage(resId);
        return this;
    }

    public MaterialDialog setContentView(View view) {
        mBuilder.setView(view);
        return this;
    }

    public MaterialDialog setPositiveButton(int resId, View.OnClickListener listener) {
        mBuilder.setPositiveButton(resId, null);
        mPositiveListener = listener;
        return this;
    }

    public MaterialDialog setNegativeButton(int resId, View.OnClickListener listener) {
        mBuilder.setNegativeButton(resId, null);
        mNegativeListener = listener;
        return this;
    }

    public void show() {
        // wire must run after show(), because getButton gives null before the dialog is created.
        mDialog = mBuilder.show();
        wire(DialogInterface.BUTTON_POSITIVE, mPositiveListener);
        wire(DialogInterface.BUTTON_NEGATIVE, mNegativeListener);
    }

    private void wire(int which, View.OnClickListener listener) {
        Button button = mDialog.getButton(which);
        // A button that was never set up comes back null and is skipped.
        if (button != null) {
            button.setOnClickListener(listener != null ? listener : v -> dismiss());
        }
    }

    public void dismiss() {
        // Calling dismiss() before show() does nothing.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
