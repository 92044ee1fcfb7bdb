/*
 * Handles every click on the gender page: back, the two gender buttons and finish. A gender button
 * sets the fragment's gender code and deselects the other button, so only one stays selected.
 * Finish starts the upload only when the user has a password and a gender has been chosen.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.View;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class GenderClickListener implements View.OnClickListener {
    final GenderSelectFragment owner;

    GenderClickListener(GenderSelectFragment args) {
        owner = args;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back_login:
                owner.returnResult(true);
                break;

            case R.id.btn_boy:
                //男生
                owner.gender = 1;
                owner.boyButton.setSelected(true);
                owner.girlButton.setSelected(false);
                break;
            case R.id.btn_gril:
                //女生
                owner.gender = 2;
                owner.girlButton.setSelected(true);
                owner.boyButton.setSelected(false);
                break;
            case R.id.btn_finish:
                // A null or empty password shows the user-info error toast, and nothing is saved.
                if (owner.user.getPassword() != null && !owner.user.getPassword().equals("")) {
                    if (owner.gender != 0)    //设置性别
                    {
                        // saveGender returns at once because the request runs on its own thread.
                        // Until it finishes, the loading dialog stays up.
                        DialogUtils.showLoadingDialog(owner.context);
                        owner.saveGender();
                    } else {
                        ToastHelper.showToast(owner.context, "请选择性别", Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastHelper.showToast(owner.context, owner.getResources().getString(R.string.user_info_err), Toast.LENGTH_SHORT);
                }
                break;
        }
    }
}
