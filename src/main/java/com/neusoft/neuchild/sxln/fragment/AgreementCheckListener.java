/*
 * Keeps the register button and the code button enabled only while the agreement box is checked.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.widget.CompoundButton;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {

	final RegistFragment fragment;
	
	AgreementCheckListener(final RegistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		fragment.registButton.setEnabled(isChecked);
		fragment.checkCodeButton.setEnabled(isChecked);
	}
}
