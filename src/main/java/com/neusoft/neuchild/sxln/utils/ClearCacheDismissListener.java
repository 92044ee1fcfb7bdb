/*
 * Plays the app's click sound, then dismisses the dialog held in the shared
 * DialogUtils.confirmDialog, which must be non-null when the click arrives.
 */
package com.neusoft.neuchild.sxln.utils;

import android.content.Context;
import android.view.View;

class ClearCacheDismissListener implements View.OnClickListener {
    private final Context context;

    ClearCacheDismissListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        AppUtils.playClickSound(this.context);
        DialogUtils.confirmDialog.dismiss();
    }
}
