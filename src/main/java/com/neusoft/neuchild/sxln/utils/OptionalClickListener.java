/*
 * Runs the wrapped listener only if it is non-null, then dismisses the shared confirm dialog, so a
 * null listener just closes it.
 */
package com.neusoft.neuchild.sxln.utils;

import android.view.View;

class OptionalClickListener implements View.OnClickListener {
	private final View.OnClickListener listener;

    OptionalClickListener(View.OnClickListener listener){
        this.listener = listener;
    }
    
    @Override
    public void onClick(View v) {
        if (listener != null)
        	listener.onClick(v);
        DialogUtils.confirmDialog.dismiss();
    }

}
