/*
 * Plays a collection of animators together on one AnimatorSet and starts it when run. The set and
 * its animators are built ahead of time, and the start can be posted to run later.
 */
package com.so.launcher;

import android.animation.AnimatorSet;

import java.util.Collection;

final class AnimatorSetStarter implements Runnable {
    final Launcher launcher;
    final AnimatorSet animatorSet;
    final Collection animators;

    AnimatorSetStarter(Launcher launcher, AnimatorSet animatorSet, Collection animators) {
        this.launcher = launcher;
        this.animatorSet = animatorSet;
        this.animators = animators;
    }

    @Override
    public final void run() {
        this.animatorSet.playTogether(this.animators);
        this.animatorSet.start();
    }
}
