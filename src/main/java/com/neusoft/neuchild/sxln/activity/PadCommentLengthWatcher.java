/*
 * Trims the pad comment until countChars is within the activity's maxLength, then refreshes the
 * shown count.
 */
package com.neusoft.neuchild.sxln.activity;

import android.text.Editable;
import android.text.TextWatcher;

class PadCommentLengthWatcher implements TextWatcher {
	final SendCommentForPadActivity owner;

	PadCommentLengthWatcher(SendCommentForPadActivity owner) {
		this.owner = owner;
	}
	
	private int selectionStart;
	private int selectionEnd;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable e) {
		selectionStart = owner.commentEdit.getSelectionStart();
		selectionEnd = owner.commentEdit.getSelectionEnd();

		// Removing owner.textWatcher during the deletions keeps those edits from firing that
		// watcher.
		owner.commentEdit.removeTextChangedListener(owner.textWatcher);
		while (owner.countChars(e.toString()) > owner.maxLength) {
			// With a plain cursor at 10, one pass deletes index 9 and moves the cursor to 9;
			// passes repeat until the text fits.
			e.delete(selectionStart - 1, selectionEnd);
			--selectionStart;
			--selectionEnd;
		}
		owner.commentEdit.setSelection(selectionStart);
		owner.commentEdit.addTextChangedListener(owner.textWatcher);

		owner.updateCount();
	}
}
