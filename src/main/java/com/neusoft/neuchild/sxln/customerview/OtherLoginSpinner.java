/*
 * Configures a NeuSpinner from resources: the maximum popup height, the item height, the list
 * selector and the popup background.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.util.AttributeSet;

import com.neusoft.neuchild.sxln.R;

public class OtherLoginSpinner extends NeuSpinner {

	public OtherLoginSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public OtherLoginSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OtherLoginSpinner(Context context) {
		super(context);
		init();
	}

	/**
	 * Runs after NeuSpinner's init has created the popup, which setListSelector and
	 * setPopupBackground write into; getDimensionPixelOffset truncates both dimensions to whole
	 * pixels.
	 */
	private void init() {
		setPopupSize(getResources().getDimensionPixelOffset(R.dimen.other_login_spinner_popup_height), 
				getResources().getDimensionPixelOffset(R.dimen.other_login_spinner_item_height));
		setListSelector(getResources().getDrawable(R.drawable.neuspinner_list_selector));
		setPopupBackground(getResources().getDrawable(R.drawable.img_spinner_popup_bg));
	}
	
}
