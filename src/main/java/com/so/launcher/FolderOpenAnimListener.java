package com.so.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Open animation states: 1 while it runs, 2 once open; then the pending open action is posted.
 */
final class FolderOpenAnimListener extends AnimatorListenerAdapter {

    final Folder folder;

    FolderOpenAnimListener(Folder folder) {
        this.folder = folder;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        folder.animationState = 1;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        folder.animationState = 2;
        // The layer is dropped once the animation has ended.
        folder.setLayerType(View.LAYER_TYPE_NONE, null);
        // Nothing is posted when no open action is pending; posting runs it after this callback.
        if (folder.pendingAnimEnd != null) {
            folder.post(folder.pendingAnimEnd);
        }
    }
}
