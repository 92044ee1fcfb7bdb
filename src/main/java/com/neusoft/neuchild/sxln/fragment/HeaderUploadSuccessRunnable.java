/*
 * Runs on the UI handler after a successful header upload. It writes the chosen icon name into the
 * local user, saves it through userManager, then returns to the account-info page and removes the
 * back callback.
 */
package com.neusoft.neuchild.sxln.fragment;

import com.neusoft.neuchild.sxln.activity.UserCentreActivity;

class HeaderUploadSuccessRunnable implements Runnable {
	final HeaderUploadThread owner;

	HeaderUploadSuccessRunnable(HeaderUploadThread owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.owner.user.setUser_ico("xingzuo_"
				+ owner.owner.selectedIndex);
		owner.owner.userManager.saveUser(owner.owner.user);
		if (owner.owner.switchListener != null) {
			owner.owner.switchListener.switchFragment(LoginContainerFragment.PAGE_LOGIN_INFO, null,
					owner.owner);
			((UserCentreActivity) owner.owner.getActivity())
					.setBackListener(null);
		}
	}
}
