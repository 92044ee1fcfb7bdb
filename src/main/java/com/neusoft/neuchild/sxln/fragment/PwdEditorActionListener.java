/*
 * Lets the Done key on the new-password field submit the form. It hides the keyboard, clicks the
 * submit button and reports the action as handled. Any other action returns false, so the default
 * editor handling still runs.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;

class PwdEditorActionListener implements TextView.OnEditorActionListener{

	final UserPwdModifyFragment fragment;
	
	PwdEditorActionListener(UserPwdModifyFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onEditorAction(TextView view, int actionId,
			KeyEvent event) {
		boolean res = false;

		if (actionId == EditorInfo.IME_ACTION_DONE) {
			fragment.hideKeyboard(view);
			fragment.rootView.findViewById(R.id.btn_pwd_submit).performClick();
			res = true;
		}

		return res;
	}
}
