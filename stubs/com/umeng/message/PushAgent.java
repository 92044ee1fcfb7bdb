/*
 * Stand-in for the Umeng push agent (PushAgent). There is no push server: enable() registers this
 * device by giving it a token (see UmengRegistrar), and deliverMessage() plays the server's part,
 * handing a message to the app's push service the way the SDK does: an intent whose "body"
 * extra is the message JSON, sent to the app's UmengBaseIntentService subclass from the manifest.
 */
package com.umeng.message;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

public class PushAgent {

    static final String PREFS = "umeng_push";
    static final String KEY_TOKEN = "device_token";

    private static PushAgent instance;

    private final Context context;
    private int appStarts;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** Turns push on: the device gets its registration token once and keeps it. */
    public void enable() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString(KEY_TOKEN, null) == null) {
            prefs.edit().putString(KEY_TOKEN, UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }

    /** Counts an app launch (the SDK reports launches so pushes that open the app can be told apart). */
    public void onAppStart() {
        appStarts++;
    }

    public int getAppStartCount() {
        return appStarts;
    }

    /**
     * The push server's part: sends the message JSON to the app's push service, if push is
     * enabled and the manifest declares one. Returns whether it was sent.
     */
    public boolean deliverMessage(String messageJson) {
        if (UmengRegistrar.getRegistrationId(context) == null) {
            return false;
        }
        ComponentName service = findPushService();
        if (service == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(service);
        intent.putExtra("body", messageJson);
        return context.startService(intent) != null;
    }

    private ComponentName findPushService() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SERVICES);
            if (info.services == null) {
                return null;
            }
            for (ServiceInfo service : info.services) {
                Class<?> type = Class.forName(service.name, false, context.getClassLoader());
                if (UmengBaseIntentService.class.isAssignableFrom(type)) {
                    return new ComponentName(service.packageName, service.name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        }
        return null;
    }
}
