/*
 * Switches from the discovery screen to the book store. It hides the keyboard, selects the clicked
 * tab and deselects the purchase tab, brings the store Activity to the front and finishes
 * FoundActivity.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class BookStoreClickListener implements View.OnClickListener {
	final FoundActivity activity;
	BookStoreClickListener(FoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideKeyboard(v);
		AppUtils.playClickSound(activity.context);
		v.setSelected(true);
		activity.purchaseButton.setSelected(false);
		Intent intent = new Intent(activity.context, BookStoreMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
		// Detaches FoundActivity from discoverDataManager before it finishes.
		activity.discoverDataManager.setCallback(null);
		activity.finish();
	}
}
