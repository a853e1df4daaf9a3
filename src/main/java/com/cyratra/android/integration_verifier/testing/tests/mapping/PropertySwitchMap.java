package com.cyratra.android.integration_verifier.testing.tests.mapping;

import com.cyratra.android.utils.ExtraProperty;

// Maps ExtraProperty ordinals to switch case indices.
final class PropertySwitchMap {

    /**
     * Indexed by ordinal. Slots for constants not listed here stay 0, which matches none of the
     * values 1 to 12.
     */
    static final int[] $SwitchMap$com$taboola$android$utils$ExtraProperty = new int[ExtraProperty.values().length];

    static {
        // Each entry is guarded on its own: if the ExtraProperty in use lacks a constant,
        // NoSuchFieldError leaves that slot at 0 instead of failing class initialization, and the
        // remaining entries are still set.
        try {
            $SwitchMap$com$taboola$android$utils$ExtraProperty[ExtraProperty.OVERRIDE_IMAGE_LOAD.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$com$taboola$android$utils$ExtraProperty[ExtraProperty.ENABLE_HORIZONTAL_SCROLL_PROP.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            $SwitchMap$com$taboola$android$utils$ExtraProperty[ExtraProperty.ENABLE_RAW_PROP_FULL.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            $SwitchMap$com$taboola$android$utils$ExtraProperty[ExtraProperty.ENABLE_RAW_DATA_PROP.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            $SwitchMap$com$taboola$android$utils$ExtraProperty[ExtraProperty.ALLOW_NON_ORGANIC_OVERRIDE_PROP.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            $SwitchMap$com$taboola$android$utils$ExtraProperty[ExtraProperty.USE_HTTP_PROP.ordinal()] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            $SwitchMap$com$taboola$android$utils$ExtraProperty[ExtraProperty.KEEP_DEPENDENCIES_PROP.ordinal()] = 7;
        } catch (NoSuchFieldError unused7) {
        }
        try {
            $SwitchMap$com$taboola$android$utils$ExtraProperty[ExtraProperty.SET_GUEH.ordinal()] = 8;
        } catch (NoSuchFieldError unused8) {
        }
        try {
            $SwitchMap$com$taboola$android$utils$ExtraProperty[ExtraProperty.FORCE_FIXED_HEIGHT.ordinal()] = 9;
        } catch (NoSuchFieldError unused9) {
        }
        try {
            $SwitchMap$com$taboola$android$utils$ExtraProperty[ExtraProperty.FEATURE_FORCE_CLICK_ON_APP.ordinal()] = 10;
        } catch (NoSuchFieldError unused10) {
        }
        try {
            $SwitchMap$com$taboola$android$utils$ExtraProperty[ExtraProperty.API_PARAMS.ordinal()] = 11;
        } catch (NoSuchFieldError unused11) {
        }
        try {
            $SwitchMap$com$taboola$android$utils$ExtraProperty[ExtraProperty.HOST_NAME.ordinal()] = 12;
        } catch (NoSuchFieldError unused12) {
        }
    }
}
