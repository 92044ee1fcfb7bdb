/*
 * Clears the shared DialogUtils.confirmDialog reference when the dialog it is attached to is
 * dismissed.
 */
package com.neusoft.neuchild.sxln.utils;

import android.content.DialogInterface;

class ClearDialogOnDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        DialogUtils.confirmDialog = null;
    }
}
