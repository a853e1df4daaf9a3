/*
 * Dismisses the given DialogBuilder's dialog on click; DialogBuilder attaches it to the cancel
 * button, which can only be clicked after show() has built the dialog.
 */
package com.midelor.util;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    final DialogBuilder dialogBuilder;

    DismissClickListener(DialogBuilder dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
    }

    @Override
    public final void onClick(View view) {
        dialogBuilder.dismiss();
    }
}
