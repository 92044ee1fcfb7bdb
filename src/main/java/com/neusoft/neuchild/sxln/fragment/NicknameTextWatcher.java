/*
 * Keeps NicknameFragment's length label current and rejects input past 15 characters by deleting
 * the character before the cursor and restoring the cursor position.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.customerview.ToastHelper;

class NicknameTextWatcher implements TextWatcher {
	final NicknameFragment owner;
	private int selectionStart;
	private int selectionEnd;
	private CharSequence previousText;

	NicknameTextWatcher(NicknameFragment owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		previousText = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		owner.limitText.setText(previousText.length() + "/15");
	}

	@Override
	public void afterTextChanged(Editable s) {

		selectionStart = owner.nicknameInput.getSelectionStart();
		selectionEnd = owner.nicknameInput.getSelectionEnd();
		// For example, with 16 characters and the cursor at 16, delete(15, 16) removes the last
		// character and the cursor is put back at 15. Nothing is deleted when the cursor is at
		// position 0.
		if (previousText.length() > 15) {

			ToastHelper.showToast(owner.context, "你输入的字数已经超过了限制！",
					Toast.LENGTH_SHORT);
			if (selectionStart > 0) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart - 1;
				// setText replaces the field's content, so the cursor is set again, clamped to the
				// new length.
				owner.nicknameInput.setText(s);
				owner.nicknameInput.setSelection(Math.min(tempSelection,
						owner.nicknameInput.length()));
			}
		}
	}
}
