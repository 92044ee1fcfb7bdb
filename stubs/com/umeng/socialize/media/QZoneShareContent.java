/*
 * Stand-in for the Umeng social share content for QZone sharing.
 */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
