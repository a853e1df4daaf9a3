/*
 * Builds the sidebar panel: it inflates a layout, picks day or night tool icons from the stored
 * background style, and collects five built-in tool buttons plus any saved launcher apps. These
 * feed a RecyclerView through SidebarAdapter, together with a news list. News comes from the
 * "News.txt" cache through NewsParser when a cache exists and no refresh is due. Otherwise
 * NewsFetchTask downloads it on a background thread and writes the cache, and onPostExecute reads
 * the cache back to update the adapter. The BroadcastReceiver registered in init has to be
 * released through unregisterUpdates. pauseTools and resumeTools reach tool view holders at fixed
 * adapter positions.
 */
package com.welrovan.sidebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.sidebar.actions.NewsCollectionAdapter;
import com.welrovan.sidebar.actions.SidebarAdapter;
import com.welrovan.sidebar.actions.ToolsAdapter;
import com.welrovan.sidebar.holder.CleanupHolder;
import com.welrovan.sidebar.holder.TaboolaHolder;
import com.welrovan.sidebar.utils.DeviceFlags;
import com.welrovan.sidebar.utils.DeviceUtils;
import com.welrovan.sidebar.utils.NewsParser;
import com.midelor.util.IoUtils;
import com.midelor.util.UrlEncoder;
import com.tencent.mmkv.MMKV;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SidebarContainerView extends LinearLayout {
    public static final String TAG = SidebarContainerView.class.getSimpleName();

    /**
     * Resized to the status bar height when the device needs padding, and hidden for the system,
     * news and night styles.
     */
    private View statusBarSpacer;

    public RecyclerView recyclerView;
    SidebarAdapter mainAdapter;
    NewsCollectionAdapter newsAdapter;
    ToolsAdapter toolsAdapter;

    /**
     * Shared with the adapters at construction. Note that loadNews and onPostExecute replace this
     * reference with NewsParser's result, so the adapters see new items only through setNewsItems.
     */
    List<NewsItem> newsList = new ArrayList<>();

    /**
     * Default for the "load_news" preference when it has never been stored.
     */
    public static boolean newsEnabledByDefault = true;
    List<BubbleTextView> toolList = new ArrayList<BubbleTextView>();

    private View backgroundView;

    /**
     * Field initializers run after the LinearLayout constructor returns, so getResources is
     * already usable here. Index order matches titleResIds, and createToolView uses the size of
     * dayIcons[0] as its target icon size.
     */
    Drawable[] dayIcons = new Drawable[]{
            getResources().getDrawable(R.drawable.i),
            getResources().getDrawable(R.drawable.L),
            getResources().getDrawable(R.drawable.J),
            getResources().getDrawable(R.drawable.P),
            getResources().getDrawable(R.drawable.N)
    };
    Drawable[] nightIcons = new Drawable[]{
            getResources().getDrawable(R.drawable.j),
            getResources().getDrawable(R.drawable.M),
            getResources().getDrawable(R.drawable.K),
            getResources().getDrawable(R.drawable.Q),
            getResources().getDrawable(R.drawable.O)
    };

    /**
     * The empty array is replaced in init by a reference to dayIcons or nightIcons.
     */
    Drawable[] currentIcons = new Drawable[5];
    /**
     * The loop in init pairs each title with currentIcons at the same index, so both arrays must
     * hold five entries.
     */
    int[] titleResIds = new int[]{
            R.string.V,
            R.string.T,
            R.string.S,
            R.string.R,
            R.string.U
    };

    boolean loadNews = true;
    /**
     * Holds only the "country" key. NewsFetchTask turns its entries into the query string.
     */
    Bundle requestParams;
    SharedPreferences prefs;

    private int backgroundStyle;

    private View rootView;
    private BroadcastReceiver updateReceiver;

    /**
     * The inflated layout is not added as a child of this view; callers attach the returned view
     * themselves.
     */
    public final View getInflatedView() {
        return rootView;
    }

    /**
     * Only this constructor resets the night flag in the default MMKV store; the attribute
     * constructor leaves it as it is.
     */
    public SidebarContainerView(Context context) {
        super(context);
        MMKV.defaultMMKV().putBoolean("sidebar_night_key", false);
        init(context);
    }

    public SidebarContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        //initView
        rootView = LayoutInflater.from(context).inflate(R.layout.s, null);
        recyclerView = rootView.findViewById(R.id.aF);

        //background style
        backgroundStyle = SiderBarConfigActivity.getBackgroundStyle();
        if (backgroundStyle != SiderBarConfigActivity.STYLE_SYSTEM &&
                backgroundStyle != SiderBarConfigActivity.STYLE_NEWS &&
                backgroundStyle != SiderBarConfigActivity.STYLE_NIGHT) {
            backgroundView = rootView.findViewById(R.id.ab);
            backgroundView.setVisibility(View.VISIBLE);
            rootView.setBackgroundColor(Color.WHITE);
        }

        statusBarSpacer = rootView.findViewById(R.id.u);
        // Grows the spacer to the status bar height so content starts below the status bar.
        if (DeviceUtils.needsStatusBarPadding(rootView.getContext())) {
            ViewGroup.LayoutParams layoutParams = statusBarSpacer.getLayoutParams();
            layoutParams.height = DeviceUtils.getStatusBarHeight(rootView.getContext());
            statusBarSpacer.setLayoutParams(layoutParams);
        }
        if (backgroundStyle == SiderBarConfigActivity.STYLE_SYSTEM ||
                backgroundStyle == SiderBarConfigActivity.STYLE_NEWS ||
                backgroundStyle == SiderBarConfigActivity.STYLE_NIGHT) {
            statusBarSpacer.setVisibility(View.GONE);
        }

        // The same "sidebar_pref" store holds the saved_tool_0 to saved_tool_4 keys read by
        // getSavedTools.
        prefs = MMKV.mmkvWithID("sidebar_pref", Context.MODE_PRIVATE);
        loadNews = prefs.getBoolean("load_news", newsEnabledByDefault);

        // action_update_loading_news is the broadcast SiderBarConfigActivity sends when it closes
        // through back or home.
        IntentFilter updateFilters = new IntentFilter();
        updateFilters.addAction("action_update_tools_view");
        updateFilters.addAction("action_update_tools_view_eye_protection");
        updateFilters.addAction("action_update_loading_news");
        updateFilters.addAction(context.getPackageName() + "_action_wallpaper_change");
        updateFilters.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");

        if(backgroundStyle == SiderBarConfigActivity.STYLE_NIGHT) {
            currentIcons = nightIcons;
        } else {
            currentIcons = dayIcons;
        }
        // Registered on the given context, which unregisterUpdates must later receive.
        updateReceiver = new UpdateReceiver(this);
        context.registerReceiver(updateReceiver, updateFilters);

        //init tools
        for(int i = 0; i < titleResIds.length; i++) {
            BubbleTextView bubbleTextView = new BubbleTextView(context);
            bubbleTextView.setText(titleResIds[i]);
            bubbleTextView.setCompoundDrawables(null, currentIcons[i], null, null);
            bubbleTextView.context = context;
            toolList.add(bubbleTextView);
        }
        // Each saved title is matched against launcher labels. A title with no match, for example
        // an app that is no longer installed, is deleted from the preferences.
        List<String> tools = getSavedTools();
        if(tools.size() > 0) {
            for(String tool: tools) {
                BubbleTextView bubbleTextView = createToolView(context, tool);
                if(bubbleTextView != null) {
                    toolList.add(bubbleTextView);
                    continue;
                }
                removeSavedTool(tool);
            }
        }

        // The country is lowercased, so "US" becomes "us". A locale without a country gives an
        // empty string, and then loadNews does nothing.
        requestParams = new Bundle();
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;

        String country = locale.getCountry();
        requestParams.putString("country", country.toLowerCase());


        toolsAdapter = new ToolsAdapter(context, toolList);
        newsAdapter = new NewsCollectionAdapter(context, newsList, requestParams.getString("country"));
        mainAdapter = new SidebarAdapter(context,
                toolsAdapter,
                newsAdapter,
                newsList,
                toolList,
                requestParams.getString("country"), loadNews);
        // The loading row stays visible until news is parsed or the fetch finishes.
        mainAdapter.setLoading(true);
        recyclerView.setAdapter(mainAdapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        mainAdapter.setContainer(rootView);

        if(loadNews) {
            loadNews();
        }

    }

    public static void refreshStyle() {
        int backgroundStyle = SiderBarConfigActivity.getBackgroundStyle();
    }

    final void loadNews() {
        // Runs only when the country is non-empty (or requestParams is null); otherwise the
        // loading row is left in place.
        if(requestParams == null || !TextUtils.isEmpty(requestParams.getString("country"))) {
            // A system property can override the news endpoint; the literal is used only when the
            // property is unset.
            String url = System.getProperty("oreo.sidebar_news_url", "http://203.0.113.10:8002/news/news.php");
            try {
                String result = DeviceFlags.readFile("News.txt");
                // Use the cached news unless a refresh is due
                if (!TextUtils.isEmpty(result) && !DeviceFlags.shouldRefresh()) {
                    // Clearing empties the old list the adapters were built with, before the
                    // reference moves to the parsed list.
                    newsList.clear();
                    newsList = NewsParser.parse(result, requestParams.getString("country"));
                    mainAdapter.setLoading(false);
                    mainAdapter.setNewsItems(newsList);
                    mainAdapter.notifyDataSetChanged();
                } else {
                    // The download runs off the main thread, and the adapter updates later in
                    // onPostExecute.
                    new NewsFetchTask().execute(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queries every launcher activity and returns a button for the first whose label equals title
     * exactly, or null when none matches. The button carries the activity's package and class
     * name, and its icon is turned into a bitmap.
     */
    final BubbleTextView createToolView(Context context, String title) {
        PackageManager pm = context.getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ResolveInfo> availableActivities = pm.queryIntentActivities(launcherIntent, 1);

        for(ResolveInfo resolveInfo: availableActivities) {
            String toolTitle = resolveInfo.loadLabel(pm).toString();
            if(TextUtils.equals(title, toolTitle)) {
                final BubbleTextView shortcut;
                    shortcut = new BubbleTextView(context,
                            resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);

                shortcut.setText(resolveInfo.loadLabel(pm));
                Drawable userDrawable = resolveInfo.loadIcon(pm);

                // The built-in icon size is read here.
                int iconWidth = dayIcons[0].getIntrinsicWidth();
                int iconHeight = dayIcons[0].getIntrinsicHeight();

                Bitmap bitmap;
                // A BitmapDrawable's bitmap is reused directly. Any other drawable is drawn onto a
                // new bitmap at its intrinsic size, using ARGB_8888 when it is not opaque so
                // transparency survives, and RGB_565 when it is opaque.
                if (userDrawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable)userDrawable).getBitmap();
                } else {
                    int w = userDrawable.getIntrinsicWidth();
                    int h = userDrawable.getIntrinsicHeight();
                    bitmap = Bitmap.createBitmap(w, h, userDrawable.getOpacity() != PixelFormat.OPAQUE
                            ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    userDrawable.setBounds(0, 0, w, h);
                    userDrawable.draw(canvas);

                }
                Drawable drawable = new BitmapDrawable(bitmap);
                userDrawable.setBounds( 0, 0, iconWidth, iconHeight);

                shortcut.setCompoundDrawables(null, drawable, null, null);
                return shortcut;
            }
        }
        return null;
    }

    /**
     * Checks slots 0 to 4 and deletes every slot whose value equals tool, so duplicates are all
     * removed. commit writes synchronously.
     */
    public static void removeSavedTool(String tool) {
        SharedPreferences prefs = MMKV.mmkvWithID("sidebar_pref");
        for(int i = 0; i < 5; i ++) {
            String key = "saved_tool_" + String.valueOf(i);
            String item = prefs.getString(key, null);
            if(TextUtils.equals(item, tool)) {
                prefs.edit().remove(key).commit();
            }
        }
    }

    /**
     * Slots are read in order 0 to 4, and missing or empty ones are skipped. For example, values
     * only in slots 0 and 3 give a list of two titles in that order.
     */
    public static ArrayList<String> getSavedTools() {
        ArrayList<String> titles = new ArrayList<>();
        SharedPreferences prefs = MMKV.mmkvWithID("sidebar_pref");
        for(int i = 0; i < 5; i ++) {
            String key = "saved_tool_" + String.valueOf(i);
            String item = prefs.getString(key, null);
            if(!TextUtils.isEmpty(item)) {
                titles.add(item);
            }
        }
        return titles;
    }

    public final void unregisterUpdates(Context context) {
        if (updateReceiver != null) {
            context.unregisterReceiver(updateReceiver);
        }
    }

    /**
     * Positions 2, 3 and 4 hold the cleanup, battery and storage holders. A position that is not
     * laid out yields null, which fails instanceof and is skipped.
     */
    public final void pauseTools() {
        if(mainAdapter != null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(2);
            if(holder instanceof CleanupHolder) {
                ((CleanupHolder) holder).getCleanupTool().pause();
            }
            holder = recyclerView.findViewHolderForAdapterPosition(3);
            if(holder instanceof BatteryViewHolder) {
                ((BatteryViewHolder) holder).getBatteryView().pause();
            }
            holder = recyclerView.findViewHolderForAdapterPosition(4);
            if(holder instanceof StorageViewHolder) {
                ((StorageViewHolder) holder).getStorageView().pause();
            }
        }
    }

    public final void resumeTools() {
        if(mainAdapter != null) {
            // Scrolls to the top before looking up the same holders, then also asks the holder at
            // position 6 to refresh if stale.
            recyclerView.scrollToPosition(0);
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(2);
            if(holder instanceof CleanupHolder) {
                ((CleanupHolder) holder).getCleanupTool().resume();
            }
            holder = recyclerView.findViewHolderForAdapterPosition(3);
            if(holder instanceof BatteryViewHolder) {
                ((BatteryViewHolder) holder).getBatteryView().resume();
            }
            holder = recyclerView.findViewHolderForAdapterPosition(4);
            if(holder instanceof StorageViewHolder) {
                ((StorageViewHolder) holder).getStorageView().resume();
            }
            holder = recyclerView.findViewHolderForAdapterPosition(6);
            if(holder instanceof TaboolaHolder) {
                ((TaboolaHolder) holder).refreshIfStale();
            }
        }
    }

    /**
     * Passes nothing through its result: fetchNews writes the response to "News.txt", and
     * onPostExecute reads that file on the main thread.
     */
    final class NewsFetchTask extends AsyncTask<String, Void, Void> {

        private Void fetchNews(String... urls) {
            String content = "";
            URL url = null;
            try {
                // The do/while(false) body runs exactly once.
                do {
                    if(requestParams != null) {
                        StringBuffer buffer = new StringBuffer();
                        String host = urls[0];

                        Bundle bundle = requestParams;

                        buffer.append(host);
                        // Appends each Bundle entry as key=value joined by "&", with "?" only when
                        // there is at least one key. For example, host plus "?country=us".
                        Iterator it = bundle.keySet().iterator();
                        if(it.hasNext()){
                            buffer.append("?");
                        }

                        while(it.hasNext()) {
                            String key = (String) it.next();
                            buffer.append(key);
                            buffer.append("=");
                            String value = bundle.getString(key);
                            // A null value still produces "key=" with nothing after it.
                            if(value!=null){
                                buffer.append(UrlEncoder.encode(value));
                            }
                            if(it.hasNext()){
                                buffer.append("&");
                            }
                        }

                        url = new URL(buffer.toString());
                    } else {
                        url = new URL(urls[0]);

                    }
                } while (false);
            } catch (Exception exception) {
            }
            HttpURLConnection httpURLConnection = null;
            InputStream inputStream = null;
            BufferedReader reader = null;
            try {
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // A slow server is given 12 seconds to connect and 10 seconds to send data.
                httpURLConnection.setConnectTimeout(12*1000);
                httpURLConnection.setReadTimeout(10*1000);
                // Both headers ask intermediate caches for a fresh copy.
                httpURLConnection.addRequestProperty("Cache-Control", "no-cache,max-age=0");
                httpURLConnection.addRequestProperty("Pragma", "no-cache");
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.connect();
                inputStream = httpURLConnection.getInputStream();
                StringBuffer contentBuffer = new StringBuffer();
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String readLine;
                // readLine drops line breaks, so the cached content is all lines joined together.
                while ((readLine = reader.readLine()) != null) {
                    contentBuffer.append(readLine);
                }
                content = new String(contentBuffer);
                // The cache is overwritten only when the whole response was read.
                DeviceFlags.writeFile(content, "News.txt");
            } catch (Exception exception) {
            } finally {
                // Streams and the connection are released whether or not the request succeeded.
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(reader);
                if(httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected final Void doInBackground(String[] params) {
            return fetchNews(params);
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
            // If the fetch failed but an older cache exists, that older content is shown.
            String cached = DeviceFlags.readFile("News.txt");
            if (!TextUtils.isEmpty(cached)) {
                newsList.clear();
                newsList = NewsParser.parse(cached, requestParams.getString("country"));
                mainAdapter.setLoading(false);
                mainAdapter.setNewsItems(newsList);
                mainAdapter.notifyDataSetChanged();
            } else {
                // the fetch failed and nothing is cached: stop the loading row
                mainAdapter.setLoading(false);
                mainAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }
    }
}
