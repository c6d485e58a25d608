package com.so.notificationtoolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.so.accessibility.NotificationAccessibilityService;
import com.so.launcher.R;
import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.notify.ToolbarNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager =
            app.getSystemService(NotificationManager.class);
    private ServiceController<NotificationToolbarService> controller;

    /**
     * Operations used below: 0 boost, 4 torch, 8 show, 9 stop, 10 start a slot's app.
     */
    private Intent op(int operation) {
        return new Intent(app, NotificationToolbarService.class)
                .setAction("com.so.launcher.ACTION_NOTIFICATION_TOOLBAR")
                .putExtra("extra_tools_notify_operation", operation);
    }

    private void send(Intent intent) {
        // The service is created once per test and later intents reach the same instance, so state
        // such as the torch carries over between sends.
        if (controller == null) {
            controller = Robolectric.buildService(NotificationToolbarService.class, intent).create();
        }
        controller.withIntent(intent).startCommand(0, 1);
    }

    /** The toolbar notification as the shade would show it. */
    private View toolbarView() {
        Notification notification = shadowOf(notificationManager).getNotification(110);
        // Applying the RemoteViews into a throwaway parent gives real views whose labels and icons
        // can be read.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private static java.util.List<View> windowViews(WindowManager windowManager) {
        // Robolectric records views added through the WindowManager; this tells whether the boost
        // toast is on screen.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    private static String label(View toolbar, int id) {
        return ((TextView) toolbar.findViewById(id)).getText().toString();
    }

    @Test
    public void op8ShowsTheOngoingToolbarWithTheFiveSavedSlots() {
        send(op(8));

        Notification notification = shadowOf(notificationManager).getNotification(110);
        // An ongoing notification cannot be swiped away from the shade.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View toolbar = toolbarView();
        // No slot string is saved in this test, so these are the five default slots in order.
        assertEquals("All apps", label(toolbar, R.id.toolbar_label_0));
        assertEquals("Wi-Fi", label(toolbar, R.id.toolbar_label_1));
        assertEquals("Data", label(toolbar, R.id.toolbar_label_2));
        assertEquals("Flashlight", label(toolbar, R.id.toolbar_label_3));
        assertEquals("Boost", label(toolbar, R.id.toolbar_label_4));
    }

    @Test
    public void op4TurnsTheTorchOnAndOff() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        send(op(8));

        // Each op 4 flips the torch. The icon is read from a newly applied notification, because
        // an earlier view would not change.
        send(op(4));
        ImageView torch = (ImageView) toolbarView().findViewById(R.id.toolbar_icon_3);
        assertEquals(R.drawable.toolbar_torch_on, shadowOf(torch.getDrawable()).getCreatedFromResId());

        send(op(4));
        torch = (ImageView) toolbarView().findViewById(R.id.toolbar_icon_3);
        assertEquals(R.drawable.toolbar_torch_off, shadowOf(torch.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aConnectivityChangeRedrawsTheWifiSlotFromTheRadio() {
        send(op(8));
        // Wi-Fi is switched on without any broadcast; only the broadcast below may trigger the
        // redraw, which must read the radio's current state.
        app.getSystemService(WifiManager.class).setWifiEnabled(true);

        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // Broadcasts are delivered on the main looper; idling runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();

        ImageView wifi = (ImageView) toolbarView().findViewById(R.id.toolbar_icon_1);
        assertEquals(R.drawable.toolbar_wifi_on, shadowOf(wifi.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anAppSlotSendsOp10WhichStartsThatApp() {
        ComponentName notesApp = com.so.launcher.LauncherTest.install("com.example.notes", null);
        // The slot string holds five entries, each ending in ';'. A flattened component marks an
        // app slot and a TAB_ name marks a built-in tool.
        LauncherPreferences.setNotificationToolbarMore(app,
                notesApp.flattenToShortString() + ";TAB_WIFI;TAB_DATA;TAB_TORCH;TAB_BOOST;");
        send(op(8));

        // The slot's click hands the service op 10 with the slot's component.
        toolbarView().findViewById(R.id.tab_0).performClick();
        // The click's pending intent is only recorded, not run, so it is fed back through send.
        Intent slot = shadowOf(app).getNextStartedService();
        assertEquals(10, slot.getIntExtra("extra_tools_notify_operation", -1));
        send(slot);

        assertEquals(notesApp, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void op9StopsTheServiceWhichRemovesTheToolbarAndItsReceiver() {
        send(op(8));
        assertEquals(1, shadowOf(notificationManager).size());

        send(op(9));
        // stopSelf is only recorded by the shadow, so onDestroy is driven by hand.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();

        assertEquals(0, shadowOf(notificationManager).size());
        assertFalse(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof ToolbarStateReceiver));
    }

    @Test
    public void boostShowsTheFreedMemoryOnceThenLeavesTheWindow() {
        // AsyncTask work runs inline, so the clean result is posted before the single idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        send(op(0));
        shadowOf(Looper.getMainLooper()).idle();

        WindowManager windowManager = app.getSystemService(WindowManager.class);
        CleanToastView toast = controller.get().toastView;
        assertNotNull(toast);
        assertEquals(1, windowViews(windowManager).size());
        assertEquals(app.getString(R.string.clear_ok), toast.messageText.getText().toString());

        // Shown 1 s, kept 1.5 s, hidden 1 s: then the toast is gone and does not come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, windowViews(windowManager).size());
        assertFalse(toast.showing);
    }

    @Test
    public void theSlotEditorSavesAChangedSlotAndRebuildsTheToolbar() {
        LauncherPreferences.setNotificationToolbarEnabled(app, true);
        ActivityController<NotificationToolbarMoreActivity> editor =
                Robolectric.buildActivity(NotificationToolbarMoreActivity.class).setup();
        NotificationToolbarMoreActivity activity = editor.get();

        // In the first slot's list, pick Boost (row 4: all apps, Wi-Fi, data, torch, boost).
        ListView list = (ListView) activity.findViewById(R.id.tab_selection_all_app_listview);
        // The other four slots keep their defaults, so Boost ends up in two slots; saving allows
        // the duplicate.
        list.getChildAt(4).performClick();
        activity.findViewById(R.id.button_done).performClick();

        assertEquals("TAB_BOOST;TAB_WIFI;TAB_DATA;TAB_TORCH;TAB_BOOST;",
                LauncherPreferences.getNotificationToolbarMore(app));
        Intent rebuild = shadowOf(app).getNextStartedService();
        // The toolbar is enabled (set above), so saving sends op 8 to rebuild it with the new
        // slots.
        assertEquals(8, rebuild.getIntExtra("extra_tools_notify_operation", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everySlotEditorPageShowsItsListWhenItsTabIsTapped() {
        NotificationToolbarMoreActivity activity =
                Robolectric.buildActivity(NotificationToolbarMoreActivity.class).setup().get();
        // The pager's children are the tabs, in the same slot order as lists.
        android.view.ViewGroup tabs = (android.view.ViewGroup) activity.findViewById(R.id.nt_more_toolbar_selections_pager);
        int[] lists = {R.id.tab_selection_all_app_listview, R.id.tab_selection_wifi_listview,
                R.id.tab_selection_data_listview, R.id.tab_selection_torch_listview, R.id.tab_selection_boost_listview};
        for (int i = 0; i < lists.length; i++) {
            tabs.getChildAt(i).performClick();
            // Switching pages animates; idling a second lets the page settle and be laid out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ListView list = (ListView) activity.findViewById(lists[i]);
            // A page that is hidden, unmeasured or empty fails here, not just one that is missing.
            assertTrue("page " + i, list.getWidth() > 0 && list.getHeight() > 0 && list.getChildCount() > 0);
        }
    }

    @Test
    public void theNotifierShowsAndHidesTheEnabledToolbarOnlyOnAChange() {
        ToolbarNotifier notifier = new ToolbarNotifier(app);
        LauncherPreferences.setNotificationToolbarEnabled(app, true);

        // Of these four messages only the second and the last change the state, so only they send
        // an operation.
        notifier.handleMessage(Message.obtain(notifier, 1001));
        notifier.handleMessage(Message.obtain(notifier, 1000));
        notifier.handleMessage(Message.obtain(notifier, 1000));
        notifier.handleMessage(Message.obtain(notifier, 1001));

        // The hidden toolbar is not hidden again; each change sends one operation.
        Intent intent;
        StringBuilder ops = new StringBuilder();
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Other started services carry no operation extra and are skipped.
            if (intent.hasExtra("extra_tools_notify_operation")) {
                ops.append(intent.getIntExtra("extra_tools_notify_operation", -1)).append(' ');
            }
        }
        assertEquals("8 9 ", ops.toString());
    }

    @Test
    public void aNotificationEventBecomesTheChangeNotificationBroadcast() {
        NotificationAccessibilityService service =
                Robolectric.setupService(NotificationAccessibilityService.class);
        AccessibilityEvent event =
                AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName("com.example.mail");
        event.setParcelableData(new Notification.Builder(app, "mail")
                .setSmallIcon(android.R.drawable.sym_action_email).build());
        event.getText().add("2 new messages");

        service.onAccessibilityEvent(event);

        // get() throws if no such broadcast was sent, which fails the test.
        Intent badge = shadowOf(app).getBroadcastIntents().stream().filter(i ->
                "com.kk.launcher.accessibility.CHANGE_NOTIFICATION".equals(i.getAction()))
                .findFirst().get();
        // The broadcast is limited to this app's own package.
        assertEquals(app.getPackageName(), badge.getPackage());
        assertEquals("com.example.mail", badge.getStringExtra("extra_notification_package"));
        // The event text list is formatted with List.toString, hence the brackets.
        assertEquals("[2 new messages]", badge.getStringExtra("extra_notification_text"));
        assertNotNull(badge.getBundleExtra("extra_notification"));
    }
}
