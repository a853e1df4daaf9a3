// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// the extra properties a publisher can set on a feed.
package com.cyratra.android.utils;

public enum ExtraProperty {
    OVERRIDE_IMAGE_LOAD, ENABLE_HORIZONTAL_SCROLL_PROP, ENABLE_RAW_PROP_FULL, ENABLE_RAW_DATA_PROP,
    ALLOW_NON_ORGANIC_OVERRIDE_PROP, USE_HTTP_PROP, KEEP_DEPENDENCIES_PROP, SET_GUEH, FORCE_FIXED_HEIGHT,
    FEATURE_FORCE_CLICK_ON_APP, API_PARAMS, HOST_NAME
}
