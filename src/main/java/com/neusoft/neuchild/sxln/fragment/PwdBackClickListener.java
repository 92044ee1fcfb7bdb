/*
 * Back-button handler for the password page; it calls leaveUserCentre with the flag set to true.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.View;

class PwdBackClickListener implements View.OnClickListener {

	final UserPwdModifyFragment fragment;
	
	PwdBackClickListener(final UserPwdModifyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.leaveUserCentre(true);
	}
}
