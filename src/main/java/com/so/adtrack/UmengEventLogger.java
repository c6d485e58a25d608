package com.so.adtrack;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public final class UmengEventLogger {

	/**
	 * Sends a named event with no attributes.
	 */
	public static void reportEvent(Context context, String eventName) {
		
		MobclickAgent.onEvent(context, eventName);
	}
	
	/**
	 * Sends the event with a single "type" attribute.
	 */
	public static void reportEventWithType(Context context, String eventName, String type) {
		Map<String, String> uMap = new HashMap<String, String>();
		uMap.put("type", type);
		
		MobclickAgent.onEvent(context, eventName, uMap);
	}
}
