/*
 * Nulls DialogUtils.confirmDialog on dismiss, so a later show call can build a fresh dialog.
 */
package com.neusoft.neuchild.sxln.utils;

import android.content.DialogInterface;

class ClearConfirmDialogListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        DialogUtils.confirmDialog = null;
    }
}
