/*
 * Robolectric tests for the app picker SelectAppsActivity, its AppComparator ordering and the
 * PageLayout grid. launchable installs a package through TestSupport and registers a
 * LauncherActivityInfo with the LauncherApps shadow, so the picker's loading finds it. The picker
 * fills the static allApps and AppInfo2.appCache, which forgetApps clears after each test. Tests
 * wait for dataLoaded before reading the picker's views.
 */
package com.welrovan.select.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.midelor.AppInfo2;
import com.welrovan.oreo.TestSupport;
import com.welrovan.select.R;
import com.welrovan.select.view.PageLayout;
import com.welrovan.select.view.PagedView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectAppsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void forgetApps() {
        // Both are static, so without this the apps loaded in one test would reach the next.
        SelectAppsActivity.allApps = null;
        AppInfo2.appCache.clear();
    }

    private ComponentName launchable(String pkg, String label) throws Exception {
        TestSupport.installApp(context, pkg, label);
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = pkg + ".Main";
        info.nonLocalizedLabel = label;
        info.applicationInfo = context.getPackageManager().getApplicationInfo(pkg, 0);
        // LauncherActivityInfoInternal is a hidden class, so it is loaded by name and both
        // constructors are called by reflection.
        Class<?> internal = Class.forName("android.content.pm.LauncherActivityInfoInternal");
        Object activity = ReflectionHelpers.callConstructor(internal, ClassParameter.from(ActivityInfo.class, info),
                ClassParameter.from(IncrementalStatesInfo.class, new IncrementalStatesInfo(false, 1f, 0)),
                ClassParameter.from(android.os.UserHandle.class, Process.myUserHandle()));
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(),
                ReflectionHelpers.callConstructor(LauncherActivityInfo.class, ClassParameter.from(Context.class, context),
                        ClassParameter.from(internal, activity)));
        // Same component that TestSupport.installApp registers as the launcher activity.
        return new ComponentName(pkg, pkg + ".Main");
    }

    private SelectAppsActivity start(Intent intent) {
        return Robolectric.buildActivity(SelectAppsActivity.class, intent).setup().get();
    }

    @Test
    public void pickerLoadsAppsTogglesTheCountAndReturnsTheCheckedApps() throws Exception {
        ComponentName alpha = launchable("com.test.alpha", "Alpha");
        ComponentName beta = launchable("com.test.beta", "Beta");
        launchable("com.test.zeta", "Zeta");
        // Titled "Dock", with Beta already selected.
        Intent intent = new Intent(context, SelectAppsActivity.class).putExtra("extra_title", "Dock")
                .putExtra("extra_selected", new ArrayList<>(Collections.singletonList(beta)));
        SelectAppsActivity picker = start(intent);
        TestSupport.await(() -> picker.dataLoaded);
        TextView title = picker.findViewById(R.id.title_text);
        // The title shows checked apps over all apps, here 1 of 3.
        assertEquals("Dock (1/3)", title.getText().toString());
        assertEquals(3, AppInfo2.appCache.size());

        PageLayout page = (PageLayout) ((PagedView) picker.findViewById(R.id.paged_view)).getChildAt(0);
        assertEquals(3, page.getChildCount());
        // Beta comes first because checked apps sort ahead of the rest.
        assertEquals(beta, ((AppInfo2) page.getChildAt(0).getTag()).componentName);
        // The second cell is Alpha, the first unchecked app by label. Clicking it checks it and
        // raises the count to 2/3.
        page.getChildAt(1).performClick();
        assertEquals("Dock (2/3)", title.getText().toString());

        picker.findViewById(R.id.done_button).performClick();
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result lists the checked apps in the order shown: Beta, then Alpha.
        assertEquals(Arrays.asList(beta, alpha), shadow.getResultIntent().getParcelableArrayListExtra("extra_selected"));
    }

    private static List<String> shown() {
        List<String> packages = new ArrayList<>();
        // Reads the static list of apps the last opened picker loaded.
        for (AppInfo2 app : SelectAppsActivity.allApps) packages.add(app.componentName.getPackageName());
        return packages;
    }

    @Test
    public void eachPickerLeavesOutTheFilteredPackagesOfItsOwnOpenAndCancelReturnsCanceled() throws Exception {
        launchable("com.test.alpha", "Alpha");
        launchable("com.test.beta", "Beta");
        launchable("com.test.gamma", "Gamma");
        SelectAppsActivity first = start(new Intent(context, SelectAppsActivity.class)
                .putExtra("extra_filter_pkgs", "com.test.beta;com.test.gamma;"));
        TestSupport.await(() -> first.dataLoaded);
        assertEquals(Arrays.asList("com.test.alpha"), shown());
        // Without extra_title, the title view is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.title_text).getVisibility());
        first.findViewById(R.id.cancel_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(first).getResultCode());
        assertTrue(first.isFinishing());

        // A later open with its own filter shows Beta and Gamma again, so the first filter is not
        // kept. No wait is made before allApps is read here.
        start(new Intent(context, SelectAppsActivity.class).putExtra("extra_filter_pkgs", "com.test.alpha;"));
        assertEquals(Arrays.asList("com.test.beta", "com.test.gamma"), shown());
        start(new Intent(context, SelectAppsActivity.class).putExtra("extra_title", "All"));
        assertEquals(Arrays.asList("com.test.alpha", "com.test.beta", "com.test.gamma"), shown());
    }

    private static AppInfo2 app(String title, String cls, boolean checked) {
        // All test apps share package "p". A null class leaves the component null.
        AppInfo2 app = new AppInfo2(title, null, "p", null, null, cls == null ? null : new ComponentName("p", cls));
        app.checked = checked;
        return app;
    }

    @Test
    public void appsSortCheckedFirstThenByLabelPinyinAndComponent() {
        AppInfo2 checked = app("Zoo", "z", true);
        AppInfo2 chinese = app("微信", "w", false);
        AppInfo2 apple = app("apple", "a", false);
        AppInfo2 apple2 = app("apple", "b", false);
        AppInfo2 bank = app("Bank", "k", false);
        ArrayList<AppInfo2> apps = new ArrayList<>(Arrays.asList(bank, chinese, apple2, apple, checked));
        Collections.sort(apps, new SelectAppsActivity.AppComparator());
        // Checked apps come first. Labels then sort ignoring case, so "apple" comes before "Bank",
        // and equal labels fall back to the component class, "a" before "b". The Chinese label
        // sorts after the Latin ones.
        assertEquals(Arrays.asList(checked, apple, apple2, bank, chinese), apps);
        // An app with no component compares below one that has a component.
        assertEquals(-1, new SelectAppsActivity.AppComparator().compare(app("x", null, false), apple));
    }

    @Test
    public void pageLayoutPlacesCellsInACentredGrid() {
        PageLayout page = new PageLayout(context);
        // Every cell is 100 wide and 120 tall.
        page.setCellSize(100, 120);
        View cell = new View(context);
        page.addView(cell, new PageLayout.LayoutParams(2, 3));
        page.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 500, 800);
        // The 400 px grid leaves 100 px of the 500, or 50 per side. Column 2 at 100 px each adds
        // 200, giving 250. Row 3 at 120 px gives a top of 360.
        assertEquals(50 + 200, cell.getLeft());
        assertEquals(360, cell.getTop());
        assertEquals(100, cell.getWidth());
        page.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.AT_MOST));
        // Under AT_MOST, the page takes the grid's own size, 400 by 600, which is 4 columns of 100
        // and 5 rows of 120.
        assertEquals(400, page.getMeasuredWidth());
        assertEquals(600, page.getMeasuredHeight());
        // A spec of 0 is UNSPECIFIED in both directions, and measure throws then.
        assertThrows(RuntimeException.class, () -> page.measure(0, 0));
    }
}
