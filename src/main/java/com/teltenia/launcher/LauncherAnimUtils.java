/*
 * Static shortcuts that build a float ValueAnimator from the given values and an empty
 * AnimatorSet.
 */
package com.teltenia.launcher;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

public final class LauncherAnimUtils {

    public static ValueAnimator ofFloat(float... values) {
        return ValueAnimator.ofFloat(values);
    }

    public static AnimatorSet createAnimatorSet() {
        return new AnimatorSet();
    }
}
