package com.so.launcher.theme.store.model;

/**
 * One online wallpaper: previewUrl is the thumbnail URL, localPath its cached "<name>.png", url the
 * full image.
 */
public class WallpaperItem {
    public String name;
    public String previewUrl;
    /**
     * Built from previewUrl's file name, so URLs sharing a name share one cache file.
     */
    public String localPath;
    public String description;
    public String url;
    public boolean recycled;
    public int state;
}
