package com.preferencelib.preferences;

/**
 * Posted on the EventBus when a setting changes.
 */
public final class PreferenceChangeMessage {

    public final String key;
    public final Object value;

    public PreferenceChangeMessage(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
