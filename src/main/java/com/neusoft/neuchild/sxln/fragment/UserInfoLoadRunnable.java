/*
 * Applies the result of UserInfoLoadThread's login on the UI thread. On success it reloads the
 * user and redraws the page. On status "2" it shows the relogin string as a toast and, with a
 * switch listener set, sets the user's login state to -1, saves the user, calls notifyComplete and
 * switches to the login page. Other codes are ignored.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.BaseModel;

class UserInfoLoadRunnable implements Runnable {

	final UserInfoLoadThread owner;
	private final BaseModel model;

	UserInfoLoadRunnable(UserInfoLoadThread owner, BaseModel model)
	{
		this.owner = owner;
		this.model = model;
	}
	
	@Override
	public void run() {
		// Both "successful" and "0" count as success. The user is re-read from userManager, not
		// taken from the model.
		if (model.getStatuscode().equals("successful")
				|| "0".equals(model.getStatuscode())) {
			owner.owner.user = owner.owner.userManager.getCurrentUser();				

			owner.owner.updateViews();
		} else if (model.getStatuscode().equals("2")) {
			ToastHelper
					.showToast(
							owner.owner.context,
							owner.owner.context.getResources().getString(
									R.string.relogin), Toast.LENGTH_SHORT);
			// The state change and page switch happen only when a switch listener is set; without
			// one, only the toast appears.
			if (owner.owner.switchListener != null) {
				owner.owner.user
						.setLoginState(-1);
				owner.owner.userManager.saveUser(owner.owner.user);
				owner.owner.notifyComplete();
				owner.owner.switchListener.switchFragment(LoginContainerFragment.PAGE_LOGIN, null,
						owner.owner);
			}
		}
	}
}
