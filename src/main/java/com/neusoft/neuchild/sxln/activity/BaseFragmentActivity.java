package com.neusoft.neuchild.sxln.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the app's screens that hold support-library fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {

	/** Shows, hides or removes the view with the given id, if this screen has it. */
	public void setViewVisibility(int id, int visibility) {
		View view = findViewById(id);
		if (view != null) {
			view.setVisibility(visibility);
		}
	}
}
