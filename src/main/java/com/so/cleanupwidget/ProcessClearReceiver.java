package com.so.cleanupwidget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.so.launcher.R;

/**
 * 点击广播接收者
 */
public class ProcessClearReceiver extends BroadcastReceiver {

	private ComponentName widgetName;
	private RemoteViews widgetViews;
	private AppWidgetManager widgetManager;

	@Override
	public void onReceive(final Context context, Intent intent) {

		// 因为会存在进度条跳动,所以关闭定时刷新进度数值的服务
		context.stopService(new Intent(context, UpdateWidgetService.class));

		// 创建子线程来执行结束进程,防止 ANR
		new Thread(new ClearProcessesTask(this, context)).start();

		// 需要进度条跳动所以需要获得 widgetView 和 widgetName
		widgetName = new ComponentName(context, CleanupWidget.class);
		widgetManager = AppWidgetManager.getInstance(context);
		widgetViews = new RemoteViews(context.getPackageName(),
				R.layout.widget_memory);

		// The bar animation sleeps between steps, so it runs on its own thread, not the main one
		// (ANR); its toast is shown on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 此处进度条由最后一次刷新的进度跳动到0,体验更好
				int startPercent = Math.round(context.getSharedPreferences("cleanup_widget_pref",
						Context.MODE_PRIVATE).getFloat("progress", 0) * 100);

				// This runs on its own thread in 20 ms steps. Stored progress is a 0..1 fraction,
				// so a value of 0.8 gives 80 steps, about 1.6 s. A missing value gives 0.
				for (int i = startPercent; i >= 0; i--) {
					widgetViews.setProgressBar(R.id.widget_mem_pro, 100, i, false);
					widgetManager.updateAppWidget(widgetName, widgetViews);
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				final long totalMemory = ProcessUtils.getTotalMemory();
				final long availableMemory = ProcessUtils.getAvailableMemory(context);
				// Used fraction of memory: 4 GB total with 1 GB available gives 0.75, which is 75 steps.
				// If total memory reads as 0, the result is negative infinity and the loop below is
				// skipped.
				final float usedFraction = (float) (totalMemory - availableMemory) / totalMemory;

				// 进度跳动到最新进度
				for (int i = 0; i <= Math.round(usedFraction * 100); i++) {
					widgetViews.setProgressBar(R.id.widget_mem_pro, 100, i, false);
					widgetManager.updateAppWidget(widgetName, widgetViews);
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// Restarted only after the animation, so the periodic updates do not interfere with the
				// progress animation.
				context.startService(new Intent(context, UpdateWidgetService.class));

				widgetViews.setTextViewText(
						R.id.memory_used_text,
						context.getString(
								R.string.memory_used,
								SizeFormatter
										.formatSize(ProcessUtils.getTotalMemory()
												- ProcessUtils
														.getAvailableMemory(context))));
				widgetViews
						.setTextViewText(
								R.id.memory_usable_text,
								context.getString(R.string.memory_usable,
										SizeFormatter
												.formatSize(ProcessUtils
														.getAvailableMemory(context))));
				SharedPreferences sp = context.getSharedPreferences(
						"cleanup_widget_pref", Context.MODE_PRIVATE);
				// Used memory in whole MB. RemainMemorySize is the used byte count last saved by
				// WidgetUpdateTask, so freedMb is the MB freed since then. For example, 2048 before and
				// 1800 now gives 248. Zero or less shows the plain message.
				float usedMb = (ProcessUtils.getTotalMemory() - ProcessUtils
						.getAvailableMemory(context)) >> 20;
				final int freedMb = (int) ((sp.getLong("RemainMemorySize", 0) >> 20) - usedMb);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (freedMb <= 0)
							Toast.makeText(context,
									R.string.completed_optimization, Toast.LENGTH_SHORT)
									.show();
						else
							Toast.makeText(
									context,
									context.getString(R.string.completed_optimization2,
											freedMb), Toast.LENGTH_SHORT).show();
					}
				});

				widgetManager.updateAppWidget(widgetName, widgetViews);
			}
		}).start();

	}

}
