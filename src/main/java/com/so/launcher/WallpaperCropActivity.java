package com.so.launcher;

/**
 * Owner of the preferences file where the store saves the wallpaper size it set
 * ("wallpaper.width", "wallpaper.height").
 */
public class WallpaperCropActivity {
    public static String getPreferencesName() {
        // Returns the fully qualified class name, so renaming or moving the class changes the file
        // name.
        return WallpaperCropActivity.class.getName();
    }
}
