/*
 * Handles the back, clear and finish buttons of NicknameFragment; all three share this one
 * listener and are told apart by view id.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class NicknameClickListener implements OnClickListener {
	final NicknameFragment owner;

	NicknameClickListener(NicknameFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back_login:
			owner.close(true);
			break;
		case R.id.btn_clear:
			// Clearing the field also fires NicknameTextWatcher, which updates the count label.
			owner.nicknameInput.setText("");
			break;
		case R.id.btn_finish:
			// Saving needs a stored password; without one, only an error toast is shown.
			if (owner.user.getPassword() == null
					|| owner.user.getPassword().equals("")) {
				ToastHelper
						.showToast(
								owner.context,
								owner.context.getResources().getString(
										R.string.user_info_err),
								Toast.LENGTH_SHORT);
				return;
			} else {
				// Input made only of spaces counts as empty and is rejected with a toast.
				// Otherwise the loading dialog is shown and NicknameUploadThread, which dismisses
				// it, is started.
				if (!owner.nicknameInput.getText().toString().trim().isEmpty()) {
					DialogUtils.showLoadingDialog(owner.context);
					owner.saveNickname();
				} else {
					ToastHelper
							.showToast(owner.context, "昵称不能为空", Toast.LENGTH_SHORT);

				}
			}
			break;
		}
	}
}
