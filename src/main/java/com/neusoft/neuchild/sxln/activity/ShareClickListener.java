/*
 * Handles a tap on one of the share-target buttons in FoundActivity's share popup. It closes the
 * popup, builds the image from shareIntro and rewrites shareUrl for o2n logins. It then fills the
 * share-content object for the tapped button with the title, text and target URL and hands it to
 * discoverDataManager. Every tap, unknown ids included, ends with one ShareDiscovery analytics
 * event; its map holds the discovery name and, for known buttons, a platform label.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;
import java.util.Map;

class ShareClickListener implements View.OnClickListener {
	final FoundActivity activity;
	ShareClickListener(FoundActivity context) {
		activity = context;
	}
	
	@Override
	public void onClick(View v) {
		activity.dismissPopup(activity.sharePopup);
		UMImage sharedImg = new UMImage(activity, activity.shareIntro);

		Map<String, String> map = new HashMap<String, String>();
		map.put("discoveryName", activity.shareTitle);
		// o2n logins share the o2n landing page, tagged with the user and activity
		if(activity.loginSource.equals("_o2n") && !activity.shareUrl.endsWith("&userType=new")) {
			// Example: for a URL whose path ends in /x/page.html, everything after the last slash
			// is dropped, leaving .../x/, and then o2n.html and the query are appended. With no
			// slash, lastIndexOf gives -1, substring(0, 0) is empty, and shareUrl becomes just
			// o2n.html plus the query.
			int index = activity.shareUrl.lastIndexOf("/");
			String str = activity.shareUrl.substring(0, index + 1);
			activity.shareUrl = str + "o2n.html";
			activity.shareUrl = activity.shareUrl + "?user=" + activity.user.getUserId() + "&activity=" + activity.bookSource + "&userType=new";
		}
		switch (v.getId()) {

		case R.id.weixin:
			map.put("platform", "微信好友分享");
			WeiXinShareContent weixinShareContent = new WeiXinShareContent();
			// For the image-and-link targets, shareImageUrl is sent as the text body; only the
			// Sina branch composes its own text.
			weixinShareContent.setShareContent(activity.shareImageUrl);
			weixinShareContent.setTitle(activity.shareTitle);
			weixinShareContent.setTargetUrl(activity.shareUrl);

			weixinShareContent.setShareImage(sharedImg);
			activity.discoverDataManager.shareMediaToWeixin(activity, weixinShareContent, false);
			break;

		case R.id.weixin_circle: {
			map.put("platform", "微信朋友圈分享");
			CircleShareContent circleShareContent = new CircleShareContent();
			circleShareContent.setShareContent(activity.shareImageUrl);
			circleShareContent.setTitle(activity.shareTitle);
			circleShareContent.setTargetUrl(activity.shareUrl);

			circleShareContent.setShareImage(sharedImg);
			// The boolean selects the circle share: true here, false for the friend share above.
			activity.discoverDataManager.shareMediaToWeixin(activity, circleShareContent, true);
			break;
		}

		case R.id.sina: {
			map.put("platform", "新浪分享");
			// The Sina content takes the image in its constructor and has no title or target URL,
			// so the title and link are written into the text itself.
			SinaShareContent sinaShareContent = new SinaShareContent(
					sharedImg);

			StringBuilder builder = new StringBuilder();
			builder.append("我在@示例书城 上发现了一篇不错的文章：《");
			builder.append(activity.shareTitle);
			builder.append("》。分享给你看看：");
			builder.append(activity.shareUrl);
			sinaShareContent.setShareContent(builder.toString());
			activity.discoverDataManager.shareMediaToSina(activity, sinaShareContent);
			break;
		}

		case R.id.qzone: {
			map.put("platform", "QQ空间分享");
			QZoneShareContent qzoneShareContent = new QZoneShareContent();

			qzoneShareContent.setShareContent(activity.shareImageUrl);
			qzoneShareContent.setTitle(activity.shareTitle);
			qzoneShareContent.setTargetUrl(activity.shareUrl);

			qzoneShareContent.setShareImage(sharedImg);
			activity.discoverDataManager.shareToQZone(activity, qzoneShareContent);
			break;
		}

		case R.id.qq:
			map.put("platform", "QQ好友分享");
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(activity.shareImageUrl);
			qqShareContent.setTitle(activity.shareTitle);
			qqShareContent.setTargetUrl(activity.shareUrl);

			qqShareContent.setShareImage(sharedImg);
			activity.discoverDataManager.shareToQQ(activity, qqShareContent);
			break;

		// An unmatched id shares nothing, but the analytics event below still fires, with no
		// platform key in its map.
		default:
			break;
		}

		com.stats.analytics.Analytics.onEvent(activity, "ShareDiscovery", "FoundActivity", map);
	}
}
