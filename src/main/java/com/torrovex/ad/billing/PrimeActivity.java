/*
 * Screen offering the one-time prime item and the yearly subscription. onCreate picks a layout by
 * screen width, registers two broadcast receivers, shows the cached yearly price and creates a
 * BillingHelper with itself as listener. When setup finishes, it requests the yearly
 * subscription's details, then shows and caches the price. Clicks start a purchase flow unless the
 * user is already prime. Purchase updates set the PrimeUtils flags, turn off the sidebar news
 * preference and show a toast. onDestroy unregisters both receivers and ends the billing
 * connection.
 */
package com.torrovex.ad.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.SidebarContainerView;
import com.torrovex.launcher.util.AppUtil;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PrimeActivity extends AppCompatActivity implements View.OnClickListener, com.android.billingclient.api.SkuDetailsResponseListener,
        BillingHelper.BillingListener {
    BillingHelper billingManager;
    private boolean enabled = true;
    private TextView yearSubTextView;
    private View oneTimeBuyContainer;
    private View yearSubContainer;

    /**
     * Tries a plain start first, then retries with FLAG_ACTIVITY_NEW_TASK, which a non-activity
     * context needs; if the second attempt also fails, the error is swallowed.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, PrimeActivity.class);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e2) {
            }
        }
    }

    @Override
    public final void onSkuDetailsResponse(com.android.billingclient.api.BillingResult billingResult, List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
        if (billingResult.getResponseCode() == 0 && skuDetailsList != null && skuDetailsList.size() > 0) {
            for (int i = 0; i < skuDetailsList.size(); i++) {
                com.android.billingclient.api.SkuDetails skuDetails = skuDetailsList.get(i);
                if (skuDetails != null) {
                    String sku = skuDetails.getSku();
                    String price = skuDetails.getPrice();
                    if ("o_launcher_subs_per_year".equals(sku) && yearSubTextView != null && !TextUtils.isEmpty(price)) {
                        PrimeUtils.setYearSubPrice(price);
                        yearSubTextView
                                .setText("Yearly plan: " + price + "/year");
                    }
                }
            }
        }
    }

    /**
     * Back presses are ignored, so the screen closes only through the views that call finish().
     */
    @Override public void onBackPressed() {
    }

    /**
     * Runs once the helper's connection succeeds; only the yearly SKU is requested, so
     * onSkuDetailsResponse sees just that one.
     */
    @Override public final void onBillingClientSetupFinished() {
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add("o_launcher_subs_per_year");
        billingManager.querySkuDetails("subs", skuList, this);
    }

    @Override public void onClick(View v) {
        // Logged for every click, including the back view.
        PrimeUtils.logRateClick(this);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.one_time_buy_container:
                // An existing prime user gets the toast instead of a second purchase flow.
                if (AppUtil.isPrimeUser(this)) {
                    Toast.makeText(this, R.string.prime_user, Toast.LENGTH_LONG).show();
                    return;
                }
                billingManager.launchPurchaseFlow("oreo_o_prime_key", "inapp");
                break;
            case R.id.year_sub_container:
                if (AppUtil.isPrimeUser(this)) {
                    Toast.makeText(this, R.string.prime_user, Toast.LENGTH_LONG).show();
                    return;
                }
                billingManager.launchPurchaseFlow("o_launcher_subs_per_year", "subs");
                break;
        }
    }

    /**
     * Attached to the close view; it finishes the activity without any purchase check.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            finish();
        }
    };

    private BroadcastReceiver finishReceiver = new FinishReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int widthPixels = getResources().getDisplayMetrics().widthPixels;

        // Compares raw pixels, not dp. For example, 1080 px wide uses activity_prime, and 720 px
        // uses activity_prime_small.
        if (widthPixels > 768) {
            setContentView(R.layout.activity_prime);
        } else {
            setContentView(R.layout.activity_prime_small);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("receiver_finish");
        // Registered here and unregistered in onDestroy.
        registerReceiver(finishReceiver, intentFilter);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        getWindow().setBackgroundDrawable(null);
        findViewById(R.id.close).setOnClickListener(closeClickListener);
        oneTimeBuyContainer = findViewById(R.id.one_time_buy_container);
        yearSubContainer = findViewById(R.id.year_sub_container);
        yearSubTextView = findViewById(R.id.year_sub_textview);
        yearSubTextView.setSelected(true);
        // Shows the last stored price at once; an empty value leaves the layout's text as it is.
        String yearSub = PrimeUtils.getYearSubPrice();
        if (!TextUtils.isEmpty(yearSub)) {
            yearSubTextView.setText("Yearly plan: " + yearSub + "/year");
        }
        oneTimeBuyContainer.setOnClickListener(this);
        yearSubContainer.setOnClickListener(this);

        // Building the helper starts the billing connection, so onBillingClientSetupFinished
        // follows asynchronously.
        billingManager = new BillingHelper(this, this);
        purchaseFailReceiver = new PrimeFailReceiver(this);
        // The action is this class's full name with the suffix appended directly, so a sender must
        // build exactly the same string.
        registerReceiver(purchaseFailReceiver, new IntentFilter(PrimeActivity.class.getName() + "com.welrovan.oreo.SEND_PURCHASE_FAIL_INTENT"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (finishReceiver != null)
            unregisterReceiver(finishReceiver);

        if (billingManager != null) {
            billingManager.endConnection();
        }
        if (purchaseFailReceiver != null) {
            // The exception is swallowed so a receiver that is already unregistered does not crash
            // onDestroy.
            try {
                unregisterReceiver(purchaseFailReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private BroadcastReceiver purchaseFailReceiver;

    @Override
    public final void onPurchasesUpdated(List<com.android.billingclient.api.Purchase> purchases) {
        boolean hasPurchased = false;
        boolean hasSub = false;

        if (purchases != null) {
            for (int i = 0; i < purchases.size(); i++) {
                com.android.billingclient.api.Purchase item = purchases.get(i);
                if (item == null || item.getPurchaseState() != 1) {
                    continue;
                }
                if (TextUtils.equals(item.getSku(), "o_launcher_subs_per_month") || TextUtils.equals(item.getSku(), "o_launcher_subs_per_half_year")
                        || TextUtils.equals(item.getSku(), "o_launcher_subs_per_year")) {
                    hasSub = true;
                    hasPurchased = true;
                    break;
                } else if (TextUtils.equals(item.getSku(), "oreo_o_prime_key")) {
                    PrimeUtils.setPurchased();
                    hasPurchased = true;
                }
            }
        }

        if (hasPurchased) {
            // Any purchase turns off the sidebar news setting stored in the MMKV store
            // "sidebar_pref"; the write is skipped when it is already off.
            SharedPreferences prefs = MMKV.mmkvWithID("sidebar_pref");

            if (prefs.getBoolean("load_news", SidebarContainerView.newsEnabledByDefault)) {
                prefs.edit().putBoolean("load_news", false).commit();
            }
            Toast.makeText(this, R.string.prime_user, Toast.LENGTH_LONG).show();
        }

        // Called on every update, so a list holding only the prime item, or nothing, clears the
        // subscription flag.
        PrimeUtils.setSubUser(hasSub);


    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
