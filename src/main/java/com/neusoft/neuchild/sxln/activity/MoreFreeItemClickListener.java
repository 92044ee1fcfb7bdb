/*
 * Turns a tap on a MoreFreeActivity grid cell into a selection of that goods item's id through the
 * activity's scroll listener, after playing the click sound.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;
import android.widget.AdapterView;

import com.neusoft.neuchild.sxln.data.GoodsLimitFree;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class MoreFreeItemClickListener implements AdapterView.OnItemClickListener {

    final MoreFreeActivity activity;

    MoreFreeItemClickListener(MoreFreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions past the end of goodsList, such as a footer cell, are ignored, and a null
        // scroll listener drops the tap after the sound.
        if (position < activity.goodsList.size()) {
            AppUtils.playClickSound(activity);
            GoodsLimitFree gd = activity.goodsList.get(position);
            if (activity.scrollListener != null) {
                activity.scrollListener.onSelectIndex(gd.getId());
            }
        }
    }
}
