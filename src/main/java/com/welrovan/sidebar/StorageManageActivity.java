/*
 * Builds a scrolling column of two headed sections, each a bar and a text, in onCreate, and fills
 * them in onResume, so the figures are read again each time the screen comes to the front. volume
 * reads a volume's total and free bytes, and show turns such a pair into the bar's percent and the
 * text. The shared section gets figures only when its volume looks separate from the internal one.
 */
package com.welrovan.sidebar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midelor.util.IconUtils;
import com.welrovan.sidebar.utils.SizeFormatter;

import java.io.File;

/**
 * The storage screen of the sidebar's storage card: the internal storage (used, free, total, as
 * a bar) and the shared storage where it is a volume of its own.
 */
public class StorageManageActivity extends Activity {

    /**
     * Created in onCreate and filled in onResume, which always runs after it.
     */
    TextView internalText;
    ProgressBar internalBar;
    TextView sharedText;
    ProgressBar sharedBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.M);
        int padding = dp(16);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        addHeader(content, "Internal storage");
        internalBar = addBar(content);
        internalText = addText(content);
        addHeader(content, "Shared storage");
        sharedBar = addBar(content);
        sharedText = addText(content);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        long[] internal = volume(Environment.getDataDirectory());
        show(internal, internalBar, internalText);
        File shared = Environment.getExternalStorageDirectory();
        long[] external = volume(shared);
        // Shared storage that is not a volume of its own reports the same total and free bytes as
        // the data volume. Any difference, or a removable volume, counts as separate. An
        // unreadable shared volume gives {0, 0}, which counts as separate but then fails the total
        // check below, so it is also shown as on the internal storage.
        boolean separate = Environment.isExternalStorageRemovable() || external[0] != internal[0] || external[1] != internal[1];
        if (separate && external[0] > 0) {
            show(external, sharedBar, sharedText);
        } else {
            sharedBar.setProgress(0);
            sharedText.setText("On the internal storage");
        }
    }

    /** Total and free bytes of the volume that holds the folder; zeros where it cannot be read. */
    static long[] volume(File folder) {
        try {
            StatFs stat = new StatFs(folder.getPath());
            return new long[]{stat.getTotalBytes(), stat.getAvailableBytes()};
        } catch (Exception e) {
            return new long[]{0, 0};
        }
    }

    /**
     * volume is {total, free} and used is their difference. For 128,000,000,000 total and
     * 32,000,000,000 free, used is 96,000,000,000 and the bar shows 96,000,000,000 × 100 /
     * 128,000,000,000 = 75. A total of 0 gives 0 instead of dividing by zero.
     */
    static void show(long[] volume, ProgressBar bar, TextView text) {
        long total = volume[0];
        long used = total - volume[1];
        bar.setProgress(total > 0 ? (int) (used * 100 / total) : 0);
        text.setText(SizeFormatter.formatSize(used) + " used, " + SizeFormatter.formatSize(volume[1])
                + " free, " + SizeFormatter.formatSize(total) + " in all");
    }

    private void addHeader(LinearLayout parent, String label) {
        TextView header = new TextView(this);
        header.setText(label);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        header.setTextColor(Color.parseColor("#ff333333"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(8);
        parent.addView(header, params);
    }

    private ProgressBar addBar(LinearLayout parent) {
        ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(8);
        parent.addView(bar, params);
        return bar;
    }

    private TextView addText(LinearLayout parent) {
        TextView text = new TextView(this);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setGravity(Gravity.START);
        parent.addView(text, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    /**
     * Turns dp into pixels for this screen's display density.
     */
    private int dp(int value) {
        return IconUtils.dpToPx(value, getResources().getDisplayMetrics());
    }
}
