package com.so.launcher;

import android.animation.TimeInterpolator;

/**
 * Eases out with a focal factor: f(t) = (1 - k / (k + t)) / (1 - k / (k + 1)), so f(0) = 0 and
 * f(1) = 1; a smaller k starts faster.
 */
final class FactorInterpolator implements TimeInterpolator {

    private final float factor;

    FactorInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float t) {
        // Example: k = 1, t = 0.5 gives (1 - 1/1.5) / (1 - 1/2) = 0.333 / 0.5, about 0.67.
        return (1.0f - factor / (factor + t)) / (1.0f - factor / (factor + 1.0f));
    }
}
