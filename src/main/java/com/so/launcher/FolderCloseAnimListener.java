package com.so.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Close animation states: 1 while it runs, 0 once closed, after onCloseComplete took the folder
 * off the screen.
 */
final class FolderCloseAnimListener extends AnimatorListenerAdapter {

    final Folder folder;

    FolderCloseAnimListener(Folder folder) {
        this.folder = folder;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        folder.animationState = 1;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Drops any layer set for the animation before the folder leaves the screen.
        folder.setLayerType(View.LAYER_TYPE_NONE, null);
        folder.onCloseComplete();
        // The state goes to 0 only after onCloseComplete returns, so code it calls still sees 1.
        folder.animationState = 0;
    }
}
