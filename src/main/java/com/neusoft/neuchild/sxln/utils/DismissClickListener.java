/*
 * Dismisses the shared DialogUtils.confirmDialog on click; that field must be non-null when the
 * click arrives.
 */
package com.neusoft.neuchild.sxln.utils;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        DialogUtils.confirmDialog.dismiss();
    }
}
