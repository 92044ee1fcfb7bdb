/*
 * Finishes a successful comment send: notifies the popup's send listener when one is set, posts
 * message 14 to close the progress dialog, then dismisses the popup.
 */
package com.neusoft.neuchild.sxln.customerview;

class CommentSubmitSuccess implements Runnable {
    final CommentSubmitter submitter;

    CommentSubmitSuccess(CommentSubmitter submitter) {
        this.submitter = submitter;
    }

    @Override
    public void run() {

        if (submitter.popup.listener3 != null) {
            submitter.popup.listener3.onSent();
        }
        // 关闭进度框
        submitter.popup.handler.sendEmptyMessage(14);
        submitter.popup.dismiss();

    }
}
