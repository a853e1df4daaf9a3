/*
 * Lists every launcher app with a checkbox so the user can pick which apps to lock, then saves
 * that choice as a semicolon-separated string of flattened component names. onCreate turns the
 * saved string into mSelectApps, may preselect apps whose package names match a fixed set of
 * patterns, sorts the list with selected apps first, and binds SelectorAdapter. ItemClick changes
 * mSelectApps, and both the adapter and the sort comparator read it. onStop writes the selection
 * back each time, and onResume switches the screen between setup mode (no unlock pattern stored)
 * and configured mode. The Done button and the more-menu entry open ChooseLockPattern.
 */
package com.torrovex.launcher.applock;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrovan.oreo.R;
import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.LauncherModel;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.dialog.MaterialDialog;
import com.torrovex.launcher.locker.ChooseLockPattern;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.util.WordLocaleUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class AppLockActivity extends Activity implements View.OnClickListener {
    /**
     * Copy of the model's all-apps list, sorted in onCreate and read by the adapter. It is cleared
     * and set to null in onDestroy, after which the adapter reports zero rows.
     */
    ArrayList<AppInfo> mApps;

    private ListView mListView;

    /**
     * Fallback icon for rows whose app bitmap is null or recycled.
     */
    Drawable mDefaultDrawable;

    /**
     * Raw tokens split from the saved string. They are only used in onCreate to build mSelectApps.
     */
    ArrayList<String> mSelectPkgs = new ArrayList<String>();
    /**
     * The working selection. List order sets the order of the saved string and the analytics keys
     * on Done. It is null after onDestroy, which is why readers check for null.
     */
    ArrayList<ComponentName> mSelectApps = new ArrayList<ComponentName>();

    /**
     * Saved selection string as read at creation. When it is empty, the first-use preselection in
     * onCreate can run.
     */
    private String mOldPkgs;

    private CheckBox hide_system_wide_checkbox;

    LauncherModel mModel;

    private boolean isCharge = false;
    private LinearLayout mButtonLayout;

    private ImageView mBack;
    private TextView mNum;
    private RelativeLayout mMore;
    RelativeLayout mHead;
    private LinearLayout mWithNumLayout, mWithoutNumLayout;
    private Button mDone;

    /**
     * The popup shown most recently. Opening any menu replaces it, so the dismiss calls only reach
     * the latest popup.
     */
    CustomPopWindow mCustomPopWindow;
    //密码
    private String mPwd;

    /**
     * Toggles the row's component in mSelectApps and sets that row's checkbox. The row's tag must
     * be the AppInfo set in getView, and the row must contain a CheckBox with id mark. The change
     * is only saved at onStop, and the list is not re-sorted. For example, clicking an unchecked
     * row adds its ComponentName and ticks the box.
     */
    public void ItemClick(View parent) {
        AppInfo info = (AppInfo) parent.getTag();
        CheckBox mark = parent.findViewById(R.id.mark);
        String pkg = info.componentName.getPackageName();

        boolean nextState;
        if (isChecked(info.componentName)) {
            // remove item
            if (mSelectApps != null && mSelectApps.size() != 0) {
                mSelectApps.remove(info.componentName);
            }
            nextState = false;
        } else {
            if (mSelectApps != null) {
                mSelectApps.add(info.componentName);
            }
            nextState = true;
        }

        mark.setChecked(nextState);
    }

    /**
     * Uses ComponentName equality, so two entries match only when both package and class are the
     * same. Returns false once onDestroy has nulled the list.
     */
    final boolean isChecked(ComponentName name) {
        if (mSelectApps != null) {
            return mSelectApps.contains(name);
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // onResume makes the button layout visible only when no unlock pattern is stored. Leaving
        // at that point shows a warning. Confirm opens pattern setup, and cancel finishes without
        // one. The selection is still written in onStop either way.
        if (mButtonLayout.getVisibility() == View.VISIBLE) {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.setTitle(R.string.app_lock_privacy_at_risk)
                  .setMessage(R.string.app_lock_privacy_at_risk_message)
                  .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          ChooseLockPattern.startChooseLockActivity(AppLockActivity.this, 1103);
                          dialog.dismiss();
                      }
                  })
                  .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                      @Override
                      public void onClick(View view) {
                          finish();
                      }
                  })
                  .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the back, more and Done views registered in onCreate. Any other id is ignored.
        switch (v.getId()) {
            case R.id.app_lock_back:
                onBackPressed();
                break;
            case R.id.app_lock_more:
                // The menu view is inflated again on each tap, so the listener below is bound to
                // fresh views every time.
                View view = LayoutInflater.from(this).inflate(R.layout.app_lock_popu_memu, null);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes the menu popup before acting on the chosen entry.
                        if (mCustomPopWindow != null) {
                            mCustomPopWindow.dissmiss();
                        }
                        switch (view.getId()) {
                            case R.id.menu1:
                                // First menu entry: opens the same pattern chooser that Done uses.
                                ChooseLockPattern.startChooseLockActivity(AppLockActivity.this, 1103);
                                break;
                            case R.id.menu2:
                                // Second menu entry: a centred popup for choosing when locked apps
                                // lock again, either at screen off or when the app is left.
                                View contentViewHead = LayoutInflater.from(AppLockActivity.this).inflate(R.layout.app_lock_popu_memu_center, null);
                                final ImageView ivMenu1 = contentViewHead.findViewById(R.id.iv_memu1);
                                final ImageView ivMenu2 = contentViewHead.findViewById(R.id.iv_menu2);
                                String lockTime = SettingData.getAppLockTime();
                                // Marks the stored choice. If the stored value matches neither
                                // key, both icons keep their layout defaults.
                                if (TextUtils.equals(lockTime, "pref_app_lock_time_turns_off")) {
                                    ivMenu1.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_select));
                                    ivMenu2.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_unselect));
                                } else if (TextUtils.equals(lockTime, "pref_app_lock_time_exit_app")) {
                                    ivMenu2.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_select));
                                    ivMenu1.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_unselect));
                                }
                                View.OnClickListener listener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.menu1:
                                                ivMenu1.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_select));
                                                ivMenu2.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_unselect));
                                                // This key must match the string compared above
                                                // exactly, or the popup will not show the saved
                                                // choice next time.
                                                SettingData.setAppLockTime("pref_app_lock_time_turns_off");

                                                Toast.makeText(AppLockActivity.this, getResources().getString(R.string.app_lock_save_successfully), Toast.LENGTH_SHORT).show();
                                                if (mCustomPopWindow != null) {
                                                    mCustomPopWindow.dissmiss();
                                                }
                                                // An analytics event is sent only for the screen-off
                                                // choice.
                                                MobclickAgent.onEvent(AppLockActivity.this, "applock_lockscreentime_screenoff");
                                                break;
                                            case R.id.menu2:
                                                ivMenu2.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_select));
                                                ivMenu1.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_unselect));
                                                SettingData.setAppLockTime("pref_app_lock_time_exit_app");

                                                Toast.makeText(AppLockActivity.this, getResources().getString(R.string.app_lock_save_successfully), Toast.LENGTH_SHORT).show();
                                                if (mCustomPopWindow != null) {
                                                    mCustomPopWindow.dissmiss();
                                                }
                                                break;
                                            case R.id.btn_cancel:
                                                if (mCustomPopWindow != null) {
                                                    mCustomPopWindow.dissmiss();
                                                }
                                                break;
                                        }
                                    }
                                };
                                contentViewHead.findViewById(R.id.menu1).setOnClickListener(listener);
                                contentViewHead.findViewById(R.id.menu2).setOnClickListener(listener);
                                // The popup built next is anchored below mHead and shifted to sit
                                // near the screen centre: x = widthPx/2 − 150dp, y = heightPx/2 −
                                // 310dp. For example, at 1080 px wide and density 3, x = 540 − 450
                                // = 90 px.
                                contentViewHead.findViewById(R.id.btn_cancel).setOnClickListener(listener);
                                /**
                                 * 创建PopupWindow
                                 */
                                mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(AppLockActivity.this)
                                        .setView(contentViewHead)
                                        .enableBackgroundDark()//弹出popWindow时，背景是否变暗
                                        .setBgDarkAlpha()//控制亮度
                                        .setFocusable()
                                        .setOutsideTouchable()
                                        .enableOutsideTouchableDissmiss()//是否点击外部popWindow消失
                                        .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                // Only logs the dismiss. The field still points to
                                                // the closed popup, and dismiss calls on it remain
                                                // guarded only by the null check.
                                                Log.e("TAG", "onDismiss");
                                            }
                                        })
                                        .create()
                                        .showAsDropDown(mHead, LauncherAppState.getIDP(AppLockActivity.this).getDeviceProfile(AppLockActivity.this).widthPx / 2 - Utilities.pxFromDp(150, getResources().getDisplayMetrics()),
                                                LauncherAppState.getIDP(AppLockActivity.this).getDeviceProfile(AppLockActivity.this).heightPx / 2 - Utilities.pxFromDp(310, getResources().getDisplayMetrics()));
                                break;
                        }
                    }
                };
                view.findViewById(R.id.menu1).setOnClickListener(listener);
                // The popup built below is anchored 20 px under the more button. It is stored in
                // mCustomPopWindow so the listener above can dismiss it.
                view.findViewById(R.id.menu2).setOnClickListener(listener);
                /**
                 * 创建PopupWindow
                 */
                mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                        .setView(view)
                        .enableBackgroundDark()//弹出popWindow时，背景是否变暗
                        .setBgDarkAlpha()//控制亮度
                        .create()
                        .showAsDropDown(mMore, 0, 20);
                break;
            case R.id.app_lock_done: {
                // Builds analytics keys from the index in mSelectApps: type0, type1 and so on,
                // each mapped to the app label. If a selected package is no longer installed, its
                // index is skipped and leaves a gap. For example, with selections [A, B] the map
                // is type0 → A's label and type1 → B's label.
                HashMap<String, String> data = new HashMap<String, String>();
                PackageManager packageManager = getPackageManager();
                for (int i = 0; i < mSelectApps.size(); i++) {
                    try {
                        ComponentName component = mSelectApps.get(i);
                        if (component != null) {
                            String pkg = component.getPackageName();
                            // getApplicationInfo throws NameNotFoundException for a package that
                            // is not installed. The catch below only logs it.
                            String name = packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkg, 0)).toString().trim();
                            data.put("type".concat(String.valueOf(i)), name);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                }
                MobclickAgent.onEvent(this, "applock_protect_clicked_para", data);
                // After the event is sent, the pattern chooser opens to protect the chosen apps.
                ChooseLockPattern.startChooseLockActivity(this, 1103);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_lock_activity);
        MobclickAgent.onEvent(this, "applock_click");
        // setStatusBarColor needs Lollipop or later. The translucent flag is cleared and
        // bar-background drawing is enabled so the fixed colour actually shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#0755B4"));
        }
        LauncherAppState app = LauncherAppState.getInstance(this);
        mModel = app.getModel();

        mDefaultDrawable = app.getIconCache().getFullResDefaultActivityIcon();

        // The format is the one onStop writes, for example "pkg/cls;pkg/cls;".
        mOldPkgs = SettingData.getSelectedApps();

        mListView = this.findViewById(R.id.appList);
        mButtonLayout = this.findViewById(R.id.button_layout);

        mBack = this.findViewById(R.id.app_lock_back);
        mMore = this.findViewById(R.id.app_lock_more);
        mDone = this.findViewById(R.id.app_lock_done);
        mHead = this.findViewById(R.id.app_lock_head);
        mNum = this.findViewById(R.id.app_lock_num);
        mWithNumLayout = this.findViewById(R.id.text_tip_with_num_layout);
        mWithoutNumLayout = this.findViewById(R.id.text_tip_without_num_layout);

        mBack.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mDone.setOnClickListener(this);

        // Clears both lists before loading so nothing is carried over from earlier state.
        mSelectPkgs.clear();
        mSelectApps.clear();

        if (mOldPkgs != null && mOldPkgs != "") {
            // convert string to array
            String[] pkgs = mOldPkgs.split(";");
            mSelectPkgs.addAll(Arrays.asList(pkgs));

            for (int i = 0; i < mSelectPkgs.size(); i++) {
                ComponentName component = ComponentName.unflattenFromString(mSelectPkgs.get(i));
                if (component != null) {
                    mSelectApps.add(component);
                }
            }
        }

        ArrayList<AppInfo> apps = mModel.mBgAllAppsList.data;
        // A new list that holds the same AppInfo references, so sorting it leaves the model's list
        // order unchanged.
        mApps = new ArrayList<AppInfo>(apps);
        int lockAppNum = 0;
        // Counts apps whose package name contains any of the fixed substrings. This is a substring
        // test, so "photo" matches any package that contains it. The count is shown in mNum
        // whether or not those apps are selected.
        if (null != mApps && mApps.size() > 0) {

            for (int i = 0; i < mApps.size(); i++) {
                String packageName = mApps.get(i).componentName.getPackageName();
                if (packageName.contains("sms") ||
                        packageName.contains("photo") ||
                        packageName.contains("camera") ||
                        packageName.contains("gallery") ||
                        packageName.contains("messages") ||
                        packageName.contains("email") ||
                        packageName.contains("com.facebook.katana") ||
                        packageName.contains("com.instagram.android") ||
                        packageName.contains("com.whatsapp") ||
                        packageName.contains("com.facebook.orca") ||
                        packageName.contains("com.snapchat.android") ||
                        packageName.contains("com.tencent.mm") ||
                        packageName.contains("com.tencent.mobileqq") ||
                        packageName.contains("com.sina.weibo") ) {
                    lockAppNum++;
                    // Preselection runs only on first use and when nothing was saved. The contains
                    // check stops duplicates when a package matches more than one pattern.
                    if (SettingData.getIsFirstUseAppLock() && TextUtils.isEmpty(mOldPkgs)) {
                        if (!mSelectApps.contains(mApps.get(i).componentName)) {
                            mSelectApps.add(mApps.get(i).componentName);
                        }
                    }
                }
            }
            // The first-use flag is cleared only after scanning a non-empty list. If the list is
            // empty at first launch, the flag stays set for a later visit.
            SettingData.setIsFirstUseAppLock();
        }
        mNum.setText(String.valueOf(lockAppNum));
        // Ordering: selected apps first, then titles compared with the default-locale Collator,
        // then ComponentName as a tie-break. For example, a selected "Zeta" sorts before an
        // unselected "Alpha".
        Collections.sort(mApps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo info1, AppInfo info2) {
                // A null entry compares equal to anything.
                if (info1 == null || info2 == null) {
                    return 0;
                }
                int result = 0;
                Collator collator = Collator.getInstance();

                int prioritized1 = 0, prioritized2 = 0;
                if (mSelectApps != null && !mSelectApps.isEmpty()) {
                    if (mSelectApps.indexOf(info1.componentName) >= 0) prioritized1 = 1;
                    if (mSelectApps.indexOf(info2.componentName) >= 0) prioritized2 = 1;
                }

                if (prioritized1 != 0 && prioritized2 == 0) {
                    return -1;
                }
                if (prioritized2 != 0 && prioritized1 == 0) {
                    return 1;
                }

                String title1 = "";
                String title2 = "";
                if (info1.title != null) {
                    title1 = info1.title.toString().trim();
                }
                // An empty or missing title stays "" and is compared as it is.
                if (title1.length() == 0) {
                } else {
                    // Only the first character is tested. A title that does not start with a Latin
                    // letter is replaced by whatever getFirstLetter returns before comparing.
                    if (!title1.substring(0, 1).matches("[a-zA-Z]+")) {
                        title1 = WordLocaleUtils.getIntance().getFirstLetter(title1);
                    }
                }
                if (info2.title != null) {
                    title2 = info2.title.toString().trim();
                }
                if (title2.length() == 0) {
                } else {
                    if (!title2.substring(0, 1).matches("[a-zA-Z]+")) {
                        title2 = WordLocaleUtils.getIntance().getFirstLetter(title2);
                    }
                }

                result = collator.compare(title1, title2);
                // Equal titles fall back to component order, so apps with the same name still get
                // a fixed position.
                if (result == 0) {
                    result = info1.componentName.compareTo(info2.componentName);
                }
                return result;
            }
        });

        // The adapter is set once. Later selection changes update checkboxes but do not re-sort
        // the list.
        mListView.setAdapter(new SelectorAdapter());
    }

    @Override
    protected void onDestroy() {
        // onStop has already saved the selection before this runs. Clearing and nulling these
        // fields is why the adapter and isChecked check for null.
        super.onDestroy();
        mOldPkgs = null;
        mApps.clear();
        mApps = null;
        mSelectApps.clear();
        mSelectApps = null;
        mDefaultDrawable = null;

        hide_system_wide_checkbox = null;

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pattern is read on every resume, so the screen updates after returning from the
        // pattern chooser.
        mPwd = SettingData.getAppLockUnlockPattern();
        // No pattern stored means setup mode: the Done row and the tip with the count are shown,
        // and the more menu is hidden. Otherwise the reverse applies.
        if (TextUtils.isEmpty(mPwd)) {
            mMore.setVisibility(View.INVISIBLE);
            if (mButtonLayout != null) {
                mButtonLayout.setVisibility(View.VISIBLE);
            }
            mWithNumLayout.setVisibility(View.VISIBLE);
            mWithoutNumLayout.setVisibility(View.INVISIBLE);
        } else {
            mMore.setVisibility(View.VISIBLE);
            mButtonLayout.setVisibility(View.GONE);
            mWithNumLayout.setVisibility(View.INVISIBLE);
            mWithoutNumLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        // Each non-null component is written as its flattened name followed by ';'. An empty
        // selection saves "". This runs on every stop, including when the user leaves without
        // setting a pattern.
        ArrayList<ComponentName> selectApps = mSelectApps;
        StringBuffer selected = new StringBuffer();
        if (selectApps != null) {
            for (ComponentName selectApp : selectApps) {
                if (selectApp != null) {
                    String pkg = selectApp.flattenToString();
                    selected.append(pkg).append(";");
                }
            }
        }
        SettingData.setSelectedApps(selected.toString());
        super.onStop();
    }

    final class SelectorAdapter extends BaseAdapter {
        public final int getCount() {
            // Returns zero once onDestroy has nulled mApps.
            return (mApps != null ? mApps.size() : 0);
        }

        public final Object getItem(int position) {
            return (mApps != null ? mApps.get(position) : null);
        }

        public final long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when one is given. The tag set below lets ItemClick get the row's
         * AppInfo back.
         */
        public final View getView(int position, View convertView, final ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.app_lock_list_item, null, false);
            }
            // After onDestroy there is no data, so the view is returned without binding.
            if (mApps == null) {
                return view;
            }
            final AppInfo info = mApps.get(position);
            final ImageView icon = view.findViewById(R.id.icon);
            CheckBox mark = view.findViewById(R.id.mark);
            TextView name = view.findViewById(R.id.appName);

            name.setText(info.title);
            // A recycled bitmap cannot be drawn, so the default icon is used instead.
            if (info.iconBitmap != null && !info.iconBitmap.isRecycled()) {
                icon.setImageBitmap(info.iconBitmap);
            } else {
                icon.setImageDrawable(mDefaultDrawable);
            }

            // The checkbox is set from mSelectApps on every bind, so reused rows do not keep the
            // previous row's state.
            mark.setChecked(isChecked(info.componentName));

            view.setTag(info);
            return view;
        }
    }
}
