/*
 * Handles the password submit button. When the network check passes, it disables the button,
 * validates both fields and starts PwdModifyTask on a new thread.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.View;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.User;

class PwdSubmitClickListener implements View.OnClickListener{

	final UserPwdModifyFragment fragment;

	PwdSubmitClickListener(UserPwdModifyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.hideKeyboard(v);
		if (fragment.checkNetwork()) {
			// The button stays disabled until a result arrives. Each branch below either sends a
			// code that the handler answers by enabling the button again, or enables it directly.
			v.setEnabled(false);
			String newPassword = fragment.newPwdEdit.getText().toString();
			String oldText = fragment.oldPwdEdit.getText().toString();
			final User userInfo = fragment.userManager.getCurrentUser();
			if (newPassword.equals("") || oldText.equals("")) {
				fragment.handler.sendEmptyMessage(UserPwdModifyFragment.MSG_INPUT_NULL);
			} else if ((newPassword.toString().length() < 6)
					|| (newPassword.toString().length() > 20)) {
				ToastHelper.showToast(fragment.context,
						fragment.getResources().getString(R.string.user_psw_be_illegal),
						Toast.LENGTH_SHORT);
				v.setEnabled(true);
			} else {
				new Thread(new PwdModifyTask(this, userInfo, oldText, newPassword)).start();
			}
		}
	}
}
