/*
 * Stand-in for the Umeng push SDK's base service: each intent PushAgent delivers (message JSON in
 * the "body" extra) is handed to onMessage on the service's worker thread.
 */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengBaseIntentService extends IntentService {

    public UmengBaseIntentService() {
        super("UmengBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onMessage(this, intent);
    }

    /** Called for each delivered message; subclasses read the "body" extra. */
    protected void onMessage(Context context, Intent intent) {
    }
}
