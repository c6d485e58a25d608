/*
 * An animation listener that sets the text view to GONE when the animation ends, so it no longer
 * takes layout space. A cancelled animation also reports its end, so the view is hidden then too.
 */
package com.so.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

final class HideViewOnEndListener extends AnimatorListenerAdapter {
    final Launcher launcher;
    final TextView textView;

    HideViewOnEndListener(Launcher launcher, TextView textView) {
        this.launcher = launcher;
        this.textView = textView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.textView.setVisibility(View.GONE);
    }
}
