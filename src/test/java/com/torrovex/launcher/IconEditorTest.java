/*
 * Robolectric tests that drive the icon editor (EditInfoActivity) and the icon-pack icon picker
 * (ChangeIconSelectActivity) through their real views and check the resulting pixels, broadcasts
 * and stored titles. The static helpers build single-color bitmaps, read the bitmap the editor
 * currently shows and tap a template row after forcing the list to lay out. Each editor test
 * starts from a host activity, takes the intent that EditInfoActivity.startActivity recorded, and
 * builds the editor from it. The drawer test also goes through the Launcher, its LauncherModel and
 * the ChangeIconPreference singleton, so it clears that singleton first to avoid state left by
 * earlier tests.
 */
package com.torrovex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.oreo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics mode makes bitmap drawing real, so getPixel on a template-masked icon returns
 * the colors that were actually drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconEditorTest {

    /**
     * A 48x48 ARGB_8888 bitmap in one color, so the corner (0,0) and the center (24,24) show
     * whether a template masked the edges.
     */
    static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Assumes the info_icon ImageView holds a BitmapDrawable; any other drawable type makes the
     * cast throw ClassCastException.
     */
    static Bitmap shown(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.info_icon)).getDrawable()).getBitmap();
    }

    /**
     * RecyclerView only creates view holders for laid-out positions, so the list is scrolled,
     * measured and laid out in a 1000x4000 box first; without this,
     * findViewHolderForAdapterPosition returns null. Idling the main looper afterwards runs any
     * work the click posted.
     */
    static void clickTemplate(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editInfoAppliesTemplateAndIconPackIconAndBroadcastsTheEdit() throws Exception {
        // The host only records the started intent in its shadow; the editor is then built from
        // that intent by hand.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Main");
        // Id 5, title "Mail" and component mail are expected back unchanged in the save broadcast.
        EditInfoActivity.startActivity(host, 5L, "Mail", solid(Color.RED), mail, true, null);
        Intent start = shadowOf(host).getNextStartedActivity();
        EditInfoActivity editor = Robolectric.buildActivity(EditInfoActivity.class, start).setup().get();
        RecyclerView templates = editor.findViewById(R.id.template_list);

        clickTemplate(templates, 1); // a round template cuts the corners away
        // After the round template the transparent corner and the still-red center show that the
        // red icon was masked, not replaced.
        assertEquals(Color.TRANSPARENT, shown(editor).getPixel(0, 0));
        assertEquals(Color.RED, shown(editor).getPixel(24, 24));

        // the icon-pack entry lists installed packs and asks the pack's icon screen for an icon
        ResolveInfo pack = new ResolveInfo();
        pack.activityInfo = new ActivityInfo();
        pack.activityInfo.packageName = "com.example.iconpack";
        pack.activityInfo.name = "com.example.iconpack.Main";
        // Registers the fake pack as a resolver of the "com.novalauncher.THEME" intent, so the
        // editor's icon-pack dialog finds exactly this one pack.
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent("com.novalauncher.THEME"), pack);
        // The icon-pack entry is expected at the second-to-last position of the template list.
        clickTemplate(templates, templates.getAdapter().getItemCount() - 2);
        // Item 0 is the only pack registered above.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent iconScreen = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ChangeIconSelectActivity.class.getName(), iconScreen.getComponent().getClassName());
        assertEquals("com.example.iconpack", iconScreen.getStringExtra("package_name"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        solid(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Feeds back PNG bytes under "package_icon", the extra ChangeIconSelectActivity returns.
        // The blue corner pixel shows the pack icon replaces the shown bitmap, with no round mask
        // left from the earlier template.
        shadowOf(editor).receiveResult(iconScreen, Activity.RESULT_OK,
                new Intent().putExtra("package_icon", png.toByteArray()));
        assertEquals(Color.BLUE, shown(editor).getPixel(0, 0));

        ((EditText) editor.findViewById(R.id.edit_icon_name)).setText("  Mailbox ");
        // After this click the broadcast's "isApplyInDrawer" is expected to be true.
        editor.findViewById(R.id.checkbox).performClick();
        editor.findViewById(R.id.edit_ok).performClick();
        // The save broadcast is taken as the last one sent, so later broadcasts must not come
        // after the OK click.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent edit = sent.get(sent.size() - 1);
        assertEquals("com.welrovan.oreo_editinfo_action", edit.getAction());
        assertEquals(5L, edit.getLongExtra("icon_id", 0));
        assertEquals("Mailbox", edit.getStringExtra("icon_title"));
        assertEquals(mail, edit.getParcelableExtra("component_name"));
        assertNotNull(edit.getParcelableExtra("icon_bitmap"));
        assertTrue(edit.getBooleanExtra("isApplyInDrawer", false));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void resetOfAShortcutRestoresItsGivenTitleAndIcon() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With a null component and this icon resource, the reset icon is expected to come from
        // the template_1 drawable rather than the red bitmap passed in.
        Intent.ShortcutIconResource resource = Intent.ShortcutIconResource.fromContext(host, R.drawable.template_1);
        EditInfoActivity.startActivity(host, 7L, "Torch", solid(Color.RED), null, true, resource);
        EditInfoActivity editor = Robolectric.buildActivity(EditInfoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        EditText name = editor.findViewById(R.id.edit_icon_name);
        name.setText("Lamp");

        clickTemplate(editor.findViewById(R.id.template_list), 0);
        assertEquals("Torch", name.getText().toString());
        assertEquals(Color.TRANSPARENT, shown(editor).getPixel(0, 0));
        editor.findViewById(R.id.edit_ok).performClick();
        assertTrue(editor.isFinishing());
    }

    /** Opens the drawer of the home screen and returns its icon of the app. */
    private static BubbleTextView drawerIcon(Launcher launcher, String packageName) {
        launcher.findViewById(R.id.apps_view).setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = launcher.findViewById(R.id.apps_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((AppInfo) grid.getChildAt(i).getTag()).componentName.getPackageName().equals(packageName)) {
                return (BubbleTextView) grid.getChildAt(i);
            }
        }
        throw new AssertionError(packageName + " is not in the drawer");
    }

    private static Bitmap icon(BubbleTextView view) {
        // Index 1 of getCompoundDrawables is the top drawable, where the icon sits above the
        // label; it must be a BitmapDrawable.
        return ((BitmapDrawable) view.getCompoundDrawables()[1]).getBitmap();
    }

    /** Long-presses the app in the drawer, applies the template in the editor that opens and saves. */
    private static void edit(Launcher launcher, String packageName, int template, String name) {
        // Long-pressing a drawer icon is expected to start the editor with "launcher_state"
        // present and set to false. The default of true makes a missing extra fail the check.
        assertTrue(drawerIcon(launcher, packageName).performLongClick());
        Intent start = shadowOf(launcher).getNextStartedActivity();
        assertFalse(start.getBooleanExtra("launcher_state", true));
        EditInfoActivity editor = Robolectric.buildActivity(EditInfoActivity.class, start).setup().get();
        clickTemplate(editor.findViewById(R.id.template_list), template);
        // A null name leaves the text field as the editor filled it.
        if (name != null) {
            ((EditText) editor.findViewById(R.id.edit_icon_name)).setText(name);
        }
        editor.findViewById(R.id.edit_ok).performClick();
    }

    @Test
    public void drawerAppEditedInTheEditorShowsItsNewNameAndIconUntilReset() throws Exception {
        // Clears the cached ChangeIconPreference instance so getInstance builds one for this
        // test's application.
        TestSupport.setStatic(ChangeIconPreference.class, "mSelf", null);
        TestSupport.installApp(RuntimeEnvironment.getApplication(), "com.example.mail", "Mail");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        LauncherModel model = LauncherAppState.getInstance(launcher).getModel();
        // Waits until the background model holds at least two apps, so the installed mail app is
        // loaded before its icon is read.
        TestSupport.await(() -> model.mBgAllAppsList.data.size() >= 2);
        // The untouched icon, kept to compare against after the edit and after the reset.
        Bitmap own = icon(drawerIcon(launcher, "com.example.mail"));

        edit(launcher, "com.example.mail", 1, "Mailbox");
        TestSupport.await(() -> drawerIcon(launcher, "com.example.mail").getText().toString().equals("Mailbox"));
        // The custom title is stored under the package and activity class names.
        assertEquals("Mailbox", ChangeIconPreference.getInstance(launcher).getValue("com.example.mail", "com.example.mail.Main"));
        assertFalse(own.sameAs(icon(drawerIcon(launcher, "com.example.mail"))));

        // Template 0 with no name acts as a reset: the drawer must show "Mail" and the original
        // icon again, and the stored title must be gone.
        edit(launcher, "com.example.mail", 0, null);
        TestSupport.await(() -> drawerIcon(launcher, "com.example.mail").getText().toString().equals("Mail"));
        assertTrue(own.sameAs(icon(drawerIcon(launcher, "com.example.mail"))));
        assertNull(ChangeIconPreference.getInstance(launcher).getValue("com.example.mail", "com.example.mail.Main"));
    }

    @Test
    public void changeIconSelectReturnsPickedIconAsPng() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ChangeIconSelectActivity.class)
                .putExtra("package_name", RuntimeEnvironment.getApplication().getPackageName());
        ChangeIconSelectActivity activity = Robolectric.buildActivity(ChangeIconSelectActivity.class, start).setup().get();
        // Replaces the icon names the activity loaded: a "<>Shapes" entry, two drawable names and
        // one name with no drawable. The adapter is then expected to report 2 rows.
        activity.mIconName = new ArrayList<>(Arrays.asList("<>Shapes", "template_1", "rate_bg02", "no_such_icon"));
        ChangeIconSelectActivity.IconAdapter adapter = activity.new IconAdapter(activity);
        assertEquals(2, adapter.getCount());
        // Row 1 is expected to be a ViewGroup with two icon children; clicking the second one
        // returns its icon.
        ViewGroup row = (ViewGroup) adapter.getView(1, null, activity.mListView);
        assertEquals(2, row.getChildCount());

        row.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked icon comes back as PNG bytes under "package_icon"; decoding it and checking
        // the center pixel shows a drawn image, not an empty one.
        byte[] png = shadowOf(activity).getResultIntent().getByteArrayExtra("package_icon");
        Bitmap icon = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertNotEquals(Color.TRANSPARENT, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        assertTrue(activity.isFinishing());
    }
}
