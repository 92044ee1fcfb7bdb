/*
 * Stand-in for the Umeng social share content for WeChat moments sharing.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
