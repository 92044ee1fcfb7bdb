/*
 * Back-key hook that HeaderChooserFragment registers with UserCentreActivity; on back it closes
 * the chooser without saving and returns to the account-info page.
 */
package com.neusoft.neuchild.sxln.fragment;

import com.neusoft.neuchild.sxln.activity.UserCentreActivity;

class HeaderChooserCallback implements UserCentreActivity.BackListener {
	final HeaderChooserFragment owner;

	HeaderChooserCallback(HeaderChooserFragment owner)
	{
		this.owner = owner;
	}
	@Override
	public void handleBack() {
		owner.close(false);
	}
}
