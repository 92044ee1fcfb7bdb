/*
 * Holds the total, read and unread message counts of a folder for the pages; the setters fill it
 * and the pages only read through the getters.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Messaging;

import android.webkit.JavascriptInterface;

/**
 * Widget.Messaging.MessageQuantities of the JIL API: message counts of a folder.
 */
public class MessageQuantities {

	/**
	 * All three counts start at 0, and the setters store each one as given without checking read
	 * plus unread against the total.
	 */
	private int totalMessageCnt = 0;
	private int totalMessageReadCnt = 0;
	private int totalMessageUnreadCnt = 0;

	@JavascriptInterface
	public int getTotalMessageCnt() {
		return totalMessageCnt;
	}

	public void setTotalMessageCnt(int totalMessageCnt) {
		this.totalMessageCnt = totalMessageCnt;
	}

	@JavascriptInterface
	public int getTotalMessageReadCnt() {
		return totalMessageReadCnt;
	}

	public void setTotalMessageReadCnt(int totalMessageReadCnt) {
		this.totalMessageReadCnt = totalMessageReadCnt;
	}

	@JavascriptInterface
	public int getTotalMessageUnreadCnt() {
		return totalMessageUnreadCnt;
	}

	public void setTotalMessageUnreadCnt(int totalMessageUnreadCnt) {
		this.totalMessageUnreadCnt = totalMessageUnreadCnt;
	}
}
