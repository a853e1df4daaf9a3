/*
 * Robolectric tests of small utilities: icon bitmap fitting, HTTP GET query encoding, the two
 * network monitors, thread pool naming and analytics event reporting. Native graphics mode gives
 * bitmaps real pixels that can be read back. The HTTP test runs against a local echo server that
 * returns the raw query it received, so the client's encoding can be compared character for
 * character.
 */
package com.midelor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A server on 127.0.0.1 that answers each GET with its raw query. */
    public static HttpServer echoServer() throws Exception {
        // Port 0 lets the system choose a free port, which callers read back through getAddress().
        // Backlog 0 asks for the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // getRawQuery keeps the percent-escapes exactly as sent, so the body shows what the
            // client encoded.
            byte[] body = ("query:" + exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            // The exact body length is declared, and closing the exchange ends the response.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void createIconBitmapFitsDrawableInSquareIcon() {
        Bitmap source = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), source);
        // Pins the drawable's target density, so the size it reports is set here rather than by
        // the test's screen density.
        drawable.setTargetDensity(DisplayMetrics.DENSITY_DEFAULT);

        Bitmap icon = IconUtils.createIconBitmap(drawable, context);

        // A 2:1 source fitted into a square of side size spans the full width but only about half
        // the height. The middle row is red at both edges, while rows 2 and size - 3 near the top
        // and bottom stay transparent.
        int size = (int) context.getResources().getDimension(R.dimen.util_a);
        assertEquals(size, icon.getWidth());
        assertEquals(size, icon.getHeight());
        assertEquals(Color.RED, icon.getPixel(0, size / 2));
        assertEquals(Color.RED, icon.getPixel(size - 1, size / 2));
        assertEquals(0, icon.getPixel(size / 2, 2));
        assertEquals(0, icon.getPixel(size / 2, size - 3));
    }

    @Test
    public void httpGetSendsEncodedQueryAndReturnsBody() throws Exception {
        HttpServer server = echoServer();
        try {
            Bundle params = new Bundle();
            // Each character tests one encoding rule: space becomes %20, * becomes %2A, ~ stays as
            // is, + becomes %2B, and é becomes its UTF-8 bytes %C3%A9.
            params.putString("q", "a b*~+é");
            String body = HttpUtil.get("http://127.0.0.1:" + server.getAddress().getPort() + "/x", params);
            assertEquals("query:q=a%20b%2A~%2B%C3%A9", body);
        } finally {
            // Stops with no delay, so the server is shut down even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void networkMonitorsFollowConnectivityChanges() {
        CallbackNetworkMonitor callbackMonitor = new CallbackNetworkMonitor();
        // onStart registers network callbacks with the ConnectivityManager. The shadow exposes
        // them so the test can invoke them by hand.
        callbackMonitor.onStart(context);
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        Network network = ShadowNetwork.newInstance(7);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        // Networks are tracked by their toString form: onAvailable adds the id and onLost removes
        // it again.
        assertTrue(callbackMonitor.networkIds.contains(network.toString()));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(network);
        }
        assertTrue(callbackMonitor.networkIds.isEmpty());
        callbackMonitor.onStop(context);
        // onStop unregisters every callback the monitor registered.
        assertTrue(shadowOf(manager).getNetworkCallbacks().isEmpty());

        BroadcastNetworkMonitor broadcastMonitor = new BroadcastNetworkMonitor();
        broadcastMonitor.onStart(context);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        // Each broadcast makes the monitor read the active network info set just before it. Idling
        // the main looper delivers the broadcast.
        context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(broadcastMonitor.connected);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(broadcastMonitor.connected);
    }

    @Test
    public void threadPoolRunsTaskOnNamedThread() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        String[] name = new String[1];
        ThreadPool.execute(() -> {
            name[0] = Thread.currentThread().getName();
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Pool threads carry this name prefix, which shows that the task ran on a pool thread.
        assertTrue(name[0].startsWith("myThreadPool thread:"));
    }

    @Test
    public void reportEventHandsEventAndTypeToAnalytics() {
        EventReporter.reportEvent(context, "sidebar_click", "clean");
        // The analytics call is observed through its log line under the MobclickAgent tag. The
        // line holds the event id followed by a map with the type.
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("MobclickAgent").get(0);
        assertEquals("sidebar_click {type=clean}", item.msg);
    }
}
