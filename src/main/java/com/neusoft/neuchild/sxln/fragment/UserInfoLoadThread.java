/*
 * Background refresh for UserInfoFragment: it logs in again with the stored name, password, SNS
 * name and type, then posts the resulting model to the UI handler inside UserInfoLoadRunnable.
 */
package com.neusoft.neuchild.sxln.fragment;

import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class UserInfoLoadThread extends Thread {
	final UserInfoFragment owner;

	UserInfoLoadThread(UserInfoFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// Without a network nothing is posted, and the page keeps the values drawn in onStart.
		if (AppUtils.isNetworkAvailable(owner.getActivity())) {
			final BaseModel model = owner.updateManager.login(owner.user.getName(),
					owner.user.getPassword(), owner.user.getSnsName(),
					owner.user.getType());
			DialogUtils.handler.post(new UserInfoLoadRunnable(this, model));
		}
	}
}
