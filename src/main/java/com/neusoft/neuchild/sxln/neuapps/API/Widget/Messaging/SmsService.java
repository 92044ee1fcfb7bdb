package com.neusoft.neuchild.sxln.neuapps.API.Widget.Messaging;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.neuapps.API.JSBridge.ApiJsBridge;
import com.neusoft.neuchild.sxln.neuapps.API.common.Dummy;
import com.neusoft.neuchild.sxln.neuapps.API.common.JavaArrayJSWrapper;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 *  短信服务：查找、删除、统计和发送短信
 * */
public class SmsService {

	private Context mContext;
	public static final String SMS_SENT_FAILED = "com.neusoft.API.SmsServiceJS.SMS_SENT_FAILED";
	public static final String SMS_SENT_ACTION = "com.neusoft.API.SmsServiceJS.SMS_SENT";
	public static final String SMS_URI_MIME_TYPE = "com.neusoft.API.smsservicejs/smssent";
	private static final String TAG = "SmsService";

	// a string array for sms column projection
	public static final String[] smsProjection = { "_id", 
		"address", "subject", "body",
		"date", "type", "read" };

	public static WebView webview = null;

	/**
	 * Lazily created shared instance. The first getInstance call fixes its Context, and later
	 * calls return the same object and ignore their argument.
	 */
	private static SmsService    sInstance = null;
	/**
	 * Action strings for the send-status and delivery broadcast PendingIntents built in send.
	 */
	private String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
	private String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";

	/**
	* @param context
	*/
	public SmsService(Context context) {

		mContext = context;

	}

	public static void setwebview1 (WebView w1) {
		webview = w1;
	}

