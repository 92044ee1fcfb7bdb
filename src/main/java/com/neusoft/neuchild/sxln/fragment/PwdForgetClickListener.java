/*
 * Handles the forgot-password link. It always hides the keyboard, and it switches to the
 * forget-password page only when a switch listener is set.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.View;

class PwdForgetClickListener implements  View.OnClickListener{

	final UserPwdModifyFragment fragment;
	
	PwdForgetClickListener(UserPwdModifyFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		fragment.hideKeyboard(view);
		if (fragment.switchListener != null)
			fragment.switchListener.switchFragment(LoginContainerFragment.PAGE_FORGET_PWD, null, fragment);
	}
}
