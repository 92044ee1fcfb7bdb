package com.neusoft.neuchild.sxln.dialog;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;

/**
 * Sends share content to a platform through the Umeng share service. The screen showing the share
 * buttons registers a callback, which is told when a share went out.
 */
public class ShareManager {

    public interface ShareCallback {
        void onShareSuccess();
    }

    private static ShareManager instance;

    private final UMSocialService socialService = new UMSocialService();
    private ShareCallback callback;

    private final UMSocialService.SnsPostListener postListener = new UMSocialService.SnsPostListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int statusCode) {
            ShareCallback current = callback;
            if (statusCode == UMSocialService.ST_CODE_SUCCESSED && current != null) {
                current.onShareSuccess();
            }
        }
    };

    private ShareManager() {
    }

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /** Null stops the callbacks, e.g. when the screen goes away. */
    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /** To a WeChat friend, or to WeChat moments when toCircle is true. */
    public void shareMediaToWeixin(Context context, BaseShareContent content, boolean toCircle) {
        share(context, toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN, content);
    }

    public void shareMediaToSina(Context context, SinaShareContent content) {
        share(context, SHARE_MEDIA.SINA, content);
    }

    public void shareToQQ(Activity activity, QQShareContent content) {
        share(activity, SHARE_MEDIA.QQ, content);
    }

    public void shareToQZone(Activity activity, QZoneShareContent content) {
        share(activity, SHARE_MEDIA.QZONE, content);
    }

    private void share(Context context, SHARE_MEDIA platform, BaseShareContent content) {
        socialService.setShareMedia(content);
        socialService.postShare(context, platform, postListener);
    }
}
