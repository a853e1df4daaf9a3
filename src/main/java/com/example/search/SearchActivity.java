/*
 * Runs an Android search home screen with three views: a page of cards, a search-engine picker,
 * and an in-app app search whose results are ranked. onCreate wires every view and reads the card
 * order and chosen engine from SharedPreferences. It also registers a connectivity receiver and
 * starts data loading through scheduleStartup and a SearchLoadTask, whose handler keeps the news
 * times current. Each keystroke scores appList through matchScore into eleven rank buckets, while
 * Enter or the search icon opens the chosen web engine and reports the query. The static load*
 * methods prefer cached files and fall back to HttpClient requests, handing results to runnables
 * and callbacks bound to this activity. The viewMode value (1 cards, 2 engine, 3 results) and the
 * text callbacks together decide which containers are visible.
 */
package com.example.search;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.search.adapter.AppAdapter;
import com.example.search.adapter.HotWordAdapter;
import com.example.search.adapter.NewsAdapter;
import com.example.search.adapter.ResultAdapter;
import com.example.search.adapter.SiteAdapter;
import com.example.search.model.SearchAppInfo;
import com.example.search.model.HotWordInfo;
import com.example.search.model.NewsInfo;
import com.example.search.model.SentenceInfo;
import com.example.search.model.SiteInfo;
import com.example.search.utils.AppUtils;
import com.example.search.utils.HttpClient;
import com.example.search.utils.FullyGridLayoutManager;
import com.example.search.utils.JsonParser;
import com.example.search.utils.PrefHelper;
import com.example.search.utils.SmoothInterpolator;
import com.example.search.view.ObservableNestedScrollView;
import com.example.search.view.OverScrollRecyclerView;
import com.example.search.view.RippleView;
import com.midelor.PinyinHelper;
import com.midelor.util.IconUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class SearchActivity extends AppCompatActivity implements TextWatcher,
        View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback, RippleView.OnRippleListener {
    private static final String TAG = SearchActivity.class.getSimpleName();
    private boolean debugLog = false;
    /**
     * Splits a lowercased query into keywords on runs of whitespace, Java space characters or the
     * '|' character, which the class lists literally; "play store" becomes ["play","store"].
     */
    private static final Pattern SPLIT_PATTERN = Pattern.compile("[\\s|\\p{javaSpaceChar}]+");
    /**
     * Endpoint that performSearch and onBackPressed send query reports to; when the system
     * property is set it replaces the built-in default.
     */
    private final String URL_COUNT = System.getProperty("oreo.search_count_url", "http://203.0.113.10:8002/search/str.php");
    /**
     * Holds the lowercased locale country under "country" and is sent as the request parameters
     * for hot words and news. It is also passed to NewsAdapter and MoreNewsActivity, and
     * loadHotWords and loadNews do nothing when the value is empty.
     */
    Bundle requestBundle;
    private boolean nightMode = false;
    /**
     * Five card entries, each "index" or "index|GONE", where index picks a view in cardViews;
     * updateCards lays cards out in this order, and the list is sent to and received back from
     * CardManager.
     */
    private ArrayList<String> cardOrder = new ArrayList<>();
    Context context = this;
    private boolean unusedFlag = false;

    /**
     * Refreshed by SearchHandler from loadTask, then copied into newsAdapter and into the
     * MoreNewsActivity intent.
     */
    public String currentTime;
    /**
     * The six hot words on screen; hotWordAdapter holds this same list object, so rotateHotWords
     * clears and refills it in place rather than replacing it.
     */
    List<HotWordInfo> hotWordsList = new ArrayList<>();
    /**
     * Full pool of hot words parsed from the cache or the network; rotateHotWords pages through it
     * six at a time and shuffles it when paging wraps around.
     */
    List<HotWordInfo> hotWordsSource = new ArrayList<>();
    List<SiteInfo> topSitesList = new ArrayList<>();
    List<NewsInfo> newsList = new ArrayList<>();

    /**
     * Starts in card mode; updateViewMode documents the three values.
     */
    private int viewMode = 1;
    /**
     * Apps searched by afterTextChanged and split across the two app grids; it stays empty unless
     * the Application implements AllAppsProvider.
     */
    private ArrayList<SearchAppInfo> appList = new ArrayList<>();

    // Lower scores rank higher in the results; 0 means no match.
    private static int matchScore(SearchAppInfo info, String[] keywords) {
        // Apps without a title never match.
        if (TextUtils.isEmpty(info.title)) {
            return 0;
        }

        try {
            String title = info.title.toString().toLowerCase();
            // Each title is compared both as lowercased text and as the lowercased pinyin the
            // helper returns for it, so a keyword can match either form.
            String titlePinyin = PinyinHelper.getInstance().toPinyin(title).toLowerCase();

            // The pinyin with every space removed, used for whole-name prefixes and for the
            // cross-word check in the last step.
            String namePinyin = titlePinyin.trim().replaceAll(" ", "");

            // Keywords are tried in order, and the first one with a non-zero score decides the
            // app's score; later keywords are not checked.
            for (int i = 0; i < keywords.length; ++i) {
                String word = keywords[i];
                // A prefix of the whole title, its pinyin or the joined pinyin skips the inner
                // checks and keeps the best score, 1.
                int position = 1;
                if (!title.startsWith(word) && !titlePinyin.startsWith(word) && !namePinyin.startsWith(word)) {
                    String[] words = title.split(" ");
                    String[] pinyinWords = titlePinyin.split(" ");
                    // The loop walks the title words first (j below words.length) and then the
                    // pinyin words, so a hit on a title word ranks ahead of a hit on a pinyin
                    // word.
                    int len = words.length + pinyinWords.length;
                    boolean match = false;
                    position = 0;
                    // Match multiple prefix from first character
                    for (int j = 0; j < len; j++) {
                        if (j < words.length) {
                            if (words[j].startsWith(word)) {
                                // Title words score 1 to 4 by position: with words
                                // ["google","play","store"] and keyword "pla", j = 1 matches and
                                // the score is 2. A hit in the fifth word or later sets 5 but
                                // leaves match false, so the initials and joined-pinyin checks
                                // still run.
                                if (j < 4) {
                                    position = j + 1;
                                    match = true;
                                } else {
                                    position = 5;
                                }
                                break;
                            }
                        } else if (pinyinWords[j - words.length].startsWith(word)) {
                            // Pinyin words score 5 to 8 for the first four positions and 9 for any
                            // later one; a hit at pinyin index 2 scores 2 + 5 = 7.
                            if ((j - words.length) < 4) {
                                position = j - words.length + 5;
                            } else {
                                position = 9;
                            }
                            match = true;
                            break;
                        }
                    }

                    if (!match) {
                        // The initials are the first letter of each pinyin word: for
                        // ["zhi","fu","bao"] they are "zfb", so the keyword "fb" scores 10.
                        String initials = "";
                        for (int j = 0; j < pinyinWords.length; j++) {
                            initials += pinyinWords[j].substring(0, 1);
                        }

                        if (initials.contains(word)) {
                            match = true;
                            position = 10;
                        }
                    }

                    if (!match) {
                        // Strips leading pinyin words one at a time and tests whether the
                        // remainder starts with the keyword, which catches keywords that span a
                        // word boundary. For example, "zhifubao" minus "zhi" is "fubao", so "fub"
                        // scores 11.
                        String restPinyin = namePinyin;
                        for (int j = 0; j < pinyinWords.length - 1; j++) {
                            int wordLength = pinyinWords[j].length();
                            if (wordLength > 0) {
                                restPinyin = restPinyin.substring(wordLength, restPinyin.length());
                                if (restPinyin.startsWith(word)) {
                                    position = 11;
                                    break;
                                }
                            }
                        }
                    }
                }
                // position is still 0 only when every check for this keyword failed, in which case
                // the loop moves on to the next keyword.
                if (position != 0) {
                    return position;
                }
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Created in onCreate on the main thread, so its messages are handled there; any message
     * copies loadTask's current time into newsAdapter and redraws the news list.
     */
    public final class SearchHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            currentTime = loadTask.getCurrentTime();
            newsAdapter.currentTime = currentTime;
            newsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 新闻卡片
     */
    NewsAdapter newsAdapter;
    /**
     * 常去站点
     */
    SiteAdapter siteAdapter;
    /**
     * 热词
     */
    private HotWordAdapter hotWordAdapter;
    private boolean receiverReady = false;
    private ConnectivityReceiver connectivityReceiver = null;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Adds the activity's own exit transition; the default back handling reaches it too, since
        // it ends in finish.
        overridePendingTransition(R.anim.a, R.anim.b);
    }

    /**
     * Reloads data whenever a mobile or Wi-Fi network connects, except for the first broadcast
     * received after onCreate registers it.
     */
    private final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mobNetInfo = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiNetInfo = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // Requires an active network plus a connected mobile or Wi-Fi entry; other
                    // network types never trigger a reload.
                    if (connectivityManager.getActiveNetworkInfo() != null
                            && (mobNetInfo != null && mobNetInfo.isConnected()
                            || wifiNetInfo != null && wifiNetInfo.isConnected())) {
                        // receiverReady is true only between onCreate and the first broadcast, so
                        // that first broadcast is skipped because onCreate already starts loading
                        // itself or after the permission grant.
                        if (!receiverReady) {
                            scheduleStartup();
                        }
                    }
                    // Cleared after every connectivity broadcast, so each later broadcast with a
                    // connection posts scheduleStartup again.
                    receiverReady = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts as the "card" preferences, but selectEngineRadio and performSearch reassign it to
     * "engine_style". Later reads through this field, such as downTime in loadSentence, use
     * whichever file it holds at that moment.
     */
    SharedPreferences prefs;

    /**
     * Whether the extra app grid is open; loaded from PrefHelper in onCreate, then flipped and
     * saved by the toggle click.
     */
    private boolean recentAppsExpanded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the whole screen, where some steps depend on earlier ones. cardViews is filled
        // before updateCards, and the radio listener is attached before selectEngineRadio.
        // scheduleStartup only posts DataLoadRunnable, which runs after onCreate returns, when all
        // adapters exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i);
        Intent intent = getIntent();
        if (intent != null) {
            // News is on unless the launching intent sets extra_with_news to false; this flag only
            // affects the default visibility of card 3.
            showNews = intent.getBooleanExtra("extra_with_news", true);
        }
        nightMode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean("pref_night_mode_enable", false);
        // True when the app runs under one of two hard-coded package names. That mode hides cards
        // 1 to 4 by default, makes the system bars transparent and is passed to the app and result
        // adapters.
        launcherPackage = "com.welrovan.os.launcher".equals(getPackageName())
                || "com.welrovan.os14.launcher".equals(getPackageName());

        View extraCard = findViewById(R.id.L);
        View weatherCard = findViewById(R.id.i);
        View headerCard = findViewById(R.id.ac);
        View topSitesCard = findViewById(R.id.q);
        View footerCard = findViewById(R.id.a);
        View appsCard = findViewById(R.id.I);
        nightOverlay = findViewById(R.id.Q);
        // The order of these adds fixes the card indices used in cardOrder (0 for appsCard through
        // 4 for extraCard); updateCards always appends the sixth view, footerCard, at the end.
        cardViews.add(appsCard);
        cardViews.add(weatherCard);
        cardViews.add(headerCard);
        cardViews.add(topSitesCard);
        cardViews.add(extraCard);
        cardViews.add(footerCard);

        prefs = getSharedPreferences("card", MODE_PRIVATE);
        // The defaults put card j at position j. In launcher mode they read
        // ["0","1|GONE","2|GONE","3|GONE","4|GONE"]; outside it, only card 3 can start hidden, and
        // only when showNews is false.
        String value = prefs.getString("v1", "0");
        String value1 = prefs.getString("v2", launcherPackage ? "1|GONE" : "1");
        String value2 = prefs.getString("v3", launcherPackage ? "2|GONE" : "2");
        String value3 = prefs.getString("v4", !launcherPackage && showNews ? "3" : "3|GONE");
        String value4 = prefs.getString("v5", launcherPackage ? "4|GONE" : "4");
        cardOrder.add(value);
        cardOrder.add(value1);
        cardOrder.add(value2);
        cardOrder.add(value3);
        cardOrder.add(value4);
        if (launcherPackage) {
            // Launcher mode draws under transparent status and navigation bars on API 21 and
            // above; otherwise the status bar color and the overlay follow night mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  //设置透明状态栏
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); //设置透明导航栏
                window.setStatusBarColor(Color.TRANSPARENT);  //设置沉浸
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
        } else {
            if (nightMode) {
                AppUtils.setStatusBarColor(this, Color.parseColor("#000000"));
                nightOverlay.setVisibility(View.VISIBLE);
            } else {
                AppUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.b));
                nightOverlay.setVisibility(View.GONE);
            }
        }
        expandRipple = findViewById(R.id.O);
        expandRipple.setOnRippleListener(this);
        searchButton = findViewById(R.id.f);
        searchButton.setOnClickListener(this);
        requestBundle = new Bundle();
        // Country code from the current locale, lowercased, so "US" becomes "us".
        String country = getResources().getConfiguration().locale.getCountry();
        requestBundle.putString("country", country.toLowerCase());

        scrollView = findViewById(R.id.g);
        float searchPadding = scrollView.getSearchPadding();
        scrollView.addScrollListener(new HeaderScrollListener(this));
        // The engine and results scroll listeners both receive the scroll view's search padding
        // measured just above.
        scrollView.addScrollListener(new EngineScrollListener(this, searchPadding));

        resultsContainer = findViewById(R.id.U);
        resultsRecycler = findViewById(R.id.V);
        resultsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll of the results list hides the engine link view.
                engineLinkView.setVisibility(View.GONE);
            }
        });
        resultsRecycler.setScrollListener(new ResultsScrollListener(this, searchPadding));
        newsContainer = findViewById(R.id.Y); //news card
        hotWordsContainer = findViewById(R.id.T);

        bannerImage = findViewById(R.id.n);
        bannerImage.setOnClickListener(this);
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bannerImage.getLayoutParams();
        // The banner's layout weight is set to the screen width in pixels minus 20 dp, and its
        // height to that value divided by 3.43. At 1080 px wide and density 3, that gives 1020 and
        // 297 px.
        lp.weight = screenWidth - IconUtils.dpToPx(20.0f, this.getResources().getDisplayMetrics());
        lp.height = (int) (lp.weight / 3.43f);
        sentenceView = findViewById(R.id.al);
        engineLinkView = findViewById(R.id.ai);
        engineLinkView.setOnClickListener(this);
        cardContainer = findViewById(R.id.o); //all cards layout

        RelativeLayout similarContainer = findViewById(R.id.x);
        similarContainer.setVisibility(View.GONE);

        searchGoButton = findViewById(R.id.ab);
        searchGoButton.setOnClickListener(this);
        searchBox = findViewById(R.id.Z);
        searchBox.addTextChangedListener(this);
        searchBox.setOnClickListener(this);
        searchBox.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter in the search box launches the web search with the selected engine and
                // consumes the key.
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        searchIcon = findViewById(R.id.aa);
        searchIcon.setOnClickListener(this);
        engineContainer = findViewById(R.id.R);
        engineGroup = engineContainer.findViewById(R.id.z);
        notificationCheckBox = findViewById(R.id.b);
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_set_notification", false)) {
            notificationCheckBox.setChecked(true);
        } else {
            notificationCheckBox.setChecked(false);
        }
        // Because it is applied after the previous check, this preference alone decides the
        // checkbox's final state.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_enable_notification_toolbar", false)) {
            notificationCheckBox.setChecked(true);
        } else {
            notificationCheckBox.setChecked(false);
        }
        notificationCheckBox.setOnClickListener(new NotificationClickListener(this));
        engineGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores one of six engine keys, which performSearch and selectEngineRadio read
                // back, and hides the engine link view; an id outside the six writes nothing.
                SharedPreferences.Editor editor = getSharedPreferences("engine_style", MODE_PRIVATE).edit();
                if (checkedId == R.id.A) {
                    editor.putString("engine_style", "google");
                    editor.commit();
                    engineLinkView.setVisibility(View.GONE);
                } else if (checkedId == R.id.B) {
                    editor.putString("engine_style", "bing");
                    editor.commit();
                    engineLinkView.setVisibility(View.GONE);
                } else if (checkedId == R.id.C) {
                    editor.putString("engine_style", "yahoo");
                    editor.commit();
                    engineLinkView.setVisibility(View.GONE);
                } else if (checkedId == R.id.D) {
                    editor.putString("engine_style", "yandex");
                    editor.commit();
                    engineLinkView.setVisibility(View.GONE);
                } else if (checkedId == R.id.E) {
                    editor.putString("engine_style", "duckduckgo");
                    editor.commit();
                    engineLinkView.setVisibility(View.GONE);
                } else if (checkedId == R.id.F) {
                    editor.putString("engine_style", "baidu");
                    editor.commit();
                    engineLinkView.setVisibility(View.GONE);
                }
            }
        });
        // Runs after the listener is attached, so checking the stored engine also passes through
        // the listener and rewrites the same value.
        selectEngineRadio();
        headerContainer = findViewById(R.id.ac);
        topSitesRecycler = findViewById(R.id.ad);
        // The grid column counts are 5 for top sites, 1 for news, 2 for hot words and 4 for both
        // app grids.
        topSitesRecycler.setLayoutManager(new FullyGridLayoutManager(5));
        topSitesRecycler.setNestedScrollingEnabled(false);
        siteAdapter = new SiteAdapter(this, topSitesList);
        topSitesRecycler.setAdapter(siteAdapter);
        siteAdapter.setOnItemClickListener(new SiteClickListener(this));

        topSitesContainer = findViewById(R.id.q);
        refreshIcon = findViewById(R.id.s);

        newsRecycler = findViewById(R.id.r);
        newsRecycler.setNestedScrollingEnabled(false);
        newsAdapter = new NewsAdapter(this, newsList, requestBundle.getString("country"), currentTime);
        newsRecycler.setAdapter(newsAdapter);
        newsRecycler.setLayoutManager(new FullyGridLayoutManager(1));
        weatherContainer = findViewById(R.id.i);
        findViewById(R.id.l).setOnClickListener(this);
        refreshButton = findViewById(R.id.k);
        hotWordIcon = findViewById(R.id.j);
        hotWordsRecycler = findViewById(R.id.h);
        hotWordsRecycler.setNestedScrollingEnabled(false);
        hotWordsRecycler.setLayoutManager(new FullyGridLayoutManager(2));
        hotWordAdapter = new HotWordAdapter(this, hotWordsList);
        hotWordsRecycler.setAdapter(hotWordAdapter);
        hotWordAdapter.setOnItemClickListener(new HotWordClickListener(this));

        // Set before registering the receiver so that the first connectivity broadcast is ignored;
        // ConnectivityReceiver clears the flag afterwards.
        receiverReady = true;
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);

        int defCount = getResources().getInteger(R.integer.a);
        // Starting offset into hotWordsSource for rotateHotWords, read from the default
        // preferences with a resource integer as fallback.
        hotWordIndex = PreferenceManager.getDefaultSharedPreferences(this).getInt("count_hotwords", defCount);
        // closeRotator makes one 400 ms turn per hot-word refresh; newsRotator and hotWordRotator
        // spin endlessly, linearly, at 500 ms per turn while their content loads.
        closeRotator = ObjectAnimator.ofFloat(refreshButton, "rotation", 0, 360);
        closeRotator.setDuration(400);
        newsRotator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0, 360);
        newsRotator.setDuration(500);
        newsRotator.setRepeatCount(ValueAnimator.INFINITE);
        newsRotator.setInterpolator(new LinearInterpolator());

        hotWordRotator = ObjectAnimator.ofFloat(hotWordIcon, "rotation", 0, 360);
        hotWordRotator.setDuration(500);
        hotWordRotator.setRepeatCount(ValueAnimator.INFINITE);
        hotWordRotator.setInterpolator(new LinearInterpolator());

        // On API 23 and above, loading waits until both storage permissions are granted (see
        // onRequestPermissionsResult); older versions start loading at once.
        if (Build.VERSION.SDK_INT >= 23 && !hasStoragePermission()) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else {
            scheduleStartup();
        }
        // Apps come from the Application only when it implements AllAppsProvider; otherwise
        // appList stays empty and the app search finds nothing.
        if (getApplication() instanceof AllAppsProvider) {
            if (!appList.isEmpty()) {
                appList.clear();
            }
            launcherApp = (AllAppsProvider) getApplication();
            appList = launcherApp.getAllApps();
        }

        appsContainer = findViewById(R.id.I);
        appsRecycler = findViewById(R.id.J);
        appsRecycler.setLayoutManager(new FullyGridLayoutManager(4));
        expandRecycler = findViewById(R.id.K);
        expandRecycler.setLayoutManager(new FullyGridLayoutManager(4));
        expandToggle = findViewById(R.id.p);
        expandToggle.setOnClickListener(this);
        // 初始化展开状态
        recentAppsExpanded = PrefHelper.getPrefs(this).getBoolean("recent_app_expand_enable", false);
        // The first eight apps go to the main grid and the rest to the collapsible grid; with
        // eleven apps, that is eight and three.
        List<SearchAppInfo> allApps = new ArrayList<>();
        allApps.addAll(appList);
        final List<SearchAppInfo> restList = new ArrayList<>();
        if (allApps.size() > 8) {
            for (int i = 8; i < allApps.size(); i++) {
                restList.add(allApps.get(i));
            }
            allApps.removeAll(restList);
        }
        appAdapter = new AppAdapter(this, allApps, launcherPackage);
        appsRecycler.setAdapter(appAdapter);

        // 如果有第九个及以上的应用，展示展开按钮并设置隐藏区域
        if (restList.size() > 0) {
            expandAdapter = new AppAdapter(this, restList, launcherPackage);
            expandRecycler.setAdapter(expandAdapter);
            // Restores the saved open state without animation; a rotation of 90 marks the toggle
            // as open.
            if (recentAppsExpanded) {
                expandRecycler.setVisibility(View.VISIBLE);
                expandToggle.setRotation(90);
            } else {
                expandRecycler.setVisibility(View.GONE);
                expandToggle.setRotation(0);
            }
        } else {
            // With eight or fewer apps, both the extra grid and its toggle are hidden.
            expandRecycler.setVisibility(View.GONE);
            expandToggle.setVisibility(View.GONE);
        }

        RippleView moreNewsRipple = findViewById(R.id.N);
        moreNewsRipple.setOnRippleListener(this);

        searchBox.requestFocus();
        // Lays out the cards in the stored order now that cardViews is filled.
        updateCards(cardOrder);
        // When launched with GUIDE_TO_SHOW_SEARCH, this waits 1.5 s and then focuses the box,
        // toggles the keyboard and switches to results mode. It then removes the extra so later
        // reads of this intent do not repeat the step.
        if (intent != null && intent.getBooleanExtra("GUIDE_TO_SHOW_SEARCH", false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchBox.requestFocus();
                    ((InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    viewMode = 3;
                    updateViewMode();
                    Intent intent = getIntent();
                    if (intent != null) {
                        intent.removeExtra("GUIDE_TO_SHOW_SEARCH");
                    }
                }
            }, 1500);
        }
        // Started last because SearchHandler updates newsAdapter, which is created above.
        loadTask = new SearchLoadTask(new SearchHandler());
        loadTask.execute();
    }

    private FrameLayout nightOverlay;
    private LinearLayout resultsContainer;
    private View engineContainer;
    private RecyclerView topSitesRecycler;
    LinearLayout topSitesContainer;
    int hotWordIndex;
    AllAppsProvider launcherApp;
    private ArrayList<View> cardViews = new ArrayList<>();
    private boolean showNews = true;
    ImageButton refreshButton;
    ImageView refreshIcon, hotWordIcon;
    EditText searchBox;

    private OverScrollRecyclerView resultsRecycler;
    ObjectAnimator newsRotator;
    ObjectAnimator hotWordRotator;
    private ObjectAnimator closeRotator;
    private View searchButton;
    ImageView searchGoButton;
    private ImageView searchIcon;
    private TextView engineLinkView;
    LinearLayout headerContainer;
    LinearLayout weatherContainer;
    private LinearLayout newsContainer;
    private LinearLayout hotWordsContainer;
    ImageView bannerImage;
    private RecyclerView hotWordsRecycler;
    private RecyclerView newsRecycler;
    private RadioGroup engineGroup;
    TextView sentenceView;
    private ObservableNestedScrollView scrollView;
    private RippleView expandRipple;
    private LinearLayout cardContainer;
    private LinearLayout appsContainer;
    private AppAdapter appAdapter;
    private SearchLoadTask loadTask;
    private RecyclerView appsRecycler;
    private CheckBox notificationCheckBox;
    private RecyclerView expandRecycler;
    private AppAdapter expandAdapter;
    private View expandToggle;

    /**
     * Measures the view's full height, then animates its layout height between 0 and that value,
     * with alpha following the fraction reached. Expanding sets VISIBLE first so the growth is
     * seen; collapsing sets GONE only when the animation ends.
     */
    private void animateHeight(final View view, final boolean isExpand) {
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int height = view.getMeasuredHeight();
        final int startHeight = isExpand ? 0 : height;
        final int endHeight = isExpand ? height : 0;
        if (isExpand) {
            view.setVisibility(View.VISIBLE);
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int phase = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = phase;
                view.setLayoutParams(params);
                // The zero check keeps alpha from dividing by a zero measured height.
                view.setAlpha(height == 0 ? 1.0f : (float) phase / height);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isExpand) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        // The duration is 2.6 ms per dp of height: 480 px at density 3 is 160 dp, which gives 416
        // ms.
        valueAnimator.setDuration((int) (height * 2.6f / getResources().getDisplayMetrics().density));
        // Uses cubic bezier easing on API 21 and above and SmoothInterpolator below that.
        valueAnimator.setInterpolator(IconUtils.isApi21 ? new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f) : new SmoothInterpolator());
        valueAnimator.start();
    }

    private boolean launcherPackage = false;

    /**
     * Rebuilds cardContainer from the entries: it keeps the first child, removes the rest, appends
     * each visible card in list order, and finally moves cardViews' last view to the end. For
     * ["0","1|GONE","2","3","4"], the result is the first child, appsCard, headerCard,
     * topSitesCard, extraCard, footerCard.
     */
    private void updateCards(ArrayList<String> cardList) {
        if (debugLog) {
            for (int i = 0; i < cardList.size(); i++) {
                Log.e(TAG, "_____________" + cardList.get(i) + "\n");
            }
        }
        // Walks backwards from the last child down to index 1, so removals do not shift children
        // that are still to be visited; child 0 is never removed.
        for (int i = this.cardContainer.getChildCount() - 1; i >= 1; i--) {
            Log.e(TAG, this.cardContainer.getChildAt(i).getTag() + "");
            this.cardContainer.removeViewAt(i);
        }
        for (int j = 0; j < cardList.size(); j++) {
            String[] status = cardList.get(j).split("\\|");
            // An entry with a second part, such as "3|GONE", hides its card by removing any
            // container child whose tag equals that card's tag.
            if (status.length >= 2) {
                View view = cardViews.get(Integer.parseInt(status[0]));
                for (int i = 0; i < this.cardContainer.getChildCount(); i++) {
                    if (this.cardContainer.getChildAt(i).getTag() != null) {
                        if (view.getTag().equals(this.cardContainer.getChildAt(i).getTag())) {
                            this.cardContainer.removeViewAt(i);
                        }
                    }
                }
            } else {
                View view = null;
                // Plain entries are parsed to an index; a non-numeric or out-of-range entry is
                // silently skipped.
                if (status.length == 1) {
                    try {
                        view = cardViews.get(Integer.parseInt(status[0]));
                    } catch (Exception e) {
                    }
                }
                if (view != null) {
                    // A card is detached from any current parent first, because a view can have
                    // only one parent.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    this.cardContainer.addView(view);
                }
            }
        }
        // The last cardViews entry is always re-added at the end, whatever the list says.
        if (cardViews.get(cardViews.size() - 1).getParent() != null) {
            ((ViewGroup) cardViews.get(cardViews.size() - 1).getParent()).removeView(cardViews.get(cardViews.size() - 1));
        }
        this.cardContainer.addView(cardViews.get(cardViews.size() - 1));
    }

    // 1: cards, 2: engine selection, 3: search results
    private void updateViewMode() {
        switch (viewMode) {
            case 1:
                hotWordsContainer.setVisibility(View.VISIBLE);
                // In card mode, the scroll view fades from transparent to opaque over 300 ms.
                scrollView.setAlpha(0);
                engineContainer.setVisibility(View.GONE);
                resultsContainer.setVisibility(View.GONE);
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(scrollView, View.ALPHA, scrollView.getAlpha(), 1);
                alphaAnim.setDuration(300);
                alphaAnim.start();
                cardContainer.setVisibility(View.VISIBLE);
                break;

            case 2:
                cardContainer.setVisibility(View.GONE);
                hotWordsContainer.setVisibility(View.VISIBLE);
                engineContainer.setVisibility(View.VISIBLE);
                resultsContainer.setVisibility(View.GONE);
                break;

            // Results mode only hides the engine picker; whether the cards or the results show is
            // left to onTextChanged and afterTextChanged.
            case 3:
                hotWordsContainer.setVisibility(View.VISIBLE);
                engineContainer.setVisibility(View.GONE);
                break;
        }
    }

    private boolean hasStoragePermission() {
        final boolean readGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        final boolean writeGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // True only when both read and write external storage are granted.
        return readGranted && writeGranted;
    }

    private void scheduleStartup() {
        // Posts DataLoadRunnable to the main thread after 100 ms. Callers are onCreate, a granted
        // permission request and a reconnect, so it can run more than once per activity.
        new Handler().postDelayed(new DataLoadRunnable(this), 100L);
    }

    static void hideKeyboard(SearchActivity activity) {
        View currentFocus = activity.getCurrentFocus();
        InputMethodManager inputManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when some view has focus, using that view's window token.
        if (currentFocus != null) {
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    static void showKeyboard(SearchActivity activity) {
        // Focuses the search box and forces the keyboard open for it.
        activity.searchBox.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(activity.searchBox, InputMethodManager.SHOW_FORCED);
    }

    final void rotateHotWords() {
        boolean flag = false;
        // Fills hotWordsList with the next six words from hotWordsSource, starting at hotWordIndex
        // and wrapping modulo the pool size; nothing happens while the pool is empty.
        if (hotWordsSource.size() <= 0) {
            return;
        }
        // The first call after loading stops the spinner and shows the refresh button without
        // clearing the list. Later calls spin the refresh button once and clear the six shown
        // words first.
        if (hotWordIcon.getVisibility() == View.VISIBLE) {
            hotWordRotator.cancel();
            hotWordIcon.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
        } else {
            closeRotator.start();
            hotWordsList.clear();
        }
        int lastIndex = 0;
        // With 20 words and index 17, this takes 17, 18, 19, then 0, 1, 2. The pool is shuffled
        // right after the first wrapped word, so 1 and 2 come from the new order. A pool smaller
        // than six repeats words within one batch.
        for (int i = 0; i < 6; i++) {
            if (hotWordIndex + i < hotWordsSource.size()) {
                hotWordsList.add(hotWordsSource.get(hotWordIndex + i));
                lastIndex = hotWordIndex + i;
            } else {
                hotWordsList.add(hotWordsSource.get((hotWordIndex + i) % hotWordsSource.size()));
                lastIndex = (hotWordIndex + i) % hotWordsSource.size();
                if (!flag) {
                    Collections.shuffle(hotWordsSource);
                    flag = true;
                }
            }
        }
        // The next batch starts at the last index just shown; with 20 words from index 0, one call
        // shows 0 to 5 and the next shows 5 to 10.
        hotWordIndex = lastIndex;
        hotWordAdapter.notifyDataSetChanged();
    }

    final void showEmptySentence() {
        // Can be called off the main thread, because it posts EmptySentenceRunnable to the UI
        // thread.
        runOnUiThread(new EmptySentenceRunnable(this));
    }

    static void loadSentence(SearchActivity activity) {
        // downTime is read through the shared prefs field, which by this point may hold the
        // engine_style file (see prefs).
        String downTime = activity.prefs.getString("downTime", "2017-01-01");
        String cache = AppUtils.readCache("OneWord.txt");
        Date date = new Date(System.currentTimeMillis());
        // Use the cached sentence if it was downloaded today
        if (new SimpleDateFormat("yyyy-MM-dd").format(date).equals(downTime) && !TextUtils.isEmpty(cache)) {
            SentenceInfo sentence = JsonParser.parseSentence(cache);
            activity.runOnUiThread(new SentenceShowRunnable(activity, sentence));
            return;
        }
        // Otherwise fetches a fresh sentence from the property-configurable URL, handing the old
        // cache to SentenceCallback; an IOException is only printed.
        try {
            HttpClient.request(activity, new SentenceCallback(activity, cache),
                    System.getProperty("oreo.search_sentence_url", "http://203.0.113.20:8002/sentence/sentence.txt"), new Bundle());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static void loadHotWords(SearchActivity activity) {
        Bundle params = activity.requestBundle;
        // Runs only when requestBundle is null or has a country. A non-empty cache that AppUtils
        // does not report as outdated is parsed into hotWordsSource and shown. Otherwise the
        // loading runnable is posted and a request is sent with requestBundle as parameters.
        if (params == null || !TextUtils.isEmpty(params.getString("country"))) {
            String cache = AppUtils.readCache("HotWord.txt");
            if (!TextUtils.isEmpty(cache) && !AppUtils.isHotWordOutdated(activity)) {
                activity.hotWordsSource = JsonParser.parseHotWords(cache);
                activity.runOnUiThread(new HotWordsShowRunnable(activity));
                return;
            }
            try {
                activity.runOnUiThread(new HotWordsLoadingRunnable(activity));
                HttpClient.request(activity, new HotWordsCallback(activity),
                        System.getProperty("oreo.search_hotword_url", "http://203.0.113.20:8002/hotword/hotword.php"), activity.requestBundle);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static void loadTopSites(SearchActivity activity) {
        try {
            // Any non-empty cache is used with no staleness check; only an empty cache triggers a
            // network request.
            String cache = AppUtils.readCache("TopSites.txt");
            if (!TextUtils.isEmpty(cache)) {
                activity.topSitesList = JsonParser.parseTopSites(cache);
                activity.runOnUiThread(new TopSitesShowRunnable(activity));
                return;
            }
            HttpClient.request(activity, new TopSitesCallback(activity),
                    System.getProperty("oreo.search_hotsites_url", "http://203.0.113.20:8002/hotsites/get_hotsites.php"), new Bundle());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static void loadNews(SearchActivity activity) {
        Bundle params = activity.requestBundle;
        // Follows the same country rule as loadHotWords. A fresh non-empty cache replaces newsList
        // and updates newsAdapter directly rather than by posting to the UI thread; otherwise the
        // loading runnable is posted and a request is sent.
        if (params == null || !TextUtils.isEmpty(params.getString("country"))) {
            try {
                String cache = AppUtils.readCache("News.txt");
                if (!TextUtils.isEmpty(cache) && !AppUtils.isNewsOutdated(activity)) {
                    // newsList is cleared and then replaced by the parsed list, which is also
                    // handed to the adapter.
                    activity.newsList.clear();
                    List<NewsInfo> list = activity.newsList =
                            JsonParser.parseNews(cache, activity.requestBundle.getString("country"));
                    activity.newsAdapter.setData(list);
                    activity.newsAdapter.notifyDataSetChanged();
                    return;
                }
                try {
                    activity.runOnUiThread(new NewsLoadingRunnable(activity));
                    HttpClient.request(activity, new NewsCallback(activity),
                            System.getProperty("oreo.search_news_url", "http://203.0.113.20:8002/news/news.php"), activity.requestBundle);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Any other exception on this path switches to the empty-sentence state.
                activity.showEmptySentence();
                e.printStackTrace();
            }
        }
    }

    private void selectEngineRadio() {
        // Reassigns the shared prefs field, then checks the radio button for the stored engine,
        // google when unset; an unknown stored value leaves the group unchanged.
        prefs = getSharedPreferences("engine_style", MODE_PRIVATE);
        if (prefs.getString("engine_style", "google").equals("google")) {
            engineGroup.check(R.id.A);
        } else if (prefs.getString("engine_style", "google").equals("bing")) {
            engineGroup.check(R.id.B);
        } else if (prefs.getString("engine_style", "google").equals("yahoo")) {
            engineGroup.check(R.id.C);
        } else if (prefs.getString("engine_style", "google").equals("yandex")) {
            engineGroup.check(R.id.D);
        } else if (prefs.getString("engine_style", "google").equals("duckduckgo")) {
            engineGroup.check(R.id.E);
        } else if (prefs.getString("engine_style", "google").equals("baidu")) {
            engineGroup.check(R.id.F);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String query = s.toString();
        // Empty text is ignored here, since onTextChanged has already restored the cards.
        if (!TextUtils.isEmpty(query)) {
            // Do search
            query = query.toLowerCase();

            String[] searchWords = SPLIT_PATTERN.split(query);
            ArrayList<SearchAppInfo> result = new ArrayList<SearchAppInfo>();

            ArrayList<SearchAppInfo> p1 = new ArrayList<SearchAppInfo>();
            ArrayList<SearchAppInfo> p2 = new ArrayList<SearchAppInfo>();
            ArrayList<SearchAppInfo> p3 = new ArrayList<SearchAppInfo>();
            ArrayList<SearchAppInfo> p4 = new ArrayList<SearchAppInfo>();
            ArrayList<SearchAppInfo> p5 = new ArrayList<SearchAppInfo>();
            ArrayList<SearchAppInfo> p6 = new ArrayList<SearchAppInfo>();
            ArrayList<SearchAppInfo> p7 = new ArrayList<SearchAppInfo>();
            ArrayList<SearchAppInfo> p8 = new ArrayList<SearchAppInfo>();
            ArrayList<SearchAppInfo> p9 = new ArrayList<SearchAppInfo>();
            ArrayList<SearchAppInfo> p10 = new ArrayList<SearchAppInfo>();
            ArrayList<SearchAppInfo> p11 = new ArrayList<SearchAppInfo>();

            // Each app is scored once and placed in the bucket for its score, so results come out
            // ordered by score and keep appList order within a score.
            for (SearchAppInfo info : appList) {
                int score = matchScore(info, searchWords);

                if (score != 0) {
                    switch (score) {
                        case 1:
                            p1.add(info);
                            break;
                        case 2:
                            p2.add(info);
                            break;
                        case 3:
                            p3.add(info);
                            break;
                        case 4:
                            p4.add(info);
                            break;
                        case 5:
                            p5.add(info);
                            break;
                        case 6:
                            p6.add(info);
                            break;
                        case 7:
                            p7.add(info);
                            break;
                        case 8:
                            p8.add(info);
                            break;
                        case 9:
                            p9.add(info);
                            break;
                        case 10:
                            p10.add(info);
                            break;
                        case 11:
                            p11.add(info);
                            break;
                        default:
                            break;
                    }

                }
            }

            result.addAll(p1);
            result.addAll(p2);
            result.addAll(p3);
            result.addAll(p4);
            result.addAll(p5);
            result.addAll(p6);
            result.addAll(p7);
            result.addAll(p8);
            result.addAll(p9);
            result.addAll(p10);
            result.addAll(p11);

            // A new four-column adapter is built on every text change; when nothing matches, the
            // results container is hidden.
            if (result.size() > 0) {
                resultsRecycler.setLayoutManager(new FullyGridLayoutManager(4));
                ResultAdapter resultAdapter = new ResultAdapter(result, context, launcherPackage);
                resultsRecycler.setAdapter(resultAdapter);
                resultsContainer.setVisibility(View.VISIBLE);
            } else {
                resultsContainer.setVisibility(View.GONE);
            }
            // Any non-empty text switches to results mode.
            viewMode = 3;
            updateViewMode();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs before afterTextChanged: empty text brings the cards back and hides the results,
        // and any text hides the cards.
        if (TextUtils.isEmpty(s)) {
            cardContainer.setVisibility(View.VISIBLE);
            resultsContainer.setVisibility(View.GONE);
        } else {
            cardContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the CardManager started from onRippleClick; its "list" replaces cardOrder
        // and the cards are laid out again.
        if ((requestCode == 1) && (resultCode == RESULT_OK)) {
            ArrayList<String> list = data.getStringArrayListExtra("list");
            cardOrder = list;
            updateCards(list);
        }
    }

    @Override
    public void onBackPressed() {
        // In engine mode, or while results show, back returns to the card page instead of leaving.
        // A non-empty query is first reported to URL_COUNT and then cleared, which through
        // onTextChanged shows the cards again.
        if (viewMode == 2 || (resultsContainer.getVisibility() == View.VISIBLE)) {
            if (!(searchBox == null || TextUtils.isEmpty(searchBox.getText()))) {
                String condition = this.searchBox.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putString("search_key", condition);
                bundle.putString("gaid", "");
                bundle.putString("time", System.currentTimeMillis() + "");
                HttpClient.report(URL_COUNT, bundle);
                this.searchBox.setText("");
            }
            viewMode = 1;
            updateViewMode();
            return;
        }
        // In results mode with no results showing, the text is cleared and the default back
        // handling runs, which ends in finish and its transition.
        if (viewMode == 3) {
            if (searchBox != null) {
                searchBox.setText("");
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(final View v) {
        // Clicks are dispatched by view id; ids with no case are ignored.
        switch (v.getId()) {
            case R.id.l:
                MobclickAgent.onEvent(context, "search_homepage_hwrefresh");
                rotateHotWords();
                break;
            case R.id.ab:
                // Opens the engine picker and re-checks the stored engine.
                viewMode = 2;
                updateViewMode();
                selectEngineRadio();
                MobclickAgent.onEvent(context, "search_homepage_SE");
                break;
            case R.id.aa:
                performSearch();
                break;
            case R.id.f:
                // Focuses the box, toggles the keyboard and switches to results mode.
                searchBox.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                viewMode = 3;
                updateViewMode();
                MobclickAgent.onEvent(context, "search_homepage_search");
                break;
            case R.id.n:
                MobclickAgent.onEvent(context, "search_click_picture");
                break;
            case R.id.p: {
                // Flips and saves the expand state, then turns the toggle to 90 or 0 degrees over
                // 268 ms while animateHeight grows or shrinks the extra grid.
                recentAppsExpanded = !recentAppsExpanded;
                PrefHelper.getPrefs(this).edit()
                        .putBoolean("recent_app_expand_enable", recentAppsExpanded).apply();

                if (recentAppsExpanded) {
                    expandToggle.animate().rotation(90).setDuration(268).start();
                    animateHeight(expandRecycler, true);
                } else {
                    expandToggle.animate().rotation(0).setDuration(268).start();
                    animateHeight(expandRecycler, false);
                }
                break;
            }
        }
    }

    public final void performSearch() {
        // Opens the encoded query on the stored engine's search page, google by default. A stored
        // value that matches no engine opens nothing, but the query is still reported. Empty text
        // opens and reports nothing, yet both analytics events are logged on every call.
        prefs = getSharedPreferences("engine_style", MODE_PRIVATE);
        if (!TextUtils.isEmpty(searchBox.getText())) {
            String query = searchBox.getText().toString();
            // Uri.encode percent-encodes the query so spaces and symbols survive in the URL: "a b"
            // becomes "a%20b".
            String encoded = Uri.encode(query);
            String engine = prefs.getString("engine_style", "google");
            if (engine != null && engine.equals("google")) {
                AppUtils.openUrl(this, "https://www.google.com/search?q=" + encoded);
            } else if (engine != null && engine.equals("bing")) {
                AppUtils.openUrl(this, "https://bing.com/search?q=" + encoded);
            } else if (engine != null && engine.equals("yahoo")) {
                AppUtils.openUrl(this, "https://search.yahoo.com/search?p=" + encoded);
            } else if (engine != null && engine.equals("yandex")) {
                AppUtils.openUrl(this, "https://yandex.com/search/?text=" + encoded);
            } else if (engine != null && engine.equals("duckduckgo")) {
                AppUtils.openUrl(this, "https://i.duckduckgo.com/?q=" + encoded);
            } else if (engine != null && engine.equals("baidu")) {
                AppUtils.openUrl(this, "https://www.baidu.com/s?wd=" + encoded);
            }
            // The report carries the raw query, an empty gaid and the current time in
            // milliseconds.
            Bundle bundle = new Bundle();
            bundle.putString("search_key", query);
            bundle.putString("gaid", "");
            bundle.putString("time", System.currentTimeMillis() + "");
            HttpClient.report(URL_COUNT, bundle);
        }
        MobclickAgent.onEvent(context, "new_click_search_go_search");
        MobclickAgent.onEvent(context, "search_click_searchpic");
    }

    @Override
    protected void onDestroy() {
        if (connectivityReceiver != null) {
            // Undoes the registration made in onCreate.
            unregisterReceiver(connectivityReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Only the first result is checked here; hasStoragePermission then confirms both
                // permissions before loading starts. A denial shows a toast and leaves loading to
                // a later reconnect broadcast.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, "Please allow permission for search!",
                            Toast.LENGTH_LONG).show();
                } else if (this.hasStoragePermission()) {
                    this.scheduleStartup();
                }
            }
        }
    }

    @Override
    public void onRippleClick(final RippleView rippleView) {
        // The ripple with id R.id.O opens CardManager with the current order and expects the new
        // order back under request 1. The ripple with id R.id.N opens MoreNewsActivity with the
        // request bundle and currentTime.
        if (rippleView.getId() == R.id.O) {
            Intent intent = new Intent(this, CardManager.class);
            intent.putStringArrayListExtra("list", cardOrder);
            startActivityForResult(intent, 1);
            MobclickAgent.onEvent(context, "search_homepage_cardmanage");
        }
        if (rippleView.getId() == R.id.N) {
            Intent newsIn = new Intent(getApplicationContext(), MoreNewsActivity.class);
            newsIn.putExtra(getPackageName() + ".country", requestBundle);
            newsIn.putExtra("current_time", currentTime);
            startActivityForResult(newsIn, 11);
            MobclickAgent.onEvent(context, "search_homepage_more_news");
        }
    }

    @Override
    protected void onStop() {
        // Hands an OnStopTask for this activity to HttpClient.execute before the activity stops.
        HttpClient.execute(new OnStopTask(this));
        super.onStop();
    }

    public void saveTimestamp(String pref) {
        // Writes the current local time as "yyyy-MM-dd HH:mm:ss" into the default preferences
        // under the given key, committing synchronously.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timestamp = System.currentTimeMillis();
        Date date = new Date(timestamp);
        String timeStr = sdf.format(date);
        PreferenceManager.getDefaultSharedPreferences(SearchActivity.this).edit()
                .putString(pref, timeStr).commit();
    }
}
