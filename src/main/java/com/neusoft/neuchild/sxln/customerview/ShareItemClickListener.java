/*
 * One click handler shared by the five share buttons of SharePopup. It plays the click sound and
 * wraps the popup's imageUrl in a UMImage. For each button id it fills a platform-specific content
 * object with shareText, bookName as the title and shareUrl as the link target, then passes it to
 * the matching ShareManager method. The analytics map always holds bookName, and also a platform
 * label when the button is a known one.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.app.Activity;
import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.dialog.ShareManager;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the content for the tapped target from the popup's fields and sends it through
 * ShareManager. It then calls Analytics.onEvent with "ShareBook", "BookStoreActivity" and the map, and
 * dismisses the popup.
 */
class ShareItemClickListener implements View.OnClickListener {
    final SharePopup sharePopup;


    ShareItemClickListener(SharePopup sharePopup) {
        this.sharePopup = sharePopup;
    }


    @Override
    public void onClick(View v) {
        AppUtils.playClickSound(sharePopup.context);
        // The image is built before the switch and reused by whichever target is tapped.
        UMImage umImage = new UMImage(sharePopup.context,
                sharePopup.imageUrl);

        Map<String, String> map = new HashMap<String, String>();

        // bookName goes in first so it is present for every button, including ids the switch
        // doesn't handle.
        map.put("bookName", sharePopup.bookName);
        switch (v.getId()) {

            // For the weixin button the last argument to shareMediaToWeixin is false; the
            // weixin_circle case below passes true with the same set of fields.
            case R.id.weixin:
                // 微信好友
                map.put("platform", "微信好友分享");
                WeiXinShareContent weixinShareContent = new WeiXinShareContent();
                // shareContent为分享内容，
                weixinShareContent
                        .setShareContent(sharePopup.shareText);
                weixinShareContent.setTitle(sharePopup.bookName); // 标题
                weixinShareContent
                        .setTargetUrl(sharePopup.shareUrl); // 点击内容跳转页面
                weixinShareContent.setShareImage(umImage); // 图片
                // 设置信息到vmengservice
                ShareManager.getInstance().shareMediaToWeixin(
                        sharePopup.context, weixinShareContent,
                        false);
                break;
            case R.id.weixin_circle:
                // 微信朋友圈
                map.put("platform", "微信朋友圈分享");
                CircleShareContent circleMedia = new CircleShareContent();
                circleMedia
                        .setShareContent(sharePopup.shareText);
                circleMedia.setTitle(sharePopup.bookName);

                circleMedia.setTargetUrl(sharePopup.shareUrl);
                circleMedia.setShareImage(umImage);
                // 设置微信朋友圈分享内容

                // 设置信息到vmengservice
                ShareManager.getInstance().shareMediaToWeixin(
                        sharePopup.context, circleMedia, true);
                break;
            case R.id.sina:
                // 新浪微博
                map.put("platform", "新浪分享");
                // SinaShareContent takes the image in its constructor instead of through
                // setShareImage.
                SinaShareContent sinaContent = new SinaShareContent(umImage);
                sinaContent.setTitle(sharePopup.bookName);
                sinaContent.setShareContent(sharePopup.shareText);
                sinaContent.setTargetUrl(sharePopup.shareUrl);

                ShareManager.getInstance().shareMediaToSina(
                        sharePopup.context, sinaContent);
                break;
            case R.id.qq:
                map.put("platform", "QQ好友分享");
                QQShareContent qqShareContent = new QQShareContent();
                qqShareContent
                        .setShareContent(sharePopup.shareText);
                qqShareContent.setTitle(sharePopup.bookName);
                qqShareContent
                        .setTargetUrl(sharePopup.shareUrl);
                qqShareContent.setShareImage(umImage);

                // The qq and qzone calls cast the popup's context to Activity, so SharePopup must
                // be created with an Activity for these two buttons.
                ShareManager.getInstance().shareToQQ(
                        (Activity) sharePopup.context, qqShareContent);

                break;
            case R.id.qzone:
                map.put("platform", "QQ空间分享");
                // QQ空间
                QZoneShareContent qzone = new QZoneShareContent();
                qzone.setShareContent(sharePopup.shareText);
                qzone.setTitle(sharePopup.bookName);
                qzone
                        .setTargetUrl(sharePopup.shareUrl);
                qzone.setShareImage(umImage);

                ShareManager.getInstance().shareToQZone(
                        (Activity) sharePopup.context, qzone);
                break;
	        // An unknown id shares nothing, but the event below is still logged without a platform
	        // entry and the popup is still dismissed.
	        default:
	        	break;
        }
        // Logged on every click, after the ShareManager call returns.
        com.stats.analytics.Analytics.onEvent(sharePopup.context, "ShareBook", "BookStoreActivity", map);
        sharePopup.dismiss();

    }
}
