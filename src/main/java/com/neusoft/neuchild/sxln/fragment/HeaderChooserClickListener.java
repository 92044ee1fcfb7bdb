/*
 * Handles the back and finish buttons of HeaderChooserFragment: back closes the chooser, and
 * finish checks the input and starts the header upload.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class HeaderChooserClickListener implements OnClickListener {
	final HeaderChooserFragment owner;

	HeaderChooserClickListener(HeaderChooserFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_login:
			owner.close(true);
			break;
		case R.id.btn_finish:
			// Saving needs a stored password; an account whose password is null or empty only gets
			// an error toast, and nothing is sent.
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

				// selectedIndex is 1-based, so 0 means no icon is chosen yet; otherwise the
				// loading dialog is shown before the upload thread starts, and HeaderUploadThread
				// dismisses it.
				if (owner.selectedIndex != 0) {
					DialogUtils.showLoadingDialog(owner.context);
					owner.saveHeader();
				} else {
					ToastHelper.showToast(owner.context, "请选择星座",
							Toast.LENGTH_SHORT);
				}
			}
			break;
		}
	}
}
