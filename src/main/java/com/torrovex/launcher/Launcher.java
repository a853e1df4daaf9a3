package com.torrovex.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welrovan.oreo.R;

/**
 * The home screen: the launcher's main activity.
 */
public class Launcher extends Activity {

    private DeviceProfile mDeviceProfile;
    private ModelWriter mModelWriter;
    private View mChayeLoadingLayout;

    public static Launcher getLauncher(Context context) {
        if (context instanceof Launcher) {
            return (Launcher) context;
        }
        return (Launcher) ((ContextWrapper) context).getBaseContext();
    }

    /** True when the system started this Launcher as the home screen, in the given task. */
    public static boolean isHomeStack(Activity activity, int taskId) {
        Intent intent = activity.getIntent();
        return intent != null && intent.hasCategory(Intent.CATEGORY_HOME) && activity.getTaskId() == taskId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherAppState app = LauncherAppState.getInstance(this);
        mDeviceProfile = app.getInvariantDeviceProfile().getDeviceProfile(this);
        mModelWriter = new ModelWriter(this);
        setContentView(R.layout.launcher);
        mChayeLoadingLayout = findViewById(R.id.chaye_loading_layout);
        app.getModel().startLoader(() -> { });
    }

    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }

    public ModelWriter getModelWriter() {
        return mModelWriter;
    }

    /** Covers the home screen while an ad is on its way. */
    public void showChayeLoadingLayout() {
        mChayeLoadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideChayeLoadingLayout() {
        mChayeLoadingLayout.setVisibility(View.GONE);
    }
}
