/*
 * Click handler that hides the soft keyboard for the clicked view and, when the owning
 * UserInfoFragment has a switch listener, asks it to show the login page.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.View;
import android.view.View.OnClickListener;

class ChangeUserClickListener implements OnClickListener {
	final UserInfoFragment owner;

	ChangeUserClickListener(UserInfoFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.hideKeyboard(v);
		if (owner.switchListener != null)
			owner.switchListener.switchFragment(LoginContainerFragment.PAGE_LOGIN, null, owner);
	}
}
