/*
 * Handles the activity's back key on the agreement page by calling returnResult with false.
 */
package com.neusoft.neuchild.sxln.fragment;

import com.neusoft.neuchild.sxln.activity.UserCentreActivity;

class UserInfoCallback implements UserCentreActivity.BackListener {

	final AgreementFragment fragment;
	
	UserInfoCallback(AgreementFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleBack() {
		fragment.returnResult(false);
	}
}
