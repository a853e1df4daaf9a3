package com.welrovan.sidebar.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The dialog that asks for a permission before the screen tint can be shown: a title, a message and
 * one confirm button. The button's listener decides what happens and dismisses the dialog itself
 * (it gets the dialog in its constructor); leaving the dialog any other way (back, a touch outside)
 * only dismisses it. Built on show(), so the setters chain.
 */
public class PermissionDialog {

    private final Context context;
    private int titleId;
    private int messageId;
    private int positiveTextId;
    private View.OnClickListener positiveListener;
    private DialogInterface.OnDismissListener dismissListener;
    private AlertDialog dialog;

    public PermissionDialog(Context context) {
        this.context = context;
    }

    public PermissionDialog setTitle(int titleId) {
        this.titleId = titleId;
        return this;
    }

    public PermissionDialog setMessage(int messageId) {
        this.messageId = messageId;
        return this;
    }

    public PermissionDialog setPositiveButton(int textId, View.OnClickListener listener) {
        this.positiveTextId = textId;
        this.positiveListener = listener;
        return this;
    }

    /** Heard whenever the dialog goes away, confirmed or not. */
    public PermissionDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
        return this;
    }

    /** The way out without confirming (back or a touch outside): dismisses and tells the listener. */
    public PermissionDialog setNegativeButton(DialogInterface.OnDismissListener listener) {
        return setOnDismissListener(listener);
    }

    public PermissionDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        if (messageId != 0) {
            builder.setMessage(messageId);
        }
        if (positiveTextId != 0) {
            // Replaced below: an AlertDialog button would dismiss before the listener runs.
            builder.setPositiveButton(positiveTextId, null);
        }
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
        if (positiveListener != null && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(positiveListener);
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
