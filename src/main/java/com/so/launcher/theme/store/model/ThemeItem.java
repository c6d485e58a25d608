package com.so.launcher.theme.store.model;

/**
 * One cell of a theme grid. status: 0 none, 1 applied, 2 update available.
 */
public class ThemeItem {
    public String title;
    public String packageName;
    public String previewPath;
    public String previewUrl;
    public boolean isNew;
    public boolean remote;
    /**
     * Only 0, 1 and 2 have a meaning.
     */
    public int status;
}
