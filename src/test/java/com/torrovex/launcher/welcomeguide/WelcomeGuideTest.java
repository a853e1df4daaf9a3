/*
 * Robolectric tests for the first-run welcome flow: the launcher's terms overlay and its links to
 * the help page, then the quick-setting wizard's stepping, the choice each page saves, and the
 * apply step. Each test builds a real activity, clicks views by id and idles the main looper so
 * posted page changes run before it asserts. The asserts read shared app state: preferences, the
 * favorites table through widgetRows, started intents, broadcasts and dialogs. Pages are reached
 * by counting Next and Previous clicks from the welcome page, so the tests fix the page order.
 */
package com.torrovex.launcher.welcomeguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.LauncherSettings.Favorites;
import com.torrovex.launcher.setting.HelpActivity;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.SettingsProvider;
import com.torrovex.launcher.setting.data.SettingData;
import com.welrovan.oreo.R;
import com.welrovan.oreo.TestSupport;
import com.welrovan.theme.NetUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WelcomeGuideTest {

    /** Clicks a view of the wizard and lets the page change happen. */
    private static void click(Activity activity, int id) {
        // The click only posts the fragment change, so the looper must be idled before page() or
        // the button texts are read; otherwise they would still show the old page.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String page(QuickSettingActivity wizard) {
        // Reads the tag of the fragment now in the content container, such as "welcome_fragment".
        // It fails with a NullPointerException if no fragment is there.
        return wizard.getSupportFragmentManager().findFragmentById(R.id.quick_setting_content).getTag();
    }

    /** The widget rows of the favorites table, as "provider class@cellY#id". */
    private static List<String> widgetRows() {
        List<String> rows = new ArrayList<>();
        // Only rows with itemType 5 are read, ordered by cellY, so the list runs from the top row
        // down.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Favorites.CONTENT_URI,
                null, "itemType = 5", null, "cellY")) {
            while (c.moveToNext()) {
                String provider = c.getString(c.getColumnIndexOrThrow("appWidgetProvider"));
                // Keeps only the class name after the last dot, so a provider ending in
                // ".WeatherWidget" at cellY 0 with _id 12 gives "WeatherWidget@0#12". With no dot,
                // lastIndexOf gives -1 and the whole string is kept.
                rows.add(provider.substring(provider.lastIndexOf('.') + 1) + "@" + c.getInt(c.getColumnIndexOrThrow("cellY"))
                        + "#" + c.getLong(c.getColumnIndexOrThrow("_id")));
            }
        }
        return rows;
    }

    @Test
    public void firstRunHomeShowsTermsWhoseGoOpensTheWizard() {
        // On a fresh app the first-run welcome has not been marked, so setup shows the terms
        // overlay and hides the workspace.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        View terms = launcher.findViewById(R.id.loading_terms);
        View workspace = launcher.findViewById(R.id.workspace);
        assertEquals(View.VISIBLE, terms.getVisibility());
        assertEquals(View.GONE, workspace.getVisibility());

        launcher.findViewById(R.id.terms_go).performClick();
        // Idling for a full second also runs any delayed work behind the Go button before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        // The wizard is started for a result with request code 28, and the terms overlay is gone
        // by then.
        assertEquals(28, started.requestCode);
        assertEquals(QuickSettingActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(View.GONE, terms.getVisibility());
        // Handing RESULT_OK back for that intent is what reveals the workspace.
        shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, workspace.getVisibility());

        // the wizard marks the welcome as done: the next start shows no terms
        SettingData.setIsFirstRunWelcome();
        // A second launcher is built after the flag is set, and it skips the terms straight to the
        // workspace.
        Launcher next = Robolectric.buildActivity(Launcher.class).setup().get();
        assertEquals(View.GONE, next.findViewById(R.id.loading_terms).getVisibility());
        assertEquals(View.VISIBLE, next.findViewById(R.id.workspace).getVisibility());
    }

    @Test
    public void termsAndPrivacyLinksOpenTheHelpPage() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        TextView detail = launcher.findViewById(R.id.terms_detail);
        Spanned text = (Spanned) detail.getText();
        List<String> opened = new ArrayList<>();
        Intent privacy = null;
        // Each clickable span in the terms text is clicked in turn. getNextStartedActivity removes
        // the intent it returns, so each pass of the loop sees only the intent its own click
        // started.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(detail);
            Intent intent = shadowOf(launcher).getNextStartedActivity();
            assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(101, intent.getIntExtra("show_or_hide_title", 0));
            // Records "link text=selector extra", so the assert fixes both the order of the links
            // and the page each one asks for.
            opened.add(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)) + "="
                    + intent.getIntExtra("switch_webview_select", 0));
            // Keeps the intent whose selector is 205, which the asserts match to the "Privacy
            // Policy" link, so the help page can be opened with it below.
            privacy = intent.getIntExtra("switch_webview_select", 0) == 205 ? intent : privacy;
        }
        assertEquals(List.of("Terms of Service=206", "Privacy Policy=205"), opened);

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, privacy).setup().get();
        assertEquals("Privacy Policy", help.getTitle().toString());
        // The help page's WebView is taken as the first child of the content view.
        WebView web = (WebView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        // The page comes from a string resource passed as data, not from a URL, so the last loaded
        // data is compared with that resource.
        assertEquals(help.getString(R.string.privacy_page), shadowOf(web).getLastLoadData().data);
    }

    @Test
    public void wizardPagesStepAndSkipFinishesWithNavBarAndWeatherWidget() {
        // Set before the wizard starts: the emulator property that reports no hardware navigation
        // keys. With it, finishing the wizard turns the navigation bar background preference on.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        ActivityController<QuickSettingActivity> controller = Robolectric.buildActivity(QuickSettingActivity.class).setup();
        QuickSettingActivity wizard = controller.get();
        Button left = wizard.findViewById(R.id.left_btn);
        Button right = wizard.findViewById(R.id.right_btn);
        // Right after setup, the first-run flag reads false and the showing preference reads true.
        assertFalse(SettingData.getIsFirstRunWelcome());
        assertTrue(LauncherPrefs.getBooleanCustomDefault("pref_is_quick_setting_showing", false));
        assertEquals("welcome_fragment", page(wizard));
        assertEquals("Skip|Next", left.getText() + "|" + right.getText());

        // Six pages in order: welcome, theme, three more ending with icon size, then apply. The
        // left button reads Skip only on the first page and the right button reads Apply only on
        // the last.
        click(wizard, R.id.right_btn);
        assertEquals("theme_fragment", page(wizard));
        assertEquals("Previous|Next", left.getText() + "|" + right.getText());
        for (int i = 0; i < 4; i++) {
            click(wizard, R.id.right_btn);
        }
        assertEquals("apply_fragment", page(wizard));
        assertEquals("Previous|Apply", left.getText() + "|" + right.getText());
        click(wizard, R.id.left_btn);
        assertEquals("icon_size_fragment", page(wizard));
        for (int i = 0; i < 4; i++) {
            click(wizard, R.id.left_btn);
        }
        assertEquals("welcome_fragment", page(wizard));

        // On the welcome page the left button is Skip. It finishes with RESULT_OK and still leaves
        // the navigation bar setting on and one weather widget in row 0.
        click(wizard, R.id.left_btn);
        assertTrue(wizard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        assertTrue(LauncherPrefs.getBooleanCustomDefault("ui_dock_navigation_bar_bg_enable", false));
        // The widget id kept in SettingData must equal the _id of the favorites row.
        assertEquals(List.of("WeatherWidget@0#" + SettingData.getPrefWeatherWidgetId()), widgetRows());

        // Stopping the wizard turns the showing preference off. Destroying it sends a broadcast,
        // which must be the last one sent.
        controller.pause().stop();
        assertFalse(LauncherPrefs.getBooleanCustomDefault("pref_is_quick_setting_showing", true));
        controller.destroy();
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("quick_setting_destroy", broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void eachPageSavesItsChoiceAndApplyLaterAddsTheWidgetsAndRestarts() {
        QuickSettingActivity wizard = Robolectric.buildActivity(QuickSettingActivity.class).setup().get();
        click(wizard, R.id.right_btn);
        // The right choice on the theme page saves the theme package that NetUtils reports.
        click(wizard, R.id.right_select);
        assertEquals("com.oro.launcher.o.round", NetUtils.getThemePackageName(wizard));

        click(wizard, R.id.right_btn);
        // The hotseat search preference is already true on arrival. The left choice turns it off
        // and sets the search bar background to 1.
        assertTrue(LauncherPrefs.getBooleanCustomDefault("pref_hotseat_search", false));
        click(wizard, R.id.left_select);
        assertFalse(LauncherPrefs.getBooleanCustomDefault("pref_hotseat_search", true));
        assertEquals(1, LauncherPrefs.getIntCustomDefault("ui_desktop_search_bar_background", 0));

        click(wizard, R.id.right_btn);
        // The normal option on the drawer page stores the "horizontal" style.
        click(wizard, R.id.rb_normal);
        assertEquals("horizontal", LauncherPrefs.getStringCustomDefault("ui_drawer_style", null));

        click(wizard, R.id.right_btn);
        click(wizard, R.id.rb_large);
        // The large size stores 1.1 for both desktop and drawer icon scales, and a delta of 0
        // demands the exact float.
        assertEquals(1.1f, SettingsProvider.getFloatCustomDefault("ui_desktop_icon_scale"), 0f);
        assertEquals(1.1f, SettingsProvider.getFloatCustomDefault("ui_drawer_icon_scale"), 0f);

        // the last page keeps "later": Apply adds the search and weather widgets and restarts the launcher
        click(wizard, R.id.right_btn);
        // The "later" radio is checked on arrival, so pressing Apply without a choice takes that
        // path.
        assertTrue(((RadioButton) wizard.findViewById(R.id.below_radio)).isChecked());
        click(wizard, R.id.right_btn);
        // Apply adds the search widget in row 0 and the weather widget in row 1, each with the id
        // saved in SettingData.
        assertEquals(List.of("SearchWidget@0#" + SettingData.getPrefSearchWidgetId(),
                "WeatherWidget@1#" + SettingData.getPrefWeatherWidgetId()), widgetRows());
        // The restart is observed as the shadow process recording a kill of its own pid.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void applyNowOnAVivoPhoneWhoseHomeSettingsFailShowsTheVivoGuide() {
        // Sets the build brand that selects the brand-specific guide.
        ShadowBuild.setBrand("vivo");
        // another home app is the default, and no home settings screen answers
        TestSupport.clearDefaultHome(RuntimeEnvironment.getApplication());
        // With checkActivities on, starting an intent that no activity resolves throws, so the
        // home settings screen cannot be opened.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        QuickSettingActivity wizard = Robolectric.buildActivity(QuickSettingActivity.class).setup().get();
        // Five Next clicks lead from the welcome page to the apply page.
        for (int i = 0; i < 5; i++) {
            click(wizard, R.id.right_btn);
        }
        // The "above" radio chooses to apply now instead of later.
        click(wizard, R.id.above_radio);
        click(wizard, R.id.right_btn);
        // The first dialog is a notice. Its positive button leads on, and after idling the newest
        // dialog is the guide whose title is checked.
        androidx.appcompat.app.AlertDialog notice = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(wizard.getString(R.string.vivo_set_default_launcher_title), title.getText().toString());
    }
}
