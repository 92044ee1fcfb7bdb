/*
 * Handles the free-download button on a book store cell. It plays a click sound, logs an analytics
 * event with the book name, swaps the button for the status view, and starts a purchase through
 * PurchaseHelper. It then clears the grid adapter's pending cell state. The grid adapter is
 * reached through the paid-button listener's adapter field.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.data.GoodsLimitFree;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.PurchaseHelper;

import java.util.HashMap;
import java.util.Map;

class DownloadBookClickListener implements View.OnClickListener {
	final PaidButtonClickListener adapter;
	private final GoodsLimitFree goods;
	private final View statusView;
	private final int position;
	
	DownloadBookClickListener(PaidButtonClickListener adapter,GoodsLimitFree goods, View statusView, int position){
		this.adapter = adapter;
		this.goods = goods;
		this.statusView = statusView;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		AppUtils.playClickSound(adapter.adapter.context);
		Map<String, String> info = new HashMap<String, String>();
		info.put("bookName", this.goods.getName());
		com.stats.analytics.Analytics.onEvent(adapter.adapter.context, "DownloadBookButtonClick",
				"BookStoreGridAdapter", info);
		v.setVisibility(View.GONE);
		statusView.setVisibility(View.VISIBLE);
		
		// The purchase uses the goods list entry at this position, while the analytics event used
		// the goods object the listener was built with. Pay status, publisher id and series id are
		// parsed with Integer.parseInt, so each must be a decimal integer string or a
		// NumberFormatException is thrown.
		final GoodsLimitFree goods = adapter.adapter.goodsList.get(position);
		PurchaseHelper helper = new PurchaseHelper(adapter.adapter.context,goods.getId(), false, 0, goods.getName(), goods.getPrice(),Integer.parseInt(goods.getPay_status()),adapter.adapter,Integer.parseInt(goods.getPublisher_id()),Integer.parseInt(goods.getSeries_id()));
		helper.beginBuy();

		// The pending position and holder are cleared after the purchase begins, so nothing
		// remains marked as waiting.
		adapter.adapter.pendingPosition = -1;
		adapter.adapter.pendingHolder = null;
	}

}
