/*
 * Stand-in for the Umeng social share image: an image given by URL or by drawable resource.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;
    private final int resId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }

    /** The image URL, or null for a resource image. */
    public String toUrl() {
        return url;
    }

    /** The drawable resource, or 0 for an image given by URL. */
    public int getResId() {
        return resId;
    }
}
