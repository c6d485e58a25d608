package com.so.launcher.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.so.launcher.R;

public final class DesktopLockUtils {

    private static final long TIP_MS = 2000;

    private DesktopLockUtils() {
    }

    /**
     * Tells the user that the desktop is locked: the launcher's tip view shows the message for two
     * seconds, or a toast does when there is no tip view.
     */
    public static void showLockedTip(Activity launcher, final View target) {
        // No tip view: a short toast carries the message instead.
        if (target == null) {
            Toast.makeText(launcher, R.string.desktop_locked_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        if (target instanceof TextView) {
            ((TextView) target).setText(R.string.desktop_locked_tip);
        }
        // Stops a running fade so a second tap restarts the tip, and a queued fade-out cannot hide
        // it early.
        target.animate().cancel();
        target.setAlpha(0f);
        target.setVisibility(View.VISIBLE);
        // Start delay persists on a view's animator, so the 2000 ms left by the last fade-out is
        // reset. The whole tip lasts 200 ms in, 2000 held, 200 out, then GONE.
        target.animate().alpha(1f).setStartDelay(0).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                target.animate().alpha(0f).setStartDelay(TIP_MS).setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        target.setVisibility(View.GONE);
                    }
                });
            }
        });
    }
}
