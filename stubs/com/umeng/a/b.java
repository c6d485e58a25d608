// Stand-in for the Umeng analytics agent under its scrambled name (com.umeng.a.b = MobclickAgent): records into MobclickAgent.events, sends nothing.
package com.umeng.a;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.TreeMap;

public class b {
    /** onResume */
    public static void b(Context context) {
        MobclickAgent.onResume(context);
    }

    /** onPause */
    public static void a(Context context) {
        MobclickAgent.onPause(context);
    }

    /** onEvent */
    public static void b(Context context, String eventId) {
        MobclickAgent.record("event:" + eventId);
    }

    /** onEvent with attributes */
    public static void a(Context context, String eventId, Map<String, String> attributes) {
        MobclickAgent.record("event:" + eventId + " " + new TreeMap<String, String>(attributes));
    }

    /** reportError */
    public static void a(Context context, String error) {
        MobclickAgent.record("error:" + error);
    }

    /** reportError */
    public static void a(Context context, Throwable error) {
        MobclickAgent.record("error:" + error);
    }
}
