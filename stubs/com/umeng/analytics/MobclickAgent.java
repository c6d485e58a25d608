// Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent): records in memory, sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MobclickAgent {
    /**
     * Every call in order: "resume:<context class>", "pause:<context class>", "event:<id>",
     * "event:<id> {k=v}", "error:<message>".
     */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void onResume(Context context) {
        events.add("resume:" + context.getClass().getName());
    }

    public static void onPause(Context context) {
        events.add("pause:" + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        events.add("event:" + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        events.add("event:" + eventId + " " + new TreeMap<String, String>(attributes));
    }

    public static void reportError(Context context, String error) {
        events.add("error:" + error);
    }

    public static void reportError(Context context, Throwable error) {
        events.add("error:" + error);
    }
}
