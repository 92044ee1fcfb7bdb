/*
 * Click handler for the modify-password button: it hides the keyboard for the clicked view and,
 * when a switch listener is set, opens the password page.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.View;
import android.view.View.OnClickListener;

class ModifyPwdClickListener implements OnClickListener {
	final UserInfoFragment owner;

	ModifyPwdClickListener(UserInfoFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.hideKeyboard(v);
		if (owner.switchListener != null) {
			owner.switchListener
					.switchFragment(LoginContainerFragment.PAGE_MODIFY_PWD, null, owner);
		}
	}
}
