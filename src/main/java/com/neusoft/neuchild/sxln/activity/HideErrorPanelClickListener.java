/*
 * Click handler that hides FoundActivity's share-success panel and does nothing else.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

class HideErrorPanelClickListener implements View.OnClickListener {
	final FoundActivity activity;
	HideErrorPanelClickListener(FoundActivity context) {
		activity = context;
	}
	
	@Override
	public void onClick(View v) {
		activity.sharedSucceedLayout.setVisibility(View.GONE);
	}
}
