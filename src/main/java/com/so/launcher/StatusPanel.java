package com.so.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The battery level above the dock (R.id.status_panel), from the launcher's battery broadcast.
 */
public class StatusPanel extends TextView {

    public StatusPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the last battery level, marked while charging; nothing before the first broadcast. */
    public void refresh() {
        // The context must be the Launcher, or this cast throws.
        Launcher launcher = (Launcher) getContext();
        // A negative level means no battery broadcast has arrived yet.
        if (launcher.batteryLevel < 0) {
            setText(null);
            return;
        }
        // The level is the format argument of either string.
        setText(getResources().getString(launcher.charging ? R.string.status_battery_charging
                : R.string.status_battery, launcher.batteryLevel));
    }
}
