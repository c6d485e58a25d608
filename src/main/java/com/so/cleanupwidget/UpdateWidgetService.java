/*
 * Refreshes the memory widget on a timer while the service runs. onCreate builds the widget
 * handles and the clear-button PendingIntent, then schedules WidgetUpdateTask, which reads these
 * package-visible fields. onDestroy cancels the timer. CleanupWidget calls startUpdates and
 * stopUpdates.
 */
package com.so.cleanupwidget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.so.launcher.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时刷新widget显示的服务.
 */

public class UpdateWidgetService extends Service {

	ComponentName widgetName;
	RemoteViews widgetViews;
	AppWidgetManager widgetManager;

	private Intent clearIntent;
	PendingIntent clearPendingIntent;

	private static Timer updateTimer = null;
	private static TimerTask updateTask = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 对 widgetManager, widgetName, widgetViews, pendingIntent, timer 初始化
		widgetManager = AppWidgetManager.getInstance(getApplicationContext());
		widgetName = new ComponentName(getApplicationContext(),
				CleanupWidget.class);
		widgetViews = new RemoteViews(getApplication().getPackageName(),
				R.layout.widget_memory);
		clearIntent = new Intent(this, ProcessClearReceiver.class);
		clearIntent.setAction("com.so.cleanupwidget_ProcessClear");
		// A click on the clear button broadcasts this intent to ProcessClearReceiver.
		clearPendingIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 0, clearIntent, PendingIntent.FLAG_IMMUTABLE);

		updateTimer = new Timer();
		updateTask = new WidgetUpdateTask(this);
		// The first refresh comes after one second, then one every ten seconds.
		updateTimer.scheduleAtFixedRate(updateTask, 1000, 10000);

	}

	@Override
	public void onDestroy() {

		// ProcessClearReceiver stops this service during its bar animation and starts it again
		// afterwards, so the timer is cancelled and rebuilt each time.
		updateTimer.cancel();
		updateTimer = null;
		updateTask = null;

		super.onDestroy();
	}

	public static void startUpdates(Context context) {
		context.startService(new Intent(context, UpdateWidgetService.class));
	}

	public static void stopUpdates(Context context) {
		context.stopService(new Intent(context, UpdateWidgetService.class));
	}

}
