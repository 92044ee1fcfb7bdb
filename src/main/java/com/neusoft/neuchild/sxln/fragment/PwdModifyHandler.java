/*
 * Receives the outcome codes of a password change and turns each one into a toast and a
 * submit-button state. The codes come from PwdSubmitClickListener and PwdModifyTask, both of which
 * send them to the fragment's handler. Every case except success enables the submit button again,
 * because the submit listener disables it before validating. On success it stores the new
 * password, then clicks the back button so the page is left the same way a manual back tap leaves
 * it. A code that matches no case is ignored.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;

class PwdModifyHandler extends Handler {
	
	final UserPwdModifyFragment fragment;
	
	PwdModifyHandler(final UserPwdModifyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case UserPwdModifyFragment.MSG_RESET_FAILED:
			fragment.submitButton.setEnabled(true);
			ToastHelper.showToast(
					fragment.context,
					fragment.getResources().getString(
							R.string.setting_detail_toast_reset_password_failed),
					Toast.LENGTH_SHORT);
			break;
		case UserPwdModifyFragment.MSG_RESET_ERROR:
			fragment.submitButton.setEnabled(true);
			// Null or empty obj means no server text came with the error: result code 2 sends no
			// obj, and a failed profile update may carry an empty error. In that case the stock
			// error string is shown; otherwise the server text is shown.
			if ((msg.obj == null)
					|| ((((String) msg.obj).equals("")))) {
				ToastHelper
						.showToast(
								fragment.context,
								fragment.getResources().getString(
										R.string.setting_detail_toast_reset_password_error),
								Toast.LENGTH_SHORT);
			} else {
				ToastHelper.showToast(fragment.context, (String) msg.obj,
						Toast.LENGTH_SHORT);
			}
			break;
		case UserPwdModifyFragment.MSG_UNKNOWN_ERROR:
			fragment.submitButton.setEnabled(true);
			ToastHelper
					.showToast(
							fragment.context,
							fragment.getString(R.string.setting_detail_toast_reset_password_input_unknown_error),
							Toast.LENGTH_SHORT);
			break;
		case UserPwdModifyFragment.MSG_INPUT_ERROR:
			fragment.submitButton.setEnabled(true);
			ToastHelper
					.showToast(
							fragment.context,
							fragment.getResources().getString(
									R.string.setting_detail_toast_reset_password_input_error),
							Toast.LENGTH_SHORT);
			break;
		case UserPwdModifyFragment.MSG_INPUT_NULL:
			fragment.submitButton.setEnabled(true);
			ToastHelper
					.showToast(
							fragment.context,
							fragment.getResources().getString(
									R.string.setting_detail_toast_reset_password_input_null_error),
							Toast.LENGTH_SHORT);
			break;
		case UserPwdModifyFragment.MSG_RESET_SUCCESS:
			// saveNewPassword reads the new-password field and then empties both fields, so it has
			// to run before anything else resets the page.
			fragment.saveNewPassword();
			ToastHelper
					.showToast(
							fragment.context,
							fragment.getResources().getString(
									R.string.setting_detail_toast_reset_password_success),
							Toast.LENGTH_SHORT);
			// Goes through PwdBackClickListener, which calls leaveUserCentre(true).
			fragment.backButton.performClick();
			break;
		case UserPwdModifyFragment.MSG_CONFIRM_PASSWORD:
			ToastHelper
					.showToast(
							fragment.context,
							fragment.getResources()
									.getString(
											R.string.setting_detail_toast_confirm_password),
							Toast.LENGTH_SHORT);
			fragment.submitButton.setEnabled(true);
		}
	}
}
