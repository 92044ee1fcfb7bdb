/*
 * Handles the Done key in the code and password fields. Only when the agreement box is checked
 * does Done hide the keyboard, click the register button and report the action as handled.
 * Otherwise it returns false and the default handling runs.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;

class RegistEditorActionListener implements TextView.OnEditorActionListener {

	final RegistFragment fragment;

	RegistEditorActionListener(RegistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId,
			KeyEvent event) {
		boolean res = false;
		if (fragment.agreementCheck.isChecked() && (actionId == EditorInfo.IME_ACTION_DONE)) {
			fragment.hideKeyboard(view);
			fragment.rootView.findViewById(R.id.btn_regist).performClick();
			res = true;
		}
		return res;
	}
}
