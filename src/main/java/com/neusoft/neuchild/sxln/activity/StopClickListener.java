/*
 * Stop button of delete mode. It plays the click sound, calls exitDeleteMode on the activity, then
 * clears isDeleteMode itself.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class StopClickListener implements View.OnClickListener {
    final SeriesDialogActivity owner;

    StopClickListener(SeriesDialogActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AppUtils.playClickSound(owner);
        owner.exitDeleteMode();
        owner.isDeleteMode = false;
    }
}
