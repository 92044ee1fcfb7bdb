/*
 * Shares a book to one of five social platforms when its button in the share popup is clicked. It
 * dismisses the popup, picks the share image, fills a platform-specific content object from the
 * helper's text, title and URL, and hands it to the ShareManager singleton. It then logs a
 * ShareBook analytics event with the book name and platform label.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.app.Activity;
import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.dialog.ShareManager;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;
import java.util.Map;

class ShareClickListener implements View.OnClickListener {

    final SharePopupHelper dialog;

    ShareClickListener(SharePopupHelper dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissPopup(dialog.popupWindow);
        UMImage sharePicture;
        // Falls back to the app launcher icon when no cover image URL is set.
        if (dialog.imageUrl == null) {
            sharePicture = new UMImage(dialog.context,R.drawable.ic_launcher);
        } else {
            sharePicture = new UMImage(dialog.context, dialog.imageUrl);
        }
        // Analytics attributes; the platform entry is added only by the matching case.
        Map<String,String> map = new HashMap<String,String>();
        map.put("bookName", dialog.bookName);
        switch (v.getId()) {
            case R.id.weixin: //微信好友分享
                map.put("platform", "微信好友分享");
                WeiXinShareContent weiXinContent = new WeiXinShareContent();
                weiXinContent.setShareContent(dialog.shareText);
                weiXinContent.setTitle(dialog.bookName);
                weiXinContent.setTargetUrl(dialog.shareUrl);
                weiXinContent.setShareImage(sharePicture);
                ShareManager.getInstance().shareMediaToWeixin(dialog.context, weiXinContent,false);
                break;
            case R.id.weixin_circle: //微信朋友圈分享
                map.put("platform", "微信朋友圈分享");
                CircleShareContent circleShareContent = new CircleShareContent();
                circleShareContent.setShareContent(dialog.shareText);
                circleShareContent.setTitle(dialog.bookName);
                circleShareContent.setTargetUrl(dialog.shareUrl);
                circleShareContent.setShareImage(sharePicture);
                // Same call as the friend share, but with true as the last argument.
                ShareManager.getInstance().shareMediaToWeixin(dialog.context, circleShareContent,true);
                break;
            case R.id.qq: //QQ好友分享
                map.put("platform", "QQ好友分享");
                QQShareContent qqShareContent = new QQShareContent();
                qqShareContent.setShareContent(dialog.shareText);
                qqShareContent.setTitle(dialog.bookName);
                qqShareContent.setTargetUrl(dialog.shareUrl);
                qqShareContent.setShareImage(sharePicture);
                // The QQ and QQ Zone paths cast the context to Activity, so the helper must be
                // built with an Activity for them.
                ShareManager.getInstance().shareToQQ((Activity) dialog.context, qqShareContent);
                break;
            case R.id.qzone: //QQ空间分享
                map.put("platform", "QQ空间分享");
                QZoneShareContent qzoneShareContent = new QZoneShareContent();
                qzoneShareContent.setShareContent(dialog.shareText);
                qzoneShareContent.setTitle(dialog.bookName);
                qzoneShareContent.setTargetUrl(dialog.shareUrl);
                qzoneShareContent.setShareImage(sharePicture);
                ShareManager.getInstance().shareToQZone((Activity) dialog.context, qzoneShareContent);
                break;
            case R.id.sina: //新浪分享
                map.put("platform", "新浪分享");
                SinaShareContent sina = new SinaShareContent(sharePicture);
                sina.setTitle(dialog.bookName);
                // Series shares send the text unchanged. Other types get the book title in 《》
                // brackets, spaces removed, a length cap and the URL appended.
                if (dialog.shareType.equals("series")) {
                    sina.setShareContent(dialog.shareText);
                } else {
                    StringBuilder sinaText = new StringBuilder();
                    sinaText.append("《").append(dialog.bookName).append("》").append(":").append(dialog.shareText);
                    // Removes both ideographic and ASCII spaces, including those inside the book
                    // name.
                    String shareText = sinaText.toString().replace("\u3000", "").replace(" ", "");
                    // keep the text plus half the url length within 140 characters
                    if (140 < dialog.shareUrl.length() / 2 + shareText.length()) {
                        // Cuts the text to leave room for half the URL and the ellipsis. Example:
                        // a 40-char URL and 130-char text give 20 + 130 > 140, so the text is cut
                        // to 119 chars plus "...".
                        shareText = shareText.substring(0, 140 - dialog.shareUrl.length() / 2 - 1) + "...";
                    }
                    sina.setShareContent(shareText + dialog.shareUrl);
                }
                ShareManager.getInstance().shareMediaToSina(dialog.context, sina);
                break;
            // Unknown ids share nothing, but the analytics event below still fires with only the
            // book name.
            default:
                break;
        }
        // The event label is the simple class name of the helper's context.
        com.stats.analytics.Analytics.onEvent(dialog.context, "ShareBook", dialog.context.getClass().getSimpleName(), map);
    }

}
