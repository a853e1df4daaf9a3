package com.midelor.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Util class for report event to umeng.
 */
public final class EventReporter {

    /**
     * Report events to umeng.
     *
     * @param context The context.
     * @param eventId The id of this event.
     * @param type    The type of the event.
     */
    public static void reportEvent(Context context, String eventId, String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        try {
            MobclickAgent.onEvent(context, eventId, map);
            MobclickAgent.class.getName();
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append(eventId).append(" ").append(type);
        } catch (Exception | Error exception) {
        }
    }
}
