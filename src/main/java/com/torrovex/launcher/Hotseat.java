/*
 * Runs the launcher dock: a one-row CellLayout, or a one-column one in vertical-bar layout, plus
 * an optional search bar and an all-apps button. The constructor sets up the background.
 * onFinishInflate sizes the grid from the device profile and a stored icon count, adds the search
 * bar, then calls resetLayout. resetLayout finds the all-apps row in the favorites provider and
 * either re-binds it, drops it, or creates a new one through bindAllAppsButton. updateColor tints
 * the plain color background, setDrawable puts on the shape background from settings, and
 * setInsets grows padding and size by the system insets and passes the bottom inset on to that
 * shape.
 */
package com.torrovex.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.graphics.ColorUtils;

import com.welrovan.oreo.R;
import com.torrovex.launcher.config.FeatureFlags;
import com.torrovex.launcher.dynamicui.ExtractedColors;
import com.torrovex.launcher.logging.UserEventDispatcher;
import com.torrovex.launcher.setting.SearchDrawable;
import com.torrovex.launcher.setting.SettingsProvider;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.setting.dock.DockShapeDrawable;
import com.torrovex.launcher.userevent.nano.LauncherLogProto;
import com.torrovex.launcher.util.AppUtil;
import com.torrovex.launcher.util.Themes;

