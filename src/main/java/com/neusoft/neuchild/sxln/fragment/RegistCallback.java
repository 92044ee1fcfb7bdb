/*
 * Handles the activity's back key on the registration page; it clears the form with the flag
 * false.
 */
package com.neusoft.neuchild.sxln.fragment;

import com.neusoft.neuchild.sxln.activity.UserCentreActivity;

class RegistCallback implements UserCentreActivity.BackListener {

	final RegistFragment fragment;
	
	RegistCallback(RegistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleBack() {
		fragment.clearRegistForm(false);
	}
}
