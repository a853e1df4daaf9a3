package com.welrovan.sidebar;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.StatFs;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midelor.util.IconUtils;
import com.welrovan.sidebar.utils.SizeFormatter;

/**
 * The sidebar's storage card: the internal storage in use as a bar and as "used of total". Its
 * texts are white over the wallpaper (style 1) and at night (style 4), grey on the light styles.
 */
public class StorageCardView extends BaseContainer {
    private final TextView titleText;
    private final ProgressBar usageBar;
    private final TextView summaryText;
    long totalBytes;
    long usedBytes;

    public StorageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = IconUtils.dpToPx(16, getResources().getDisplayMetrics());
        setPadding(padding, padding / 2, padding, padding / 2);

        int style = SiderBarConfigActivity.getBackgroundStyle();
        boolean lightText = style == SiderBarConfigActivity.STYLE_SYSTEM || style == SiderBarConfigActivity.STYLE_NIGHT;

        titleText = new TextView(context);
        titleText.setText(R.string.M);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleText.setTextColor(lightText ? Color.WHITE : Color.parseColor("#ff333333"));
        addView(titleText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        usageBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        usageBar.setMax(100);
        LayoutParams barParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = padding / 4;
        barParams.bottomMargin = padding / 4;
        addView(usageBar, barParams);

        summaryText = new TextView(context);
        summaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        summaryText.setTextColor(lightText ? Color.parseColor("#b3ffffff") : Color.parseColor("#ff999999"));
        addView(summaryText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Reads the storage figures again (the list binds the card). */
    public void refresh() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            totalBytes = stat.getTotalBytes();
            usedBytes = totalBytes - stat.getAvailableBytes();
        } catch (Exception e) {
            totalBytes = 0;
            usedBytes = 0;
        }
        usageBar.setProgress(totalBytes > 0 ? (int) (usedBytes * 100 / totalBytes) : 0);
        summaryText.setText(SizeFormatter.formatSize(usedBytes) + " / " + SizeFormatter.formatSize(totalBytes));
    }

    @Override
    public void prepareContent() {
        super.prepareContent();
        refresh();
    }

    /** The sidebar is hidden: the card holds nothing that runs. */
    public void pause() {
        clearContent();
    }

    /** The sidebar is shown again: reads the storage figures. */
    public void resume() {
        prepareContent();
    }
}
