package com.so.cleanupwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class CleanupWidget extends AppWidgetProvider {

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		// onDeleted stops the updates: a deleted or disabled widget must not start them again.
		String action = intent.getAction();
		if (!AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)
				&& !AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
			UpdateWidgetService.startUpdates(context);
		}

	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);

		UpdateWidgetService.stopUpdates(context);
	}

}
