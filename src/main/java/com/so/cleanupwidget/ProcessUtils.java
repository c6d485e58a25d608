/*
 * Memory helpers for the cleanup widget. killBackgroundApps asks ActivityManager to kill the
 * background processes of other apps. getAvailableMemory and getTotalMemory give byte counts that
 * WidgetUpdateTask and ProcessClearReceiver turn into labels, a progress value and a freed-memory
 * figure.
 */
package com.so.cleanupwidget;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.so.widget.cleaner.processes.ProcessLister;
import com.so.widget.cleaner.processes.models.AndroidAppProcess;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理手机内存的工具方法
 */

public final class ProcessUtils {

	/**
	 * 结束后台进程,Android 5.1 以上通过读取进程列表获取运行中的进程
	 * 
	 * @param context
	 */
	public static void killBackgroundApps(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager packageManager = context.getPackageManager();
		List<ActivityManager.RunningAppProcessInfo> processes;
		// From Android 5.1 the process list comes from ProcessLister, and each entry is wrapped
		// into a RunningAppProcessInfo whose only package is its own process name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			processes = new ArrayList<>();
			for (AndroidAppProcess process : ProcessLister.getRunningAppProcesses()) {
				ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
						process.name, process.pid, new String[] { process.name });
				info.uid = process.uid;
				processes.add(info);
			}
		} else {
			processes = activityManager.getRunningAppProcesses();
		}
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				// 不结束本应用的进程
				if (!info.processName.startsWith(context.getPackageName())) {
					String[] pkgList = info.pkgList;
					if (pkgList != null) {
						// A process with an empty package list is killed by its process name.
						if (pkgList.length == 0) {
							activityManager.killBackgroundProcesses(info.processName);
							continue;
						}
						for (String pkg : pkgList) {
							if (pkg != null) {
								boolean killable;
								try {
									// A package is killable when it is not a system app or is an
									// updated system app; a package that cannot be found is also
									// treated as killable.
									ApplicationInfo applicationInfo = packageManager
											.getApplicationInfo(pkg, 0);
									// 更新过的系统应用或非系统应用
									killable = (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
											|| (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
									killable = true;
								}
								if (killable) {
									activityManager.killBackgroundProcesses(pkg);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 获得 ram 剩余内存大小
	 */
	public static long getAvailableMemory(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		manager.getMemoryInfo(outInfo);
		// availMem is in bytes, as ActivityManager.MemoryInfo reports it.
		return outInfo.availMem;
	}

	/**
	 * ram 总大小
	 */
	public static long getTotalMemory() {
		long totalMemorySize = 0;

		FileReader fileReader = null;
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();

		try {
			fileReader = new FileReader("/proc/meminfo");
			reader = new BufferedReader(fileReader, 8192);
			String[] fields = reader.readLine().split(
					"\\s+");
			for (String num : fields)
				builder.append(num).append("\t");
			// The first line of /proc/meminfo is MemTotal in kB, so the second field times 1024
			// gives bytes; for example, 2048000 kB gives 2097152000. An IOException leaves the
			// result at 0.
			totalMemorySize = Integer.parseInt(fields[1]) * 1024L;
			reader.close();
		} catch (IOException ignored) {
		}
		return totalMemorySize;

	}

}
