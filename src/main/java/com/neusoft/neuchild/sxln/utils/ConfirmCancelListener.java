package com.neusoft.neuchild.sxln.utils;

import android.view.View;

class ConfirmCancelListener implements android.view.View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Only dismisses the shared confirm dialog; the activities stay open.
        DialogUtils.confirmDialog.dismiss();
    }
}
