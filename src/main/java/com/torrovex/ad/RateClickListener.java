/*
 * Passes a rate-button click to the dialog's rateClickListener when one is set; unlike the later
 * button, it never dismisses the dialog.
 */
package com.torrovex.ad;

import android.view.View;

final class RateClickListener implements View.OnClickListener {
  final RateDialog dialog;

  RateClickListener(RateDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    if (dialog.rateClickListener != null) {
      dialog.rateClickListener.onClick(view);
    }
  }
}
