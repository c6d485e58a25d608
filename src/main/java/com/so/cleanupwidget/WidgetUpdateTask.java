/*
 * Timer task that reads used and available memory each round and writes the two labels and the
 * progress bar into a new RemoteViews on the owning UpdateWidgetService. It saves the used bytes
 * and the used fraction to preferences for ProcessClearReceiver, then pushes the views to every
 * CleanupWidget instance.
 */
package com.so.cleanupwidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.so.launcher.R;

import java.util.TimerTask;

/**
 * 用于定时更新 widget 视图
 */
final class WidgetUpdateTask extends TimerTask {

	final UpdateWidgetService service;

	WidgetUpdateTask(UpdateWidgetService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// A fresh view set each round: the actions set on one RemoteViews pile up with every push.
		service.widgetViews = new RemoteViews(service.getPackageName(), R.layout.widget_memory);

		final long totalMemory = ProcessUtils.getTotalMemory();
		final long usedMemory = totalMemory - ProcessUtils.getAvailableMemory(service
				.getApplicationContext());

		service.widgetViews.setTextViewText(
				R.id.memory_used_text,
				service.getString(
						R.string.memory_used,
						SizeFormatter
								.formatSize(usedMemory)));
		service.widgetViews.setTextViewText(
				R.id.memory_usable_text,
				service.getString(R.string.memory_usable, SizeFormatter
						.formatSize(ProcessUtils.getAvailableMemory(service
								.getApplicationContext()))));
		SharedPreferences sp = service.getApplicationContext()
				.getSharedPreferences("cleanup_widget_pref", Context.MODE_PRIVATE);
		// ProcessClearReceiver subtracts its current used memory from this value to report how
		// much was freed.
		sp.edit().putLong("RemainMemorySize", usedMemory).commit();
		// Example: 3 GB used of 4 GB gives 0.75, so the bar is set to 75 of 100.
		final float usedFraction = (float) usedMemory / totalMemory;
		// 存储进度状态,便于优化后数值跳动能更好的体验
		sp.edit().putFloat("progress", usedFraction).commit();
		service.widgetViews.setOnClickPendingIntent(R.id.bt_clear,
				service.clearPendingIntent);
		service.widgetViews.setProgressBar(R.id.widget_mem_pro, 100,
				Math.round(usedFraction * 100), false);

		// A failed push is dropped; the next round, ten seconds later, tries again.
		try {
			service.widgetManager.updateAppWidget(service.widgetName,
					service.widgetViews);
		} catch (Exception e) {
		}

	}
}
