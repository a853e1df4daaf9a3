package com.torrovex.launcher.appbadge;

import android.app.Activity;
import android.content.Intent;

/** The notification-counter setting: the apps whose icons show a badge. */
public class DefaultBadgeAppsActivity extends SetMoreAppsShowBadgeActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, DefaultBadgeAppsActivity.class));
    }
}
