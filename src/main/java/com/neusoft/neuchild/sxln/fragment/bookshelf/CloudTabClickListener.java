/*
 * Plays the click sound, then forwards the click to the activity's storeButton, so this view acts
 * as if that button had been pressed.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

final class CloudTabClickListener implements View.OnClickListener {
    final BookCloud_Fragment fragment;

    CloudTabClickListener(BookCloud_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AppUtils.playClickSound(fragment.context);
        fragment.activity.storeButton.performClick();
    }
}
