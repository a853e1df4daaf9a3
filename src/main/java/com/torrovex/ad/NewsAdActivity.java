/*
 * Shows a full-screen TaboolaWidget feed under a toolbar, with a loading view until the widget
 * reports content and a failure view if it reports an error. The widget is configured and its
 * fetch is started in onCreate. Its receive and fail callbacks arrive through
 * notificationReceiver, which is registered in onResume and unregistered in onPause, next to
 * MobclickAgent session tracking.
 */
package com.torrovex.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.welrovan.oreo.R;
import com.torrovex.launcher.Utilities;
import com.cyratra.android.TaboolaWidget;
import com.cyratra.android.globalNotifications.GlobalNotificationReceiver;
import com.cyratra.android.utils.SdkDetailsHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class NewsAdActivity extends AppCompatActivity implements GlobalNotificationReceiver.OnGlobalNotificationsListener {
    View loadingView;
    View loadingFailView;
    TaboolaWidget taboolaWidget;
    GlobalNotificationReceiver notificationReceiver = new GlobalNotificationReceiver();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers launch this screen from a non-activity context, such as
     * an application or service context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NewsAdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public final void taboolaDidReceiveAd(TaboolaWidget taboolaWidget) {
       // Callbacks are matched by widget identity, so notices about other widgets leave this
       // screen's views alone.
       if (this.taboolaWidget == taboolaWidget) { loadingView.setVisibility(View.GONE);  }
    }

    @Override
    public final void taboolaDidFailAd(TaboolaWidget taboolaWidget, String reason) {
        // On failure the spinner is replaced by the failure view, and no retry happens here.
        if (this.taboolaWidget == taboolaWidget) { loadingView.setVisibility(View.GONE);loadingFailView.setVisibility(View.VISIBLE); }
    }

    @Override
    public final void taboolaItemDidClick(TaboolaWidget taboolaWidget) {
    }

    @Override
    public final void taboolaViewResized(TaboolaWidget taboolaWidget, int height) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_ad_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        loadingView = findViewById(R.id.loading);
        loadingFailView = findViewById(R.id.loading_fail);
        setSupportActionBar(toolbar);
        // API 19 and 20 colour the status bar through Utilities, because Window.setStatusBarColor
        // exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Utilities.setStatusColor(this, ContextCompat.getColor(this, R.color.theme_color_primary));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor takes effect only after the translucent flag is cleared and the
            // window draws system bar backgrounds.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_color_primary_dark));
        }
        taboolaWidget = findViewById(R.id.taboola_view);
        taboolaWidget.setPublisher("YOUR_PUBLISHER_ID").setPageType("homepage")
                .setPageUrl("public-web-url-which-reflects-the-current-content")
                .setPlacement("Below Homepage Thumbnails App")
                .setMode("alternating-thumbnails-a")
                .setTargetType("mix")
                .setInterceptScroll(true);
        // Sets the widget to twice the display height before fetching; for example, a 1920px-tall
        // display gives 3840px.
        taboolaWidget.getLayoutParams().height = SdkDetailsHelper.getDisplayHeight(taboolaWidget.getContext())  * 2;
        HashMap<String, String> extraProperties = new HashMap<>();
        extraProperties.put("useOnlineTemplate", "true");
        taboolaWidget.setExtraProperties(extraProperties);
        taboolaWidget.fetchContent();
        taboolaWidget.setTaboolaUserActionListener(new TaboolaActionListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts as back, and the item is still passed to the superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Because the listener is removed on pause, widget callbacks are handled only while the
        // activity is in the foreground.
        notificationReceiver.unregisterNotificationsListener();
        notificationReceiver.unregisterReceiver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        notificationReceiver.registerNotificationsListener(this);
        notificationReceiver.registerReceiver(this);
    }

}
