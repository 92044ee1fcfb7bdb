/*
 * Runs on every edit of the registration mobile field. It shows the code row when the trimmed text
 * is exactly eleven digits, and shows the error row otherwise.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class MobileTextWatcher implements TextWatcher {
	final RegistFragment fragment;
	MobileTextWatcher(RegistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	@SuppressLint("NewApi")
	public void onTextChanged(CharSequence text, int start,
			int before, int count) {
		// Reads the field itself, not the text argument, so the trim applies: an input of
		// "12345678901 " with a trailing space still counts as valid.
		if (!AppUtils.matches("^[0-9]{11}$", fragment.nameEdit
				.getText().toString().trim())) {
			fragment.errorMsgLayout.setVisibility(View.VISIBLE);
			fragment.checkCodeLayout.setVisibility(View.INVISIBLE);
		} else {
			fragment.checkCodeLayout.setVisibility(View.VISIBLE);
			fragment.errorMsgLayout.setVisibility(View.INVISIBLE);
		}
		// Every edit sets pendingCheck back to true and clears any earlier error text.
		fragment.pendingCheck = true;
		fragment.errorMsgView.setText("");
	}
}
