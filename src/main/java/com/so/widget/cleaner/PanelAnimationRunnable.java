/*
 * Plays the loading_cleaning animation on the widget's spinner view, with fillAfter keeping the
 * final frame, and attaches a SpinnerAnimationListener. WidgetClickListener posts it after
 * Launcher.CLEAN_ANIMATION_DELAY when a clean starts.
 */
package com.so.widget.cleaner;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.so.launcher.R;

final class PanelAnimationRunnable implements Runnable {
    final CleanerWidget widget;

    PanelAnimationRunnable(CleanerWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void run() {
        Animation loading = AnimationUtils.loadAnimation(widget.context, R.anim.loading_cleaning);
        loading.setFillAfter(true);
        loading.setAnimationListener(new SpinnerAnimationListener(this));
        widget.spinnerView.startAnimation(loading);
    }
}
