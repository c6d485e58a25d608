package com.so.launcher;

import android.app.Application;
import android.content.Context;

import com.so.ad.AdManager;

/**
 * The application: starts the ad SDK and the launcher's state (LauncherApp) when the process
 * starts.
 */
public class LauncherApplication extends Application {

    private static LauncherApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before LauncherApp starts. getAppContext returns null until this line has
        // run.
        instance = this;
        AdManager.initSdk(this);
        // This runs after the ad SDK has started.
        LauncherApp.init(this);
    }

    public static LauncherApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance != null ? instance.getApplicationContext() : null;
    }
}
