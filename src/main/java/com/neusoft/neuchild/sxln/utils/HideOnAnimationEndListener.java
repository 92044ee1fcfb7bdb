/*
 * When the animation ends, sets the view to GONE so it stops taking layout space after its height
 * has run down.
 */
package com.neusoft.neuchild.sxln.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideOnAnimationEndListener extends AnimatorListenerAdapter {
    private final View view;

    HideOnAnimationEndListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator anim) {
        view.setVisibility(View.GONE);
    }
}
