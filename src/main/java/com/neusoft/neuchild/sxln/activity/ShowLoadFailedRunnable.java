/*
 * Shows the short update-failed toast through ToastHelper with the application context; it is
 * posted when the series book list comes back null.
 */
package com.neusoft.neuchild.sxln.activity;

import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;

class ShowLoadFailedRunnable implements Runnable {
	final SeriesDetailLoadTask owner;

	ShowLoadFailedRunnable(SeriesDetailLoadTask owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		ToastHelper.showToast(owner.popup.getApplicationContext(), owner.popup.getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT);
	}
}
