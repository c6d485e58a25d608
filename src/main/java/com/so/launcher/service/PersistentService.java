package com.so.launcher.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by ToolbarNotifier each time the launcher comes to the front or leaves it, so the
 * process keeps a started service and stays alive for the notification toolbar. The system
 * restarts it after it is killed.
 */
public class PersistentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after the process is killed; the
        // intent is then null, and it is never read here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service exists only to be started.
        return null;
    }
}
