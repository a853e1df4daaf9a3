/*
 * Sends one Umeng analytics event with the given type under the parameter key "type", and swallows
 * any Error or Exception so that a reporting failure does not reach the caller.
 */
package com.da.config.core;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public final class EventReporter {
    public static void reportEvent(Context context,String eventId, String type) {
        HashMap paras = new HashMap();
        paras.put("type", type);
        try {
            MobclickAgent.onEvent(context, eventId, paras);
            MobclickAgent.class.getName();
            new StringBuilder().append(eventId).append(" ").append(type);
        } catch (Error e) {
        } catch (Exception e) {
        }
    }
}