public class Hotseat extends FrameLayout
        implements Insettable, UserEventDispatcher.LogContainerProvider {

    /**
     * The cell grid found in onFinishInflate; it is null before inflation, so the rank helpers,
     * resetLayout and setOnLongClickListener depend on inflation having finished.
     */
    private CellLayout mContent;
    Launcher mLauncher;
    /**
     * Insets from the previous setInsets call. It starts empty, so the first call adds the full
     * insets and later calls add only the change.
     */
    private Rect mInsets = new Rect();
    /**
     * Fixed at construction. It chooses the column mapping in the rank helpers and turns
     * updateColor into a no-op.
     */
    @ViewDebug.ExportedProperty(category = "launcher")
    private final boolean mHasVerticalHotseat;
    /**
     * The color last applied or aimed at by updateColor, used as the start of the next animation.
     */
    @ViewDebug.ExportedProperty(category = "launcher")
    private int mBackgroundColor;
    @ViewDebug.ExportedProperty(category = "launcher")
    ColorDrawable mBackground;
    private DockShapeDrawable mDrawable;
    /**
     * Bottom inset handed to the shape drawable; kept here so a drawable created later by
     * setDrawable gets the current value.
     */
    private int mNavHeight = 0;
    private ViewGroup mSearchContainer;
    private View mSearchButtonView;
    private View mMicButtonView;
    /**
     * Non-null only while a color animation runs; the end listener clears it.
     */
    ValueAnimator mBackgroundColorAnimator;

    public Hotseat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Hotseat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLauncher = Launcher.getLauncher(context);
        mHasVerticalHotseat = mLauncher.getDeviceProfile().isVerticalBarLayout();
        // The theme primary color with alpha forced to 0, so the dock starts transparent but keeps
        // the RGB channels that the first animation interpolates from.
        mBackgroundColor = ColorUtils.setAlphaComponent(Themes.getAttrColor(context, R.attr.colorPrimary), 0);
        mBackground = new ColorDrawable(mBackgroundColor);
        setBackground(mBackground);
        // Replaces the ColorDrawable set just above with the shape drawable, or with no background
        // at all when the dock background setting is off.
        setDrawable();
    }

    @Override
    public final void fillInLogContainerData(View v, ItemInfo info, LauncherLogProto.Target target,
            LauncherLogProto.Target targetParent) {
        target.gridX = info.cellX;
        target.gridY = info.cellY;
        targetParent.containerType = LauncherLogProto.ContainerType.HOTSEAT;
    }

    public final int getBackgroundDrawableColor() {
        return mBackgroundColor;
    }

    /**
     * In a horizontal dock the rank is the column; in a vertical dock every item sits in column 0.
     */
    final int getCellXFromOrder(int rank) {
        return mHasVerticalHotseat ? 0 : rank;
    }

    /**
     * Vertical ranks count up from the bottom: with 5 rows, rank 0 maps to y 4 and rank 4 maps to
     * y 0.
     */
    final int getCellYFromOrder(int rank) {
        return mHasVerticalHotseat
                ? (mContent.getCountY() - (rank + 1)) : 0;
    }

    public final CellLayout getLayout() {
        return mContent;
    }

    /**
     * Inverse of the two helpers above: with 5 rows, y 4 gives order 0, and in a horizontal dock
     * the order is simply x.
     */
    final int getOrderInHotseat(int x, int y) {
        return mHasVerticalHotseat ? (mContent.getCountY() - y - 1) : x;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        DeviceProfile deviceProfile = mLauncher.getDeviceProfile();

        mContent = findViewById(R.id.layout);
        // Propagate manually changed values from migration.
        deviceProfile.inv.numHotseatIcons = Utilities.getPrefs().getInt(
                "migration_src_hotseat_count", deviceProfile.inv.numHotseatIcons);

        // The stored count is applied before sizing so the grid matches it: N rows by 1 column in
        // vertical-bar layout, otherwise N columns by 1 row.
        if (deviceProfile.isVerticalBarLayout()) {
            mContent.setGridSize(1, deviceProfile.inv.numHotseatIcons);
        } else {
            mContent.setGridSize(deviceProfile.inv.numHotseatIcons, 1);
        }

        // Add the Search Bar to the hotseat if it is enabled in the settings
        boolean isHotseatSearch = SettingsProvider.getBoolean(mLauncher, "pref_hotseat_search", R.bool.show_hotseat_search);
        // The search bar is only added to a horizontal dock. It is inflated into this FrameLayout
        // next to the CellLayout.
        if (isHotseatSearch && !deviceProfile.isVerticalBarLayout()) {
            LayoutInflater inflater = LayoutInflater.from(mLauncher);
            // inflate the hotseat_qsb layout
            inflater.inflate(R.layout.hotseat_qsb_container, this, true);

            mSearchContainer = findViewById(R.id.search_content);
            // Each view is checked for null, so the inflated layout may leave out any of them.
            if (mSearchContainer != null) {
                SearchDrawable searchDrawable = new SearchDrawable(mLauncher, 1, getResources().getColor(R.color.search_bar_default_color), 1);
                mSearchContainer.setBackground(searchDrawable);
            }

            mSearchButtonView = findViewById(R.id.search_button_container);
            if (mSearchButtonView != null) {
                mSearchButtonView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mLauncher.onSearchRequested();
                    }
                });
            }

            mMicButtonView = findViewById(R.id.voice_button_container);
            if (mMicButtonView != null) {
                mMicButtonView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mLauncher.startVoice();
                    }
                });
            }
        }

        // Runs after setGridSize because resetLayout checks stored cells against getCountX and
        // getCountY.
        resetLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercept touches unless the workspace icons can be dragged or an
        // accessible drag is in progress.
        return !mLauncher.mWorkspace.workspaceIconsCanBeDragged()
                && !mLauncher.getAccessibilityDelegate().isInAccessibleDrag();
    }

    /**
     * Clears the grid and handles the first all-apps row. A desktop row outside the workspace
     * grid, or a dock row outside this dock, is deleted and replaced by a new dock button. A
     * desktop row inside the grid ends the method without adding a dock button. A dock row inside
     * the dock is re-bound with its stored id. When there is no row, a new one is created at the
     * configured rank.
     */
    final void resetLayout() {
        mContent.removeAllViewsInLayout();
        Context context = getContext();
        // Refreshed on each reset so both branches below read the current setting.
        FeatureFlags.NO_ALL_APPS_ICON = SettingData.isNoAllAppButton();

        // Add the Apps button
        ContentResolver cr = context.getContentResolver();
        String allAppsIntent =
                AppUtil.getAllAppsIntentURI(getContext().getPackageName(), "launcher_all_apps");
        Cursor allAppCursor = cr.query(LauncherSettings.Favorites.CONTENT_URI,
                null, "intent = ?", new String[]{allAppsIntent}, null);
        boolean needResetAllAppsBtn = false;

        if (allAppCursor != null && allAppCursor.getCount() > 0) {
            DeviceProfile grid = mLauncher.getDeviceProfile();
            // Only the first matching row is read.
            allAppCursor.moveToNext();
            int cellX = allAppCursor.getInt(allAppCursor.getColumnIndex("cellX"));
            int cellY = allAppCursor.getInt(allAppCursor.getColumnIndex("cellY"));
            int container = allAppCursor.getInt(allAppCursor.getColumnIndex("container"));
            if (container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                // Example: with 4 columns, a stored cellX of 4 gives 5 > 4, so the row is reset.
                if (cellX + 1 > grid.inv.numColumns || cellY + 1 > grid.inv.numRows) {
                    needResetAllAppsBtn = true;
                }
            } else if (container == LauncherSettings.Favorites.CONTAINER_HOTSEAT) {
                // A row stored in the other orientation may lie outside this dock on either axis.
                if (cellX > mContent.getCountX() - 1 || cellY > mContent.getCountY() - 1) {
                    needResetAllAppsBtn = true;
                }
            }
            long id = allAppCursor.getLong(allAppCursor.getColumnIndex(LauncherSettings.Favorites._ID));
            allAppCursor.close();
            // Returning here also skips the creation step, so a kept desktop row, or a kept dock
            // row while the icon is turned off, leaves the dock without a button.
            if (!needResetAllAppsBtn) {
                // The stored dock row is kept: its button goes back at its cell.
                if (container == LauncherSettings.Favorites.CONTAINER_HOTSEAT && !FeatureFlags.NO_ALL_APPS_ICON) {
                    ShortcutInfo allAppsInfo = new ShortcutInfo();
                    allAppsInfo.id = id;
                    bindAllAppsButton(allAppsInfo, cellX, cellY);
                }
                return;
            }
            // Removes every row with this intent, then falls through to create a single new one.
            cr.delete(LauncherSettings.Favorites.CONTENT_URI, "intent = ?", new String[]{allAppsIntent});
        } else if (allAppCursor != null) {
            // Close failures here are ignored.
            try {
                allAppCursor.close();
            } catch (Exception e) {
            }
        }

        // A new id comes from the provider, the cell comes from the rank, and then the row is
        // written.
        if (!FeatureFlags.NO_ALL_APPS_ICON) {
            int rank = mLauncher.getDeviceProfile().inv.getAllAppsButtonRank();
            ShortcutInfo allAppsInfo = new ShortcutInfo();
            allAppsInfo.id = LauncherSettings.Settings.call(cr,
                    LauncherSettings.Settings.METHOD_NEW_ITEM_ID).getLong(LauncherSettings.Settings.EXTRA_VALUE);
            bindAllAppsButton(allAppsInfo, getCellXFromOrder(rank), getCellYFromOrder(rank));
            // Writes the cell values that bindAllAppsButton stored, so a position forced to 0,0 is
            // what gets saved.
            mLauncher.getModelWriter().addItemToDatabase(allAppsInfo, LauncherSettings.Favorites.CONTAINER_HOTSEAT, allAppsInfo.screenId, allAppsInfo.cellX, allAppsInfo.cellY);
        }
    }

    /** Builds the all-apps button of the stored or new item and adds it to the dock at cell (x, y). */
    final void bindAllAppsButton(ShortcutInfo allAppsInfo, int x, int y) {
        Context context = getContext();
        DeviceProfile grid = mLauncher.getDeviceProfile();
        BubbleTextView allAppsButton =
                (BubbleTextView) LayoutInflater.from(context).inflate(R.layout.app_icon,
                        mContent, false);
        Drawable d = context.getResources().getDrawable(R.drawable.all_apps_button_icon);
        // Starts as a square of iconSizePx. The next step shrinks it: with 48px and a downScale of
        // 8, the bounds become (0, 4, 40, 44), a 40px square moved down by half the scale.
        d.setBounds(0, 0, grid.iconSizePx, grid.iconSizePx);
        int downScale = getResources().getDimensionPixelSize(R.dimen.all_apps_button_scale_down);
        Rect bounds = d.getBounds();
        d.setBounds(bounds.left, bounds.top + (downScale / 2), bounds.right - downScale, bounds.bottom - (downScale / 2));
        allAppsButton.setCompoundDrawables(null, d, null, null);
        allAppsButton.setAllAppsIcon(d);
        allAppsInfo.title = getResources().getString(R.string.all_apps_button_label);
        // The cast needs the drawable's current frame to be a BitmapDrawable; any other type
        // throws ClassCastException.
        allAppsInfo.iconBitmap = ((BitmapDrawable) d.getCurrent()).getBitmap();
        allAppsInfo.container = LauncherSettings.Favorites.CONTAINER_HOTSEAT;
        boolean showLabels = SettingData.getShowDockAppLabel();
        if (showLabels) {
            // Text is set only in a horizontal dock, but the padding is applied in both
            // orientations whenever labels are on.
            if (!grid.isVerticalBarLayout()) {
                allAppsButton.setText(allAppsInfo.title);
            }
            allAppsButton.setCompoundDrawablePadding(grid.iconDrawablePaddingPx);
        }
        allAppsButton.setContentDescription(context.getString(R.string.all_apps_button_label));
        allAppsButton.setOnKeyListener(new HotseatIconKeyEventListener());
        if (mLauncher != null) {
            mLauncher.setAllAppsButton(allAppsButton);
            allAppsButton.setOnTouchListener(mLauncher.getHapticFeedbackTouchListener());
            allAppsButton.setOnClickListener(mLauncher);
            allAppsButton.setOnLongClickListener(mLauncher);
            allAppsButton.setOnFocusChangeListener(mLauncher.mFocusHandler);
        }

        allAppsInfo.cellX = x;
        allAppsInfo.cellY = y;
        allAppsInfo.spanX = 1;
        allAppsInfo.spanY = 1;
        // The dock row's screen id is the CellLayout's view id.
        allAppsInfo.screenId = mContent.getId();
        allAppsInfo.iconResource = new Intent.ShortcutIconResource();
        allAppsInfo.iconResource.packageName = getContext().getPackageName();
        allAppsInfo.iconResource.resourceName = "ic_allapps";
        allAppsInfo.intent = AppUtil.getIntentURI(getContext().getPackageName(), "launcher_all_apps");
        allAppsButton.setTag(allAppsInfo);
        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(x, y, 1, 1);
        lp.canReorder = true;

        // If hotseat size was 0
        if (grid.inv.numHotseatIcons == 0) {
            allAppsInfo.cellX = 0;
            allAppsInfo.cellY = 0;
            lp.cellX = 0;
            lp.cellY = 0;
            grid.inv.numHotseatIcons = 1;
            Utilities.getPrefs().edit().putInt("migration_src_hotseat_count", 1).apply();
            mContent.setGridSize(1, 1);
        }

        mContent.addViewToCellLayout(allAppsButton, -1, allAppsButton.getId(), lp, true);
    }

    public final void setBackgroundTransparent(boolean transparent) {
        // Changes only the ColorDrawable; it has no visible effect when setDrawable has replaced
        // the background.
        mBackground.setAlpha(transparent ? 0 : 255);
    }

    public final void setDrawable() {
        DockShapeDrawable drawable = null;
        // Every value is read again from settings on each call, and a fresh DockShapeDrawable is
        // built.
        boolean enable = SettingsProvider.getBoolean(
                getContext(),
                "ui_dock_background_enable",
                R.bool.default_dock_bg_enable);
        if (enable) {
            final Context context = getContext();
            int type = SettingsProvider.getIntCustomDefault(
                    "ui_dock_background_shape",
                    5);
            int color = SettingsProvider.getInt(
                    context,
                    "ui_dock_background_color");
            int opacity = SettingsProvider.getIntCustomDefault(
                    "ui_dock_background_alpha",
                    88);
            boolean behindNavigationBar = SettingsProvider.getBooleanCustomDefault(
                    "ui_dock_navigation_bar_bg_enable",
                    false);
            mDrawable = new DockShapeDrawable(
                    getContext(),
                    type,
                    color,
                    (int) ((100 - opacity) / 100f * 255f),
                    behindNavigationBar);
            mDrawable.setIsSetting(false);
            mDrawable.setNavHeight(mNavHeight);
            drawable = mDrawable;
        }
        setBackgroundDrawable(drawable);
    }

    @Override
    public final void setInsets(Rect rect) {
        // Margins move by the change from the previous insets, so repeated calls don't pile up: a
        // top inset going from 0 to 24 adds 24, and a later 24 adds nothing.
        FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutparams.topMargin += rect.top - mInsets.top;
        layoutparams.leftMargin += rect.left - mInsets.left;
        layoutparams.rightMargin += rect.right - mInsets.right;
        boolean hasMenuKey = ViewConfiguration.get(getContext()).hasPermanentMenuKey();
        String brand = Build.BRAND;
        DeviceProfile deviceProfile = mLauncher.getDeviceProfile();
        // When there is a permanent menu key or the brand matches, the bottom and right handling
        // is skipped, but mInsets is still updated below.
        if (!hasMenuKey && !"Meizu".equals(brand)) {
            mNavHeight = rect.bottom;
            if (deviceProfile == null || !deviceProfile.isVerticalBarLayout()) {
                setPadding(getPaddingLeft(),
                        getPaddingTop(),
                        getPaddingRight(),
                        getPaddingBottom() + rect.bottom - mInsets.bottom);
                layoutparams.height += rect.bottom - mInsets.bottom;
            } else {
                // In vertical layout the width and right padding grow by the right inset, while
                // the right margin shrinks by the same amount.
                setPadding(getPaddingLeft(),
                        getPaddingTop(),
                        getPaddingRight() + rect.right - mInsets.right,
                        getPaddingBottom());
                layoutparams.width += rect.right - mInsets.right;
                layoutparams.rightMargin -= rect.right - mInsets.right;
            }
            if (deviceProfile != null && layoutparams.height > 0 && mDrawable != null) {
                // The nav height drops to 0 when the height still equals the plain bar height,
                // meaning no bottom inset was added; otherwise the drawable gets rect.bottom.
                mNavHeight = layoutparams.height == deviceProfile.hotseatBarHeightPx ? 0 : rect.bottom;
                mDrawable.setNavHeight(mNavHeight);
            }
        }
        mInsets = rect;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        // Long clicks go to the cell grid, not to this view, so calling this before inflation
        // throws on the null mContent.
        mContent.setOnLongClickListener(l);
    }

    public final void updateColor(ExtractedColors extractedColors, boolean animate) {
        // A vertical dock is never tinted.
        if (mHasVerticalHotseat) {
            return;
        }
        int color = extractedColors.getColor();
        // Cancelling fires the end listener, which clears the field. The new animation then starts
        // from the previous target held in mBackgroundColor, not from the color shown
        // mid-animation.
        if (mBackgroundColorAnimator != null) {
            mBackgroundColorAnimator.cancel();
        }
        if (!animate) {
            mBackground.setColor(color);
        } else {
            mBackgroundColorAnimator = ValueAnimator.ofInt(mBackgroundColor, color);
            // ARGB evaluation interpolates each channel separately; without it, ofInt would step
            // through the packed integer.
            mBackgroundColorAnimator.setEvaluator(new ArgbEvaluator());
            mBackgroundColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                public final void onAnimationUpdate(ValueAnimator animation) {
                    mBackground.setColor((Integer) animation.getAnimatedValue());
                }
            });
            mBackgroundColorAnimator.addListener(new AnimatorListenerAdapter() {

                public final void onAnimationEnd(Animator animation) {
                    mBackgroundColorAnimator = null;
                }
            });
            mBackgroundColorAnimator.start();
        }
        // Set right away, so getBackgroundDrawableColor reports the target color even while the
        // animation is still running.
        mBackgroundColor = color;
    }
}
