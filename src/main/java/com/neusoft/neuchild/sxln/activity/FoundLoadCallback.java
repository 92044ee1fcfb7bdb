/*
 * After a successful share, this reloads the current user. For a non-guest whose login source is
 * not _o2n, it starts PromotionUrlLoadThread to fetch the promotion page and show it later.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.dialog.ShareManager.ShareCallback;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class FoundLoadCallback implements ShareCallback {
	final FoundActivity activity;
	FoundLoadCallback(FoundActivity context) {
		activity = context;
	}
	
	@Override
	public void onShareSuccess() {
		activity.hideKeyboard(activity.getCurrentFocus());
		activity.user = activity.userHelper.getCurrentUser();
		if (!AppUtils.isGuest(activity.context, activity.user) && !activity.loginSource.equals("_o2n")) {
			new PromotionUrlLoadThread(this).start();
		}
	}
}
