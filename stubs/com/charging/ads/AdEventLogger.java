// Stand-in for the charging library's event logger (com.charging.ads.AdEventLogger): records events in memory, sends nothing.
package com.charging.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdEventLogger {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void logEvent(Context context, String event) {
        events.add(event);
    }
}
