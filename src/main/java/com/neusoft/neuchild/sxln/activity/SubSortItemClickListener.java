/*
 * Handles a tap on a sub-category row. If the row differs from the current subCategory, it stores
 * the new selection, redraws the list and puts the row's name in the header. It then closes the
 * popup and reloads the detail list from the first page with the current sort type.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.customerview.LoopListAdapter;
import com.neusoft.neuchild.sxln.data.SubSortInfo;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class SubSortItemClickListener implements View.OnClickListener {

    final SubSortAdapterView adapterView;
    private final int position;
    private final LoopListAdapter adapter;

    SubSortItemClickListener(SubSortAdapterView adapterView, int index, LoopListAdapter adapter) {
        this.adapterView = adapterView;
        this.position = index;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Tapping the sub-category that is already selected does nothing.
        if (!this.adapterView.activity.subCategory.equals(this.adapterView.activity.subSorts.get(this.position).getSubcat())) {
            AppUtils.playClickSound(this.adapterView.activity);
            this.adapterView.activity.subCategory = this.adapterView.activity.subSorts.get(this.position).getSubcat();
            // The adapter is notified after subCategory changes, so SubSortAdapterView moves the
            // highlight to the new row.
            this.adapter.notifyDataSetChanged();
            this.adapterView.activity.allText.setText(this.adapterView.activity.subSorts.get(this.position).getName());
            this.adapterView.activity.popupWindow.dismiss();
            this.adapterView.activity.loadSortDetail(this.adapterView.activity.sortType, this.adapterView.activity.subCategory, true);
        }
    }

}
