package com.so.launcher.loader;

/**
 * What a ThemeLoader message reports: the theme's name (arg1 1), the files loaded so far (arg1 2)
 * and, at the end (arg1 3), whether the theme was loaded.
 */
public class LoadResult {
    public String name;
    public int count;
    public boolean success;

    /**
     * Only ThemeLoader builds these. count is 0 with arg1 1, and success means something only with
     * arg1 3.
     */
    LoadResult(String name, int count, boolean success) {
        this.name = name;
        this.count = count;
        this.success = success;
    }
}
