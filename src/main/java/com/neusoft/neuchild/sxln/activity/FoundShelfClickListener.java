/*
 * Opens the bookshelf-and-cloud screen from the discovery screen. It hides the keyboard, selects
 * the clicked tab, deselects the purchase tab and detaches discoverDataManager's callback. Unlike
 * BookStoreClickListener, it does not finish FoundActivity.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class FoundShelfClickListener implements View.OnClickListener {
	final FoundActivity activity;
	FoundShelfClickListener(FoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.hideKeyboard(view);
		AppUtils.playClickSound(activity.context);
		view.setSelected(true);
		activity.purchaseButton.setSelected(false);
		Intent intent = new Intent(activity.context, BookShelfAndCloudActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
		activity.discoverDataManager.setCallback(null);
	}
}
