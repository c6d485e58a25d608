/*
 * Refreshes the widget's gauge when the boost-clear update broadcast arrives. CleanerWidget
 * registers it while its window is visible, and ProgressAnimationRunnable sends the broadcast when
 * a clean finishes.
 */
package com.so.widget.cleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class ClearUpdateReceiver extends BroadcastReceiver {
    final CleanerWidget widget;

    ClearUpdateReceiver(CleanerWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // TextUtils.equals also copes with a null action.
        if (TextUtils.equals(action, "com.so.launcher.ACTION_KK_BOOST_CLEAR_UPDATA")) {
            widget.refreshProgress();
        }
    }
}
