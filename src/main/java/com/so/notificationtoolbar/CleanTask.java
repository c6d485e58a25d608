package com.so.notificationtoolbar;

import android.os.AsyncTask;

import com.so.cleanupwidget.ProcessUtils;
import com.so.launcher.R;

/**
 * The toolbar's boost: kills the background apps off the main thread, then shows how much memory
 * that freed in the service's toast overlay.
 */
final class CleanTask extends AsyncTask<Integer, Object, Long> {

    final NotificationToolbarService service;

    CleanTask(final NotificationToolbarService service) {
        this.service = service;
    }

    @Override
    protected final Long doInBackground(final Integer... params) {
        // Used memory is total minus available. Freed is used-before minus used-after, so it is
        // zero or negative when other apps grew meanwhile.
        long usedBefore = ProcessUtils.getTotalMemory() - ProcessUtils.getAvailableMemory(service);
        ProcessUtils.killBackgroundApps(service);
        return usedBefore - (ProcessUtils.getTotalMemory() - ProcessUtils.getAvailableMemory(service));
    }

    @Override
    protected final void onPostExecute(final Long freed) {
        // The toast view is made on the first boost and reused on later ones.
        if (service.toastView == null) {
            service.toastView = new CleanToastView(service);
        }
        // Freed memory in whole MB; nothing freed shows the plain message.
        long freedMb = freed >> 20;
        // For example, 5,242,880 bytes gives 5 MB. Anything under 1 MB, or a negative value, gives
        // 0 or less and shows clear_ok.
        service.toastView.setMessage(freedMb > 0
                ? service.getString(R.string.clear_result, String.valueOf(freedMb))
                : service.getString(R.string.clear_ok));
        service.toastView.showInWindow();
    }
}
