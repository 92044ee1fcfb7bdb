/*
 * Static helpers that read and change screen brightness in two places: the system-wide brightness
 * and brightness-mode settings through a ContentResolver, and the brightness override of a single
 * Activity window. Callers read the system level with getSystemScreenBrightness, apply a window
 * level with setActivityBrightness, and switch or persist the system mode and level with the
 * remaining methods.
 */
package com.neusoft.neuchild.sxln.epubreader.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

import com.neusoft.neuchild.sxln.utils.LogUtils;

public class BrightnessTools {

    /**
     *
     * 判断是否开启了自动亮度调节
     */
    public static boolean isAutoBrightness(ContentResolver aContentResolver) {
        // Stays false when the mode setting is absent, so a missing setting reads as manual mode.
        boolean automicBrightness = false;
        try {
            automicBrightness = Settings.System.getInt(aContentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == 1;//1 自动调节亮度；0 手动调节亮度
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return automicBrightness;
    }

    public static int getSystemScreenBrightness( Activity activity ) {
        ContentResolver aContentResolver = activity.getContentResolver();
        // Returned unchanged when reading fails, so 0 also stands for an unreadable setting.
        int def = 0;
        try {
            def = Settings.System.getInt(aContentResolver, Settings.System.SCREEN_BRIGHTNESS);
            return def;
        } catch (Exception ex) {
            ex.printStackTrace();
            return def;
        }

    }


    public static void setActivityBrightness(Activity activity, int value) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps the 0–255 system scale onto the window's 0–1 scale, e.g. 128 gives about 0.502; any
        // negative value sets -1, which tells the window to follow the system brightness.
        if (value >= 0) {
            lp.screenBrightness = Float.valueOf(value) * (1f / 255f);
        }else
            lp.screenBrightness = -1;

        LogUtils.debug("lxy", "set  lp.screenBrightness == " + lp.screenBrightness);
        activity.getWindow().setAttributes(lp);
    }

    /**
     *
     * 停止自动亮度调节
     */
    public static void stopAutoBrightness(Activity activity) {
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     *
     * 开启亮度自动调节
     */
    public static void startAutoBrightness(Activity activity) {
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }


    public static void saveBrightness(ContentResolver resolver, int brightness) {
        Uri uri = Settings.System.getUriFor("screen_brightness");
        Settings.System.putInt(resolver, "screen_brightness", brightness);
        // The notifyChange after the write lets content observers of the brightness URI react to
        // the new value.
        resolver.notifyChange(uri, null);
    }


}
