package com.so.launcher;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/** Makes the launcher's view animators. */
public final class AnimatorFactory {

    private AnimatorFactory() {
    }

    /**
     * One place to build view animators that change several properties at once.
     */
    public static ObjectAnimator ofPropertyValuesHolder(View target, PropertyValuesHolder... values) {
        return ObjectAnimator.ofPropertyValuesHolder(target, values);
    }
}
