package com.neusoft.neuchild.sxln.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.neusoft.neuchild.sxln.utils.DialogUtils;

/**
 * Base of the app's plain (non-fragment) screens.
 */
public class BaseActivity extends Activity {

	/** Shows, hides or removes the view with the given id, if this screen has it. */
	public void setViewVisibility(int id, int visibility) {
		View view = findViewById(id);
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/** Hides the soft keyboard shown for the given view's window. */
	public void hideKeyboard(View view) {
		if (view != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Sets up the screen's base state: the loading dialog shows only when asked for. */
	public void initBaseView(boolean loading) {
		showLoading(loading);
	}

	/** Shows the app's loading dialog, or dismisses it. */
	public void showLoading(boolean show) {
		if (show) {
			DialogUtils.showLoadingDialog(this);
		} else {
			DialogUtils.dismissWaitDialog();
		}
	}
}
