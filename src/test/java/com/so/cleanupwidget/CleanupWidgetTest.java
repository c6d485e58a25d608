package com.so.cleanupwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.so.launcher.R;
import com.so.widget.BuiltInWidgetsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CleanupWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private long total;
    private long available;

    @Before
    public void setUp() {
        total = ProcessUtils.getTotalMemory();
        // One fiftieth of memory is taken as used, so the bar should show 2 (percent used).
        available = total - (total / 50);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = available;
        // This makes Robolectric's ActivityManager report the chosen free memory to the widget
        // code.
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }

    /** The host's part Robolectric lacks: an update by provider name reaches each widget of that provider. */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards an update by provider to the ids of that provider. Without this, getViewFor
            // would see no update.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    @Config(shadows = ProviderUpdates.class)
    public void anUpdateWritesUsedAndUsableMemoryIntoTheWidget() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widget has to exist before the task runs, because the update goes to every widget of
        // the provider.
        int id = widgets.createWidget(CleanupWidget.class, R.layout.widget_memory);
        ServiceController<UpdateWidgetService> controller =
                Robolectric.buildService(UpdateWidgetService.class).create();

        // The task is run by hand instead of on its timer.
        new WidgetUpdateTask(controller.get()).run();
        controller.destroy();

        View widget = widgets.getViewFor(id);
        assertEquals(app.getString(R.string.memory_used, SizeFormatter.formatSize(total - available)),
                ((TextView) widget.findViewById(R.id.memory_used_text)).getText().toString());
        assertEquals(app.getString(R.string.memory_usable, SizeFormatter.formatSize(available)),
                ((TextView) widget.findViewById(R.id.memory_usable_text)).getText().toString());
        // 1/50 used gives 2 %, so the bar shows 2.
        assertEquals(2, ((ProgressBar) widget.findViewById(R.id.widget_mem_pro)).getProgress());
        // The used bytes are kept so a later clear can compare them with the memory used after it.
        assertEquals(total - available, app.getSharedPreferences("cleanup_widget_pref", Context.MODE_PRIVATE)
                .getLong("RemainMemorySize", 0));
    }

    @Test
    public void updatesEveryTenSecondsPushViewSetsThatDoNotGrow() {
        ServiceController<UpdateWidgetService> controller =
                Robolectric.buildService(UpdateWidgetService.class).create();
        WidgetUpdateTask task = new WidgetUpdateTask(controller.get());
        task.run();
        // Parcelled size stands for the number of actions held. If updates appended actions, each
        // run would grow it.
        int first = parcelledSize(controller.get().widgetViews);
        task.run();
        task.run();
        controller.destroy();
        assertEquals(first, parcelledSize(controller.get().widgetViews));
    }

    private static int parcelledSize(RemoteViews views) {
        Parcel parcel = Parcel.obtain();
        views.writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
    }

    /** Taps the clear button as its broadcast does and waits for the toast that ends the clear. */
    private String clear() throws InterruptedException {
        // Taken before the clear, so the wait below looks for a toast shown after it.
        int toasts = ShadowToast.shownToastCount();
        new ProcessClearReceiver().onReceive(app, new Intent("com.so.cleanupwidget_ProcessClear"));
        // The clear ends on another thread, so its toast is awaited rather than expected at once.
        assertTrue(BuiltInWidgetsTest.waitUntil(() -> ShadowToast.shownToastCount() > toasts));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theClearButtonLeavesTheMainThreadFreeWhileTheBarMoves() throws InterruptedException {
        // 80 % used at the last update: the bar steps down from 80 and up again, 20 ms a step
        app.getSharedPreferences("cleanup_widget_pref", Context.MODE_PRIVATE).edit().putFloat("progress", 0.8f).commit();
        new ProcessClearReceiver().onReceive(app, new Intent("com.so.cleanupwidget_ProcessClear"));
        // back on the main thread before the bar is done: the clear's toast is still to come
        assertNull(ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        assertTrue(BuiltInWidgetsTest.waitUntil(() -> ShadowToast.shownToastCount() > toasts));
    }

    @Test
    public void theClearButtonClearsRestartsTheUpdatesAndToastsTheFreedMemory() throws InterruptedException {
        long used = total - available;
        app.getSharedPreferences("cleanup_widget_pref", Context.MODE_PRIVATE).edit()
                .putLong("RemainMemorySize", used).commit();
        // Used memory is the same before and after, so the toast carries no figure.
        assertEquals(app.getString(R.string.completed_optimization), clear());

        // The clear stops the update service and then starts it again.
        assertEquals(UpdateWidgetService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(UpdateWidgetService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // 300 MB more were used before the clear than after it.
        app.getSharedPreferences("cleanup_widget_pref", Context.MODE_PRIVATE).edit()
                .putLong("RemainMemorySize", used + (300L << 20)).commit();
        // The toast gets the freed amount in MB.
        assertEquals(app.getString(R.string.completed_optimization2, 300), clear());
    }

    @Test
    public void aDeletedWidgetDoesNotStartTheUpdatesAgain() {
        CleanupWidget widget = new CleanupWidget();
        // An update broadcast starts the update service.
        widget.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        assertEquals(UpdateWidgetService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        widget.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1));
        // With no widget left after the delete, nothing is started and the service is stopped.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(UpdateWidgetService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void deletingOneOfTwoWidgetsKeepsTheUpdatesForTheOther() {
        // One widget exists. The delete names a different id, so this widget remains and the
        // service must keep running.
        int left = shadowOf(AppWidgetManager.getInstance(app)).createWidget(CleanupWidget.class, R.layout.widget_memory);
        new CleanupWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, left + 1));
        assertNull(shadowOf(app).getNextStoppedService());
    }
}
