package com.torrovex.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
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

    DeviceProfile(Context context, InvariantDeviceProfile inv) {
        this.inv = inv;
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        Configuration config = res.getConfiguration();
        isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        isTablet = config.smallestScreenWidthDp >= 600;
        widthPx = metrics.widthPixels;
        heightPx = metrics.heightPixels;
        iconSizePx = res.getDimensionPixelSize(R.dimen.app_icon_size);
        iconDrawablePaddingPx = res.getDimensionPixelSize(R.dimen.app_icon_drawable_padding);
        hotseatBarHeightPx = res.getDimensionPixelSize(R.dimen.hotseat_height);
    }

    /** Phones in landscape put the dock at the side. */
    public boolean isVerticalBarLayout() {
        return isLandscape && !isTablet;
    }
}
