/*
 * Back button for RecommendDetailActivity: plays the click sound through the activity's context
 * field, then finishes the activity.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class RecommendDetailBackClickListener implements View.OnClickListener {

    final RecommendDetailActivity activity;

    RecommendDetailBackClickListener(RecommendDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.playClickSound(activity.context);
        activity.finish();
    }
}
