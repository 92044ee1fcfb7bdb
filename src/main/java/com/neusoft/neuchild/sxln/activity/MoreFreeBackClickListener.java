/*
 * Back button for MoreFreeActivity: plays the click sound, then finishes the activity so the
 * previous screen shows again.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class MoreFreeBackClickListener implements View.OnClickListener {

    final MoreFreeActivity activity;

    MoreFreeBackClickListener(MoreFreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.playClickSound(activity);
        activity.finish();
    }
}
