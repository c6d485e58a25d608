/*
 * On any broadcast it receives, reads the current ringer mode from AudioManager and shows the
 * Launcher's ringer indicator for silent or vibrate, hiding it for normal. The intent itself is
 * not inspected, so the state always comes from the audio service.
 */
package com.so.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

final class RingerModeReceiver extends BroadcastReceiver {
    final Launcher launcher;

    RingerModeReceiver(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (((AudioManager) this.launcher.getApplicationContext().getSystemService(Context.AUDIO_SERVICE)).getRingerMode()) {
            // Silent and vibrate both show the same indicator.
            case AudioManager.RINGER_MODE_SILENT:
                this.launcher.ringerModeIndicator.setVisibility(View.VISIBLE);
                return;
            case AudioManager.RINGER_MODE_VIBRATE:
                this.launcher.ringerModeIndicator.setVisibility(View.VISIBLE);
                return;
            case AudioManager.RINGER_MODE_NORMAL:
                this.launcher.ringerModeIndicator.setVisibility(View.GONE);
                return;
            // Any other mode value leaves the indicator as it was.
            default:
                return;
        }
    }
}
