/*
 * Holds one message for the pages and for EmailService, which builds it with addAddress and
 * setters and reads it back through the getters. Addresses are sorted by kind in addAddress:
 * single-valued kinds go to their own field, list kinds to one of three lists found by getAddress.
 * The list getters hand out the lists held, not copies, so changes through them reach the message.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Messaging;

import android.webkit.JavascriptInterface;

import java.util.ArrayList;
import java.util.Date;

/**
 * Widget.Messaging.Message of the JIL API: one SMS, MMS or e-mail with its addresses, texts,
 * attachments and state. Address kinds: "from", "destination", "cc", "bcc", "callback".
 */
public class Message {

	private String messageType = null;
	/**
	 * Empty until set; EmailService treats an empty id as a message not yet stored.
	 */
	private String messageId = "";
	private String subject = "";
	private String body = "";
	private String sourceAddress = "";
	private String callbackAddress = "";
	private final ArrayList<String> destinationAddress = new ArrayList<String>();
	private final ArrayList<String> ccAddress = new ArrayList<String>();
	private final ArrayList<String> bccAddress = new ArrayList<String>();
	private final ArrayList<Attachment> attachments = new ArrayList<Attachment>();
	private boolean isRead = false;
	private boolean messagePriority = false;
	/**
	 * Defaults to 24 hours.
	 */
	private Integer validityPeriodHours = Integer.valueOf(24);
	/**
	 * date (ms) and time (Date) are set separately; a caller setting one leaves the other
	 * unchanged.
	 */
	private Long date = null;
	private Date time = null;

	/**
	 * Adds an address of the given kind (case ignored); "from" and "callback" replace the one
	 * held, the others are appended.
	 */
	@JavascriptInterface
	public void addAddress(String kind, String address) {
		// A null kind or address is ignored.
		if (kind == null || address == null) {
			return;
		}
		if ("from".equalsIgnoreCase(kind)) {
			sourceAddress = address;
		} else if ("callback".equalsIgnoreCase(kind)) {
			callbackAddress = address;
		} else {
			ArrayList<String> list = getAddress(kind);
			// An unknown kind gives no list, so the address is dropped.
			if (list != null) {
				list.add(address);
			}
		}
	}

	/**
	 * The address list of "destination", "cc" or "bcc" (case ignored), else null.
	 */
	public ArrayList<String> getAddress(String kind) {
		if ("destination".equalsIgnoreCase(kind)) {
			return destinationAddress;
		} else if ("cc".equalsIgnoreCase(kind)) {
			return ccAddress;
		} else if ("bcc".equalsIgnoreCase(kind)) {
			return bccAddress;
		}
		return null;
	}

	@JavascriptInterface
	public void addAttachment(String filePath) {
		// A null or empty path adds nothing; any other path becomes an Attachment read at this
		// moment.
		if (filePath != null && filePath.length() > 0) {
			attachments.add(new Attachment(filePath));
		}
	}

	/**
	 * The list held, not a copy.
	 */
	public ArrayList<Attachment> getAttachments() {
		return attachments;
	}

	public ArrayList<String> getDestinationAddress() {
		return destinationAddress;
	}

	public ArrayList<String> getCcAddress() {
		return ccAddress;
	}

	public ArrayList<String> getBccAddress() {
		return bccAddress;
	}

	@JavascriptInterface
	public String getSourceAddress() {
		return sourceAddress;
	}

	@JavascriptInterface
	public String getCallbackAddress() {
		return callbackAddress;
	}

	@JavascriptInterface
	public String getMessageType() {
		return messageType;
	}

	@JavascriptInterface
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	@JavascriptInterface
	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	@JavascriptInterface
	public String getSubject() {
		return subject;
	}

	@JavascriptInterface
	public void setSubject(String subject) {
		this.subject = subject;
	}

	@JavascriptInterface
	public String getBody() {
		return body;
	}

	@JavascriptInterface
	public void setBody(String body) {
		this.body = body;
	}

	@JavascriptInterface
	public boolean getIsRead() {
		return isRead;
	}

	@JavascriptInterface
	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}

	@JavascriptInterface
	public boolean getMessagePriority() {
		return messagePriority;
	}

	@JavascriptInterface
	public Integer getValidityPeriodHours() {
		return validityPeriodHours;
	}

	@JavascriptInterface
	public void setValidityPeriodHours(int validityPeriodHours) {
		this.validityPeriodHours = Integer.valueOf(validityPeriodHours);
	}

	/**
	 * Time in ms since 1970, null when not known.
	 */
	public Long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = Long.valueOf(date);
	}

	/**
	 * The time as text (Date.toString form), null when not known.
	 */
	@JavascriptInterface
	public String getTime() {
		// The Date is turned into text on each call.
		return (time == null) ? null : time.toString();
	}

	public void setTime(Date time) {
		this.time = time;
	}
}
