/*
 * Robolectric tests of the screens the sidebar opens: the torch screen and its flashlight guide,
 * the battery and storage screens, and the cleaner list of apps. The shows helper searches a view
 * tree depth-first for a TextView with the given text, so screens are checked by what they
 * display. TorchActivity keeps its on flag in a static field, so reset turns it off after each
 * test.
 */
package com.welrovan.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.battery.battery.BatteryActivity;
import com.tencent.mmkv.MMKV;
import com.welrovan.oreo.TestSupport;
import com.welrovan.sidebar.torch.TorchActivity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The screens the sidebar's torch tool and its battery and storage cards open, and the cleaner list. */
@RunWith(RobolectricTestRunner.class)
public class SidebarToolScreensTest {

    @After
    public void reset() {
        TestSupport.setStatic(TorchActivity.class, "torchOn", false);
    }

    private static boolean shows(View view, String text) {
        // contentEquals matches styled text as well as plain strings, and the search returns at
        // the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View screen(Activity activity) {
        // The decor view holds the whole window, so text outside the content view is found too.
        return activity.getWindow().getDecorView();
    }

    @Test
    public void torchScreenSwitchesTheFlashAndTheGuideOffersTheFlashlightApp() throws Exception {
        // With no camera registered, the torch screen finishes at once and shows toast J.
        Activity noFlash = Robolectric.buildActivity(TorchActivity.class).setup().get();
        assertTrue(noFlash.isFinishing());
        assertEquals(noFlash.getString(R.string.J), ShadowToast.getTextOfLatestToast());

        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        // A camera "0" that reports a flash lets the next torch screen turn the light on as soon
        // as it is created.
        shadowOf(cameras).addCamera("0", flash);
        TorchActivity torch = Robolectric.buildActivity(TorchActivity.class).setup().get();
        assertTrue(TorchActivity.isTorchOn());
        // The on state is also stored in sidebar_pref under light_on_off, and a tap clears both.
        assertTrue(MMKV.mmkvWithID("sidebar_pref").getBoolean("light_on_off", false));
        ViewGroup root = (ViewGroup) torch.findViewById(android.R.id.content);
        ((ViewGroup) root.getChildAt(0)).getChildAt(0).performClick();
        assertFalse(TorchActivity.isTorchOn());
        assertFalse(MMKV.mmkvWithID("sidebar_pref").getBoolean("light_on_off", true));

        FlashlightGuideActivity guide = Robolectric.buildActivity(FlashlightGuideActivity.class).setup().get();
        guide.openStore();
        // The guide opens the store page by market URL for the flashlight package.
        assertEquals("market://details?id=com.torch.flashlight.flashlight",
                shadowOf(guide).getNextStartedActivity().getDataString());
    }

    @Test
    public void batteryAndStorageScreensShowTheirFigures() {
        // BatteryActivity reads this sticky broadcast: 42 of a scale of 100, while charging.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        Activity battery = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        assertTrue(shows(screen(battery), "42%"));
        assertTrue(shows(screen(battery), "Charging"));

        // 1000 blocks of 4 KB, 250 of them free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        StorageManageActivity storage = Robolectric.buildActivity(StorageManageActivity.class).setup().get();
        // 750 of 1000 blocks are used, so the bar shows 75.
        assertEquals(75, storage.internalBar.getProgress());
        // With 4096-byte blocks, 750 × 4096 = 3,072,000 B ≈ 2.9 MB, 250 × 4096 = 1,024,000 B =
        // 1000.0 KB and 4,096,000 B ≈ 3.9 MB, counting in units of 1024.
        assertEquals("2.9 MB used, 1000.0 KB free, 3.9 MB in all", storage.internalText.getText().toString());
    }

    @Test
    public void cleanerListSwitchesAnAppAndItsIconOpensTheAppsDetails() {
        TestSupport.installApp(RuntimeEnvironment.getApplication(), "com.example.notes", "Notes");
        CleanerActivity cleaner = Robolectric.buildActivity(CleanerActivity.class).setup().get();
        // The one installed app is listed and starts out checked.
        assertEquals(1, cleaner.items.size());
        assertTrue(cleaner.items.get(0).isChecked());
        ViewGroup content = (ViewGroup) ((ViewGroup) cleaner.findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView list = (RecyclerView) content.getChildAt(0);
        list.measure(0, 0);
        // Measuring and laying out the list makes it create its child rows; without this,
        // getChildAt(0) would return null.
        list.layout(0, 0, 1080, 1920);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertTrue(shows(row, "Notes"));

        ((Switch) row.getChildAt(2)).performClick();
        assertFalse(cleaner.items.get(0).isChecked());

        long now = SystemClock.uptimeMillis();
        // The icon reacts to a bare ACTION_DOWN touch at (1, 1), not to a click.
        row.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent details = shadowOf(cleaner).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        // The app details screen is opened for the app's package URI.
        assertEquals("package:com.example.notes", details.getDataString());
    }
}
