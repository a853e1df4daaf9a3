/*
 * Robolectric tests of the search screen, driven through its real views: the card column and its
 * manager screen, the recent-apps card fed by the launcher's app list, typed search with back
 * handling, engine choice with web search, and the loaders for hot words, news, sites and the
 * daily sentence. Every test starts the stub server first and forgets it afterwards. Requests the
 * screen sends are checked through the server's recorded posts. Two helpers turn card tags and
 * laid-out list rows into plain lists, so each assertion compares whole lists.
 */
package com.example.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.search.model.SearchAppInfo;
import com.example.search.utils.AppUtils;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.LauncherApplication;
import com.welrovan.oreo.StartApp;
import com.welrovan.oreo.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointAtStub() throws Exception {
        StartApp.startStubServer();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void forgetSettings() {
        StartApp.forgetStubServer();
    }

    /**
     * Builds the activity through create, start and resume. Each call gives a fresh instance,
     * which is how later tests check that state was persisted.
     */
    private SearchActivity start() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    /**
     * Returns the tag of each child in order. A child without a tag gives null, which is why the
     * expected lists begin with null.
     */
    private static List<Object> tags(LinearLayout cards) {
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            tags.add(cards.getChildAt(i).getTag());
        }
        return tags;
    }

    /**
     * RecyclerView adds row views only during layout, so the list is first measured at exactly
     * 1000 wide and at most 4000 tall and then laid out. Rows beyond that height are not created
     * and so are not returned. Every row is cast to TextView.
     */
    private static List<String> texts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * True when any recorded request starts with the search report path and contains the given
     * fragment, such as "search_key=ca&". The trailing & keeps "ca" from also matching a longer
     * key.
     */
    private static boolean posted(String part) {
        return StubServer.posts().stream().anyMatch(p -> p.startsWith("/search/str.php?") && p.contains(part));
    }

    @Test
    public void cardsFollowTheStoredOrderAndTheCardManagersResult() {
        // A stored value may carry a "|GONE" suffix. Unchecking a card in the manager later turns
        // v1 from "3" into "3|GONE", so the number is kept alongside the flag.
        app.getSharedPreferences("card", 0).edit().putString("v1", "3").putString("v2", "0")
                .putString("v3", "1|GONE").putString("v4", "2").commit();
        SearchActivity search = start();
        LinearLayout cards = search.findViewById(R.id.o);
        // The container's children follow the order these stored values give, and the first child
        // carries no tag.
        assertEquals(Arrays.asList(null, "sites", "apps", "header", "extra", "footer"), tags(cards));

        search.findViewById(R.id.O).performClick();
        // The manager is only found as started after a second of main-looper time has passed, so
        // the looper is advanced before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent manage = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(CardManager.class.getName(), manage.getComponent().getClassName());
        // The manager is built from the intent the search screen produced, so it works on the same
        // "card" preferences.
        CardManager manager = Robolectric.buildActivity(CardManager.class, manage).setup().get();
        // The manager's content root is a column of check boxes, one per card, with the
        // sites-and-news card first.
        LinearLayout boxes = (LinearLayout) ((ViewGroup) manager.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Top sites and news", ((CheckBox) boxes.getChildAt(0)).getText().toString());
        // Clicking the first box unchecks that card. The preference write and the RESULT_OK result
        // are both in place right after the clicks, before the manager finishes.
        boxes.getChildAt(0).performClick();
        boxes.getChildAt(5).performClick();
        Intent result = shadowOf(manager).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        assertEquals("3|GONE", app.getSharedPreferences("card", 0).getString("v1", null));

        // Feeding the manager's result back to the search screen makes it rebuild the column, now
        // without the sites card.
        shadowOf(search).receiveResult(manage, Activity.RESULT_OK, result);
        assertEquals(Arrays.asList(null, "apps", "header", "extra", "footer"), tags(cards));
    }

    @Test
    public void recentAppsCardShowsTheLauncherAppsEightThenTheRestWhenExpanded() throws Exception {
        // Nine apps plus the launcher's own entry make the ten items the launcher model must hold
        // before search opens. The card takes the first eight, and the expanded list gets the
        // remaining two.
        for (int i = 1; i <= 9; i++) {
            TestSupport.installApp(app, "com.example.app" + i, "App " + i);
        }
        // The launcher is started so that its model loads the installed apps the search screen
        // reads.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        TestSupport.await(() -> LauncherAppState.getInstance(launcher).getModel().mBgAllAppsList.data.size() == 10);
        SearchActivity search = start();
        RecyclerView card = search.findViewById(R.id.J);
        RecyclerView rest = search.findViewById(R.id.K);
        assertEquals(Arrays.asList("App 1", "App 2", "App 3", "App 4", "App 5", "App 6", "App 7", "App 8"), texts(card));
        // The expand control fills the second list with the apps the card left out.
        search.findViewById(R.id.p).performClick();
        assertEquals(Arrays.asList("App 9", "Oreo Launcher"), texts(rest));
        // Tapping a card row launches that app's package.
        card.getChildAt(0).performClick();
        assertEquals("com.example.app1", shadowOf(search).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void typingScoresAndShowsMatchingAppsAndBackClearsThenFinishes() throws Exception {
        // The titles are handed to the application's transform before the screen starts, which
        // gives the search box these entries to match against.
        ArrayList<SearchAppInfo> apps = new ArrayList<>();
        for (String title : new String[] {"Camera", "Google Maps", "微信", "Calendar", "Mail"}) {
            SearchAppInfo info = new SearchAppInfo();
            info.title = title;
            apps.add(info);
        }
        ((LauncherApplication) app).transform(apps);
        SearchActivity search = start();
        EditText box = search.findViewById(R.id.Z);
        RecyclerView results = search.findViewById(R.id.V);
        // Results are read right after setText, so filtering finishes within the call. "ma" puts
        // Mail ahead of the other title containing ma, and the Latin "wx" finds the title written
        // in Chinese characters.
        box.setText("ma");
        assertEquals(Arrays.asList("Mail", "Google Maps"), texts(results));
        box.setText("wx");
        assertEquals(Arrays.asList("微信"), texts(results));
        box.setText("ca");
        assertEquals(Arrays.asList("Camera", "Calendar"), texts(results));
        // While results are shown, the card column is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.o).getVisibility());

        // With text in the box, back clears it, hides the results panel and brings the cards back
        // instead of finishing.
        search.onBackPressed();
        assertEquals("", box.getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.U).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.o).getVisibility());
        assertFalse(search.isFinishing());
        // The last query "ca" is reported to the server in the background, so the test waits for
        // that post before pressing back again.
        TestSupport.await(() -> posted("search_key=ca&"));
        // With the box already empty, back finishes the screen.
        search.onBackPressed();
        assertTrue(search.isFinishing());
        // Typing after the screen has finished must not bring the results panel back.
        box.setText("zz");
        assertEquals(View.GONE, search.findViewById(R.id.U).getVisibility());
    }

    @Test
    public void webSearchUsesThePickedEngineAndReportsTheQuery() throws Exception {
        SearchActivity search = start();
        // The ab control opens the engine panel R, and radio button B picks the engine, stored
        // under engine_style.
        search.findViewById(R.id.ab).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.R).getVisibility());
        search.findViewById(R.id.B).performClick();
        assertEquals("bing", app.getSharedPreferences("engine_style", 0).getString("engine_style", null));

        ((EditText) search.findViewById(R.id.Z)).setText("c++ & dogs");
        search.findViewById(R.id.aa).performClick();
        Intent web = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://bing.com/search?q=c%2B%2B%20%26%20dogs", web.getDataString());
        TestSupport.await(() -> posted("search_key=c%2B%2B+%26+dogs&"));
        // A new instance reads the stored engine and shows its radio button as checked.
        assertTrue(Robolectric.buildActivity(SearchActivity.class).setup().get()
                .<android.widget.RadioButton>findViewById(R.id.B).isChecked());
    }

    @Test
    public void loadersFetchCacheAndRotateHotWords() throws Exception {
        // The controller is kept so this activity can be paused and stopped later.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = controller.get();
        // All four loaders run in the background. The test waits until six hot words, two news
        // items, five sites and a visible sentence are all in place.
        TestSupport.await(() -> search.hotWordsList.size() == 6 && search.newsAdapter.getItemCount() == 2
                && search.siteAdapter.getItemCount() == 5 && search.sentenceView.getVisibility() == View.VISIBLE);
        assertEquals("Simplicity is the soul of efficiency. — Austin Freeman", search.sentenceView.getText().toString());
        assertEquals("weather", search.hotWordsList.get(0).word);
        assertEquals(View.GONE, search.hotWordIcon.getVisibility());
        // The download date is stored as yyyy-MM-dd. Because it equals today, the hot words do not
        // count as outdated.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), search.prefs.getString("downTime", null));
        assertTrue(AppUtils.readCache("News.txt").contains("riverside park"));
        assertFalse(AppUtils.isHotWordOutdated(search));

        // Clicking l rotates the hot words: the list stays at six but now starts with a different
        // word.
        search.findViewById(R.id.l).performClick();
        assertEquals(6, search.hotWordsList.size());
        assertEquals("election", search.hotWordsList.get(0).word);
        int index = search.hotWordIndex;
        // Stopping the activity saves the current rotation index under count_hotwords in the
        // default preferences. The test waits for that value because the write may not be
        // immediate.
        controller.pause().stop();
        TestSupport.await(() -> PreferenceManager.getDefaultSharedPreferences(app).getInt("count_hotwords", -1) == index);

        // Both the hot-word and site URLs now point at a loopback port where nothing is expected
        // to answer. The new screen can only fill its lists from what the first one cached.
        System.setProperty("oreo.search_hotword_url", "http://127.0.0.1:1/hotword.php");
        System.setProperty("oreo.search_hotsites_url", "http://127.0.0.1:1/get_hotsites.php");
        SearchActivity cached = start();
        TestSupport.await(() -> cached.hotWordsList.size() == 6 && cached.siteAdapter.getItemCount() == 5);
    }
}
