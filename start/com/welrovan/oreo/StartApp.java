package com.welrovan.oreo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): Robolectric is the host. It starts the manifest's application and one
 * activity (-Dstart.activity, the home Launcher by default) with the extras of -Dstart.extras
 * ("key=value;key=value"; true/false and whole numbers are passed as boolean and int), with the
 * server settings pointing at the stub server, lets the main
 * looper run, prints the texts on the screen and writes the window to target/start.png. The test run
 * starts the home screen this way too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** The search screen's server settings (oreo.search_<name>_url) and their paths on the stub. */
    private static final String[] SEARCH_SETTINGS = {"count", "/search/str.php", "sentence", "/sentence/sentence.txt",
            "hotword", "/hotword/hotword.php", "hotsites", "/hotsites/get_hotsites.php", "news", "/news/news.php"};

    /** The settings as they were before the stub server took them over. */
    private static final Map<String, String> settings = new HashMap<>();

    private static void point(String setting, String url) {
        if (!settings.containsKey(setting)) {
            settings.put(setting, System.getProperty(setting));
        }
        System.setProperty(setting, url);
    }

    /** The app's servers are the stub server here; the app reads these settings when it starts. */
    @BeforeClass
    public static void startStubServer() throws Exception {
        String server = StubServer.start();
        point("oreo.config_url", server + "/all_cfg_new.txt");
        point("oreo.recommend_url", server + "/personal/config.php");
        point("oreo.sidebar_news_url", server + "/sidebar/news.php");
        point("oreo.theme_url", server + "/theme/");
        for (int i = 0; i < SEARCH_SETTINGS.length; i += 2) {
            point("oreo.search_" + SEARCH_SETTINGS[i] + "_url", server + SEARCH_SETTINGS[i + 1]);
        }
    }

    @AfterClass
    public static void forgetStubServer() {
        settings.forEach((setting, url) -> {
            if (url == null) {
                System.clearProperty(setting);
            } else {
                System.setProperty(setting, url);
            }
        });
        settings.clear();
    }

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", "com.torrovex.launcher.Launcher");
        Intent intent = new Intent();
        for (String pair : System.getProperty("start.extras", "").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                putExtra(intent, pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + name + ":");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // the home screen's window is see-through; the host has no wallpaper to show below it
        bitmap.eraseColor(Color.BLACK);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to " + png.getAbsolutePath());
        assertFalse(activity.isFinishing());
        assertTrue(png.length() > 0);
    }

    private static void putExtra(Intent intent, String key, String value) {
        if (value.equals("true") || value.equals("false")) {
            intent.putExtra(key, Boolean.parseBoolean(value));
        } else if (value.matches("-?\\d{1,9}")) {
            intent.putExtra(key, Integer.parseInt(value));
        } else {
            intent.putExtra(key, value);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
