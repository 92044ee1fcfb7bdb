/*
 * Handles taps on discovery list rows. Each tap is first logged as an analytics event with the
 * row's title. On tablets the tapped row then becomes the only selected item and the list redraws
 * its highlight. Finally the row's URL and fields go to itemSelectedListener. List positions count
 * the cover header as 0, so the tapped item is items.get(position - 1).
 */
package com.neusoft.neuchild.sxln.fragment.discovery;

import android.view.View;
import android.widget.AdapterView;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class DiscoveryItemClickListener implements AdapterView.OnItemClickListener {
    final DiscoveryFragment fragment;

    DiscoveryItemClickListener(DiscoveryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
    	com.stats.analytics.Analytics.onEvent(fragment.context, "SharePageActivityShareBtnClick", fragment.items.get(position-1).getTitle());
        // pendingPosition is reset before the tablet early return, so it is -1 after every tap.
        fragment.pendingPosition = -1;
        // 平板上如果当前位置已选中，什么也不做。
        if (fragment.selectedPosition == position && AppUtils.isTablet(fragment.context)) {
            return;
        } else {
            fragment.selectedPosition = position;
        }
        // 平板，进行选中状态的设定。
        if (AppUtils.isTablet(fragment.context)) {
            // Every item is cleared before the tapped one is marked, so at most one row is
            // selected; notifyDataSetChanged makes DiscoveryListAdapter repaint the backgrounds.
            for (int i = 0; i < fragment.items.size(); i++) {
                fragment.items.get(i).setSelect(false);
            }
            fragment.items.get(position - 1).setSelect(true);
            fragment.adapter.notifyDataSetChanged();
        }
        // 如果是手机执行其它操作。
        if (AppUtils.isPhone(fragment.getActivity())) {
            // A "_link" item uses its own link URL; any other type builds a fragment string from
            // id and type, e.g. id 42 with type "_news" gives "#id=42&type=_news".
            if (fragment.items.get(position - 1).getType().equals("_link")) {
                fragment.selectedUrl = fragment.items.get(position - 1).getLink_url();
            } else {
                fragment.selectedUrl = "#id="
                        + fragment.items.get(position - 1).getId() + "&type="
                        + fragment.items.get(position - 1).getType();
            }
            // Reports the URL with the item's thumbnail, title, abstract, active type, active id
            // and type, with back set to false.
            fragment.itemSelectedListener.onItemSelected(fragment.selectedUrl, fragment.items.get(
                    position - 1).getThumbnail_url(), fragment.items.get(
                    position - 1).getTitle(), fragment.items.get(position - 1)
                    .getAbstractString(), fragment.items.get(position - 1)
                    .getActive_type(), fragment.items.get(position - 1)
                    .getActive_id(), fragment.items.get(position - 1).getType(),
                    false);
        } else {
            // On non-phone devices selectedUrl is recomputed the same way for the tapped row.
            if (fragment.items.get(position - 1).getType().equals("_link")) {
                fragment.selectedUrl = fragment.items.get(position - 1).getLink_url();
            } else {
                fragment.selectedUrl = "#id="
                        + fragment.items.get(position - 1).getId() + "&type="
                        + fragment.items.get(position - 1).getType();
            }
            fragment.itemSelectedListener.onItemSelected(fragment.selectedUrl, fragment.items.get(
                    position - 1).getThumbnail_url(), fragment.items.get(
                    position - 1).getTitle(), fragment.items.get(position - 1)
                    .getAbstractString(), fragment.items.get(position - 1)
                    .getActive_type(), fragment.items.get(position - 1)
                    .getActive_id(), fragment.items.get(position - 1).getType(),
                    false);
        }
    }

}
