/*
 * On click, dismisses the series dialog with its animation, but only when the activity is not in
 * delete mode and isDialogShown is set. Otherwise the click is ignored and no sound plays.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class ReloadIfIdleClickListener implements View.OnClickListener {
    final SeriesDialogActivity owner;

    ReloadIfIdleClickListener(SeriesDialogActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!owner.isDeleteMode && owner.isDialogShown) {
            AppUtils.playClickSound(owner);
            owner.dismissWithAnimation();
        }
    }
}
