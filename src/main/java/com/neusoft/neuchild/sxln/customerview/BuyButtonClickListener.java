/*
 * Turns a tapped price label into a buy or re-download button for one store item, keeping at most
 * one item in this state across the adapter through its selectedHolder and selectedPosition
 * fields. The second tap, on the revealed download view, goes to a RedownloadClickListener, which
 * starts the purchase.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class BuyButtonClickListener implements View.OnClickListener {
	final StoreGridAdapter adapter;
	private final String priceText;
	private final Goods goods;
	private final StoreGridAdapter.ViewHolder viewHolder;
	private final int position;

	BuyButtonClickListener(StoreGridAdapter adapter, String priceText, Goods goods, StoreGridAdapter.ViewHolder viewHolder, int position) {

		this.adapter = adapter;
		this.priceText = priceText;
		this.goods = goods;
		this.viewHolder = viewHolder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Only a label whose text ends in the currency string reacts, so a tap on any other text
		// has no effect.
		if (priceText.endsWith(adapter.context.getResources().getString(R.string.str_yuan))) {
			if (adapter.selectedHolder != null) {
				// Restore the previously selected item
				adapter.selectedHolder.priceView.setVisibility(View.VISIBLE);
				adapter.selectedHolder.downloadView.setVisibility(View.GONE);
			}
			AppUtils.playClickSound(adapter.context);
			v.setVisibility(View.GONE);
			if (goods.getPay_status() == 1) {
				viewHolder.downloadView.setText(adapter.context.getResources().getString(R.string.str_btn_redownload));
			} else {
				viewHolder.downloadView.setText(adapter.context.getResources().getString(R.string.str_btn_buy));
			}
			viewHolder.downloadView.setVisibility(View.VISIBLE);
			// Remember the selected item
			adapter.selectedPosition = position;
			adapter.selectedHolder = viewHolder;
			// The tapped price label is handed on so the next listener can show it again when the
			// purchase starts.
			viewHolder.downloadView.setOnClickListener(new RedownloadClickListener(this, goods, v, position, viewHolder));
		}
	}
}
