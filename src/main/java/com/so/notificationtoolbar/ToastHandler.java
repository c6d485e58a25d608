package com.so.notificationtoolbar;

import android.os.Handler;
import android.os.Message;

/**
 * Runs toast steps on the thread that created the handler: 1 shows, 2 hides, 3 takes the hidden
 * toast out of its window. Any other code is ignored.
 */
final class ToastHandler extends Handler {

    final CleanToastView toastView;

    ToastHandler(final CleanToastView toastView) {
        super();
        this.toastView = toastView;
    }

    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);

        switch (message.what) {
            case 1:
                // MSG_SHOW
                toastView.show();
                break;

            case 2:
                // MSG_HIDE
                toastView.hide();
                break;

            // Sent by the animation listeners once the hide animation has finished.
            case 3:
                toastView.showing = false;
                try {
                    toastView.windowManager.removeView(toastView);
                } catch (Exception e) {
                    // The window was never added (no overlay permission).
                }
                break;
        }
    }
}
