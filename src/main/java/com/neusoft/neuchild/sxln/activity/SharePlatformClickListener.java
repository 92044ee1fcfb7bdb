/*
 * Builds and sends a share for the tapped platform button. Every click plays the click sound,
 * wraps the activity's share image and records the book title. The switch then fills that
 * platform's content object with content, title, target URL and image and hands it to the
 * activity's ShareManager. Afterwards the host activity label and the parameters are logged as a
 * ShareBook analytics event.
 */
package com.neusoft.neuchild.sxln.activity;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;
import java.util.Map;

class SharePlatformClickListener implements View.OnClickListener {
    final SharePlatformActivity activity;

    SharePlatformClickListener(SharePlatformActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        AppUtils.playClickSound(activity.context);
        UMImage urlImage = new UMImage(activity.context,
                activity.shareImage);
        Map<String, String> params = new HashMap<String, String>();

        params.put("bookName", activity.shareTitle);

        // The share_host_activity extra is read twice. When it is absent, the empty string is
        // used, so the log call and the analytics event get a non-null label.
        String shareHost = activity.getIntent().getStringExtra(
                "share_host_activity") == null ? "" : activity
                .getIntent().getStringExtra("share_host_activity");

        switch (v.getId()) {
            case R.id.weixin: {

                params.put("platform", "微信好友分享");
                WeiXinShareContent weixinQuan = new WeiXinShareContent();
                weixinQuan.setShareContent(activity.shareContent);
                weixinQuan.setTitle(activity.shareTitle);
                weixinQuan.setTargetUrl(activity.shareUrl);
                weixinQuan.setShareImage(urlImage);

                // The weixin and weixin_circle buttons both use shareMediaToWeixin and differ only
                // in the boolean argument: false here and true for the circle.
                activity.shareManager.shareMediaToWeixin(
                        activity.context, weixinQuan, false);
                break;
            }
            case R.id.weixin_circle: {

                params.put("platform", "微信朋友圈分享");

                CircleShareContent circleContent = new CircleShareContent();
                circleContent.setShareContent(activity.shareContent);
                circleContent.setTitle(activity.shareTitle);
                circleContent.setTargetUrl(activity.shareUrl);
                circleContent.setShareImage(urlImage);
                activity.shareManager.shareMediaToWeixin(
                        activity.context, circleContent, true);
                break;
            }
            case R.id.qq: {

                params.put("platform", "QQ好友分享");

                QQShareContent qqShareContent = new QQShareContent();
                qqShareContent.setShareContent(activity.shareContent);
                qqShareContent.setTitle(activity.shareTitle);
                qqShareContent.setTargetUrl(activity.shareUrl);
                qqShareContent.setShareImage(urlImage);

                // The QQ and QZone calls cast the context to Activity, so activity.context must be
                // an Activity for these two buttons.
                activity.shareManager.shareToQQ(
                        (Activity) activity.context, qqShareContent);
                break;
            }
            case R.id.qzone: {

                params.put("platform", "QQ空间分享");

                QZoneShareContent qZoneShareContent = new QZoneShareContent();
                qZoneShareContent.setShareContent(activity.shareContent);
                qZoneShareContent.setTitle(activity.shareTitle);
                qZoneShareContent.setTargetUrl(activity.shareUrl);
                qZoneShareContent.setShareImage(urlImage);
                activity.shareManager.shareToQZone(
                        (Activity) activity.context, qZoneShareContent);
                break;
            }
            case R.id.sina: {
                params.put("platform", "新浪分享");

                // Sina content takes the image in its constructor rather than through
                // setShareImage.
                SinaShareContent sinaContent = new SinaShareContent(urlImage);
                sinaContent.setTitle(activity.shareTitle);
                sinaContent.setShareContent(activity.shareContent);
                sinaContent.setTargetUrl(activity.shareUrl);
                activity.shareManager.shareMediaToSina(
                        activity.context, sinaContent);
                break;
            }
        }
        // Logging and the analytics event run for every click, including an id that matches no
        // case; params then holds only bookName.
        Log.d("SharePlatformActivity", shareHost);
        com.stats.analytics.Analytics.onEvent(
                activity.context, "ShareBook", shareHost, params);
    }
}
