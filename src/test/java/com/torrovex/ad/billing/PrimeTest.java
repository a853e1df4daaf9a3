/*
 * Robolectric tests of the prime upgrade flow against PaidStore, whose owned purchases and pay
 * flows the tests set up. They cover the prime screen's prices and buttons, purchases that are
 * dropped or recorded, the billing lifecycle singleton publishing purchases and SKU details, and
 * the upgrade dialog. PaidStore is reset after every test, so store state does not carry over.
 * Every prime screen is opened through openPrimeScreen, which idles the main looper before the
 * test reads it.
 */
package com.torrovex.ad.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.android.billingclient.api.PaidStore;
import com.tencent.mmkv.MMKV;
import com.torrovex.launcher.util.AppUtil;
import com.welrovan.oreo.R;
import com.welrovan.oreo.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrimeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetStore() {
        PaidStore.reset();
    }

    /**
     * Launches through the static entry, builds from the recorded intent and idles the main
     * looper, so billing callbacks and price text are in place before the activity is returned.
     */
    private PrimeActivity openPrimeScreen() {
        PrimeActivity.launch(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        PrimeActivity activity = Robolectric.buildActivity(PrimeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void primeScreenShowsYearlyPriceAndPurchasesEndUnpaid() {
        PrimeActivity activity = openPrimeScreen();
        assertEquals("Yearly plan: $9.99/year", ((TextView) activity.findViewById(R.id.year_sub_textview)).getText().toString());
        // PrimeUtils gives the same yearly price without going through the screen.
        assertEquals("$9.99", PrimeUtils.getYearSubPrice());

        // With no pay flow set up, both the one-time buy and the yearly subscription end without a
        // purchase, and the screen stays open.
        activity.findViewById(R.id.one_time_buy_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.year_sub_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppUtil.isPrimeUser(activity));
        assertFalse(activity.isFinishing());

        // The close and back controls each finish their screen.
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
        PrimeActivity other = openPrimeScreen();
        other.findViewById(R.id.back).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void purchaseWithBadSignatureIsDroppedButARecordedOneMakesThePrimeUser() throws Exception {
        // the store says paid, but the purchase is not signed with the app's key: it is dropped
        PaidStore.payFlows("bm90IGEgc2lnbmF0dXJl");
        PrimeActivity activity = openPrimeScreen();
        activity.findViewById(R.id.one_time_buy_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Neither the purchased flag nor the prime-user check changes after the dropped purchase.
        assertFalse(PrimeUtils.isPurchased());
        assertFalse(AppUtil.isPrimeUser(activity));

        // a purchase the prime screen records
        MMKV.mmkvWithID("sidebar_pref").putBoolean("load_news", true);
        // Handing the one-time key's purchase to the update callback records it. The user becomes
        // purchased and prime but not a subscriber, and load_news is switched off.
        activity.onPurchasesUpdated(List.of(PaidStore.purchase("oreo_o_prime_key", "")));
        assertTrue(PrimeUtils.isPurchased());
        assertFalse(PrimeUtils.isSubUser());
        assertTrue(AppUtil.isPrimeUser(activity));
        assertFalse(MMKV.mmkvWithID("sidebar_pref").getBoolean("load_news", true));
    }

    @Test
    public void billingLifecycleConnectsAndPublishesPurchasesAndSkuDetails() throws Exception {
        // The store owns one subscription and one in-app purchase before billing starts.
        PaidStore.own("subs", PaidStore.purchase("o_launcher_subs_per_year", ""));
        PaidStore.own("inapp", PaidStore.purchase("oreo_o_prime_key", ""));
        // Clearing the singleton makes getInstance build a fresh lifecycle object for this test's
        // application.
        TestSupport.setStatic(BillingClientLifecycle.class, "sInstance", null);
        app.onCreate();
        BillingClientLifecycle billing = BillingClientLifecycle.getInstance(app);
        // the host creates the manifest's providers: this one starts the process lifecycle
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.welrovan.oreo.lifecycle-process");
        // Idling lets the connection, the purchase query and the SKU detail queries finish on the
        // main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // The subscription's SKU must be the first published purchase. Four SKU details are
        // published in a map keyed by SKU.
        assertEquals(List.of("o_launcher_subs_per_year"), List.of(billing.purchases.getValue().get(0).getSku()));
        assertEquals(4, billing.skuDetails.getValue().size());
        assertEquals("$19.99", billing.skuDetails.getValue().get("oreo_o_prime_key").getPrice());
        assertTrue(PrimeUtils.isPurchased());
    }

    @Test
    public void upgradeDialogOpensPrimeScreenOrCloses() {
        UpgradePrimeDialogActivity upgrade = Robolectric.buildActivity(UpgradePrimeDialogActivity.class).setup().get();
        // The upgrade button opens the prime screen and also finishes the dialog activity.
        upgrade.findViewById(R.id.upgrade).performClick();
        assertEquals(PrimeActivity.class.getName(), shadowOf(upgrade).getNextStartedActivity().getComponent().getClassName());
        assertTrue(upgrade.isFinishing());

        UpgradePrimeDialogActivity later = Robolectric.buildActivity(UpgradePrimeDialogActivity.class).setup().get();
        ((CheckBox) later.findViewById(R.id.no_show_popup_prime)).setChecked(true);
        later.findViewById(R.id.latter).performClick();
        assertTrue(later.isFinishing());
        assertTrue(UpgradePrimeDialogActivity.dontShowAgain);

        UpgradePrimeDialogActivity closed = Robolectric.buildActivity(UpgradePrimeDialogActivity.class).setup().get();
        closed.findViewById(R.id.close).performClick();
        assertTrue(closed.isFinishing());
    }
}
