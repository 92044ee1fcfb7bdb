/*
 * Back button handler for FilterResultActivity that plays the click sound and then finishes the
 * activity.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class FilterBackClickListener implements View.OnClickListener {

    final FilterResultActivity outer;

    FilterBackClickListener(FilterResultActivity activity) {
        outer = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.playClickSound(outer.context);
        // 完成以后finish掉
        outer.finish();
    }
}
