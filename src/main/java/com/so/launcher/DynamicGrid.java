package com.so.launcher;

import android.content.Context;

/**
 * Holds the DeviceProfile of the screen the launcher runs on.
 */
public class DynamicGrid {

    private final DeviceProfile profile;

    public DynamicGrid(Context context) {
        // Built once; getDeviceProfile always returns this same instance.
        profile = new DeviceProfile(context);
    }

    public DeviceProfile getDeviceProfile() {
        return profile;
    }
}
