/*
 * Passes a later-button click to the dialog's latterClickListener when one is set, then dismisses
 * the dialog either way.
 */
package com.torrovex.ad;

import android.view.View;

final class LatterClickListener implements View.OnClickListener {
  final RateDialog dialog;

  LatterClickListener(RateDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    if (dialog.latterClickListener != null) {
      dialog.latterClickListener.onClick(view);
    }
    dialog.dismiss();
  }
}
