/*
 * Stand-in for the Umeng social share content for Sina Weibo, which takes its image up front.
 */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {

    public SinaShareContent(UMImage image) {
        setShareImage(image);
    }
}
