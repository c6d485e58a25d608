// Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent, also called as com.umeng.a.b): records in memory, sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {
    /**
     * Every call in order: "resume:<context class>", "pause:<context class>", "event:<id>",
     * "event:<id> {k=v}", "error:<message>".
     */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void record(String entry) {
        events.add(entry);
    }

    public static void onResume(Context context) {
        record("resume:" + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("pause:" + context.getClass().getName());
    }
}
