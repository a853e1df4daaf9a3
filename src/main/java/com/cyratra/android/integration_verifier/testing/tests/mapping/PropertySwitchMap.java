/*
 * Translates each ExtraProperty constant, by its ordinal, into a fixed case number from 1 to 12,
 * so code can branch on a property with a dense int switch. The table is sized to the enum's
 * constant count and filled once when the class loads; constants not listed keep the default 0.
 */
package com.cyratra.android.integration_verifier.testing.tests.mapping;

import com.cyratra.android.utils.ExtraProperty;

// Maps ExtraProperty ordinals to switch case indices.
final class PropertySwitchMap {

    /**
     * Index with property.ordinal(); a value of 0 means the property has no case here.
     */
    static final int[] CASE_BY_ORDINAL = new int[ExtraProperty.values().length];

    static {
        // Each assignment has its own try, so if a constant is absent from the loaded
        // ExtraProperty class the NoSuchFieldError leaves only that slot at 0 and the remaining
        // entries are still filled.
        try {
            CASE_BY_ORDINAL[ExtraProperty.OVERRIDE_IMAGE_LOAD.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            CASE_BY_ORDINAL[ExtraProperty.ENABLE_HORIZONTAL_SCROLL_PROP.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            CASE_BY_ORDINAL[ExtraProperty.ENABLE_RAW_PROP_FULL.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            CASE_BY_ORDINAL[ExtraProperty.ENABLE_RAW_DATA_PROP.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            CASE_BY_ORDINAL[ExtraProperty.ALLOW_NON_ORGANIC_OVERRIDE_PROP.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            CASE_BY_ORDINAL[ExtraProperty.USE_HTTP_PROP.ordinal()] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            CASE_BY_ORDINAL[ExtraProperty.KEEP_DEPENDENCIES_PROP.ordinal()] = 7;
        } catch (NoSuchFieldError unused7) {
        }
        try {
            CASE_BY_ORDINAL[ExtraProperty.SET_GUEH.ordinal()] = 8;
        } catch (NoSuchFieldError unused8) {
        }
        try {
            CASE_BY_ORDINAL[ExtraProperty.FORCE_FIXED_HEIGHT.ordinal()] = 9;
        } catch (NoSuchFieldError unused9) {
        }
        try {
            CASE_BY_ORDINAL[ExtraProperty.FEATURE_FORCE_CLICK_ON_APP.ordinal()] = 10;
        } catch (NoSuchFieldError unused10) {
        }
        try {
            CASE_BY_ORDINAL[ExtraProperty.API_PARAMS.ordinal()] = 11;
        } catch (NoSuchFieldError unused11) {
        }
        try {
            // For example, HOST_NAME always maps to 12, wherever it sits in the enum's declaration
            // order.
            CASE_BY_ORDINAL[ExtraProperty.HOST_NAME.ordinal()] = 12;
        } catch (NoSuchFieldError unused12) {
        }
    }
}
