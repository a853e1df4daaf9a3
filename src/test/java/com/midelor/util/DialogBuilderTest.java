/*
 * Robolectric tests of DialogBuilder that show a dialog and look up its parts by id: title,
 * message, content holder and button row. The first test sets every part. It checks that the
 * positive button runs its listener but leaves the dialog open, and that the cancel button
 * dismisses it. The second test shows a message alone and checks that the title and button row are
 * hidden.
 */
package com.midelor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {

    @Test
    public void dialogShowsTitleMessageButtonsAndList() {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda record the click, since captured locals must be
        // effectively final.
        boolean[] clicked = {false};
        ListView list = new ListView(context);
        // Match-parent width and wrap-content height for the view placed in the content holder.
        list.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[]{"Name", "Date"}));
        DialogBuilder builder = new DialogBuilder(context)
                .setTitle(com.welrovan.oreo.R.string.app_name)
                .setMessage(com.welrovan.oreo.R.string.cancel)
                .setPositiveButton(android.R.string.ok, v -> clicked[0] = true)
                .setCancelButton()
                .setView(list);
        builder.show();

        // show() goes through the platform dialog, so Robolectric's latest dialog is the one just
        // built.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Oreo Launcher", ((TextView) dialog.findViewById(R.id.t)).getText().toString());
        assertEquals("Cancel", ((TextView) dialog.findViewById(R.id.r)).getText().toString());
        LinearLayout content = dialog.findViewById(R.id.s);
        assertEquals(list, content.getChildAt(0));
        LinearLayout buttons = dialog.findViewById(R.id.a);
        // Only the positive and cancel buttons were added, and they appear in that order.
        assertEquals(2, buttons.getChildCount());
        Button ok = (Button) buttons.getChildAt(0);
        Button cancel = (Button) buttons.getChildAt(1);
        assertEquals("Cancel", cancel.getText().toString());

        ok.performClick();
        assertTrue(clicked[0]);
        // The positive listener runs without dismissing the dialog.
        assertTrue(dialog.isShowing());
        cancel.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogWithoutTitleOrButtonsHidesThem() {
        Context context = RuntimeEnvironment.getApplication();
        new DialogBuilder(context).setMessage(com.welrovan.oreo.R.string.cancel).show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.t).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.a).getVisibility());
    }
}
