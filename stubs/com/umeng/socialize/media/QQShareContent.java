/*
 * Stand-in for the Umeng social share content for QQ friend sharing.
 */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
