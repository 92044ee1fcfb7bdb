/*
 * Handles the agreement text. When a switch listener is set, it saves the account, password, code
 * and check state into a Bundle and opens the agreement page with it. The keys match the ones
 * RegistFragment.initViews reads back.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.os.Bundle;
import android.view.View;

class RegistSubmitClickListener implements  View.OnClickListener{

	final RegistFragment fragment;
	
	RegistSubmitClickListener(RegistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.hideKeyboard(v);
		if (fragment.switchListener != null) {
			Bundle bundle = new Bundle();
			bundle.putString("account", fragment.nameEdit.getText()
						.toString());
			bundle.putString("password", fragment.pswEdit.getText()
						.toString());
			bundle.putString("verify", fragment.checkCodeEdit.getText()
						.toString());
			bundle.putBoolean("isCheck", fragment.agreementCheck.isChecked());
			fragment.switchListener.switchFragment(LoginContainerFragment.PAGE_AGREEMENT, bundle, fragment);
		}
	}
}
