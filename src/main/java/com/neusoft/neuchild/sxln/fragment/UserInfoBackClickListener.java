/*
 * Click handler for the account page's back button, which gets a listener only on phones; it calls
 * closeAndRefresh to pop the fragment stack and send a refresh broadcast.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.View;
import android.view.View.OnClickListener;

class UserInfoBackClickListener implements OnClickListener {
	final UserInfoFragment owner;

	UserInfoBackClickListener(UserInfoFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.closeAndRefresh(true);
	}
}
