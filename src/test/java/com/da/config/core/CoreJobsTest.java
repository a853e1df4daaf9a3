/*
 * Unit tests of small core helpers, each on its own: the HTTP request helper against a local echo
 * server, the network monitor fed by connectivity callbacks, the async runner, the preferences
 * manager, the event reporter and the advertising id helper. They use Robolectric shadows for
 * connectivity and logging, and poll or wait on a latch where work runs off the test thread.
 */
package com.da.config.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;

import com.midelor.util.UtilJobsTest;
import com.welrovan.oreo.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void httpRequestFetchesStringAndBytesWithEncodedQuery() throws Exception {
        HttpServer server = UtilJobsTest.echoServer();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
            Bundle params = new Bundle();
            params.putString("name", "x y*~");
            // "x y*~" is encoded as "x%20y%2A~": the space becomes %20 and * becomes %2A, while ~
            // is left as it is; the echo server answers with "query:" plus the query.
            assertEquals("query:name=x%20y%2A~", HttpRequest.fetchString(url, params));
            // An empty Bundle sends no query, echoed as "query:null"; fetchBytes returns the same
            // body as UTF-8 bytes.
            assertArrayEquals("query:null".getBytes(StandardCharsets.UTF_8), HttpRequest.fetchBytes(url, new Bundle()));
        } finally {
            // Stopped in finally so the server is shut down even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void networkMonitorsFollowConnectivityChanges() {
        // init registers the callbacks that are fired below, so it must come first.
        NetworkMonitors.init(context);
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // One network is reported available and then lost; isNetworkAvailable follows it, true and
        // then false.
        Network network = ShadowNetwork.newInstance(3);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        assertTrue(NetworkMonitors.isNetworkAvailable());
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(network);
        }
        assertFalse(NetworkMonitors.isNetworkAvailable());
    }

    @Test
    public void asyncTaskRunnerRunsTaskThenCallback() throws Exception {
        // Synchronized because the task and the callback add to the list from other threads; the
        // expected order shows the callback runs only after the task.
        List<String> order = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);
        AsyncTaskRunner.execute(() -> order.add("task"), () -> {
            order.add("callback");
            done.countDown();
        });
        // The five-second latch bounds the wait if the callback never runs.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("task", "callback"), order);
    }

    @Test
    public void prefsManagerWritesNamedPreferences() throws Exception {
        SharedPreferences prefs = context.getSharedPreferences("damixgg_pref", 0);
        prefs.edit().putInt("old", 1).commit();
        // Clears the singleton so a fresh PrefsManager is created for this test's context.
        TestSupport.setStatic(PrefsManager.class, "instance", null);
        PrefsManager manager = PrefsManager.getInstance(context);
        // Each chained call names the preferences file; apply writes the batched put and remove.
        manager.putInt("damixgg_pref", "shows", 3).remove("damixgg_pref", "old").apply("damixgg_pref");
        manager.putIntAsync("damixgg_pref", "clicks", 2);
        // The async write is polled up to 50 times at 100 ms, five seconds in all, until clicks
        // reads 2.
        for (int i = 0; i < 50 && prefs.getInt("clicks", 0) != 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(3, prefs.getInt("shows", 0));
        assertEquals(2, prefs.getInt("clicks", 0));
        assertFalse(prefs.contains("old"));
    }

    @Test
    public void reportEventHandsEventAndTypeToAnalytics() {
        EventReporter.reportEvent(context, "ad_show", "admob");
        // The event is logged under "MobclickAgent" as "ad_show {type=admob}", the type passed as
        // a parameter.
        assertEquals("ad_show {type=admob}", ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
    }

    @Test
    public void advertisingIdIsEmptyWithoutPlayStore() {
        // Without the Play store the id is an empty string, not null.
        assertEquals("", AdvertisingIdHelper.getAdvertisingId(context));
    }
}
