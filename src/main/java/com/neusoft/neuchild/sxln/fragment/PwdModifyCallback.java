/*
 * Handles the activity's back key for the password page; it leaves the page through
 * leaveUserCentre with the flag false.
 */
package com.neusoft.neuchild.sxln.fragment;

import com.neusoft.neuchild.sxln.activity.UserCentreActivity;

class PwdModifyCallback implements UserCentreActivity.BackListener {

	final UserPwdModifyFragment fragment;
	
	PwdModifyCallback(UserPwdModifyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleBack() {
		fragment.leaveUserCentre(false);
	}
}
