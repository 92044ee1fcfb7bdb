/*
 * Finishes a LoadGoodsThread load: it clears isLoading so the next load can start, sets the top
 * title to the fetched publisher name, redraws the goods and updates the refresh time.
 */
package com.neusoft.neuchild.sxln.activity;

import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;

import java.util.Date;

class UpdateTitleRunnable implements Runnable {
	final LoadGoodsThread owner;

	UpdateTitleRunnable(LoadGoodsThread owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.owner.isLoading = false;
		owner.owner.titleView = (TextView) owner.owner.findViewById(R.id.top_title);
		owner.owner.titleView.setText(owner.owner.tag);

		owner.owner.refreshGoodsView();

		owner.owner.refreshView.setLastUpdated("更新于:"
                + new Date().toLocaleString());
	}
}
