/*
 * Main-thread handler for the recommend fragment: message 15 retries the load through
 * showUpdateFailed, 22 refreshes the adapter unless the fragment is paused, 13 shows the loading
 * dialog and 14 closes it.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.os.Handler;
import android.os.Message;

import com.neusoft.neuchild.sxln.utils.DialogUtils;

class RecommendHandler extends Handler {
	final BookStore_Recommend_Fragment fragment;

	RecommendHandler(BookStore_Recommend_Fragment fragment) {
		this.fragment = fragment;
	}


	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 15:
				fragment.showUpdateFailed();
				break;
			case 22:
				if (!fragment.paused) {
					fragment.recommendAdapter.notifyDataSetChanged();
					break;
				}
				// While paused, message 22 returns here and also skips super.handleMessage.
				return;
			case 13:
				DialogUtils.showLoadingDialog(fragment.context);
				break;
			case 14:
				DialogUtils.dismissWaitDialog();
				break;
		}
		super.handleMessage(msg);
	}
};
