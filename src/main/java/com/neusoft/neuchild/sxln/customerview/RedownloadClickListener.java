/*
 * Starts the purchase or download of an item whose buy or re-download button was revealed by
 * BuyButtonClickListener. It logs a click event with the book name, hides the tapped button, shows
 * the price label passed in as view again, builds a PurchaseHelper from the adapter's current
 * entry at position and hands it a RedownloadCallback for progress.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.PurchaseHelper;

import java.util.HashMap;
import java.util.Map;

class RedownloadClickListener implements View.OnClickListener {
	private final Goods goods;
	private final View view;
	private final int position;
	private final StoreGridAdapter.ViewHolder viewHolder;
	final BuyButtonClickListener parent;

	RedownloadClickListener(BuyButtonClickListener buyButtonClickListener, Goods goods, View v,
			int position, StoreGridAdapter.ViewHolder viewHolder) {
		this.parent = buyButtonClickListener;
		this.goods = goods;
		this.view = v;
		this.position = position;
		this.viewHolder = viewHolder;
	}

	@Override
	public void onClick(View v) {
		AppUtils.playClickSound(parent.adapter.context);
		Map<String, String> map = new HashMap<String, String>();
		map.put("bookName", goods.getName());
		com.stats.analytics.Analytics.onEvent(parent.adapter.context, "DownloadBookButtonClick", "BookStoreGridAdapter", map);

		v.setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);
		// position must still index the adapter's list, because the item is re-read from it rather
		// than taken from goods.
		Goods tmpGood = parent.adapter.goodsList.get(position);
		// An item counts as a bundle if is_bundle is 1 or its type is "bundle"
		boolean isBundle = tmpGood.getIs_bundle() == 1
				|| (tmpGood.getType() != null && tmpGood.getType().equals("bundle"));
		new PurchaseHelper(parent.adapter.context, tmpGood.getId(), isBundle, tmpGood.getBundle_id(), tmpGood.getName(),
				tmpGood.getPrice(), tmpGood.getPay_status(), parent.adapter, tmpGood.getPublisherId(), tmpGood.getSeriesId(),
				new RedownloadCallback(this, viewHolder)).beginBuy();
		// Clear the current selection
		parent.adapter.selectedPosition = -1;
		parent.adapter.selectedHolder = null;
	}
}
