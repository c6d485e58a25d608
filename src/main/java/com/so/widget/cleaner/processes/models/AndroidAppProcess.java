package com.so.widget.cleaner.processes.models;

/**
 * One running app process read from /proc/&lt;pid&gt;: its name (from cmdline), pid and uid (from status).
 */
public final class AndroidAppProcess {

	public final String name;
	public final int pid;
	public final int uid;

	/**
	 * ProcessLister builds these only for uids at or above FIRST_APPLICATION_UID.
	 */
	public AndroidAppProcess(String name, int pid, int uid) {
		this.name = name;
		this.pid = pid;
		this.uid = uid;
	}
}
