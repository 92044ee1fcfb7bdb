/*
 * Close button of SeriesDetailPopup. It plays the click sound using the popup's context, then
 * finishes the popup activity.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class PopupCloseListener implements View.OnClickListener {
    final SeriesDetailPopup owner;

    PopupCloseListener(final SeriesDetailPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AppUtils.playClickSound(owner.context);
        owner.finish();
    }
}
