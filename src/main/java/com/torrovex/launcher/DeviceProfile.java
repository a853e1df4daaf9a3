/*
 * Reads the display metrics, orientation and launcher dimension resources once, in the
 * constructor, into final fields, and pairs them with the InvariantDeviceProfile grid; the helpers
 * then derive dock placement, workspace padding and cell sizes from those values.
 */
package com.torrovex.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.welrovan.oreo.R;

/**
 * The sizes of the launcher's parts on the current screen.
 */
public class DeviceProfile {
    public final InvariantDeviceProfile inv;
    public final boolean isLandscape;
    private final boolean isTablet;
    public final int widthPx;
    public final int heightPx;
    public final int iconSizePx;
    public final int iconDrawablePaddingPx;
    public final int hotseatBarHeightPx;
    public final float iconTextSizePx;
    public final float allAppsIconTextSizePx;
    public final int availableWidthPx;
    public final int availableHeightPx;

    DeviceProfile(Context context, InvariantDeviceProfile inv) {
        this.inv = inv;
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        Configuration config = res.getConfiguration();
        isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Tablet means a smallest width of at least 600dp, so a phone rotated to landscape still
        // counts as a phone.
        isTablet = config.smallestScreenWidthDp >= 600;
        widthPx = metrics.widthPixels;
        heightPx = metrics.heightPixels;
        iconSizePx = res.getDimensionPixelSize(R.dimen.app_icon_size);
        iconDrawablePaddingPx = res.getDimensionPixelSize(R.dimen.app_icon_drawable_padding);
        hotseatBarHeightPx = res.getDimensionPixelSize(R.dimen.hotseat_height);
        iconTextSizePx = res.getDimension(R.dimen.icon_text_size);
        // Drawer labels use the same size as home screen labels.
        allAppsIconTextSizePx = iconTextSizePx;
        // The available size is the whole display; no bars or insets are taken off.
        availableWidthPx = widthPx;
        availableHeightPx = heightPx;
    }

    /** Phones in landscape put the dock at the side. */
    public boolean isVerticalBarLayout() {
        return isLandscape && !isTablet;
    }

    /** The workspace's padding: horizontal sum in x, vertical sum (with the dock) in y. */
    public Point getTotalWorkspacePadding() {
        // With 8px icon padding and a 96px dock, the padding is (16, 112).
        return new Point(2 * iconDrawablePaddingPx, hotseatBarHeightPx + 2 * iconDrawablePaddingPx);
    }

    public int calculateCellWidth(int width, int countX) {
        // Integer division, and countX must be positive: 1080 wide over 4 columns gives 270.
        return width / countX;
    }

    public int calculateCellHeight(int height, int countY) {
        return height / countY;
    }
}
