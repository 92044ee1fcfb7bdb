/*
 * Stand-in for the Umeng push registrar: the registration token PushAgent.enable() gave this
 * device, or null while push has never been enabled.
 */
package com.umeng.message;

import android.content.Context;

public final class UmengRegistrar {

    private UmengRegistrar() {
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE)
                .getString(PushAgent.KEY_TOKEN, null);
    }
}
