/*
 * Handles a tap on a publisher logo. When a listener is registered, it reports the row position,
 * marks that row's content view as the adapter's selection and animates it into view; with no
 * listener the tap is ignored.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.ViewAnimations;

class PublisherClickListener implements View.OnClickListener {
	final PublisherAdapter adapter;
	private final int position;
	private final PublisherAdapter.PublisherViewHolder viewHolder;

	PublisherClickListener(PublisherAdapter adapter, int position, PublisherAdapter.PublisherViewHolder viewHolder) {
		this.adapter = adapter;
		this.position = position;
		this.viewHolder = viewHolder;
	}

	@Override
	public void onClick(View v) {
		//执行动画
		if (adapter.listener != null) {
			adapter.listener.onPublisherClick(position);
			adapter.selectedView = viewHolder.contentView;
			ViewAnimations.showWithAnimation(adapter.selectedView);
		}
	}
}
