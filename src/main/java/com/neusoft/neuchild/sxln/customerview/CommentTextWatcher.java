/*
 * Caps the comment box at popup.maxLength characters after every edit by deleting characters
 * before the cursor, then refreshes the remaining-count label.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.text.Editable;
import android.text.TextWatcher;

class CommentTextWatcher implements TextWatcher {

    private int selectionStart;
    private int selectionEnd;
    final SendCommentPopup popup;


    CommentTextWatcher(SendCommentPopup commentPopup) {
        this.popup = commentPopup;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // 编辑框光标位置
        selectionStart = popup.commentInput.getSelectionStart();
        selectionEnd = popup.commentInput.getSelectionEnd();

        // 截取期间移除 TextWatcher
        popup.commentInput.removeTextChangedListener(popup.textWatcher);

        // 1.输入之前内容已经超过最大值，则截取
        // 2.输入之后超过最大值，则截取
        while (popup.countChars(s.toString()) > popup.maxLength) {
            // Each pass deletes from one before the cursor through the selection end: pasting 3
            // characters at the end of a 139-character comment gives 142, and two passes remove
            // the last two pasted characters.
            s.delete(selectionStart - 1, selectionEnd);
            selectionStart--;
            selectionEnd--;
        }
        // 设置新的光标所在位置
        popup.commentInput.setSelection(selectionStart);

        // Re-added only after trimming, so the deletes above don't call back into this method.
        popup.commentInput.addTextChangedListener(popup.textWatcher);

        popup.updateRemainCount();

    }
}
