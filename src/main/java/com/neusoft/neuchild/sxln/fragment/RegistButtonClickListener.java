/*
 * Register-button handler that passes the clicked view to onSubmitClick, which branches on the
 * view's id.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.View;

class RegistButtonClickListener implements View.OnClickListener{

	final RegistFragment fragment;
	
	RegistButtonClickListener(RegistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.onSubmitClick(view);
	}
}
