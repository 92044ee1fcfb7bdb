/*
 * Opens RecommendDetailActivity for the topic at a fixed grid position, passing that topic's id
 * and name along with the extra t set to "true".
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.view.View;

import com.neusoft.neuchild.sxln.data.Goods;

class MoreTopicCellClickListener implements android.view.View.OnClickListener {

    final MoreTopicViewProvider adapterProvider;
    /**
     * Index into the activity's goods list, fixed when the cell was bound; the list must still
     * hold that index when the tap arrives.
     */
    private final int position;

    MoreTopicCellClickListener(MoreTopicViewProvider adapterProvider, int position) {
        this.adapterProvider = adapterProvider;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapterProvider.activity, RecommendDetailActivity.class);
        intent.putExtra("recommend", adapterProvider.activity.goods.get(position).getId());
        intent.putExtra("recommendName", adapterProvider.activity.goods.get(position).getName());
        intent.putExtra("t", "true");
        adapterProvider.activity.startActivity(intent);
    }
}
