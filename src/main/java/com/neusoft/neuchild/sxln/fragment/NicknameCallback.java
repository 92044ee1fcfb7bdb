/*
 * Back-key hook that NicknameFragment registers with UserCentreActivity; on back it closes the
 * editor without saving and returns to the account-info page.
 */
package com.neusoft.neuchild.sxln.fragment;

import com.neusoft.neuchild.sxln.activity.UserCentreActivity;

class NicknameCallback implements UserCentreActivity.BackListener {
	final NicknameFragment owner;

	NicknameCallback(NicknameFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void handleBack() {
		owner.close(false);
	}
}
