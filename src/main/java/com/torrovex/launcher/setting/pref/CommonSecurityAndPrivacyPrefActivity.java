/*
 * A toolbar activity that hosts the common security and privacy settings fragment. It adds the
 * fragment under a fixed tag only on a fresh start, keeps the toolbar title set from that fragment
 * when the back stack changes, and closes when the home button is pressed. Results from two
 * app-selection screens it launches are stored in SettingData, and pause and resume are reported
 * to the analytics agent.
 */
package com.torrovex.launcher.setting.pref;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welrovan.oreo.R;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.setting.fragment.CommonSecurityAndPrivacyPreFragment;
import com.torrovex.launcher.setting.fragment.SettingPreFragment;
import com.umeng.analytics.MobclickAgent;

public class CommonSecurityAndPrivacyPrefActivity extends AppCompatActivity {

    private SettingPreFragment topLevelPreferences = null;
    private Toolbar mToolbar;

    public static void startPrefActivity(Context context) {
        Intent intent = new Intent(context, CommonSecurityAndPrivacyPrefActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 68 saves the selected apps string whenever data is present, whatever the result
        // code; errors while saving are printed and ignored.
        if (68 == requestCode) {
            if (data != null) {
                String selectedApps = data.getStringExtra("intent_key_apps");
                try {
                    SettingData.setCommonSelectApplication(selectedApps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (71 == requestCode) {
            // Request 71 saves the hidden apps for guest mode only on RESULT_OK.
            if (resultCode == RESULT_OK) {
                String hiddenAppsForGuestModeJson = data.getStringExtra("intent_key_apps");
                SettingData.setCommonSetHiddenAppsForGuestMode(hiddenAppsForGuestModeJson);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // A new fragment is always created, but it is added only on a fresh start; after
        // recreation the FragmentManager restores the earlier fragment under the same tag.
        topLevelPreferences = new CommonSecurityAndPrivacyPreFragment();

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, topLevelPreferences, "SETTINGS_FRAGMENT")
                    .commit();
        }
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                // Looks the fragment up by tag rather than using the field, so the title comes
                // from the fragment actually shown.
                SettingPreFragment fragment = (SettingPreFragment) getFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
                setActionBarTitle(fragment.getTitle());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button closes this activity instead of moving through any back
            // stack.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public final void setActionBarTitle(String title) {
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }
}
