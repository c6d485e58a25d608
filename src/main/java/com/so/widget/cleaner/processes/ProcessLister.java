package com.so.widget.cleaner.processes;

import com.so.widget.cleaner.processes.models.AndroidAppProcess;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the running app processes by reading /proc, since from API 22 ActivityManager no longer
 * lists other apps' processes.
 */
public final class ProcessLister {

	private ProcessLister() {
	}

	public static List<AndroidAppProcess> getRunningAppProcesses() {
		return getRunningAppProcesses(new File("/proc"));
	}

	static List<AndroidAppProcess> getRunningAppProcesses(File proc) {
		List<AndroidAppProcess> processes = new ArrayList<AndroidAppProcess>();
		File[] dirs = proc.listFiles();
		// listFiles returns null when the directory cannot be read, and the result is then empty.
		if (dirs == null) {
			return processes;
		}
		for (File dir : dirs) {
			// Only entries with numeric names are processes; /proc also holds entries such as self
			// and meminfo.
			if (!dir.isDirectory() || !dir.getName().matches("\\d+")) {
				continue;
			}
			try {
				String name = new String(Files.readAllBytes(new File(dir, "cmdline").toPath()),
						StandardCharsets.UTF_8).split("\0")[0].trim();
				int uid = readUid(new File(dir, "status"));
				// App processes carry their package name, which has a dot and no path.
				if (uid >= android.os.Process.FIRST_APPLICATION_UID && name.contains(".") && !name.contains("/")) {
					processes.add(new AndroidAppProcess(name, Integer.parseInt(dir.getName()), uid));
				}
			} catch (IOException | RuntimeException e) {
				// The process ended or is not readable: skip it.
			}
		}
		return processes;
	}

	private static int readUid(File status) throws IOException {
		for (String line : Files.readAllLines(status.toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("Uid:")) {
				// The Uid line lists the real, effective, saved and filesystem ids, and the first
				// is taken. For example, "Uid:\t10052\t10052\t10052\t10052" gives 10052.
				return Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
			}
		}
		// A missing Uid line gives -1, which the FIRST_APPLICATION_UID check rejects.
		return -1;
	}
}