	/**
	 * Creates the instance only when none exists yet, so a Context passed after the first call is
	 * never stored.
	 */
	public static SmsService getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SmsService(context);
		}
		return sInstance;
	}

	/**
	 * Wraps the page of result strings left in list by the last findMessages call as an array for
	 * the JavaScript side. list stays null until findMessages has run once.
	 */
	public JavaArrayJSWrapper onCallRecordsFound1() {
		return new JavaArrayJSWrapper(list.toArray());
	}

	/**
	 * 刪除ArrayList中重复元素
	 * @param list
	 */
	public static void removeDuplicate(ArrayList list) {
		// LinkedHashSet keeps the first occurrence of each element in its original order, so [a,
		// b, a, c] becomes [a, b, c] rather than a reordered set.
		HashSet h = new LinkedHashSet(list);
		list.clear();
		list.addAll(h);
	}

	/**
	 * 将毫秒数转换为日期
	 * @param number
	 * @return
	 */
	public static Date LongTODate(long number) {
		Date date=new Date();
		// The value is taken as milliseconds since the epoch, the same unit as the provider's date
		// column read in getMessageData.
		date.setTime(number);
		return date;
	}

	/**
	 * Result buffer shared by findMessages, onMessageFound1 and onCallRecordsFound1. Each
	 * findMessages call clears it or replaces it with the requested page.
	 */
	ArrayList list = null;

	public void copyToFolder (Message M, String value) {


	}

	public boolean createFolder (String FolderName) {


		return false;

	}

	/**
	 * 接收文件夹名，返回相对应type值
	 * 1为收件箱 2为发件箱 3为已发送 4为草稿 5为所有信息，未知文件夹为0
	 * @return
	 */
	private int getIntType(String value) {
		// Checks are independent and case-insensitive, so "INBOX" yields 1 and any unmatched name
		// leaves 0. Callers treat 0 as an unknown folder through their default branch.
		int num = 0;
		if (value.equalsIgnoreCase("inbox")) {
			num = 1;
		}
		if (value.equalsIgnoreCase("outbox")) {
			num = 2;
		}
		if (value.equalsIgnoreCase("sentbox")) {
			num = 3;
		}
		if (value.equalsIgnoreCase("draft")) {
			num = 4;
		}
		if (value.equalsIgnoreCase("all")) {
			num = 5;
		}
		return num;

	}
	/**
	 * 接收Uri
	 * 按会话删除该Uri下的所有信息
	 * @param a
	 */

	private void deleteMessageInOrder(Uri a){
		LogUtils.debug("delete1", "content://sms/");
		// Collects every row under the URI first. Each row contributes its thread_id
		// (conversation) and its _id, and only the thread ids are de-duplicated.
		Cursor cur = mContext.getContentResolver().query(a, null,null,null,null);
		LogUtils.debug("delete2", "content://sms/");
		String addr=new String();
		LogUtils.debug("delete3", "content://sms/");
		ArrayList username = new ArrayList();
		LogUtils.debug("delete4", "content://sms/");
		ArrayList msgid=new ArrayList();
		LogUtils.debug("delete5", "content://sms/");
		LogUtils.debug("delete6", "content://sms/");

		if (cur.getCount() != 0) {
			LogUtils.debug("delete7", "content://sms/");
			cur.moveToFirst();
			do {
				//获取会话ID
				String temp = cur.getString(cur.getColumnIndex("thread_id"));
				username.add(temp);
				String temp2 = cur.getString(cur.getColumnIndex("_id"));
				msgid.add(temp2);

			}
			while (cur.moveToNext());
			//删除ArrayLIST中重复元素
			removeDuplicate(username);
		}//确定有哪些会话
		cur.close();//关闭游标
		//2.在各会话中删除所有信息
		LogUtils.debug("delete8", "content://sms/");
		for (int i = 0; i < username.size(); i++) {
			LogUtils.debug("delete8", "content://sms/");
			Uri uri;
			if(username.get(i) ==null){
				String uris = "content://sms/";
				uri = Uri.parse(uris);
			}else{
				String uris="content://sms/conversations/"+(String) username.get(i);
				uri=Uri.parse(uris);
			}
			for(int j=0;j< msgid.size();j++){
				// Each collected _id is tried against every collected conversation. An id only
				// matches rows in its own thread, so other threads simply delete nothing for it.
				mContext.getContentResolver().delete(uri, "_id"+" like '"+(String)msgid.get(j)+"'", null);
				// Re-queries the URI after each delete and closes the result at once without
				// reading it.
				Cursor cur2 = mContext.getContentResolver().query(uri, null, null, null, null);
				if (cur2 != null) cur2.close();
			}
		}

		return;
	}

	/**
	 * 根据文件夹名删除信息
	 * @param value
	 */
	public void deleteAllMessage(String value) {
		// An empty or null name is only logged here. The following block is skipped for it, so
		// nothing is deleted.
		if (value==null||value.length()==0) {
			LogUtils.warn(TAG, "folderName is null");
		}

		if (value!=null&&value.length()!=0) {
			Uri u = null;
			int tempType =getIntType(value);
			switch(tempType){
			case 1:
				u = Uri.parse("content://sms/inbox");
				break;
			case 2:
				u = Uri.parse("content://sms/queued");
				break;
			case 3:
				u = Uri.parse("content://sms/sent/");
				break;
			case 4:
				u = Uri.parse("content://sms/draft");
				break;
			case 5:
				u = Uri.parse("content://sms/");
				break;
			default:
				LogUtils.info(TAG, "folder type not found");
		return;
			}
			// For "all", the loop counts tempType down from 5 to 2 and deletes inbox (5), queued
			// (4), sent (3) and draft (2) in that order. It stops when tempType reaches 1, so the
			// URI chosen by the first switch is replaced before use.
			if ( 5 == tempType){
				while(tempType>1){
			//依次删除收件箱、发件箱、已发送、草稿
					switch(tempType){
						case 4:
							u = Uri.parse("content://sms/queued");
							break;
						case 3:
							u = Uri.parse("content://sms/sent/");
							break;
						case 2:
							u = Uri.parse("content://sms/draft");
							break;
						case 5:
							u = Uri.parse("content://sms/inbox");
							break;
						default:
							LogUtils.info(TAG, "folder type not found");
						return;
					}
					deleteMessageInOrder(u);
			tempType--;
			}
			}
			else{
				deleteMessageInOrder(u);
			}
		}

	}

	public boolean deleteFolder (String FolderName) {


		return false;

	}

	/**
	 * @param folderName
	 * @param id
	 */
	public void deleteMessage (String folderName, String id) {

		// Both a folder and an _id are required; missing either is logged and nothing is deleted.
		if (folderName == null||folderName.length() == 0|| id == null||id.length() == 0) {
			LogUtils.info(TAG, "folderName or id is null");
			return;
		}
		Uri u = null;
		switch(getIntType(folderName) ){
		case 1:
			u = Uri.parse("content://sms/inbox");

			break;
		case 2:
			u = Uri.parse("content://sms/queued");
			break;
		case 3:
			u = Uri.parse("content://sms/sent");
			break;
		case 4:
			u = Uri.parse("content://sms/draft");
			break;
		case 5:
			u = Uri.parse("content://sms/");
			break;
		default:
			LogUtils.info(TAG, "FolderType not found, aborting delete message");
			return;
		}

		// Looks the message up in the named folder first, to learn its thread_id. Single quotes in
		// id are doubled so the literal stays inside the LIKE quotes.
		Cursor cursor = mContext.getContentResolver().query(u, null,"_id like '"+id.replace("'", "''")+"'",null,null);
		if(cursor.getCount()==0){
			LogUtils.info(TAG, "id is not found");
			cursor.close();
			return;
		}else{
			cursor.moveToFirst();
			String str = cursor.getString(cursor.getColumnIndex("thread_id"));
			Uri uri;
			LogUtils.info(TAG, "str =  "+str);
			if(str==null){
				String uris = "content://sms/";
				uri = Uri.parse(uris);
				mContext.getContentResolver().delete(uri,"_id like '"+id.replace("'", "''")+"'",null);
			}else{
				String uris = "content://sms/conversations/"+str;
				uri = Uri.parse(uris);
				mContext.getContentResolver().delete(uri,"_id like '"+id.replace("'", "''")+"'",null);
			}
			cursor.close();
		}

	}

	/**
	 * @param apiJsBridge
	 * @param M
	 * @param folderName
	 * @param index
	 * @param lim
	 * @param filter1
	 */
	public void findMessages (ApiJsBridge apiJsBridge,Message M, String folderName, int index, int lim, String filter1) {
		LogUtils.info(TAG, "findMessageSms begin");
		// index must lie between 0 and lim, and a template Message is required. Otherwise the call
		// returns without touching list or calling back the page.
		if (folderName == null||folderName.length()==0||index < 0||index>lim||M==null) {
			LogUtils.info(TAG, "folderName or index is not right");
			return;
		}
		if(list==null){
			list = new ArrayList();
		}else{
			list.clear();
		}

		try {
			String  callbackAddress = new String();
			ArrayList<String> destinationAddress = new ArrayList<String>();

			String sourceAddress = new String();

			String messageBody = new String();
			String messageId = new String();
			String messageType = "sms";
			Integer validityPeriodHours = 24;

			String subject = new String();

			callbackAddress = M.getCallbackAddress();
			sourceAddress=M.getSourceAddress();
			destinationAddress=M.getDestinationAddress();
			subject=M.getSubject();
			messageBody=M.getBody();

			// Only the read flag of the template is used for the read condition. filter1 merely
			// decides whether that condition is added.
			boolean read=M.getIsRead();
			String filter = new String();
			filter = read?"1":"0";
			messageId=M.getMessageId();
			messageType=M.getMessageType();
			validityPeriodHours=M.getValidityPeriodHours();
			long dates=0;
			if(M.getDate()!=null){
				dates =M.getDate();
				LogUtils.info(TAG, "time =   "+dates);
			}
			ArrayList destination = new ArrayList();

			// Starting from "1 = 1" lets every later condition be appended uniformly as " and
			// ...". sqlFlag records whether any real condition was added.
			String sql=new String("1 = 1");
			boolean sqlFlag=false;

			if(messageId!=null&&messageId.trim().length()>0){
				sqlFlag=true;
				// '*' in the template acts as the user's wildcard and is turned into SQL's '%'.
				// For example, "12*" becomes LIKE '12%'.
				if(messageId.indexOf("*")>=0){
					messageId = messageId.replace("*", "%");
				}
				sql=sql+" and "+"_id"+" like '"+messageId.replace("'", "''")+"'";
			}

			if(messageBody!=null&&messageBody.trim().length()>0){
				sqlFlag=true;
				if(messageBody.indexOf("*")>=0){
					messageBody = messageBody.replace('*', '%');
					LogUtils.info(TAG, "body = "+messageBody);
				}
				sql=sql+" and "+"body"+" like '"+messageBody.replace("'", "''")+"'";
			}

			if(filter1!=null&&filter1.trim().length()>0){
				sql=sql+" and "+"read"+" like '%"+filter+"%'";
				sqlFlag=true;
			}

			if(dates!=0){
				// Matches messages within five seconds either side of the template date. A date of
				// 1000000 gives "date between 995000 and 1005000".
				sql=sql+" and "+"date between "+(dates-5000)+" and "+(dates+5000)+"";
				sqlFlag=true;
			}

			Uri uri = null;
			switch(getIntType(folderName) ){
			case 1:
				//收件箱的搜索短信
				uri= Uri.parse("content://sms/inbox");
				// Only the inbox search uses the source address; incoming rows store the sender in
				// the address column.
				if(sourceAddress!=null&&sourceAddress.trim().length()>0){
					sqlFlag=true;
					if(sourceAddress.indexOf("*")>=0){
						sourceAddress = sourceAddress.replace("*", "%");
					}
					sql=sql+" and "+"address"+" like '"+sourceAddress.replace("'", "''")+"'";
				}

				if(sqlFlag){
					Cursor cursor = mContext.getContentResolver().query(uri, null,sql, null, null);

					if (cursor.getCount() != 0) {
						cursor.moveToFirst();
						do {
						    	    Message m = new Message();
						    	      String message = MessageToString(getMessageData(cursor));
							list.add(message);
						} while (cursor.moveToNext());

					}
					cursor.close();
				}else{
					LogUtils.info(TAG, "there is no search conditions, aborting find message");
				}
				break;
			case 2:
				uri = Uri.parse("content://sms/queued");
			// One query per destination address, each appending its own address condition to the
			// shared selection. This branch runs even when sqlFlag is false, because the address
			// itself is a condition.
			if(destinationAddress.size()!=0){
				String sqls=new String();
				ArrayList destinations = new ArrayList();
				for(int i=0;i<destinationAddress.size();i++){
					destinations.add(i, destinationAddress.get(i).replace("*", "%").replace("'", "''"));
					LogUtils.info(TAG, "addrList"+i+" = "+(String)destinations.get(i));
					sqls=" and "+"address"+" like '"+(String)destinations.get(i)+"'";
					Cursor cursor = mContext.getContentResolver().query(uri, null,sql+sqls, null, null);
					if (cursor.getCount() != 0) {
						cursor.moveToFirst();
						do {
							Message m = new Message();
							String message = MessageToString(getMessageData(cursor));
							list.add(message);
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			}else{
				// Without destination addresses a query is made only if some other condition was
				// set, so an empty template does not return the whole folder.
				if(sqlFlag){
					Cursor cursor = mContext.getContentResolver().query(uri, null,sql, null, null);
					if (cursor.getCount() != 0) {
						cursor.moveToFirst();
						do {
							Message m = new Message();
							String message = MessageToString(getMessageData(cursor));
							list.add(message);
						} while (cursor.moveToNext());
					}
					cursor.close();
					LogUtils.info(TAG, "11111111"+list.size());
				}else{
					LogUtils.info(TAG, "there is no search conditions, aborting find message");
				}
			}
			break;
			case 3:
				uri = Uri.parse("content://sms/sent");
			if(destinationAddress.size()!=0){
				String sqls=new String();
				ArrayList destinations = new ArrayList();
				for(int i=0;i<destinationAddress.size();i++){
					destinations.add(i, destinationAddress.get(i).replace("*", "%").replace("'", "''"));
					sqls=" and "+"address"+" like '"+(String)destinations.get(i)+"'";
					Cursor cursor = mContext.getContentResolver().query(uri, null,sql+sqls, null, null);
					if (cursor.getCount() != 0) {
						cursor.moveToFirst();
						do {
							Message m = new Message();
							String message = MessageToString(getMessageData(cursor));
							list.add(message);
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			}else{
				if(sqlFlag){
					Cursor cursor = mContext.getContentResolver().query(uri, null,sql, null, null);
					if (cursor.getCount() != 0) {
						cursor.moveToFirst();
						do {
							Message m = new Message();
							String message = MessageToString(getMessageData(cursor));
							list.add(message);
						} while (cursor.moveToNext());

					}
					cursor.close();
				}else{
					LogUtils.info(TAG, "there is no search conditions, aborting find message");
				}
			}
				 break;
			case 4:
				uri = Uri.parse("content://sms/draft");
				if(destinationAddress.size()!=0){
					String sqls=new String();
					ArrayList destinations = new ArrayList();
					for(int i=0;i<destinationAddress.size();i++){
						destinations.add(i, destinationAddress.get(i).replace("*", "%").replace("'", "''"));
						sqls=" and "+"address"+" like '"+(String)destinations.get(i)+"'";
						Cursor cursor = mContext.getContentResolver().query(uri, null,sql+sqls, null, null);
						if (cursor.getCount() != 0) {
							cursor.moveToFirst();
							do {
								Message m = new Message();
								String message = MessageToString(getMessageData(cursor));
								list.add(message);
							} while (cursor.moveToNext());
						}
						cursor.close();
					}
				}else{
					if(sqlFlag){
						Cursor cursor = mContext.getContentResolver().query(uri, null,sql, null, null);
						if (cursor.getCount() != 0) {
							cursor.moveToFirst();
							do {
								Message m = new Message();
								String message = MessageToString(getMessageData(cursor));
								list.add(message);
							} while (cursor.moveToNext());
						}
						cursor.close();
					}else{
						LogUtils.info(TAG, "there is no search conditions, aborting find message");
					}
				}
				break;
			case 5:
				uri = Uri.parse("content://sms/");

				// 按发件人查找收到的短信
				if(sourceAddress!=null&&sourceAddress.trim().length()>0){
					sqlFlag=true;
					if(sourceAddress.indexOf("*")>=0){
						sourceAddress = sourceAddress.replace("*", "%");
					}
					String sqlSource=sql+" and "+"type"+" like 1 and "+"address"+" like '"+sourceAddress.replace("'", "''")+"'";
					Cursor cursor = mContext.getContentResolver().query(uri, null,sqlSource, null, null);
					if (cursor.getCount() != 0) {
						cursor.moveToFirst();
						do {
							Message m = new Message();
							m = getMessageData(cursor);
							String message= MessageToString(m);
							list.add(message);
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
				// 按收件人查找非收到的短信
				if(destinationAddress.size()!=0){
					String sqls=new String();
					ArrayList destinations = new ArrayList();
					for(int i=0;i<destinationAddress.size();i++){
						destinations.add(i, destinationAddress.get(i).replace("*", "%").replace("'", "''"));
						// Recipient searches in "all" exclude type 1 rows, so only rows that are
						// not received messages match a destination address.
						sqls=" and "+"type"+" <> 1 and "+"address"+" like '"+(String)destinations.get(i)+"'";          
					Cursor cursor = mContext.getContentResolver().query(uri, null,sql+sqls, null, null);
					if (cursor.getCount() != 0){
						cursor.moveToFirst();
						do{
							Message m = new Message();
							String message = MessageToString(getMessageData(cursor));
							list.add(message);
						}while(cursor.moveToNext());
					}
					cursor.close();
					}
				}

				// The plain condition query runs only when neither address was given; otherwise
				// the address queries above already applied the shared conditions.
				if(sourceAddress.trim().length()==0&&destinationAddress.size()==0){
					if(sqlFlag){
						LogUtils.info(TAG, "sql = "+sql.toString());
						Cursor cursor = mContext.getContentResolver().query(uri, null,sql, null, null);
						if (cursor.getCount() != 0) {
							LogUtils.info(TAG, "Got Msg");
							cursor.moveToFirst();
							do {
								Message m = new Message();
								String message = MessageToString(getMessageData(cursor));
								list.add(message);
							} while (cursor.moveToNext());
						}
						cursor.close();
					}else{
						LogUtils.info(TAG, "there is no search conditions, aborting find message");
					}
				}

				break;
				default:
					LogUtils.info(TAG, "FolderType not found, aborting find message");
				return;
			}
			// A message matched by two address queries yields the same string twice;
			// de-duplication keeps one copy before paging.
			removeDuplicate(list);
			// The page is index..lim inclusive, and lim is clamped to the last element. With 10
			// results, index 2 and lim 20, lim becomes 9 and list2 holds 8 entries. With index
			// equal to the size, the loop adds nothing.
			if(index<=list.size()){
				if(lim>=list.size()){
					lim = list.size()-1;
				}
			}else{
				LogUtils.info(TAG, "startInx is too big!");
				return;
			}


			ArrayList list2 = new ArrayList();

			for (int k = index; k <= lim; k++) {
				list2.add(list.get(k));}
			list.clear();
			list=list2;
	
			LogUtils.info(TAG, "findMessageSms end");

			// the javascript to be executed
			String javascript = "javascript:Messaging_onMessagesFound('" + "sms" + "','"
					+ folderName + "')";
			apiJsBridge.sendMsgToWebView(javascript);
			return;
		} catch (Exception e) {

			// Any failure during querying or paging ends here, after logging, without the page
			// callback.
			LogUtils.info(TAG, e.getMessage());
		}
	}

	/**
	 * Joins fourteen fields with ';' in a fixed order: attachments, bcc, body, callback, cc,
	 * destination, read (1/0), id, type, priority (1/0), source, subject, time, validity. A field
	 * without a value appears as "null".
	 */
	private String MessageToString(Message m) {
		String MtoS =new String();
		int length = 0;
		String attachments = null;
		ArrayList attachmentArrayList=new ArrayList();

		if(m.getAttachments().size()>0){
			length = m.getAttachments().size();
			for (int k = 0; k < length; k++) {
				// Each attachment becomes "name?mime?size" and entries are comma-joined.
				attachments = attachments+","+m.getAttachments().get(k).getFileName()+"?"+m.getAttachments().get(k).getMIMEType()+"?"+m.getAttachments().get(k).getSize();
			}
			// The accumulator starts as null, so the first append produces "null,x". substring(5)
			// removes exactly the five characters "null,", leaving "x". The bcc, cc and
			// destination lists below use the same trick.
			attachments = attachments.substring(5);
		}

		String bcc = null;
		ArrayList bcc2=m.getBccAddress();

		length=bcc2.size();
		if(length>0){
			for(int a=0;a<length;a++){
				bcc=bcc+","+bcc2.get(a);
			}
			bcc=bcc.substring(5);
		}
		String body=m.getBody();
		// Semicolons inside the body are replaced with "%*%" so they cannot be confused with the
		// field separator.
		body=body.replace(";", "%*%");
		String callback=m.getCallbackAddress();
		// Clears the list obtained from getBccAddress once it has been read; the cc list is
		// cleared the same way below.
		bcc2.clear();
		ArrayList cc2 = null;
		cc2=m.getCcAddress();
		String cc=null;
		length=cc2.size();
		if(length>0){
			for(int a=0;a<length;a++){
				cc=cc+","+cc2.get(a);
			}
			cc=cc.substring(5);
		}
		cc2.clear();
		String destination=null;
		ArrayList destination2=m.getDestinationAddress();
		length=destination2.size();
		LogUtils.info(TAG, "addresslength = "+length);
		if(length>0){
			LogUtils.info(TAG, "in ");
			for(int a=0;a<length;a++){
				LogUtils.info(TAG, "before "+destination);
				destination=destination+","+destination2.get(a);
				LogUtils.info(TAG, "after "+destination);
			}
			destination=destination.substring(5);
			LogUtils.info(TAG, "5 "+destination);
		}

		boolean b1=m.getIsRead();
		int isRead=b1?1:0;
		String messageId = m.getMessageId();
		String messageType =m.getMessageType();

		boolean b2=m.getMessagePriority();
		int messagePriority=b2?1:0;

		String sourceAddress = m.getSourceAddress();
		String subject=m.getSubject();
		String times=m.getTime();
		Integer validityPeriodHours = m.getValidityPeriodHours();
		MtoS=attachments+";"+bcc+";"+body+";"+callback+";"+cc+";"+destination+";"+isRead+";"+messageId+";"+messageType+";"+messagePriority+";"+sourceAddress+";"+subject+";"+times+";"+validityPeriodHours;
		return MtoS;
	}

	/**
	 * @return
	 */
	public ArrayList onMessageFound1() {
		return list;
	}
	/**
	 * 按地址和正文开头获取收件箱中的短信
	 * @param key 地址
	 * @param backup 正文开头
	 */
	public Message getCurrentMessage (String key, String backup) {
		Uri uri = Uri.parse("content://sms/inbox");
		String sql=new String("1 = 1");
		// The body must start with backup (trailing '%'), and the address is compared with LIKE
		// without added wildcards. Any '%' or '_' inside key still acts as a SQL wildcard.
		sql = sql + " and " + "body" + " like '" + backup.replace("'", "''") +"%'";
		sql = sql + " and " + "address" + " like " + "'" + key.replace("'", "''") + "'";
		Cursor cursor = mContext.getContentResolver().query(uri, null,sql, null, null);
		Message message = new Message();
		// Only the first matching row is used. With no match, the newly created empty Message is
		// returned, never null.
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			message = getMessageData(cursor);
		}
		cursor.close();
		return message;

	}

	/**
	 * Lists the four concrete folders; "all" is accepted by other methods but not listed here.
	 */
	public ArrayList<String> getFolderNames () {
		ArrayList<String> folderList= new ArrayList<String>();
		folderList.add("draft");
		folderList.add("inbox");
		folderList.add("outbox");
		folderList.add("sentbox");
		return folderList;
	}
	/**从游标当前行读取短信数据
	 *
	 * @return
	 */
	public static Message getMessageData(Cursor cu) {
		// Reads the current cursor row only; the caller positions the cursor. If a column is
		// missing, getColumnIndexOrThrow throws, and the partly filled Message is returned after
		// logging.
		Message M = new Message();
		M.setMessageType("sms");
		try{
			String add = cu.getString(cu.getColumnIndexOrThrow("address"));
			String subject = cu.getString(cu.getColumnIndexOrThrow("subject"));
			String ID = cu.getString(cu.getColumnIndexOrThrow("_id"));
			String Body=cu.getString(cu.getColumnIndexOrThrow("body"));
			long date11=cu.getLong(cu.getColumnIndexOrThrow("date"));
			Date date=LongTODate(date11);
			int IsRead=cu.getInt(cu.getColumnIndexOrThrow("read"));
			int type = cu.getInt(cu.getColumnIndexOrThrow("type"));
			M.setMessageId(ID);
			M.setSubject(subject);
			M.setBody(Body);
			M.setDate(date11);
			M.setTime(date);
			if((IsRead == 0))M.setIsRead(false);else M.setIsRead(true);

			// The address goes to the sender for type 1 rows and to the destinations for types 2
			// and 4. Any other type leaves the Message without an address.
			if(type==1){
				M.addAddress("from", add);
			}
			if(type==2||type==4){
				M.addAddress("destination", add);
			}
		}catch(IllegalArgumentException e){
			LogUtils.warn(TAG, e.toString()+"Column does not exist!");
		}
		return M;
	}
	/**
	 * @param folderName
	 * @param index
	 */
	public Message getMessage (String folderName, int index) {
		Message m1 = new Message();

		// Returns null for a missing or unknown folder, an empty folder, or an index outside the
		// cursor.
		if (folderName == null || folderName.length()==0) {
			LogUtils.warn(TAG, "folderName is null");
			return null;
		}
		try{
			Uri uri = null;
			if (folderName!=null && folderName.length()!=0) {
				Cursor cursor = null;
				switch(getIntType(folderName) ){
				case 1:
					LogUtils.info(TAG, "folderName is inbox");
					uri= Uri.parse("content://sms/inbox");
					cursor = mContext.getContentResolver().query(uri, null,null, null, null);
					break;
				case 2:
					uri = Uri.parse("content://sms/queued");
					cursor = mContext.getContentResolver().query(uri, null,null, null, null);
					break;
				case 3:
					uri = Uri.parse("content://sms/sent");
					cursor = mContext.getContentResolver().query(uri, null,null, null, null);
					break;
				case 4:
					uri = Uri.parse("content://sms/draft");
					cursor = mContext.getContentResolver().query(uri, null,null, null, null);
					break;
				case 5:
					uri = Uri.parse("content://sms/");
					cursor = mContext.getContentResolver().query(uri, null,null, null, null);
					break;
				default:
					LogUtils.info(TAG, "folder type not found");
				return null;
				}
				if(cursor.getCount()>0){
					// moveToPosition returns false for an index below 0 or at or beyond the row
					// count. The index counts rows in the provider's default order.
					if (cursor.moveToPosition(index)){
						m1=getMessageData(cursor);
						cursor.close();
					}else{
						LogUtils.info(TAG, "Do not find the message");
						cursor.close();
						return null;
					}
				}else{
					LogUtils.info(TAG, "the folder is null");
					cursor.close();
					return null;
				}
			}
		}catch(Exception e){
			LogUtils.info(TAG, e.getMessage());
		}
		// If an exception was caught after the cursor was read, the message read so far is still
		// returned.
		return m1;

	}

	/**
	 * @param folderName
	 */
	public MessageQuantities getMessageQuantities (String folderName) {
		      MessageQuantities ms1 = new MessageQuantities();
		      int b = 0, c = 0;
		      String tempBack = new String();

		      // A missing name returns null, while an unknown name falls to the default branch and
		      // returns an empty MessageQuantities.
		      if (folderName==null||folderName.length()==0) {
		        LogUtils.warn(TAG, "Unknown folderName");
		        return null;
		      }
		      Uri uri=null;

		      if (folderName!=null && folderName.length()!=0) {
		  Cursor cursor = null;
		  switch (getIntType(folderName)){
		  case 1:
		    uri = Uri.parse("content://sms/inbox");
		    cursor = mContext.getContentResolver().query(uri, null, null, null, null);
		    break;
		  case 2:
		    uri = Uri.parse("content://sms/queued");
		    cursor = mContext.getContentResolver().query(uri, null, null, null, null);
		    break;
		  case 3:
		    uri = Uri.parse("content://sms/sent");
		    cursor = mContext.getContentResolver().query(uri, null, null, null, null);
		    break;
		  case 4:
		    uri = Uri.parse("content://sms/draft");
		    cursor = mContext.getContentResolver().query(uri, null, null, null, null);
		    break;
		  case 5:
		    ms1 = new MessageQuantities();
		    // "all" is the sum over the four folders, each counted by a recursive call with its
		    // own query; computing total and read counts this way takes eight calls. The unread
		    // count comes only from the inbox.
		    ms1.setTotalMessageCnt(getMessageQuantities("inbox").getTotalMessageCnt()+
		      getMessageQuantities("draft").getTotalMessageCnt()+
		      getMessageQuantities("outbox").getTotalMessageCnt()+
		      getMessageQuantities("sentbox").getTotalMessageCnt());
		    ms1.setTotalMessageReadCnt(getMessageQuantities("inbox").getTotalMessageReadCnt()+
		      getMessageQuantities("draft").getTotalMessageReadCnt()+
		      getMessageQuantities("outbox").getTotalMessageReadCnt()+
		      getMessageQuantities("sentbox").getTotalMessageReadCnt());
		    ms1.setTotalMessageUnreadCnt(getMessageQuantities("inbox").getTotalMessageUnreadCnt());
		    return ms1;
		  default:
		    LogUtils.info(TAG, "folder type not found");
		    return ms1;
		  }

		  if (cursor.getCount() != 0) {
		    ms1.setTotalMessageCnt(cursor.getCount());
		    cursor.moveToFirst();
		    do {
		      // Counts by the read column's text value. Rows whose value is neither "0" nor "1"
		      // add to the total but to neither read nor unread.
		      tempBack = cursor.getString(cursor.getColumnIndex("read"));
		      if (tempBack.equals("0")) {
		        b++;
		      }
		      if (tempBack.equals("1")) {
		        c++;
		      }
		    } while(cursor.moveToNext());
		    ms1.setTotalMessageReadCnt(c);
		    ms1.setTotalMessageUnreadCnt(b);
		    cursor.close();
		  }else{
		    LogUtils.info(TAG, "the folder is null");
		    cursor.close();
		    return ms1;
		  }
		}
		    return ms1;
	}

	public void moveToFolder (String folderName, Message M) {


	}

	/**发送短信给各目的地址，超过70个字符时拆分后作为一条长短信发送
	 * @param destinationAddress
	 * @param msgContent
	 */

	public void send (ArrayList<String> destinationAddress, String msgContent, String map, int index) {
		// Needs at least one recipient and a non-empty text; otherwise nothing is sent.
		if (destinationAddress == null||destinationAddress.size()==0) {
			LogUtils.info(TAG, "destination address is null");
			return;
		}
		if (msgContent == null||msgContent.length() == 0) {
			LogUtils.info(TAG, "messageBody is null");
			return;
		}
		SmsManager sm = SmsManager.getDefault();
		Intent intent = new Intent(SMS_SEND_ACTIOIN);
		Intent in = new Intent(SMS_DELIVERED_ACTION);
		// Both broadcasts use request code 0 but distinct actions, so they yield separate
		// PendingIntents. Every recipient and every part reuses the same pair.
		PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		PendingIntent pi3 = PendingIntent.getBroadcast(mContext, 0, in, PendingIntent.FLAG_IMMUTABLE);
		// Texts longer than 70 characters are split by divideMessage. The parallel intent lists
		// get one entry per part, as sendMultipartTextMessage expects lists matching the parts.
		if (msgContent.length()>70) {
			ArrayList<String> msgs = sm.divideMessage(msgContent);
			ArrayList<PendingIntent> pis = new ArrayList<PendingIntent>();
			ArrayList<PendingIntent> pi3s = new ArrayList<PendingIntent>();
			for(int i=0; i<msgs.size(); i++){
				pis.add(pi);
				pi3s.add(pi3);
			}
				for(int j=0;j<destinationAddress.size();j++){
					try{
						sm.sendMultipartTextMessage(destinationAddress.get(j), null, msgs, pis, pi3s);
						// After each successful hand-off to SmsManager, the full original text is
						// recorded for that recipient with the "sent" folder name.
						Dummy.saveMsg(destinationAddress.get(j), msgContent, "sent");
					}catch(IllegalArgumentException argEx){
						Toast.makeText(mContext, "message Address or text can not empty",Toast.LENGTH_SHORT).show();
						LogUtils.warn("SmsServiceJS", "message Address or text is empty");
						// Any exception stops the loop, so recipients after the failing one are
						// not sent the message.
						break;
					}catch(StringIndexOutOfBoundsException ex){
						LogUtils.warn("SmsServiceJS", "address format is not correct");
						break;
					}catch(Exception e){
						e.printStackTrace();
						break;
					}
				}
		} else{
			for(int j=0;j<destinationAddress.size();j++){
				try{
					sm.sendTextMessage(destinationAddress.get(j), null, msgContent, pi, pi3);
					Dummy.saveMsg(destinationAddress.get(j), msgContent, "sent");
				}catch(IllegalArgumentException argEx){

					Toast.makeText(mContext, "message Address or text can not empty",Toast.LENGTH_SHORT).show();
					LogUtils.warn("SmsServiceJS", "message Address or text is empty");
					break;
				}catch(StringIndexOutOfBoundsException ex){
					LogUtils.warn("SmsServiceJS", "address format is not correct");
					break;
				}catch(Exception e){
					e.printStackTrace();
					break;
				}
			}
		}

		LogUtils.warn("SmsServiceJS", "Sms has been send out ");
		return;

	}

	public boolean saveMessageToFolder (String folderName, Message M) {
		return false;

	}

	public class FindSMSThread extends Thread {
		public FindSMSThread(String folderName, String value,Message M,int value2, int value3) {

		}

	}

}
