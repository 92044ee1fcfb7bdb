/*
 * Animates a view's layout height. Hiding shrinks the view from its current height to 0 and then
 * sets it GONE; showing makes it VISIBLE and grows it from 0 to half the screen height.
 */
package com.neusoft.neuchild.sxln.utils;

import android.animation.ValueAnimator;
import android.view.View;

public class ViewAnimations {
    public static void hideWithAnimation(final View view) {
        ValueAnimator va = ViewAnimations.createHeightAnimator(view, view.getHeight(), 0);
        va.addListener(new HideOnAnimationEndListener(view));
        va.start(); // start animation
    }

    public static void showWithAnimation(View view) {
        view.setVisibility(View.VISIBLE);
        // The target height is fixed, not taken from the content: a screen height of 1920 gives
        // 960, and 1921 also gives 960 through integer division.
        ValueAnimator va = ViewAnimations.createHeightAnimator(view, 0, AppUtils.getScreenHeight() / 2);
        va.start(); // start animation
    }

    public static ValueAnimator createHeightAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new HeightUpdateListener(view));
        return animator;
    }
}
