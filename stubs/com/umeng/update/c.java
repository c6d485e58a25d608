// Stand-in for the Umeng update agent (scrambled name c): there is no update server, so nothing is shown; calls are recorded.
package com.umeng.update;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class c {
    /** The responses passed to a(Context, p), in order. */
    public static final List<p> shown = Collections.synchronizedList(new ArrayList<p>());

    /** update: asks for a newer version; with no update server the answer is always 1, no update. */
    public static void a(Context context, l listener) {
        listener.a(1, null);
    }

    /** showUpdateDialog */
    public static void a(Context context, p response) {
        shown.add(response);
    }
}
