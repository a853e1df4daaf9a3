/*
 * Builds a rating prompt from a layout that has a rate button and a later button. Each button's
 * internal listener reads the caller's listener from this dialog at click time, so the setters may
 * be called at any point before a click. The later button always closes the dialog, while the rate
 * button leaves closing to the caller.
 */
package com.torrovex.ad;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.oreo.R;

public final class RateDialog extends Dialog {
  private TextView latterButton;
  /**
   * Package-private so the button listener classes can read it; a null value means no callback.
   */
  View.OnClickListener latterClickListener;
  private LinearLayout rateBackground;
  private TextView rateButton;
  View.OnClickListener rateClickListener;
  private TextView rateMessage;
  private TextView rateTitle;

  public RateDialog(Context context) {
    super(context, R.style.HoloLightAlertDialog);
    setContentView(R.layout.prime_rate_dialog);
    rateBackground = findViewById(R.id.rate_background);
    rateButton = findViewById(R.id.rate);
    latterButton = findViewById(R.id.latter);
    rateTitle = findViewById(R.id.rate_title);
    rateMessage = findViewById(R.id.rate_msg);
    rateButton.setOnClickListener(new RateClickListener(this));
    latterButton.setOnClickListener(new LatterClickListener(this));
  }

  public final void setLatterClickListener(View.OnClickListener onClickListener) {
    this.latterClickListener = onClickListener;
  }

  public final void setRateClickListener(View.OnClickListener onClickListener) {
    this.rateClickListener = onClickListener;
  }
}
