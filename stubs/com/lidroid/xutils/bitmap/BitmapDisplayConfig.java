/*
 * Stand-in for the xUtils image cache's display settings (BitmapDisplayConfig): the loading and
 * load-failed images and the bitmap config BitmapUtils loads with.
 */
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

public class BitmapDisplayConfig {
    private int loadingImage;
    private int loadFailedImage;
    private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

    public int getLoadingImage() {
        return loadingImage;
    }

    public void setLoadingImage(int resId) {
        loadingImage = resId;
    }

    public int getLoadFailedImage() {
        return loadFailedImage;
    }

    public void setLoadFailedImage(int resId) {
        loadFailedImage = resId;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public void setBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
    }
}
