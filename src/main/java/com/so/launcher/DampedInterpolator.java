/*
 * Time interpolator that mirrors a 0.35-factor interpolator by evaluating it at 1 - t and
 * returning 1 minus the result.
 */
package com.so.launcher;

import android.animation.TimeInterpolator;

final class DampedInterpolator implements TimeInterpolator {

    private FactorInterpolator interpolator;

    public DampedInterpolator() {
        interpolator = new FactorInterpolator(0.35f);
    }

    @Override
    public final float getInterpolation(float t) {
        return 1.0f - interpolator.getInterpolation(1.0f - t);
    }
}
