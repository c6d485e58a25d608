/*
 * An animation listener that adds the folder to the apps-customize content once the animation
 * ends. The folder therefore appears only after the animation has finished.
 */
package com.so.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FolderAddListener extends AnimatorListenerAdapter {
    final Launcher launcher;
    final FolderInfo folderInfo;

    FolderAddListener(Launcher launcher, FolderInfo folderInfo) {
        this.launcher = launcher;
        this.folderInfo = folderInfo;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.launcher.appsCustomizeContent.addFolder(this.folderInfo);
    }
}
