/*
 * Handler on the constructing thread's looper that shows or hides the notification toolbar as
 * AppWatchThread reports this app coming to or leaving the front. Each message first starts
 * PersistentService if the foreground flag changed. Then, if the toolbar preference is on and the
 * wanted state differs from the last one, it starts the toolbar service with operation 8 to show
 * or 9 to hide. onSettingChanged starts or stops the watcher to follow the preference.
 */
package com.so.notify;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.so.launcher.service.PersistentService;
import com.so.launcher.setting.prefs.LauncherPreferences;

/**
 * 根据本应用是否在前台显示/隐藏系统通知栏
 */
public final class ToolbarNotifier extends Handler {

	// 上下文实例
	private Context appContext;

	// 消息类型：通知显示
	private final static int MSG_SHOW_TOOLBAR = 1000;
	// 消息类型：通知不显示
	private final static int MSG_HIDE_TOOLBAR = 1001;

	// 应用是否在当前可见
	private boolean toolbarShown;
	// 服务启动标记（2.3+）
	private boolean lastAppForeground;

	// 是否开启通知栏样式
	private boolean toolbarEnabled;

	private AppWatchThread watcher;

	public ToolbarNotifier(Context context) {
		super();
		appContext = context.getApplicationContext();
		toolbarEnabled = LauncherPreferences.isNotificationToolbarEnabled(appContext);
		startWatcher();
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		// lastAppForeground starts false and appForeground starts true, so with these initial
		// values the first message starts PersistentService.
		if (lastAppForeground != AppWatchThread.appForeground) {
			lastAppForeground = AppWatchThread.appForeground;
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				Intent intent = new Intent(appContext, PersistentService.class);
				appContext.startService(intent);
			}
		}

		switch (msg.what) {
		case MSG_SHOW_TOOLBAR:
			updateNotification(true);
			break;
		case MSG_HIDE_TOOLBAR:
			updateNotification(false);
			break;
		}
	}


	/**
	 * 根据标胖显示/隐藏Notification
	 * @param show
	 */
	private void updateNotification(boolean show) {
		// The new state is recorded even when the preference is off, so no intent is sent for it
		// later.
		if (toolbarShown != show) {
			toolbarShown = show;
			toolbarEnabled = LauncherPreferences.isNotificationToolbarEnabled(appContext);
			if (toolbarEnabled) {
				if (show) {
					appContext.startService(new Intent(
							"com.so.launcher.ACTION_NOTIFICATION_TOOLBAR")
							.setPackage(appContext.getPackageName()).putExtra(
							"extra_tools_notify_operation",
							8));
				} else {
					appContext.startService(new Intent(
							"com.so.launcher.ACTION_NOTIFICATION_TOOLBAR")
							.setPackage(appContext.getPackageName()).putExtra(
							"extra_tools_notify_operation",
							9));
				}
			}
		}
	}

	/**
	 * 启动检测线程
	 */
	private void startWatcher() {
		if (toolbarEnabled) {
			// The toolbar is assumed shown at start, so the first show message sends nothing and
			// the first hide message sends the hide intent.
			toolbarShown = true;

			watcher = new AppWatchThread(appContext, this);
			watcher.start();
		}
	}

	/**
	 * 当Notification的开启设置更改了，调用该方法
	 * @param context
	 */
	public final void onSettingChanged(Context context) {
		toolbarEnabled = LauncherPreferences.isNotificationToolbarEnabled(context);
		if (toolbarEnabled) {
			if (watcher == null) {
				startWatcher();
			}
		} else {
			if (watcher != null) {
				watcher.stopWatching();
				watcher = null;
			}
		}
	}

}
