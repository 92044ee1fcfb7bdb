/*
 * Back-button handler for the registration page; it clears the form through clearRegistForm with
 * the flag true.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.View;

class RegistBackClickListener implements View.OnClickListener {

	final RegistFragment fragment;

	RegistBackClickListener(RegistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.clearRegistForm(true);
	}
}
