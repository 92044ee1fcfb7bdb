/*
 * Click handler for a SeriesDialogActivity. It plays the click sound, then calls the activity's
 * restoreDownloads.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class ActionClickListener implements View.OnClickListener {
    final SeriesDialogActivity owner;

    ActionClickListener(SeriesDialogActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AppUtils.playClickSound(owner);
        owner.restoreDownloads();
    }
}
