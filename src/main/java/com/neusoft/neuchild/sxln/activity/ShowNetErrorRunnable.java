/*
 * Reports a recommend-detail load failure: it clears isLoading, shows the network-error toast,
 * dismisses the wait dialog and still updates the refresh view's last-updated time, so a failed
 * pull also ends.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.Date;

class ShowNetErrorRunnable implements Runnable {
	final RecommendDetailLoadThread owner;

	ShowNetErrorRunnable(
		RecommendDetailLoadThread owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.activity.isLoading = false;
		ToastHelper.showToast(owner.activity.getApplicationContext(),
				owner.activity.getResources().getString(R.string.net_connection_err),
				1000);
		
		DialogUtils.dismissWaitDialog();

		owner.activity.refreshView.setLastUpdated("更新于:"
                + new Date().toLocaleString());
	}
}
