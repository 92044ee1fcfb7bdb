/*
 * Dismiss listener with an empty body; dismissing a dialog with it changes no state.
 */
package com.neusoft.neuchild.sxln.utils;

import android.content.DialogInterface;

class NoOpDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
    }
}
