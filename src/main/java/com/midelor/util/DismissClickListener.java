package com.midelor.util;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    final DialogBuilder dialogBuilder;

    DismissClickListener(DialogBuilder dialogbuilder) {
        dialogBuilder = dialogbuilder;
    }

    @Override
    public final void onClick(View view) {
        dialogBuilder.dismiss();
    }
}
