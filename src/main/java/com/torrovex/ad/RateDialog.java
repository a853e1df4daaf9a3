package com.torrovex.ad;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.oreo.R;

public final class RateDialog extends Dialog {
  private TextView latterButton;
  View.OnClickListener latterClickListener;
  private LinearLayout rateBackground;
  private TextView rateButton;
  View.OnClickListener rateClickListener;
  private TextView rateMessage;
  private TextView rateTitle;

  public RateDialog(Context context) {
    super(context, R.style.HoloLightAlertDialog);
    setContentView(R.layout.prime_rate_dialog);
    rateBackground = (LinearLayout) findViewById(R.id.rate_background);
    rateButton = (TextView) findViewById(R.id.rate);
    latterButton = (TextView) findViewById(R.id.latter);
    rateTitle = (TextView) findViewById(R.id.rate_title);
    rateMessage = (TextView) findViewById(R.id.rate_msg);
    TextView textView = (TextView)findViewById(R.id.latter);
    rateButton.setOnClickListener(new RateClickListener(this));
    textView.setOnClickListener(new LatterClickListener(this));
  }

  public final void setLatterClickListener(View.OnClickListener onClickListener) {
    this.latterClickListener = onClickListener;
  }

  public final void setRateClickListener(View.OnClickListener onClickListener) {
    this.rateClickListener = onClickListener;
  }
}
