/*
 * Runs a custom notification toolbar, driven only by start intents that carry an operation code.
 * Operation 8 reads the stored slot string, parses it into ToolbarItems and binds each slot's
 * click to a PendingIntent that restarts this service with that slot's code. Codes 0, 1, 5 and 10
 * collapse the shade and start a CleanTask, launch NotificationToolbarMoreActivity, open all apps,
 * or launch an app. Codes 2, 3 and 4 toggle wifi, mobile data and the torch, then repaint. Code 9
 * stops the service. remoteViews, builder, the state flags and the three icon-id lists are shared,
 * so toggles show on the notification only after 8 has run.
 */
package com.so.notificationtoolbar;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.so.launcher.AppInfo;
import com.so.launcher.LauncherApp;
import com.so.launcher.Launcher;
import com.so.launcher.LauncherModel;
import com.so.launcher.R;
import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.launcher.util.AppInstallUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NotificationToolbarService extends Service {

    /**
     * One fixed id is used for every notify and for the cancel in onDestroy, so each rebuild or
     * repaint replaces the same notification instead of adding another.
     */
    private static int notificationId = 110;

    private NotificationManager notificationManager;
    private Notification.Builder builder;

    private RemoteViews remoteViews;

    private ArrayList wifiViewIds = new ArrayList();
    private ArrayList mobileViewIds = new ArrayList();
    private ArrayList flashViewIds = new ArrayList();

    /**
     * Read by updateNotification to pick the on or off icon and flipped by operations 2 and 3.
     * mobileDataEnabled is also reloaded from the system in operation 8. Both are package-visible,
     * so classes in this package can set them.
     */
    boolean wifiEnabled;
    boolean mobileDataEnabled;
    /**
     * flashOn is true only while camera holds an opened Camera in torch mode with its preview
     * running. onDestroy releases any camera still held.
     */
    private boolean flashOn;
    private Camera camera;

    /**
     * Registered in operation 8, and only when a wifi slot is present. Unregistered in onDestroy.
     */
    private BroadcastReceiver connectivityReceiver = new ToolbarStateReceiver(this);
    /**
     * Ensures the receiver is registered at most once across repeated operation 8 calls, and
     * unregistered only if it was registered.
     */
    private boolean receiverRegistered;
    CleanToastView toastView;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service acts only on start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as when the system restarts a sticky service, skips every operation.
        if (intent != null) {
            String action = intent.getAction();

            if ("com.so.launcher.ACTION_NOTIFICATION_TOOLBAR".equals(action)) {
                // The -1 used when the extra is missing matches no case, so such an intent does
                // nothing.
                int operation = intent.getIntExtra("extra_tools_notify_operation",
                        -1);

                switch (operation) {
                    case 0:
                        // Collapsing the shade first lets whatever the operation shows be seen.
                        collapseStatusBar(this.getApplicationContext());
                        new CleanTask(this).execute(new Integer[0]);
                        break;
                    case 1:
                        collapseStatusBar(this.getApplicationContext());
                        NotificationToolbarMoreActivity.launch(this.getApplicationContext());
                        break;
                    case 2:
                        // The flag flips before the request, and the icon follows the flag, so the
                        // icon shows the requested state. For example, with the flag false a tap
                        // sets it true, calls setWifiEnabled(true) and paints the wifi-on icon.
                        wifiEnabled = !wifiEnabled;
                        WifiManager wifiManager = (WifiManager) this.getSystemService(
                                Context.WIFI_SERVICE);
                        wifiManager.setWifiEnabled(wifiEnabled);
                        this.updateNotification();
                        break;
                    case 3:
                        mobileDataEnabled = !mobileDataEnabled;
                        // Same flag-first order as wifi: the data icon shows the requested state.
                        AppInstallUtil.setMobileDataEnabled(this.getApplicationContext(), mobileDataEnabled);
                        this.updateNotification();
                        break;
                    case 4:
                        // Without a flash the camera is never opened, and only the repaint after
                        // this block runs.
                        if (this.getPackageManager().hasSystemFeature(
                                PackageManager.FEATURE_CAMERA_FLASH)) {
                            try {
                                // Turning off releases the camera entirely, not just the torch, so
                                // the next tap opens it again.
                                if (flashOn) {
                                    camera.stopPreview();
                                    camera.release();
                                    camera = null;
                                    flashOn = false;
                                } else {
                                    // A camera already held is reused; otherwise the default
                                    // camera is opened.
                                    if (camera == null) {
                                        camera = Camera.open();
                                    }
                                    Camera.Parameters parameters = camera.getParameters();
                                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                    camera.setParameters(parameters);
                                    // flashOn becomes true only after every earlier step has
                                    // succeeded.
                                    camera.startPreview();
                                    flashOn = true;
                                }

                                this.updateNotification();
                            } catch (Exception e) {
                                // On any failure, such as the camera being held by another app,
                                // whatever was opened is released and flashOn ends false. The
                                // repaint inside the try is then skipped, and the one after the
                                // block paints the off icon.
                                if (camera != null) {
                                    camera.stopPreview();
                                    camera.release();
                                    camera = null;
                                    flashOn = false;
                                }
                            }
                        }
                        this.updateNotification();
                        break;
                    case 5:
                        Intent startAppsIntent = new Intent(this.getApplicationContext(), Launcher.class);
                        startAppsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startAppsIntent.putExtra("EXTRA_IS_START_ALL_APPS", true);
                        startActivity(startAppsIntent);
                        sendBroadcast(new Intent("com.so.launcher.ACTION_ALL_APPS"));
                        collapseStatusBar(this.getApplicationContext());
                        break;
                    case 8:
                        // Each run rebuilds the whole notification from the stored slot string. It
                        // serves both first display and the refresh sent after slots are saved.
                        notificationManager = (NotificationManager) this.getSystemService(
                                Context.NOTIFICATION_SERVICE);
                        builder = new Notification.Builder(this.getApplicationContext());
                        // From API 26 a notification without a channel is not shown.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            notificationManager.createNotificationChannel(new NotificationChannel(
                                    "toolbar", getString(R.string.pref_notification_toolbar_title),
                                    NotificationManager.IMPORTANCE_LOW));
                            builder.setChannelId("toolbar");
                        }
                        builder.setAutoCancel(true);
                        // Ongoing keeps the user from swiping the toolbar away.
                        builder.setOngoing(true);
                        builder.setContentText("Hello");
                        builder.setContentTitle("Notification");
                        builder.setSmallIcon(R.drawable.toolbar_small_icon);
                        builder.setWhen(System.currentTimeMillis());

                        // A ';'-separated list of slot entries. Each entry is either a slot marker
                        // from NotificationToolbarMoreActivity or a flattened component name.
                        String toolbarMore = LauncherPreferences.getNotificationToolbarMore(this.getApplicationContext());
                        remoteViews = new RemoteViews(this.getPackageName(),
                                R.layout.notification_toolbar);

                        ArrayList<ToolbarItem> toolbarItems = new ArrayList<ToolbarItem>();

                        // Parsing must come first: it fills the three id lists that the receiver
                        // registration and state checks below depend on.
                        parseToolbarItems(toolbarMore, toolbarItems);
                        bindToolbarItems(toolbarItems);

                        builder.setContent(remoteViews);

                        // Registered once; a rebuild keeps the registration.
                        if (wifiViewIds.size() > 0 && !receiverRegistered) {
                            IntentFilter filter = new IntentFilter(
                                    "android.net.conn.CONNECTIVITY_CHANGE");
                            filter.addAction("con.so.launcher.ACTION_MOBILE_STATE");
                            registerReceiver(this.connectivityReceiver, filter);
                            receiverRegistered = true;
                        }

                        if (flashViewIds.size() > 0) {
                            // The torch reads as on only when this service already holds a camera
                            // whose flash mode is torch. With no held camera, as after the service
                            // starts fresh, it shows off.
                            boolean torchAvailable = false;

                            if (this.getPackageManager().hasSystemFeature(
                                    PackageManager.FEATURE_CAMERA_FLASH)) {
                                if (camera != null) {
                                    Camera.Parameters parameters = camera.getParameters();
                                    if (parameters == null) {
                                        torchAvailable = false;
                                    } else {
                                        torchAvailable = Camera.Parameters.FLASH_MODE_TORCH.equals(
                                                parameters.getFlashMode());
                                    }
                                }
                            }

                            flashOn = torchAvailable;
                        }

                        if (mobileViewIds.size() > 0) {
                            // Mobile data is read from the system only when a data slot exists.
                            mobileDataEnabled = isMobileDataEnabled();
                        }

                        // First post of the notification, with the state icons already painted.
                        this.updateNotification();
                        break;
                    case 9:
                        // Stopping leads to onDestroy, which cancels the notification, unregisters
                        // the receiver and frees the camera.
                        this.stopSelf();
                        break;
                    case 10:
                        collapseStatusBar(this.getApplicationContext());
                        // The slot's flattened component, put there by bindToolbarItems, in the
                        // package/class form that ComponentName.unflattenFromString reads.
                        String componentName = intent.getStringExtra(
                                "extra_tools_notify_com");
                        Intent appIntent = new Intent(Intent.ACTION_MAIN);
                        appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // NEW_TASK is needed to start an activity from a non-activity context.
                        // RESET_TASK_IF_NEEDED brings an existing task of the app forward as a
                        // launcher tap would.
                        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        appIntent.setComponent(ComponentName.unflattenFromString(componentName));
                        this.getApplicationContext().startActivity(appIntent);
                        break;
                }
            }

            // Both branches return Service's default start mode.
            return super.onStartCommand(intent, flags, startId);
        } else {
            return super.onStartCommand(intent, flags, startId);
        }
    }

    @Override
    public void onDestroy() {
        // A non-null builder shows operation 8 ran, so notificationManager is set and the receiver
        // may be registered.
        if (builder != null) {
            notificationManager.cancel(notificationId);

            if (receiverRegistered) {
                unregisterReceiver(connectivityReceiver);
                receiverRegistered = false;
            }
        }

        // The torch can be lit before operation 8 ever ran, so the camera is released either way.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        super.onDestroy();
    }

    private void bindToolbarItems(ArrayList<ToolbarItem> items) {
        // The more button has its own request code 1, separate from the slots, and opens the slot
        // editor through operation 1.
        remoteViews.setOnClickPendingIntent(R.id.button_more, PendingIntent.getService(
                this.getApplicationContext(),
                1, new Intent(this, NotificationToolbarService.class)
                        .setAction("com.so.launcher.ACTION_NOTIFICATION_TOOLBAR")
                        .putExtra("extra_tools_notify_operation",
                                1),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // Each parsed slot gets its icon, its label and a click PendingIntent.
        for (ToolbarItem item : items) {
            remoteViews.setImageViewBitmap(item.iconViewId, item.icon);
            remoteViews.setTextViewText(item.textViewId, item.label);

            // The request code item.viewId differs per slot, so each slot keeps its own
            // PendingIntent. Intents differing only in extras count as equal, so with one shared
            // code FLAG_UPDATE_CURRENT would let slots overwrite each other's operation.
            if (item.operation != 10) {
                remoteViews.setOnClickPendingIntent(item.viewId, PendingIntent.getService(
                        this.getApplicationContext(), item.viewId, new Intent(
                                this, NotificationToolbarService.class)
                                .setAction("com.so.launcher.ACTION_NOTIFICATION_TOOLBAR")
                                .putExtra("extra_tools_notify_operation",
                                        item.operation),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            } else {
                // App slots also carry the component string that operation 10 launches.
                remoteViews.setOnClickPendingIntent(item.viewId, PendingIntent.getService(
                        this.getApplicationContext(), item.viewId, new Intent(
                                this, NotificationToolbarService.class)
                                .setAction("com.so.launcher.ACTION_NOTIFICATION_TOOLBAR")
                                .putExtra("extra_tools_notify_operation",
                                        item.operation)
                                .putExtra("extra_tools_notify_com",
                                        item.componentName),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
        }
    }

    /**
     * Turns the slot string into at most one ToolbarItem per entry, in order. String.split drops
     * the trailing empty piece, so "a;b;c;d;e;" gives five entries.
     */
    private void parseToolbarItems(String toolbarMore, ArrayList items) {
        String[] splits = toolbarMore.split(";");

        // The lists are cleared so a rebuild keeps no ids from the previous slot layout.
        if (wifiViewIds == null) {
            wifiViewIds = new ArrayList();
        } else {
            wifiViewIds.clear();
        }

        if (mobileViewIds == null) {
            mobileViewIds = new ArrayList();
        } else {
            mobileViewIds.clear();
        }

        if (flashViewIds == null) {
            flashViewIds = new ArrayList();
        } else {
            flashViewIds.clear();
        }

        Resources resources = this.getApplicationContext().getResources();
        final LauncherModel model = LauncherApp.getInstance().getModel();
        PackageManager packageManager = this.getApplicationContext().getPackageManager();
        Bitmap icon;
        String label;
        ToolbarItem item = null;

        for (int i = 0; i < splits.length; i++) {
            // each slot has its own click, icon and label view
            int clickViewId = 0;
            int iconViewId = 0;
            int textViewId = 0;

            // Only entries 0 to 4 have slot views; any later entry keeps all three ids at 0.
            if (i == 0) {
                clickViewId = R.id.tab_0;
                iconViewId = R.id.toolbar_icon_0;
                textViewId = R.id.toolbar_label_0;
            } else if (i == 1) {
                clickViewId = R.id.tab_1;
                iconViewId = R.id.toolbar_icon_1;
                textViewId = R.id.toolbar_label_1;
            } else if (i == 2) {
                clickViewId = R.id.tab_2;
                iconViewId = R.id.toolbar_icon_2;
                textViewId = R.id.toolbar_label_2;
            } else if (i == 3) {
                clickViewId = R.id.tab_3;
                iconViewId = R.id.toolbar_icon_3;
                textViewId = R.id.toolbar_label_3;
            } else if (i == 4) {
                clickViewId = R.id.tab_4;
                iconViewId = R.id.toolbar_icon_4;
                textViewId = R.id.toolbar_label_4;
            }

            // Reset for each entry, so a failed app entry cannot reuse the previous slot's item.
            item = null;

            // Markers are tested before the component fallback, so a marker is never read as a
            // component.
            if (TextUtils.equals(splits[i], NotificationToolbarMoreActivity.tabAllApps)) {
                icon = ((BitmapDrawable) resources.getDrawable(R.drawable.toolbar_all_apps)).getBitmap();
                label = resources.getString(R.string.toolbar_all_apps);

                item = new ToolbarItem(this, icon, label, 5,
                        splits[i], clickViewId, iconViewId, textViewId);
            } else if (TextUtils.equals(splits[i], NotificationToolbarMoreActivity.tabWifi)) {
                icon = ((BitmapDrawable) resources.getDrawable(R.drawable.toolbar_wifi_off)).getBitmap();
                label = resources.getString(R.string.toolbar_wifi);

                item = new ToolbarItem(this, icon, label, 2,
                        splits[i], clickViewId, iconViewId, textViewId);

                // The icon id is recorded so updateNotification can swap the off icon set here for
                // the on icon.
                wifiViewIds.add(iconViewId);
            } else if (TextUtils.equals(splits[i], NotificationToolbarMoreActivity.tabData)) {
                icon = ((BitmapDrawable) resources.getDrawable(R.drawable.toolbar_data_off)).getBitmap();
                label = resources.getString(R.string.toolbar_data);

                item = new ToolbarItem(this, icon, label, 3,
                        splits[i], clickViewId, iconViewId, textViewId);

                mobileViewIds.add(iconViewId);
            } else if (TextUtils.equals(splits[i], NotificationToolbarMoreActivity.tabTorch)) {
                icon = ((BitmapDrawable) resources.getDrawable(R.drawable.toolbar_torch_off)).getBitmap();
                label = resources.getString(R.string.toolbar_flashlight);

                item = new ToolbarItem(this, icon, label, 4,
                        splits[i], clickViewId, iconViewId, textViewId);

                flashViewIds.add(iconViewId);
            } else if (TextUtils.equals(splits[i], NotificationToolbarMoreActivity.tabBoost)) {
                icon = ((BitmapDrawable) resources.getDrawable(R.drawable.toolbar_boost)).getBitmap();
                label = resources.getString(R.string.toolbar_boost);

                item = new ToolbarItem(this, icon, label, 0,
                        splits[i], clickViewId, iconViewId, textViewId);
            } else {
                // Any other entry is taken as a flattened component and resolved to an app title
                // and icon through the launcher model's icon cache.
                try {
                    ComponentName componentName = ComponentName.unflattenFromString(splits[i]);
                    Intent intent = new Intent();
                    intent.setComponent(componentName);
                    ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
                    AppInfo appInfo = new AppInfo(packageManager, resolveInfo, model.iconCache, null);
                    item = new ToolbarItem(this, appInfo.icon, appInfo.title.toString(),
                            10, splits[i],
                            clickViewId, iconViewId, textViewId);
                } catch (Exception e) {
                    // A throwing entry is dropped, but the index still advances. Later entries
                    // keep their own slot positions, and the dropped slot's views keep their
                    // layout contents with no click bound.
                    item = null;
                }
            }

            if (item != null) {
                items.add(item);
            }
        }
    }

    /**
     * Does nothing until operation 8 has built remoteViews. Otherwise it repaints every tracked
     * torch, data and wifi icon from the flags and reposts under notificationId. For example,
     * flashOn true with the torch in slot 3 sets toolbar_icon_3 to the torch-on image.
     */
    public final void updateNotification() {
        if (remoteViews != null) {
            int index = 0;

            for (index = 0; index < flashViewIds.size(); index++) {
                if (flashOn) {
                    remoteViews.setImageViewResource((Integer) flashViewIds.get(index),
                            R.drawable.toolbar_torch_on);
                } else {
                    remoteViews.setImageViewResource((Integer) flashViewIds.get(index),
                            R.drawable.toolbar_torch_off);
                }
            }

            for (index = 0; index < mobileViewIds.size(); index++) {
                if (mobileDataEnabled) {
                    remoteViews.setImageViewResource((Integer) mobileViewIds.get(index),
                            R.drawable.toolbar_data_on);
                } else {
                    remoteViews.setImageViewResource((Integer) mobileViewIds.get(index),
                            R.drawable.toolbar_data_off);
                }
            }

            for (index = 0; index < wifiViewIds.size(); index++) {
                if (wifiEnabled) {
                    remoteViews.setImageViewResource((Integer) wifiViewIds.get(index),
                            R.drawable.toolbar_wifi_on);
                } else {
                    remoteViews.setImageViewResource((Integer) wifiViewIds.get(index),
                            R.drawable.toolbar_wifi_off);
                }
            }

            // The builder holds the same remoteViews the icons were just set on, so the new icons
            // go out with this post.
            notificationManager.notify(notificationId, builder.getNotification());
        }
    }

    /**
     * Reports mobile data as on only when a network operator name exists and the hidden
     * ConnectivityManager method getMobileDataEnabled, called by reflection, answers true.
     */
    public final boolean isMobileDataEnabled() {
        boolean enabled = false;
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(
                Context.TELEPHONY_SERVICE);
        String operatorName = telephonyManager.getNetworkOperatorName();

        // An empty operator name, as with no SIM or no service, counts as off without any further
        // query.
        if (operatorName == null || operatorName.length() == 0) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(
                    Context.CONNECTIVITY_SERVICE);

            enabled = false;

            try {
                Method method = connectivityManager.getClass().getMethod("getMobileDataEnabled");

                Object result = method.invoke(connectivityManager);

                // The result is read through its text, so a Boolean true gives true and anything
                // else gives false.
                enabled = result != null ? Boolean.valueOf(result.toString()) : false;
            } catch (Exception e) {
                e.printStackTrace();
                // A missing method or a refused call counts as off.
                enabled = false;
            }

            return enabled;
        }

        // Below Gingerbread the answer stays false.
        return enabled;
    }

    // collapse the notification shade through the hidden StatusBarManager API
    private static void collapseStatusBar(Context context) {
        try {
            Class<?> statusBarManager = Class
                    .forName("android.app.StatusBarManager");
            Object statusBarService = context
                    .getSystemService("statusbar");
            Method collapsePanels = statusBarManager.getMethod("collapsePanels");

            // collapsePanels is tried first. If its lookup or call throws, the older collapse
            // method is tried, and a second failure is only printed.
            collapsePanels.setAccessible(true);
            collapsePanels.invoke(statusBarService);
        } catch (Exception e) {
            try {
                Class<?> statusBarManager = Class
                        .forName("android.app.StatusBarManager");
                Object statusBarService = context
                        .getSystemService("statusbar");
                Method collapse = statusBarManager.getMethod("collapse");

                collapse.invoke(statusBarService);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @SuppressWarnings("deprecation")
    public static void bringLauncherToFront(Context context) {
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            Intent launcherIntent = new Intent(context, Launcher.class);

            // Only the top task is needed; an empty result does nothing.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager
                    .getRunningTasks(1);
            Intent mainIntent = new Intent();
            mainIntent.setAction(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> homeApps = context.getPackageManager()
                    .queryIntentActivities(mainIntent, 0);

            if (tasks.size() > 0) {
                ActivityManager.RunningTaskInfo runningTask = tasks
                        .get(0);
                String packageName = runningTask.baseActivity.getPackageName();
                if (!"com.so.launcher".equals(packageName)) {
                    try {
                        for (ResolveInfo resolveInfo : homeApps) {
                            if (resolveInfo.activityInfo.packageName
                                    .equals(packageName)) {
                                // NEW_TASK is needed because the start comes from an application
                                // context.
                                launcherIntent.addFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.getApplicationContext()
                                        .startActivity(launcherIntent);
                                break;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
