/*
 * Back-key hook that UserInfoFragment registers on phones; on back it calls closeAndRefresh, which
 * pops the whole fragment back stack.
 */
package com.neusoft.neuchild.sxln.fragment;

import com.neusoft.neuchild.sxln.activity.UserCentreActivity;

class UserInfoBackCallback implements UserCentreActivity.BackListener {
	final UserInfoFragment owner;

	UserInfoBackCallback(UserInfoFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void handleBack() {
		owner.closeAndRefresh(false);
		
	}

}
