/*
 * Compares the stored package name with two fixed package names; each of the three paths returns
 * with no further action, so run has no effect beyond the comparisons.
 */
package com.so.launcher;

final class PackageCheckRunnable implements Runnable
{
    public final void run()
    {
        if("com.so.launcher".equals(packageName))
            return;
        if(packageName.equals("com.kk.launcher"))
            return;
        else
            return;
    }

    PackageCheckRunnable(Launcher launcher, String s)
    {
    	this.launcher = launcher;
        packageName = s;
    }

    final Launcher launcher;
    final String packageName;
}
