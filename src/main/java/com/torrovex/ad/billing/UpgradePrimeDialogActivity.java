/*
 * Screen that offers a prime upgrade with upgrade and later actions, underlines the later text,
 * and reports pause and resume to MobclickAgent.
 */
package com.torrovex.ad.billing;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.oreo.R;
import com.umeng.analytics.MobclickAgent;

@Deprecated
public class UpgradePrimeDialogActivity extends AppCompatActivity {

    private TextView upgradeView;
    private TextView laterView;
    /**
     * Static, so it lasts as long as the process; this class does not read it.
     */
    public static boolean dontShowAgain = false;
    CheckBox noShowCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_prime_layout);

        noShowCheckBox = findViewById(R.id.no_show_popup_prime);
        upgradeView = findViewById(R.id.upgrade);
        laterView = findViewById(R.id.latter);
        // Adds the underline flag while keeping the paint's other flags.
        laterView.getPaint().setFlags(laterView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        upgradeView.setOnClickListener(new UpgradeClickListener(this));
        laterView.setOnClickListener(new LaterClickListener(this));
        final View closeView = findViewById(R.id.close);
        // The close view is optional: a layout without it returns null, and no listener is set.
        if(closeView != null) {
            closeView.setOnClickListener(this::closeDialog);
        }
    }

    private void closeDialog(View view){
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
