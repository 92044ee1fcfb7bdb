package com.neusoft.neuchild.sxln.utils;

import android.view.View;

class ConfirmCancelListener implements android.view.View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Finishes every activity first, then dismisses the shared confirm dialog.
        AppUtils.finishAll(DialogUtils.currentActivity);
        DialogUtils.confirmDialog.dismiss();
    }
}
