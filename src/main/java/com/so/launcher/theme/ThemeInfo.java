package com.so.launcher.theme;

/**
 * An installed theme: its package and shown name. The built-in themes use the pseudo packages
 * "com.so.launcher" and "native".
 */
public class ThemeInfo {

    /**
     * No checks here: package name and name are kept as given, so a null passes straight through
     * to the getters.
     */
    private final String packageName;
    private final String name;
    /** When the theme package was installed or last updated, ms. */
    public final long installTime;

    public ThemeInfo(String packageName, String name, long installTime) {
        this.packageName = packageName;
        this.name = name;
        this.installTime = installTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }
}
