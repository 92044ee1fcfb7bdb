/*
 * Runs a password change off the UI thread. It picks a login id from the user, asks the update
 * manager to change the password, and on success also writes the encoded new password to the
 * user's profile. It reports every outcome to the fragment's handler as a message code instead of
 * touching any views.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.os.Message;

import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

class PwdModifyTask implements Runnable {

	/**
	 * Both passwords are taken unchanged from the submit listener; the new one has already passed
	 * the 6–20 length check.
	 */
	private final String oldPassword;

	private final String newPassword;

	private final User user;

	final PwdSubmitClickListener owner;
	PwdModifyTask(final PwdSubmitClickListener owner, User user, String oldPassword, String newPassword) {
		this.owner = owner;
		this.user = user;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;

	}
	@Override
	public void run() {
		// Account name, else e-mail, else mobile number
		String loginuser = user.getName();
		if (AppUtils.isEmpty(loginuser)) {
			loginuser = user.getEmail();
			if (AppUtils.isEmpty(loginuser)) {
				loginuser = user.getMobile();
				if (AppUtils.isEmpty(loginuser)) {
					owner.fragment.handler.sendEmptyMessage(UserPwdModifyFragment.MSG_RESET_FAILED);
					return;
				}
			}
		}
		int result = owner.fragment.updateManager.changePassword(loginuser,
				oldPassword, newPassword);
		// Result 0 means the change was accepted. Result 1 maps to MSG_RESET_FAILED, 2 to
		// MSG_RESET_ERROR, and any other value to MSG_UNKNOWN_ERROR.
		switch (result) {
			case 0:
				Map<String, String> params = new HashMap<String, String>();
				// Reloads the fragment's user field, because saveNewPassword later writes the new
				// password into that object.
				owner.fragment.user = owner.fragment.userManager.getCurrentUser();
				params.put("password", AppUtils.encodePassword(newPassword));
				params.put("user_id", String.valueOf(owner.fragment.user
						.getUserId()));
				BaseModel baseModel = owner.fragment.updateManager.setUserInfo(params);
				// Only status code "0" from the profile update counts as full success. Any other
				// status sends the server's error text in msg.obj for the handler to show.
				if (baseModel.getStatuscode().equals("0")) {
					owner.fragment.handler.sendEmptyMessage(UserPwdModifyFragment.MSG_RESET_SUCCESS);
				} else {
					Message msg = Message.obtain();
					msg.what = UserPwdModifyFragment.MSG_RESET_ERROR;
					msg.obj = baseModel.getError();
					owner.fragment.handler.sendMessage(msg);
				}

				break;
			case 1:
				owner.fragment.handler.sendEmptyMessage(UserPwdModifyFragment.MSG_RESET_FAILED);
				break;

			case 2:
				owner.fragment.handler.sendEmptyMessage(UserPwdModifyFragment.MSG_RESET_ERROR);
				break;
			default:
				owner.fragment.handler.sendEmptyMessage(UserPwdModifyFragment.MSG_UNKNOWN_ERROR);
		}
	}

}
