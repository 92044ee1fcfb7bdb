/*
 * Posted to the UI handler by HeaderUploadThread when the server returns a status other than "0";
 * it shows the error text from the returned model as a short toast.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.widget.Toast;

import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.BaseModel;

class HeaderUploadErrorRunnable implements Runnable {
	final HeaderUploadThread owner;

	private final BaseModel model;

	HeaderUploadErrorRunnable(HeaderUploadThread owner, BaseModel model)
	{
		this.owner = owner;
		this.model = model;
	}
	
	@Override
	public void run() {
		ToastHelper
				.showToast(owner.owner.context, model.getError(),
						Toast.LENGTH_SHORT);
	}
}
