/*
 * Runs the home screen activity: onCreate builds the workspace, dock and drawer views, wires
 * gestures and long presses, and asks the shared LauncherModel to load apps, with bindApps as the
 * callback that fills the drawer grid and the alphabet ruler. bindApps leaves mSections with one
 * first letter per app, in grid order, which onRulerChange uses to scroll. Edits from the icon
 * editor arrive as a broadcast, are stored, and trigger another load and bind. The sidebar, when
 * enabled, follows the activity's resume, pause and destroy.
 */
package com.torrovex.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.tencent.mmkv.MMKV;
import com.torrovex.launcher.dragndrop.DragLayer;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.setting.SettingsProvider;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.util.WordLocaleUtils;
import com.torrovex.launcher.view.RulerView;
import com.torrovex.launcher.view.RulerViewTextToast;
import com.torrovex.launcher.welcomeguide.LauncherLoadingTermsView;
import com.welrovan.oreo.R;
import com.welrovan.sidebar.SidebarContainerView;
import com.welrovan.sidebar.SiderBarConfigActivity;

import java.util.ArrayList;

/**
 * The home screen: the workspace, the dock and the app drawer with its alphabet ruler.
 */
public class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener,
        RulerView.OnRulerChangeListener {

    Workspace mWorkspace;
    /**
     * Mirrors focus into the selected state, so views using it highlight while focused.
     */
    final View.OnFocusChangeListener mFocusHandler = (v, hasFocus) -> v.setSelected(hasFocus);
    private final LauncherAccessibilityDelegate mAccessibilityDelegate = new LauncherAccessibilityDelegate();
    /**
     * Buzzes on touch down and returns false, so the touch still reaches click and long-press
     * handling.
     */
    private final View.OnTouchListener mHapticFeedbackTouchListener = (v, event) -> {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        return false;
    };

    private DeviceProfile mDeviceProfile;
    private ModelWriter mModelWriter;
    private LauncherModel mModel;
    private DragLayer mDragLayer;
    private View mChayeLoadingLayout;
    private View mAllAppsButton;
    private View mAppsView;
    private GridView mAppsGrid;
    private RulerView mRuler;
    private RulerViewTextToast mRulerToast;
    private final ArrayList<String> mSections = new ArrayList<>();
    /** The sidebar page; null when its settings switch is off. */
    private SidebarContainerView mSidebar;
    private Hotseat mHotseat;

    /** Stores the icon editor's result through ChangeIconPreference and shows it in the drawer. */
    private final BroadcastReceiver mEditInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra must hold a ComponentName; its package and class name together key the
            // stored edits.
            ComponentName component = intent.getParcelableExtra("component_name");
            String packageName = component.getPackageName();
            String className = component.getClassName();
            ChangeIconPreference changed = ChangeIconPreference.getInstance(getApplicationContext());
            if (intent.getBooleanExtra("isReset", false)) {
                changed.removeValue(packageName, className);
            } else {
                // The bitmap is saved before the title because bindApps only looks for a saved
                // icon once it finds a title.
                ChangeIconPreference.saveBmp(intent.getParcelableExtra("icon_bitmap"), packageName, className);
                changed.setValue(packageName, className, intent.getStringExtra("icon_title"));
            }
            // Reloads the model and rebinds, so the drawer shows the change at once.
            mModel.startLoader(Launcher.this::bindApps);
        }
    };

    public static Launcher getLauncher(Context context) {
        if (context instanceof Launcher) {
            return (Launcher) context;
        }
        // Only one wrapper is unwrapped: the context must be the Launcher or wrap it directly,
        // else the cast throws.
        return (Launcher) ((ContextWrapper) context).getBaseContext();
    }

    /** True when the system started this Launcher as the home screen, in the given task. */
    public static boolean isHomeStack(Activity activity, int taskId) {
        Intent intent = activity.getIntent();
        // A missing intent gives false rather than throwing.
        return intent != null && intent.hasCategory(Intent.CATEGORY_HOME) && activity.getTaskId() == taskId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.setupActivity(this);
        LauncherAppState app = LauncherAppState.getInstance(this);
        // Built before the layout, since the dock and drawer code below reads it.
        mDeviceProfile = app.getInvariantDeviceProfile().getDeviceProfile(this);
        mModelWriter = new ModelWriter(this);
        mModel = app.getModel();
        setContentView(R.layout.launcher);
        mDragLayer = findViewById(R.id.drag_layer);
        mWorkspace = findViewById(R.id.workspace);
        mChayeLoadingLayout = findViewById(R.id.chaye_loading_layout);
        mAppsView = findViewById(R.id.apps_view);
        mAppsGrid = findViewById(R.id.apps_grid);
        mRuler = findViewById(R.id.apps_ruler);
        mRuler.setOnRulerChangeListener(this);
        mRulerToast = new RulerViewTextToast(this, mDragLayer);
        mHotseat = findViewById(R.id.hotseat);
        if (mDeviceProfile.isVerticalBarLayout()) {
            // a phone in landscape stands the dock at the right side, as wide as its row of icons is high
            ViewGroup.LayoutParams cells = mHotseat.getLayout().getLayoutParams();
            FrameLayout.LayoutParams dock = (FrameLayout.LayoutParams) mHotseat.getLayoutParams();
            // Order matters: the dock's width copies the inner layout's height before that height
            // becomes MATCH_PARENT; a 96px row gives a 96px wide dock and 96px of right padding on
            // the workspace.
            dock.width = cells.height;
            dock.height = cells.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dock.gravity = Gravity.RIGHT;
            mWorkspace.setPadding(0, 0, dock.width, 0);
        }
        // a swipe up on the home screen opens the drawer when the gesture settings say so
        GestureDetector homeGestures = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Counts only flings more upward than sideways: velocityY -1200 with velocityX 500
                // opens the drawer, velocityX 1500 does not; returning false leaves the event to
                // other handlers.
                if (velocityY < -Math.abs(velocityX) && SettingData.getGestureSwipeUp() == 3) {
                    mAppsView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        View.OnTouchListener homeTouch = (v, event) -> {
            homeGestures.onTouchEvent(event);
            // Returns false so the detector only watches; the long press on the workspace and dock
            // still fires.
            return false;
        };
        mWorkspace.setOnTouchListener(homeTouch);
        mWorkspace.setOnLongClickListener(this);
        mHotseat.getLayout().setOnTouchListener(homeTouch);
        mHotseat.setOnLongClickListener(this);
        // Registered here and unregistered in onDestroy, so edits are heard for the activity's
        // whole life.
        registerReceiver(mEditInfoReceiver, new IntentFilter("com.welrovan.oreo_editinfo_action"));
        // The sidebar is on when the key was never stored; its inflated view is added to the
        // workspace.
        if (MMKV.defaultMMKV().getBoolean(SiderBarConfigActivity.enableKey, true)) {
            mSidebar = new SidebarContainerView(this);
            mWorkspace.addView(mSidebar.getInflatedView());
        }
        // On a first run the terms view is made visible and given this Launcher and the workspace.
        if (SettingData.getIsFirstRunWelcome()) {
            LauncherLoadingTermsView terms = findViewById(R.id.loading_terms);
            terms.setLauncher(this);
            terms.setBrother(mWorkspace);
            terms.setVisibility(View.VISIBLE);
        }
        // Started last, after every view lookup, since bindApps uses the grid and the ruler.
        mModel.startLoader(this::bindApps);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mSidebar stays null when the switch is off, hence the checks here and in onPause and
        // onDestroy.
        if (mSidebar != null) {
            mSidebar.resumeTools();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSidebar != null) {
            mSidebar.pauseTools();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mEditInfoReceiver);
        if (mSidebar != null) {
            mSidebar.unregisterUpdates(this);
        }
    }

    /** The welcome wizard (request 28) has closed: the workspace comes back. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and every result code are ignored.
        if (requestCode == 28) {
            mWorkspace.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the drawer with the loaded apps, under the names and icons stored by the icon editor, and
     * the ruler with their section letters.
     */
    private void bindApps() {
        ArrayList<AppInfo> apps = mModel.mBgAllAppsList.data;
        // mSections is refilled in step with apps, so index i holds app i's first letter.
        mSections.clear();
        StringBuilder letters = new StringBuilder();
        ChangeIconPreference changed = ChangeIconPreference.getInstance(getApplicationContext());
        for (AppInfo app : apps) {
            String packageName = app.componentName.getPackageName();
            String className = app.componentName.getClassName();
            String title = changed.getValue(packageName, className);
            // A stored title marks an edited app; its saved icon replaces the loaded one only if
            // one was found, else the loaded icon stays.
            if (title != null) {
                app.title = title;
                Bitmap icon = ChangeIconPreference.getBitmap(packageName, className);
                app.iconBitmap = icon != null ? icon : app.iconBitmap;
            }
            String letter = WordLocaleUtils.getIntance().getFirstLetter(app.title.toString());
            mSections.add(letter);
            // letters keeps each letter once, in first-seen order: Mail, Maps, Notes give sections
            // M, M, N and letters MN.
            if (letters.indexOf(letter) < 0) {
                letters.append(letter);
            }
        }
        // The column count is read from settings on every bind, so a changed setting applies on
        // the next load.
        mAppsGrid.setNumColumns(SettingsProvider.getDrawerGridColumn(this));
        // Resource 0 is passed because getView inflates app_icon itself.
        mAppsGrid.setAdapter(new ArrayAdapter<AppInfo>(this, 0, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views are reused as they are; every field set below is reset, so no
                // earlier app's data stays.
                BubbleTextView icon = convertView != null ? (BubbleTextView) convertView
                        : (BubbleTextView) LayoutInflater.from(Launcher.this).inflate(R.layout.app_icon, parent, false);
                AppInfo app = getItem(position);
                Drawable drawable = new BitmapDrawable(getResources(), app.iconBitmap);
                // Bounds must be set by hand because setCompoundDrawables draws with the
                // drawable's existing bounds.
                drawable.setBounds(0, 0, mDeviceProfile.iconSizePx, mDeviceProfile.iconSizePx);
                icon.setCompoundDrawables(null, drawable, null, null);
                icon.setText(app.title);
                // The tag carries the AppInfo that onClick and onLongClick read.
                icon.setTag(app);
                icon.setOnClickListener(Launcher.this);
                icon.setOnLongClickListener(Launcher.this);
                return icon;
            }
        });
        mRuler.changeValue(letters.toString());
    }

    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }

    public ModelWriter getModelWriter() {
        return mModelWriter;
    }

    public LauncherAccessibilityDelegate getAccessibilityDelegate() {
        return mAccessibilityDelegate;
    }

    public View.OnTouchListener getHapticFeedbackTouchListener() {
        return mHapticFeedbackTouchListener;
    }

    public void setAllAppsButton(View allAppsButton) {
        mAllAppsButton = allAppsButton;
    }

    @Override
    public void onClick(View v) {
        // The drawer opens only by becoming visible; views that are neither the all-apps button
        // nor tagged with an AppInfo do nothing.
        if (v == mAllAppsButton) {
            mAppsView.setVisibility(View.VISIBLE);
        } else if (v.getTag() instanceof AppInfo) {
            startActivity(((AppInfo) v.getTag()).intent);
        }
    }

    /**
     * A drawer app opens the icon editor and the home screen's empty space the settings; icons are not
     * dragged in this launcher.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getTag() instanceof AppInfo) {
            AppInfo app = (AppInfo) v.getTag();
            EditInfoActivity.startActivity(this, app.id, app.title.toString(), app.iconBitmap,
                    app.componentName, false, null);
            return true;
        }
        // Only the workspace and the dock's inner layout open settings; any other view returns
        // false, leaving the press unconsumed.
        if (v == mWorkspace || v == mHotseat.getLayout()) {
            SettingsActivity.startLauncherSetting(this);
            return true;
        }
        return false;
    }

    /** Scrolls the drawer to the letter under the finger and shows it in a bubble. */
    @Override
    public void onRulerChange(String value) {
        // indexOf finds the first app with the letter, which is the grid position to jump to;
        // letters no app has are ignored. With sections M, M, N, touching N selects position 2.
        int index = mSections.indexOf(value);
        if (index < 0) {
            return;
        }
        mAppsGrid.setSelection(index);
        int[] ruler = new int[2];
        int[] layer = new int[2];
        mRuler.getLocationInWindow(ruler);
        mDragLayer.getLocationInWindow(layer);
        int[] position = mRuler.getPosition();
        // The bubble's x is the ruler's offset in the drag layer plus the touch point, less the
        // ruler's width: ruler at 1000, layer at 0, touch at 20 and width 40 give 980.
        mRulerToast.show(new int[]{ruler[0] - layer[0] + position[0] - mRuler.getWidth(),
                ruler[1] - layer[1] + position[1]}, value);
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so back only hides the drawer and never closes the home screen.
        mAppsView.setVisibility(View.GONE);
    }

    /** Opens the search screen. */
    @Override
    public boolean onSearchRequested() {
        // Returns true so the system treats the search request as handled.
        startActivity(new Intent().setClassName(this, "com.example.search.SearchActivity"));
        return true;
    }

    public void startVoice() {
        // Without a voice search app, the ActivityNotFoundException is printed and nothing else
        // happens.
        try {
            startActivity(new Intent(RecognizerIntent.ACTION_WEB_SEARCH));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Covers the home screen while an ad is on its way. */
    public void showChayeLoadingLayout() {
        mChayeLoadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes showChayeLoadingLayout by removing the cover from layout.
     */
    public void hideChayeLoadingLayout() {
        mChayeLoadingLayout.setVisibility(View.GONE);
    }
}
