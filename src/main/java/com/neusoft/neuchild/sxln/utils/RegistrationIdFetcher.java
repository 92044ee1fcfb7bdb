/*
 * Background job that sends the Umeng push registration id to the book store server once the id is
 * available.
 */
package com.neusoft.neuchild.sxln.utils;

import android.content.Context;

import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.umeng.message.UmengRegistrar;

class RegistrationIdFetcher implements Runnable {
    private final Context context;

    RegistrationIdFetcher(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String registrationId = UmengRegistrar.getRegistrationId(this.context);
        BookStoreClient client = new BookStoreClient(this.context);
        // Polls every 10 seconds until the id is non-null, blocking this thread meanwhile. An
        // interrupt is only logged and the loop continues, so this must run off the UI thread.
        while (registrationId == null) {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            registrationId = UmengRegistrar.getRegistrationId(this.context);
        }
        client.registerNotificationToken(registrationId);
    }
}
