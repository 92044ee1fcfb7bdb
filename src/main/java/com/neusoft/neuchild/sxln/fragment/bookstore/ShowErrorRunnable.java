/*
 * Reports a failed recommendation load on the main thread: it closes the loading dialog, shows the
 * error message in a toast with 1000 passed as its duration, and rebinds the list adapter so the
 * current rows stay shown.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class ShowErrorRunnable implements Runnable {
	final BookStore_Recommend_Fragment fragment;
	private final BaseModel model;

	ShowErrorRunnable(BookStore_Recommend_Fragment fragment, BaseModel model) {
		this.fragment = fragment;
		this.model = model;
	}


	@Override
	public void run() {
		DialogUtils.dismissWaitDialog();
		ToastHelper.showToast(fragment.context, model.getError(), 1000);
		fragment.storeList.setAdapter(fragment.recommendAdapter);
	}
}
