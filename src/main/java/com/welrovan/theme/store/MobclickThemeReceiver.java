/*
 * Relays analytics events to MobclickAgent through a broadcast. The static senders put an event
 * key and an optional value into an intent limited to this app's package, and onReceive logs them.
 * A non-empty value is sent as a "type" attribute, and events with an empty key are dropped.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MobclickThemeReceiver extends BroadcastReceiver {
    
    /**
     * Shared by both senders and the action check in onReceive.
     */
    private static final String UMENG_ACTION = "com.welrovan.theme_store.main_process_action";

    public static void sendEvent(Context context, String key) {
        Intent intent = new Intent(UMENG_ACTION);
        intent.putExtra("event_key", key);
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
    
    public static void sendEventWithValue(Context context, String key, String value) {
        Intent intent = new Intent(UMENG_ACTION);
        intent.putExtra("event_key", key);
        intent.putExtra("event_value", value);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
    
	@Override
	public void onReceive(Context context, Intent intent) {
		if (TextUtils.equals(intent.getAction(), UMENG_ACTION)) {
			String key = intent.getStringExtra("event_key");
			String value = intent.getStringExtra("event_value");
			// A missing or empty key means nothing is logged.
			if (!TextUtils.isEmpty(key)) {
				if (!TextUtils.isEmpty(value)) {
				    // For example, key "apply" with value "wallpaper" is logged as
				    // onEvent(context, "apply", {type=wallpaper}).
				    HashMap<String, String> map = new HashMap<String, String>();
				    map.put("type", value);
					MobclickAgent.onEvent(context, key, map);
				} else {
					MobclickAgent.onEvent(context, key);
				}
			}
		}
	}

}
