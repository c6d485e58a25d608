package com.so.adtrack;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class UmengEventLogger {

	/**
	 * Sends a named event with no attributes.
	 */
	public static void reportEvent(Context context, String eventName) {
		
		com.umeng.a.b.b(context, eventName);
		
		StringBuilder sb = new StringBuilder();
		sb.append(com.umeng.a.b.class.getName()).append(".b(")
		.append(eventName).append(", ").append(")");
	}
	
	/**
	 * Sends the event with a single "type" attribute.
	 */
	public static void reportEventWithType(Context context, String eventName, String type) {
		Map<String, String> uMap = new HashMap<String, String>();
		uMap.put("type", type);
		
		com.umeng.a.b.a(context, eventName, uMap);
		
		StringBuilder sb = new StringBuilder();
		sb.append(com.umeng.a.b.class.getName()).append(".b(")
		.append(eventName).append(", ").append(eventName).append(" ").append(type).append(")");
	}
}
