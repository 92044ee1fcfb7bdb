/*
 * Closes the comment popup from the exit button: turns off text input on the comment box, clears
 * its focus, hides the soft keyboard, then dismisses.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.text.InputType;
import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final SendCommentPopup popup;


    ExitClickListener(SendCommentPopup commentPopup) {
        this.popup = commentPopup;
    }


    @Override
    public void onClick(View v) {
        popup.commentInput.setInputType(InputType.TYPE_NULL);
        popup.commentInput.clearFocus();
        popup.hideKeyboard(v);
        popup.dismiss();
    }

}
