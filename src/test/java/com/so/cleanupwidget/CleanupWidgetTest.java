package com.so.cleanupwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.so.launcher.R;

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
        available = total - (total / 50);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = available;
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }

    /** The host's part Robolectric lacks: an update by provider name reaches each widget of that provider. */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    @Config(shadows = ProviderUpdates.class)
    public void anUpdateWritesUsedAndUsableMemoryIntoTheWidget() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(CleanupWidget.class, R.layout.widget_memory);
        ServiceController<UpdateWidgetService> controller =
                Robolectric.buildService(UpdateWidgetService.class).create();

        new WidgetUpdateTask(controller.get()).run();
        controller.destroy();

        View widget = widgets.getViewFor(id);
        assertEquals(app.getString(R.string.memory_used, SizeFormatter.formatSize(total - available)),
                ((TextView) widget.findViewById(R.id.memory_used_text)).getText().toString());
        assertEquals(app.getString(R.string.memory_usable, SizeFormatter.formatSize(available)),
                ((TextView) widget.findViewById(R.id.memory_usable_text)).getText().toString());
        assertEquals(2, ((ProgressBar) widget.findViewById(R.id.widget_mem_pro)).getProgress());
        assertEquals(total - available, app.getSharedPreferences("cleanup_widget_pref", 0)
                .getLong("RemainMemorySize", 0));
    }

    @Test
    public void theClearButtonClearsRestartsTheUpdatesAndToastsTheFreedMemory() {
        long used = total - available;
        app.getSharedPreferences("cleanup_widget_pref", 0).edit()
                .putLong("RemainMemorySize", used).commit();
        new ProcessClearReceiver().onReceive(app, new Intent("com.so.cleanupwidget_ProcessClear"));

        assertEquals(UpdateWidgetService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(UpdateWidgetService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.completed_optimization), ShadowToast.getTextOfLatestToast());

        // 300 MB more were used before the clear than after it.
        app.getSharedPreferences("cleanup_widget_pref", 0).edit()
                .putLong("RemainMemorySize", used + (300L << 20)).commit();
        new ProcessClearReceiver().onReceive(app, new Intent("com.so.cleanupwidget_ProcessClear"));
        assertEquals(app.getString(R.string.completed_optimization2, 300),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeletedWidgetDoesNotStartTheUpdatesAgain() {
        CleanupWidget widget = new CleanupWidget();
        widget.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        assertEquals(UpdateWidgetService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        widget.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(UpdateWidgetService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
