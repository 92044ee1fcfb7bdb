/*
 * Button handler for the paused-download dialog that only refreshes the grid adapter; it does not
 * restart the download.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final BookProgressListener parent;
	
	RetryClickListener(BookProgressListener parent){
		this.parent = parent;
	}
	
	@Override
	public void onClick(View v) {
		this.parent.adapter.notifyDataSetChanged();
	}
}
