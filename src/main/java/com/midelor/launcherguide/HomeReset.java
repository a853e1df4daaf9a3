package com.midelor.launcherguide;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/** Lets the user pick the default home app. */
public final class HomeReset {

    /** Opens the system's home-app chooser; throws when the system has none. */
    public static void resetHome(Context context) {
        Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
