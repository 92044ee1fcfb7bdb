/*
 * Exposes messaging operations to JavaScript in a WebView through @JavascriptInterface methods,
 * routing each call to an SMS, MMS or email service chosen by a type string. The constructor
 * fetches the three services once per object. Most methods then compare the type
 * case-insensitively with "sms", "mms" and "email" in separate if blocks, so a null or unknown
 * type reaches no service. Results come back as return values, and folder names can also be read
 * back through the shared arrayList field with onCallRecordsFound1. Sending runs on a new thread
 * so the bridge call does not wait for it.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Messaging;

import android.webkit.JavascriptInterface;

import com.neusoft.neuchild.sxln.neuapps.API.JSBridge.ApiJsBridge;
import com.neusoft.neuchild.sxln.neuapps.API.common.Dummy;
import com.neusoft.neuchild.sxln.neuapps.API.common.JavaArrayJSWrapper;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.util.ArrayList;

public class Messaging {
	private static final String TAG = "Messaging";

	/**
	 * Set once in the constructor through each service's getInstance with Dummy.context, and not
	 * reassigned afterwards.
	 */
	SmsService mSmsService;
	MmsService mMmsService;
	EmailService mEmailService;

	/**
	 * Raw list shared by two methods: getFolderNames replaces it with a service's result, and
	 * onCallRecordsFound1 wraps its current contents for JavaScript. Until getFolderNames runs, it
	 * is the empty list created here.
	 */
	ArrayList arrayList = new ArrayList();
	JavaArrayJSWrapper javajs = null;
	/**
	 * Kept only to hand to the SMS search in findMessages.
	 */
	private ApiJsBridge m_oApiJsBridge = null;

	public Messaging(ApiJsBridge oApiJsBridge) {
		super();
		this.m_oApiJsBridge = oApiJsBridge;
		mSmsService = SmsService.getInstance(Dummy.context);
		mMmsService = MmsService.getInstance(Dummy.context);
		mEmailService = EmailService.getInstance(Dummy.context);
	}

	@JavascriptInterface
	public static Messaging getInstance() {
		// Always returns null; usable objects come only from the constructor.
		return null;
	}

	@JavascriptInterface
	public JavaArrayJSWrapper onCallRecordsFound1() {
		// Copies the current arrayList into an array and wraps it, so getFolderNames must run
		// first for this to return folder names.
		return new JavaArrayJSWrapper(arrayList.toArray());
	}

	/**
	 * 复制指定消息到指定的文件夹
	 * 
	 * @param message
	 * @param folderName
	 */
	@JavascriptInterface
	public void copyMessageToFolder(Message message, String folderName) {
		// The message must be non-null. Only SMS and MMS messages reach a service, and an email
		// type falls through with no action. The MMS service takes the folder name first, unlike
		// the SMS service.
		String type = message.getMessageType();

		if ("sms".equalsIgnoreCase(type)) {
			mSmsService.copyToFolder(message, folderName);
		}
		if ("mms".equalsIgnoreCase(type)) {
			mMmsService.copyToFolder(folderName, message);
		}
		if ("email".equalsIgnoreCase(type)) {
		}

	}

	/**
	 * 创建指定类型的文件夹
	 * 
	 * @param messageType
	 * @param folderName
	 */
	@JavascriptInterface
	public void createFolder(String messageType, String folderName) {
		// Only logs and does not return. The checks below still run, but String.equalsIgnoreCase
		// returns false for null, so no folder is created.
		if (messageType == null) {
			LogUtils.warn(TAG, "Message Type is null");
		}

		if ("sms".equalsIgnoreCase(messageType)) {
			mSmsService.createFolder(folderName);
		}
		if ("mms".equalsIgnoreCase(messageType)) {
			mMmsService.createFolder(folderName);
		}
		if ("email".equalsIgnoreCase(messageType)) {
			mEmailService.createFolder(folderName);
		}

	}

	/**
	 * Create a message of specified type
	 * 
	 * @param messageType
	 * @return
	 */
	@JavascriptInterface
	public Message createMessage(String messageType) {
		Message message = null;
		// A null or empty type logs a warning and returns null.
		if (messageType != null && !messageType.equals("")) {
			message = new Message();
			MessageTypes type = new MessageTypes();
			// The three checks are independent and compare case-insensitively with the names
			// MessageTypes supplies. If none matches, the message is returned without this method
			// setting a type.
			if (messageType.equalsIgnoreCase(type.getSMSMessage())) {
				message.setMessageType("sms");
			}
			if (messageType.equalsIgnoreCase(type.getMMSMessage())) {
				message.setMessageType("mms");
			}
			if (messageType.equalsIgnoreCase(type.getEmailMessage())) {
				// The stored value "eMail" still matches the "email" checks in the other methods,
				// because they all ignore case.
				message.setMessageType("eMail");
			}

		} else {
			LogUtils.warn(TAG, "Message Type is null");
		}
		return message;
	}

	/**
	 * 删除指定类型，指定文件夹的所有邮件
	 * 
	 * @param messageType
	 * @param folderName
	 */
	@JavascriptInterface
	public void deleteAllMessages(String messageType, String folderName) {

		if (messageType == null) {
			LogUtils.warn(TAG, "Message Type is null");
		}
		if ("sms".equalsIgnoreCase(messageType)) {
			mSmsService.deleteAllMessage(folderName);	
		}
		if ("mms".equalsIgnoreCase(messageType)) {
			mMmsService.deleteAllMessage(folderName);
		}
		if ("email".equalsIgnoreCase(messageType)) {
			mEmailService.deleteAllMessage(folderName);
		}

	}

	@JavascriptInterface
	public void deleteEmailAccount(String accountName) {
		// Passes the account name straight through with no checks.
		mEmailService.deleteEmailAccount(accountName);
	}

	@JavascriptInterface
	public void deleteFolder(String messageType, String folderName) {

		// The warning does not stop the method, so a null folder name with a valid type is still
		// passed on to the service.
		if (messageType == null || folderName == null) {
			LogUtils.warn(TAG, "MessageType or folderName is null");
		}

		if ("sms".equalsIgnoreCase(messageType)) {
			mSmsService.deleteFolder(folderName);
		}
		if ("mms".equalsIgnoreCase(messageType)) {
			mMmsService.deleteFolder(folderName);
		}
		if ("email".equalsIgnoreCase(messageType)) {
			mEmailService.deleteFolder(folderName);
		}

	}

	/**
	 * 删除指定类型的文件夹中指定id的邮件
	 * 
	 * @param messageType
	 * @param folderName
	 * @param id
	 */
	@JavascriptInterface
	public void deleteMessage(String messageType, String folderName, String id) {
		// Same pattern as deleteFolder: the id is forwarded as a string and nothing here checks
		// it.
		if (messageType == null || folderName == null) {
			LogUtils.warn(TAG, "MessageType or folderName is null");
		}
		if ("sms".equalsIgnoreCase(messageType)) {
			mSmsService.deleteMessage(folderName, id);
		}
		if ("mms".equalsIgnoreCase(messageType)) {
			mMmsService.deleteMessage(folderName, id);
		}
		if ("email".equalsIgnoreCase(messageType)) {
			mEmailService.deleteMessage(folderName, id);
		}

	}

	@JavascriptInterface
	/**
	 * 查找指定类型，指定文件夹下的所有邮件
	 * @param messageType 消息类型
	 * @param folderName 文件夹的名字
	 * @param startAt 查找的邮件的开始位置
	 * @param endTo 查找的文件的结束位置
	 */
	public void findMessages(Message messageType, String folderName, int startAt,
			int endTo, String searchExpression) {

		LogUtils.info(TAG, "findMessage begin");
		// Unlike the other dispatchers, this calls equalsIgnoreCase on the type itself, so both
		// the message and its type must be non-null. An email type logs begin and end but searches
		// nothing.
		String type = messageType.getMessageType();
		if (type.equalsIgnoreCase("sms")) {
			// Only the SMS search receives the bridge. startAt, endTo and the search expression
			// are forwarded without range checks.
			mSmsService.findMessages(this.m_oApiJsBridge, messageType, folderName,
					startAt, endTo, searchExpression);

		}
		if (type.equalsIgnoreCase("mms")) {
			mMmsService.findMessages(messageType, folderName, startAt, endTo,
					searchExpression);
		}
		if (type.equalsIgnoreCase("email")) {
		}

		LogUtils.info(TAG, "findMessage end");
	}

	@JavascriptInterface
	public void onMessageArrived() {

	}

	@JavascriptInterface
	public void onMessageSendingFailure(Message message, String reason) {

	}

	@JavascriptInterface
	public void onMessagesFound(ArrayList<Message> messages, String folderName) {

	}

	@JavascriptInterface
	public ArrayList onMessageFound1() {
		ArrayList m = null;

		// Forwards the SMS service's list as is, possibly null. onMessageFound2 does the same for
		// MMS, and onMessageFound3 always returns null.
		m = mSmsService.onMessageFound1();
	
		return m;
	}

	@JavascriptInterface
	public ArrayList onMessageFound2() {
		ArrayList messages = null;
		messages = mMmsService.onMessageFound2();
		return messages;
	}

	@JavascriptInterface
	public ArrayList onMessageFound3() {

		return null;
	}

	// java ->javascript类型转换：
	@JavascriptInterface
	private String MessageToString(Message m) {
		// Flattens a message into fourteen fields joined by ";" in a fixed order: attachments,
		// bcc, body, callback address, cc, destinations, read flag, id, type, priority, source,
		// subject, time and validity hours.
		String MessageStrings = new String();

		// attachments
		String attachment = null;
		ArrayList<Attachment> attachments = new ArrayList<Attachment>();
		int getAttachmentLength = m.getAttachments().size();
	
		if (getAttachmentLength > 0) {
			for (int i = 0; i < getAttachmentLength; i++) {
				// Each attachment becomes name?MIME?size. Because attachment starts as null, the
				// first append gives the text "null," plus the entry. For example, a.txt
				// text/plain 10 and b.png image/png 20 build
				// "null,a.txt?text/plain?10,b.png?image/png?20".
				attachment += "," + m.getAttachments().get(i).getFileName()	+ "?" + m.getAttachments().get(i).getMIMEType() + "?" + m.getAttachments().get(i).getSize();
			}
			// Drops the five characters "null," to leave "a.txt?text/plain?10,b.png?image/png?20".
			// An empty list skips this block and leaves attachment null, which concatenates as
			// "null" in the result. bcc, cc and destination follow the same rule.
			attachment = attachment.substring(5);
		}

		String bcc = null;
		ArrayList<String> bccAddress = m.getBccAddress();
		int getBccLength = bccAddress.size();

		if (getBccLength > 0) {
			for (int i = 0; i < getBccLength; i++) {
				bcc += "," + bccAddress.get(i);
			}
			bcc = bcc.substring(5);
		}
		

		// body
		String body = m.getBody();
		// Replaces ";" so the body cannot add field separators; the body must be non-null.
		body = body.replace(";", "%*%");

		// callbackAddress
		String callbackAddress = m.getCallbackAddress();
	
		// cc
		String cc = null;
		// Empties the bcc list taken from m after its values have been copied into bcc. The cc
		// list is emptied the same way before the destinations are read.
		bccAddress.clear();
		ArrayList ccAddress = m.getCcAddress();
		int getccLength = ccAddress.size();

		if (getccLength > 0) {
			for (int i = 0; i < getccLength; i++) {
				cc += "," + ccAddress.get(i);
			}
			cc = cc.substring(5);
		}
	

		String destination = null;
		ccAddress.clear();
		ArrayList<String> destinationAddress = m.getDestinationAddress();
		int getdesLength = destinationAddress.size();
		LogUtils.info(TAG, "addresslength = " + getdesLength);
		if (getdesLength > 0) {
			LogUtils.info(TAG, "in ");
			for (int i = 0; i < getdesLength; i++) {
				LogUtils.info(TAG, "before " + destination);
				destination += "," + destinationAddress.get(i);
				LogUtils.info(TAG, "after " + destination);
			}

			destination = destination.substring(5);
			LogUtils.info(TAG, "5 " + destination);
		}

		// isread
		int isRead = 0;
		// Booleans are encoded as 1 or 0 here and for priority below.
		if (m.getIsRead() == true) {
			isRead = 1;
		}

		// messageId
		String messageId = m.getMessageId();

		// type
		String messageType = m.getMessageType();

		// messagePriority
		int messagePriority = 0;
		if (m.getMessagePriority() == true) {
			messagePriority = 1;
		}

		// sourceAddress
		String sourceAddress = m.getSourceAddress();

		// subject
		String subject = m.getSubject();

		// time
		String time = m.getTime();


		// validityPeriodHours
		Integer validityPeriodHours = m.getValidityPeriodHours();

		// 用";"把各个消息连接起来
		MessageStrings = attachment + ";" + bcc + ";" + body + ";"
				+ callbackAddress + ";" + cc + ";" + destination + ";"
				+ isRead + ";" + messageId + ";" + messageType + ";"
				+ messagePriority + ";" + sourceAddress + ";" + subject + ";"
				+ time + ";" + validityPeriodHours;
		return MessageStrings;
	}

	/**
	 * @return the current email account
	 */
	@JavascriptInterface
	public EmailAccount getCurrentEmailAccount() {
		return mEmailService.getCurrentEmailAccount();
	}

	@JavascriptInterface
	public JavaArrayJSWrapper getEmailAccounts() {
		return mEmailService.getEmailAccounts();
	}

	@JavascriptInterface
	public void addEmailAccount(String accountName, String emailAddress,
			String emailPassword) {
		mEmailService.addEmailAccount(accountName, emailAddress, emailPassword);
	}

	/**
	 * 获取全部文件夹的名字
	 * 
	 * @param messageType
	 *            消息的类型
	 * 
	 * @return 返回值类型，一串文件夹的名字
	 */
	@JavascriptInterface
	public ArrayList<String> getFolderNames(String messageType) {
		// The null check covers an earlier call that stored a null service result. With a null or
		// unknown type, no branch matches and the emptied list is returned.
		if (arrayList == null) {
			arrayList = new ArrayList<String>();
		}else{
			arrayList.clear();
		}
		if (messageType == null) {
			LogUtils.warn(TAG, "MessageType  is null");
		}

		if ("sms".equalsIgnoreCase(messageType)) {
			arrayList = mSmsService.getFolderNames();
		}
		if ("mms".equalsIgnoreCase(messageType)) {
			arrayList = mMmsService.getFolderNames();
		}
		if ("email".equalsIgnoreCase(messageType)) {
			arrayList = mEmailService.getFolderNames();
		}

		return arrayList;
	}

	/**
	 * 获取指定类型的指定消息对象
	 * 
	 * @param messageType
	 * @param folderName
	 * @param messageID
	 * @return
	 */
	@JavascriptInterface
	public Message getMessage(String messageType, String folderName,
			int messageID) {
		// This fresh Message is what comes back when the type matches none of the three.
		Message message = new Message();
		if ("sms".equalsIgnoreCase(messageType)) {
			message = mSmsService.getMessage(folderName, messageID);
		}
		if ("mms".equalsIgnoreCase(messageType)) {
			message = mMmsService.getMessage(folderName, messageID);
		}
		if ("email".equalsIgnoreCase(messageType)) {
			message = mEmailService.getMessage(folderName, messageID);
		}
		return message;
	}

	/**
	 * Get the current message of specified type and which is under specified
	 * folder
	 * 
	 * @param messageType
	 * @param folderName
	 * @return
	 */
	@JavascriptInterface
	public Message getCurrentMessage(String messageType, String folderName) {
		// Every type, including MMS and email, goes to the SMS service, which receives the type as
		// an argument.
		return mSmsService.getCurrentMessage(messageType, folderName);
	}

	/**
	 * 获取指定类型消息的数量
	 * 
	 * @param string
	 *            消息的类型
	 * @param folderName
	 *            文件夹的名字
	 * @return 消息的数量
	 */
	@JavascriptInterface
	public MessageQuantities getMessageQuantities(String string, String folderName) {
		MessageQuantities messageQuantities = new MessageQuantities();

		// The type string must be non-null. For email no branch does anything, so a new, empty
		// MessageQuantities is returned.
		if (string.equalsIgnoreCase("sms")) {
			messageQuantities = mSmsService.getMessageQuantities(folderName);

		}
		if (string.equalsIgnoreCase("mms")) {
			messageQuantities = mMmsService.getMessageQuantities(folderName);
		}
		if (string.equalsIgnoreCase("email")) {
		}
		return messageQuantities;
	}

	/**
	 * Move a message to a specified folder
	 * 
	 * @param inForlderName
	 * @param message
	 */
	@JavascriptInterface
	public void moveMessageToFolder(Message message, String inForlderName) {
		// The message must be non-null. Unlike copyMessageToFolder, all three types are routed,
		// and each service takes the folder name first.
		String messageType = message.getMessageType();

		if ("sms".equalsIgnoreCase(messageType)) {
			mSmsService.moveToFolder(inForlderName, message);
		}
		if ("mms".equalsIgnoreCase(messageType)) {
			mMmsService.moveToFolder(inForlderName, message);
		}
		if ("email".equalsIgnoreCase(messageType)) {
			mEmailService.moveToFolder(inForlderName, message);

		}
	}

	/**
	 * change the current email account.
	 * 
	 * @param accountName
	 */
	@JavascriptInterface
	public void setCurrentEmailAccount(String accountName) {
		mEmailService.setCurrentEmailAccount(accountName);

	}

	@JavascriptInterface
	public void sendMessage(Message message) {
		// Each call starts a new thread and returns at once, so the page gets no result from this
		// method.
		new SendMessageThread(message).start();
	}

	public class SendMessageThread extends Thread {
		Message mMessage = null;

		public SendMessageThread(Message message) {
			mMessage = message;
		}

		@Override
		public void run() {
			String messageType = mMessage.getMessageType();

			// An else-if chain, so exactly one branch runs, with a warning for any unmatched type.
			if ("sms".equalsIgnoreCase(messageType)) {
				ArrayList<String> list = new ArrayList<String>();

				// Destinations come from getAddress("Destination"), and the last argument is fixed
				// at 24.
				mSmsService.send(mMessage.getAddress("Destination"),	mMessage.getBody(), mMessage.getSubject(),24);
			} else if ("mms".equalsIgnoreCase(messageType)) {
				LogUtils.warn(TAG, "Send MMS Was not supported on tiger");
				mMmsService.sendMessage(mMessage);
			} else if ("email".equalsIgnoreCase(messageType)) {
				LogUtils.warn(TAG, "Ready to Send Email with default account");
				mEmailService.sendMessage(mMessage);

			} else {
				LogUtils.warn(TAG, "unknown Message Type");
			}

		}
	}

}
