/*
 * Builds the security and privacy settings page from its preference XML and makes the
 * change-unlock-pattern row open the pattern chooser. The page title comes from a string resource,
 * not from the fragment arguments.
 */
package com.torrovex.launcher.setting.fragment;

import android.os.Bundle;
import android.preference.Preference;

import com.torrovex.launcher.locker.ChooseLockPattern;
import com.welrovan.oreo.R;

/** The security and privacy page: private folder switch and the unlock pattern. */
public class CommonSecurityAndPrivacyPreFragment extends SettingPreFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_common_security);
        // findPreference returns null when the XML has no row with this key, so the key must match
        // the resource or the next line throws.
        Preference changePattern = findPreference("pref_common_change_unlock_pattern");
        changePattern.setOnPreferenceClickListener(preference -> {
            ChooseLockPattern.startChooseLockActivity(getActivity(), 1102);
            return true;
        });
    }

    @Override
    public String getTitle() {
        return getString(R.string.pref_common_security_and_privacy_title);
    }
}
