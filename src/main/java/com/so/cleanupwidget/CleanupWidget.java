package com.so.cleanupwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class CleanupWidget extends AppWidgetProvider {

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		// onDeleted stops the updates with the last widget: a delete or disable must not start them
		// again.
		String action = intent.getAction();
		if (!AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)
				&& !AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
			UpdateWidgetService.startUpdates(context);
		}

	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);

		// The updates stop with the last widget of this provider; while another is left they go on.
		if (AppWidgetManager.getInstance(context).getAppWidgetIds(
				new ComponentName(context, CleanupWidget.class)).length == 0) {
			UpdateWidgetService.stopUpdates(context);
		}
	}

}
