/*
 * Caches screen metrics and the device's total memory in public static fields, so other code can
 * read them without a Context once loadDisplayMetrics has run; before that every field holds
 * Java's default zero. The memory size comes from the first line of /proc/meminfo.
 */
package com.so.launcher.theme.store.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;

public final class DisplayInfo {
    public static int heightPixels;
    public static int widthPixels;
    public static float density;
    public static int densityDpi;
    public static float scaledDensity;
    public static float xdpi;
    public static float ydpi;
    public static long totalMemory;

    /**
     * Copies each metric from the Context's resources and then reads the memory size; calling it
     * again overwrites every field.
     */
    public static void loadDisplayMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        densityDpi = dm.densityDpi;
        heightPixels = dm.heightPixels;
        widthPixels = dm.widthPixels;
        scaledDensity = dm.scaledDensity;
        xdpi = dm.xdpi;
        ydpi = dm.ydpi;
        totalMemory = readTotalMemory();
    }

    @SuppressLint("UseValueOf")
    private static Long readTotalMemory() {
        String firstLine = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
            String str = reader.readLine();
            if (str != null) {
                firstLine = str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Takes the text between the first ':' and the first 'k' and trims it; for example
        // "MemTotal:  3903436 kB" gives 3903436, a size in kB.
        String sMemtotal = firstLine.substring(firstLine.indexOf(":") + 1, firstLine.indexOf("k")).trim();
        return new Long(sMemtotal);
    }
}
