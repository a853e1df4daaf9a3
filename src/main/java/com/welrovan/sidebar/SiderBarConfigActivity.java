/*
 * Settings screen for the sidebar. It applies a night theme from a default-MMKV flag, colors the
 * system bars, and shows a toolbar, an enable switch handled by SwitchListener, and four setting
 * rows through SettingsAdapter. The background style is stored under "sidebar_background_style",
 * and SidebarContainerView reads it through getBackgroundStyle when it is built. For this reason
 * onDestroy ends the process if the style changed while the screen was open. Leaving by back or
 * home broadcasts action_update_loading_news, which is one of the actions SidebarContainerView
 * listens for.
 */
package com.welrovan.sidebar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.battery.util.DividerDecoration;
import com.welrovan.sidebar.actions.SettingsAdapter;
import com.welrovan.sidebar.utils.DeviceFlags;
import com.welrovan.sidebar.view.SwitchButton;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SiderBarConfigActivity extends AppCompatActivity {

    /**
     * Same key as the literal read in onCreate for the enabled state.
     */
    public static String enableKey = "pref_desktop_enable_side_bar";

    Context context = this;
    Toolbar toolbar;
    private ArrayList<String> items = new ArrayList<>();
    RecyclerView recyclerView;
    SettingsAdapter settingsAdapter;

    /**
     * Style captured in onCreate, and compared against the stored style in onDestroy.
     */
    private int initialStyle = STYLE_SYSTEM;
    /**
     * Value 3 is folded into STYLE_SYSTEM by getBackgroundStyle.
     */
    public static final int STYLE_SYSTEM = 1;
    static final int STYLE_NEWS = 3;
    static final int STYLE_NIGHT = 4;
    private boolean nightMode = false;

    boolean enabled;
    private SwitchButton enableSwitch;
    private boolean initialEnabled;
    /**
     * Defaults to true. start passes false through the intent extra.
     */
    private boolean showBgStyleChoice = true;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        // The broadcast is sent after the activity starts finishing.
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setAction("action_update_loading_news");
        sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nightMode = MMKV.defaultMMKV().getBoolean("sidebar_night_key", false);
        // setTheme must come before setContentView for the theme to affect the inflated views.
        if (nightMode) {
            setTheme(R.style.a);
        }

        setContentView(R.layout.y);

        initialEnabled = MMKV.defaultMMKV().getBoolean("pref_desktop_enable_side_bar", true);
        enabled = initialEnabled;
        Intent intent = getIntent();
        if (intent != null) {
            showBgStyleChoice = intent.getBooleanExtra("sidebar_show_choose_bg_style", true);
        }

        // When the chosen color is white, the status bar gets an alternative color instead; the
        // toolbar keeps its own background in that case.
        int color = ContextCompat.getColor(this, R.color.o);
        DeviceFlags.setStatusBarColor(this,
                color == Color.WHITE ? ContextCompat.getColor(this, R.color.m) : color);
        // setNavigationBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.u));
        }

        recyclerView = findViewById(R.id.aH);

        toolbar = findViewById(R.id.aI);

        if (color != Color.WHITE) {
            toolbar.setBackgroundColor(color);
        }
        initialStyle = SiderBarConfigActivity.getBackgroundStyle();

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView.LayoutManager layoutManager = new androidx.recyclerview.widget.LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (nightMode) {
            recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getColor(this, R.color.n)));
        } else {
            recyclerView.addItemDecoration(new DividerDecoration(Color.parseColor("#e8e8e8")));
        }
        enableSwitch = findViewById(R.id.aC);
        if (initialEnabled) {
            enableSwitch.setSwitchChecked(true);
        }
        enableSwitch.setOnCheckedChangeListener(new SwitchListener(this));
        // These four strings are the rows SettingsAdapter shows, in this order.
        items.add(context.getResources().getString(R.string.t));
        items.add(context.getResources().getString(R.string.b));
        items.add(context.getResources().getString(R.string.M));
        items.add(context.getResources().getString(R.string.u));

        settingsAdapter = new SettingsAdapter(this, items, recyclerView);
        recyclerView.setAdapter(settingsAdapter);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen. STYLE_NIGHT is stored
     * first, so onCreate records night as the initial style. Failures to start are ignored.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SiderBarConfigActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sidebar_show_choose_bg_style", false);
        MMKV.defaultMMKV().putInt("sidebar_background_style", STYLE_NIGHT);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Ending the process means the next sidebar view is built with the new style.
        if (SiderBarConfigActivity.getBackgroundStyle() != initialStyle) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        super.onDestroy();
    }

    public static int getBackgroundStyle() {
        // Defaults to STYLE_SYSTEM. For example, a stored 3 returns 1, while a stored 4 returns 4.
        int style = MMKV.defaultMMKV().getInt("sidebar_background_style", STYLE_SYSTEM);
        // Style 3 is treated as the default style
        return style != STYLE_NEWS ? style : STYLE_SYSTEM;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // This broadcast is sent here, and onBackPressed sends it a second time.
            Intent intent = new Intent();
            intent.setAction("action_update_loading_news");
            sendBroadcast(intent);
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause and resume calls are made in pairs with the lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title and its color are set again on every resume.
        toolbar.setTitle(R.string.L);
        toolbar.setTitleTextColor(Color.WHITE);
        MobclickAgent.onResume(this);
    }
}
