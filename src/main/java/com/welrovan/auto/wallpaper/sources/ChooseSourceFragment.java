package com.welrovan.auto.wallpaper.sources;

/**
 * The wallpaper source screen; here only its setting key.
 */
public class ChooseSourceFragment {

    /** Whether a new wallpaper is set on the lock screen too. */
    public static final String PREF_APPLY_TO_LOCKSCREEN = "pref_apply_to_lockscreen";
}
