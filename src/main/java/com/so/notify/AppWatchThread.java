/*
 * Background thread that reads the top task's activity every ten seconds and tells a handler
 * whether this app or a home screen is in front. When this app's package is on top, it sets the
 * static appForeground to true and sends message 1000. When the top activity is one of the
 * installed home screens, it sets false and sends 1001. ToolbarNotifier is the handler that reads
 * both. The thread ends when stopWatching clears the running flag or the handler has been
 * collected.
 */
package com.so.notify;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 定时检测当前界面，判断本应用是否在前台
 */
public final class AppWatchThread extends Thread {

	// 上下文实例
	private Context context;

	// 是否开启运行标识
	private boolean running;

	// 设是否在前台程序中
	public static boolean appForeground = true;

	// 已安装的桌面程序组件集合
	private Set homeComponents;

	/**
	 * Held weakly so this thread does not keep the handler alive. Once the reference is cleared,
	 * the thread ends.
	 */
	private WeakReference handlerRef;

	int checkCount;

	public AppWatchThread(Context context, Handler handler) {
		super();
		this.context = context;
		this.running = true;
		this.handlerRef = new WeakReference(handler);
	}

	/**
	 * 停止检测
	 */
	public final void stopWatching() {
		running = false;
	}

	@Override
	public final void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		PackageManager pm = context.getPackageManager();

		while (running) {
			if (!running) {
				return;
			}
			checkCount++;
			Handler handler = (Handler) handlerRef.get();
			if (handler != null) {
				ComponentName topActivity = getTopActivity(context);
				if (topActivity != null && running) {
					String ownerPkg = context.getPackageName();
					// 当前TopActivity的包名是本应用的包名，说明本应用在桌面中
					if (ownerPkg.equals(topActivity.getPackageName())) {
						// 显示通知栏
						appForeground = true;
						// Sent every round while this app stays on top; ToolbarNotifier acts only
						// when the wanted state changes.
						handler.sendEmptyMessage(1000);
					} else {

						// The home screen set is built once, on the first round where another app
						// is on top, and is not refreshed later.
						if (homeComponents == null) {
							initHomeComponents(pm);
						}

						// Any other app on top leaves appForeground and the handler untouched.
						if (homeComponents != null && homeComponents.contains(topActivity)) {
							appForeground = false;
							// 隐藏通知栏
							handler.sendEmptyMessage(1001);
						}
					}
				}
			} else {
				break;
			}

			try {
				// The loop checks running only after this sleep, so a stop takes effect within ten
				// seconds; an interrupt is printed and the loop goes on.
				Thread.sleep(1000 * 10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		super.run();
	}

	/**
	 * 初始换已安装的Launcher程序的包集合，用于与TopActivity进行比较
	 * @param pm
	 */
	private void initHomeComponents(PackageManager pm) {
		try {
			homeComponents = new HashSet(32);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> resolveList = pm.queryIntentActivities(intent, 0);
			if (resolveList != null) {
				for (ResolveInfo resolveInfo : resolveList) {
					ComponentName cmpName = new ComponentName(resolveInfo.activityInfo.packageName,
							resolveInfo.activityInfo.name);
					homeComponents.add(cmpName);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取当前界面组件
	 * @param context
	 * @return
	 */
	private static ComponentName getTopActivity(Context context) {
		// 获取正在运行的任务(Task)列表
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		ComponentName topActivity = null;
		try {
			List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
			if (tasks != null && tasks.size() > 0) {
				ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0);
				topActivity = runningTaskInfo.topActivity;
			}
		} catch (Exception e) {
		}
		return topActivity;
	}
}
