package com.torrovex.launcher;

import android.content.ContentProviderClient;
import android.content.Context;

import com.torrovex.launcher.util.ConfigMonitor;

/**
 * The launcher's process-wide state: its model, icon cache and device profile. It ends the process
 * when the font scale or density changes, so that the launcher starts again with them.
 */
public class LauncherAppState {

    private static LauncherAppState sInstance;

    private final Context mContext;
    private final IconCache mIconCache;
    private final LauncherModel mModel;
    private final InvariantDeviceProfile mInvariantDeviceProfile;

    private LauncherAppState(Context context) {
        mContext = context;
        mIconCache = new IconCache(context);
        mModel = new LauncherModel(context, mIconCache);
        mInvariantDeviceProfile = new InvariantDeviceProfile();
        new ConfigMonitor(context).register();
    }

    public static LauncherAppState getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new LauncherAppState(context.getApplicationContext());
        }
        return sInstance;
    }

    public static InvariantDeviceProfile getIDP(Context context) {
        return getInstance(context).getInvariantDeviceProfile();
    }

    public IconCache getIconCache() {
        return mIconCache;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public InvariantDeviceProfile getInvariantDeviceProfile() {
        return mInvariantDeviceProfile;
    }

    /** The favorites provider of this process, or null when it is not installed. */
    public LauncherProvider getLauncherProvider() {
        try (ContentProviderClient client = mContext.getContentResolver()
                .acquireContentProviderClient(LauncherProvider.AUTHORITY)) {
            return client == null ? null : (LauncherProvider) client.getLocalContentProvider();
        }
    }
}
