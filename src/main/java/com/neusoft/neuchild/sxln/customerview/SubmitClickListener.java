/*
 * Each tap on send starts a new thread running the popup's submitTask, so validation and the
 * network call happen off the click thread.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final SendCommentPopup popup;


    SubmitClickListener(SendCommentPopup commentPopup) {
        this.popup = commentPopup;
    }


    @Override
    public void onClick(View v) {

        new Thread(popup.submitTask).start();
    }
}
