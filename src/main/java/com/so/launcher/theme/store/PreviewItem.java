package com.so.launcher.theme.store;

/**
 * One page of the wallpaper pager: the full image's path, ready once it is on storage.
 */
final class PreviewItem {
    boolean ready;
    String path;

    /**
     * Both arguments are ignored. An item starts not ready, with a null path.
     */
    PreviewItem(WallpaperViewPagerActivity activity, byte unused) {
    }
}
