/*
 * Routes clicks on the three editable rows of UserInfoFragment (header, nickname, sex) to the
 * matching edit page through the fragment's switch listener, passing the fragment itself as the
 * source.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.neusoft.neuchild.sxln.R;

class FieldClickListener implements OnClickListener {
	final UserInfoFragment owner;

	FieldClickListener(UserInfoFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// Page codes passed to switchFragment must match the ones switchListener expects.
		switch (v.getId()) {
		case R.id.ll_header:
			// Each case checks switchListener on its own, so with no listener set the click is
			// ignored; view ids other than these three also do nothing.
			if (owner.switchListener != null)
				owner.switchListener.switchFragment(LoginContainerFragment.PAGE_INFO_HEADER, null, owner);
			break;
		case R.id.ll_nickname:
			if (owner.switchListener != null)
				owner.switchListener.switchFragment(LoginContainerFragment.PAGE_INFO_NICKNAME, null, owner);
			break;
		case R.id.ll_sex:
			if (owner.switchListener != null)
				owner.switchListener.switchFragment(LoginContainerFragment.PAGE_INFO_SEX, null, owner);
			break;
		}
	}
}
