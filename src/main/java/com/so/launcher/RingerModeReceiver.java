package com.so.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

final class RingerModeReceiver extends BroadcastReceiver {
    final Launcher launcher;

    RingerModeReceiver(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (((AudioManager) this.launcher.getApplicationContext().getSystemService("audio")).getRingerMode()) {
            case 0:
                this.launcher.ringerModeIndicator.setVisibility(0);
                return;
            case 1:
                this.launcher.ringerModeIndicator.setVisibility(0);
                return;
            case 2:
                this.launcher.ringerModeIndicator.setVisibility(8);
                return;
            default:
                return;
        }
    }
}
