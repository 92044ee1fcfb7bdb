/*
 * Back button for MoreTopicActivity: plays the click sound, then finishes the activity so the
 * previous screen shows again.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class MoreTopicBackClickListener implements View.OnClickListener {

    final MoreTopicActivity activity;

    MoreTopicBackClickListener(MoreTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.playClickSound(activity);
        activity.finish();
    }
}
