/*
 * Logs in off the main thread with credentials taken from a neuchild link and posts the result to
 * LoginResultTask.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class BookStoreLoginThread extends Thread {

    final BookStoreShareWebViewClient client;

    private final String[] params;

    BookStoreLoginThread(BookStoreShareWebViewClient client, String[] params) {
        super();
        this.client = client;
        this.params = params;
    }

    @Override
    public void run() {
        // Only the first two split fields are used; for example, user info "a:b" gives name a and
        // password b.
        BaseModel baseResult = client.runnable.thread.activity.onlineUpdater.login(params[0], params[1], null, 0);
        DialogUtils.handler.post(new LoginResultTask(this, baseResult));
    }
}
