/*
 * Starts the purchase or download of one store item when its download button is tapped, on the
 * path reached from FreeDownloadClickListener. It logs a click event with the book name, swaps the
 * button for the progress view, builds a PurchaseHelper from the adapter's current entry and hands
 * it a DownloadCallback that drives the progress display.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.PurchaseHelper;

import java.util.HashMap;
import java.util.Map;

class DownloadClickListener2 implements View.OnClickListener {
	private final Goods goods;
	private final View progressView;
	private final StoreGridAdapter.ViewHolder viewHolder;
	private final int position;
	final FreeDownloadClickListener controller;

	DownloadClickListener2(FreeDownloadClickListener controller, Goods goods, View progressView, int position, StoreGridAdapter.ViewHolder viewHolder) {
		this.controller = controller;
		this.goods = goods;
		this.progressView = progressView;
		this.position = position;
		this.viewHolder = viewHolder;
	}

	@Override
	public void onClick(View v) {
		AppUtils.playClickSound(controller.gridAdapter.context);
		Map<String, String> map = new HashMap<String, String>();
		map.put("bookName", goods.getName());
		com.stats.analytics.Analytics.onEvent(controller.gridAdapter.context, "DownloadBookButtonClick", "BookStoreGridAdapter", map);

		v.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
		// The item is re-read from the adapter's list by position rather than taken from the goods
		// field, so position must still index that list.
		Goods tmpGood = controller.gridAdapter.goodsList.get(position);
		// An item counts as a bundle if is_bundle is 1 or its type is "bundle"
		boolean isBundle = tmpGood.getIs_bundle() == 1 || (tmpGood.getType() != null && tmpGood.getType().equals(
				"bundle"));
		new PurchaseHelper(controller.gridAdapter.context, tmpGood.getId(), isBundle, tmpGood.getBundle_id(), tmpGood.getName(), tmpGood
				.getPrice(), tmpGood.getPay_status(), controller.gridAdapter, tmpGood.getPublisherId(), tmpGood.getSeriesId(),
				new DownloadCallback(this, viewHolder))
				.beginBuy();
		// Clear the current selection
		controller.gridAdapter.selectedPosition = -1;
		controller.gridAdapter.selectedHolder = null;
	}
}
