/*
 * On dismiss, refreshes source only when it is a BaseAdapter, ignoring null or any other type,
 * then clears the shared confirm slot, and finishes currentActivity when finishOnDismiss is set.
 */
package com.neusoft.neuchild.sxln.utils;

import android.content.DialogInterface;

class RefreshOnDismissListener implements DialogInterface.OnDismissListener {
    private final Object source;
    private final boolean finishOnDismiss;

    RefreshOnDismissListener(Object source, boolean finishOnDismiss)
    {
        this.source = source;
        this.finishOnDismiss = finishOnDismiss;

    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {

        if (source instanceof android.widget.BaseAdapter)
            ((android.widget.BaseAdapter) source).notifyDataSetChanged();
        DialogUtils.confirmDialog = null;
        if (finishOnDismiss) {
            DialogUtils.currentActivity.finish();
        }
    }
}
