package com.torrovex.launcher;

import android.content.Context;

/**
 * The grid of the home screen and dock, the same in both orientations.
 */
public class InvariantDeviceProfile {
    public int numRows = 5;
    public int numColumns = 4;
    public int numHotseatIcons = 5;

    /** The all-apps button sits in the middle of the dock. */
    public int getAllAppsButtonRank() {
        return numHotseatIcons / 2;
    }

    public DeviceProfile getDeviceProfile(Context context) {
        return new DeviceProfile(context, this);
    }
}
