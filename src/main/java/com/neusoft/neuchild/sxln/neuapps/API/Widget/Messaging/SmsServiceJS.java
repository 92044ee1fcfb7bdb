/*
 * Sends SMS text through the platform SmsManager and validates folder names. getInstance keeps one
 * instance in a static field, holding the application context. send uses that context to build its
 * sent-status broadcast and to show toasts. send checks its input, then either sends the body in
 * one piece or splits it and sends it as a multipart message, one address at a time.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Messaging;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.LiveFolders;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.util.ArrayList;

public class SmsServiceJS extends Activity {
	private static final String TAG = "SmsServiceJS";
	private Context mContext;
	public static final String SMS_SENT_ACTION = "com.neusoft.API.SmsServiceJS.SMS_SENT";
	public static final String SMS_SENT_FAILED = "com.neusoft.API.SmsServiceJS.SMS_SENT_FAILED";
	/**
	 * Used as the action of the Intent behind the PendingIntent in send.
	 */
	public static final String SMS_URI_MIME_TYPE = "com.neusoft.API.smsservicejs/smssent";
	/**
	 * Projection
	 *   
	 * _id, address, subject, body, date, type, read
	 */
	public static final String[] smsProjection = new String[] {
		"_id",  		// index 0
		"address",		// index 1
		"subject",		// index 2
		"body",			// index 3
		"date",			// index 4
		"type",			// index 5
		"read"			// index 6
	};
	
	private static SmsServiceJS sInstance;
	
	public SmsServiceJS(Context context) {
		mContext = context;
	}
	
	/**
	 * The first context wins: later calls return the same object whatever context they pass. The
	 * application context is stored rather than the caller's.
	 */
	public static SmsServiceJS getInstance(Context context) {
		if ( sInstance == null) {
			sInstance = new SmsServiceJS(context.getApplicationContext());
		}
		return sInstance;
	}
	
	/**
	 * @param message 
	 *     message to be copied
	 * @param folderName
	 */
	public void copyToFolder(Message message, String folderName) {
		
	}
	
	/**
	 * Checks the folder name and prepares a live folder intent for it.
	 *   
	 * @param folderName
	 *     Folder Name
	 * @return true if the folder name is accepted
	 */
	public boolean createFolder(String folderName) {
		boolean result = false;
		Uri sms_folder_uri = Uri.parse("content://sms/liveFolder");
		// Rejects null or empty names and names containing a double quote or backslash, returning
		// false. Any other name returns true, so "Work" returns true and a"b returns false.
		if (folderName == null || folderName.length() == 0) {
			LogUtils.warn(TAG, "folder name not specified, aborting creating folder");
		} else if (folderName == null || folderName.length() == 0) {
		} else if (folderName.contains("\"") || folderName.contains("\\")) {
				LogUtils.warn(TAG, "folder name can not contains '\"' or '\\'");
		} else {
			Intent intent = new Intent();
			intent.setData(sms_folder_uri);
			intent.putExtra("android.intent.extra.livefolder.NAME", folderName);
			intent.putExtra("android.intent.extra.livefolder.DISPLAY_MODE",
					LiveFolders.DISPLAY_MODE_LIST);
			LogUtils.warn(TAG, "Create Folder: " + folderName + " succeeded");
			result = true;
		}
		
		return result;
	}
	
	/**
	 * @param folderName 需要删除消息的文件夹名
	 */
	public void deleteAllMessage(String folderName) {

	}

	/**
	 * Checks the folder name; always returns false.
	 * @param folderName 需要删除的文件夹名
	 */
	public boolean deleteFolder(String folderName) {
		
		// Logs for the same invalid names as createFolder, then returns false whatever the name.
		if (folderName == null || folderName.length() == 0) {
			LogUtils.warn(TAG, "folder name is not");
		} else if (folderName == null || folderName.length() == 0) {
		} else if (folderName.contains("\"") || folderName.contains("\\")) {
				LogUtils.warn(TAG, "folder name can not contains '\"' or '\\'");
		}
		return false;
	}
	
	/**
	 * @param folderName the folderName of the message in
	 * @param messageId the id of the message
	 */
	public void deleteMessage(String folderName, String messageId) {
	}

	/**
	 * @param messageType e.g: "sms"
	 * @param folderName
	 * @param startIndex
	 * @param maxCount 
	 */
	public void findMessage(String messageType, String folderName, Message message,
			int startIndex, int maxCount) {

	}

	public ArrayList getFolderNames() {
	    return null;
	}

	public Message getMessage(String folderName, int messageID) {
		
		return null;
	}
	public int getCount(String folderName, boolean unreadOnly) {

		return 0;
		
	}

	public void moveToFolder(String sourceFolder, Message message) {
		
	}

	/**
	 * 向一个或多个号码发送一个短信
	 * 
	 * @param destinationAddressList
	 *            the message is sent to every address in the list.
	 * @param body
	 *            信息的内容
	 * @param subject
	 * @param validityPeriodHours
	 *            Message的生存时间，单位：小时
	 */
	public void send(ArrayList<String> destinationAddressList, String body,
			String subject, int validityPeriodHours) {
		// Returns before any sending if there is no address or no body.
		if(destinationAddressList == null || destinationAddressList.size() == 0) {
			LogUtils.info(TAG, "destination address is null");
			return;
		}
		if(body == null || body.length() == 0) {
			LogUtils.info(TAG, "messageBody is null");
			return;
		}
		
 

		SmsManager smsManager = SmsManager.getDefault();
		// One PendingIntent with request code 0 serves every part and every address. Its Intent's
		// action is SMS_URI_MIME_TYPE.
		PendingIntent sentPI = PendingIntent.getBroadcast(mContext, 0,
				new Intent(SMS_URI_MIME_TYPE), 0);
		
		// 70 characters is the single-segment limit for UCS-2 text. Longer bodies go through
		// divideMessage and are sent as one multipart message per address.
		if(body.length() > 70){
			ArrayList<String> smsContent = smsManager.divideMessage(body);
			ArrayList<PendingIntent> sentPIs = new ArrayList<PendingIntent>();
			// sentPIs gets one entry per part, each the same sentPI.
			for(int i=0; i < smsContent.size(); i++){
				sentPIs.add(sentPI);
			}
				// Each address is sent separately, and the first exception stops the loop. With
				// three addresses where the second fails, the third is never sent.
				for(int j=0; j < destinationAddressList.size(); j++){
					// Send The Message
					try
					{
						smsManager.sendMultipartTextMessage(destinationAddressList.get(j),
								null, smsContent, sentPIs, null);
					}
					catch(IllegalArgumentException e)
					{
						// SmsManager throws IllegalArgumentException for an empty address or text,
						// and a toast reports it.
						Toast.makeText(mContext, "message Address or text can not empty", Toast.LENGTH_SHORT).show();
						LogUtils.warn(TAG, "message Address or text is empty");
						break;
					}
					catch(StringIndexOutOfBoundsException e)
					{
						LogUtils.warn(TAG, "address format is not correct");
						break;
					}
					catch(Exception e)
					{
						e.printStackTrace();
						break;
					}
				}
		}
		else{
			// Short bodies go out as one text per address, with the same rule that the first
			// failure stops the loop.
			for(int j=0; j < destinationAddressList.size(); j++){
				// Send The Message
				try
				{
					smsManager.sendTextMessage(destinationAddressList.get(j),null, body, sentPI, null);
				}
				catch(IllegalArgumentException e)
				{
					Toast.makeText(mContext, "message Address or text can not empty", Toast.LENGTH_SHORT).show();
					LogUtils.warn(TAG, "message Address or text is empty");
					break;
				}
				catch(StringIndexOutOfBoundsException e)
				{
					LogUtils.warn(TAG, "address format is not correct");
					break;
				}
				catch(Exception e)
				{
					e.printStackTrace();
					break;
				}
			}
		}
		// Logged after both paths, including when a failure stopped the loop early.
		LogUtils.warn(TAG, "Sms has been send out ");
	}

	public class FindSMSThread extends Thread {
	}

	public boolean saveMessageToFolder(String folderName,
			Message message) {
		return false;

	}

	public static Message getMessageData(Cursor cursor) {
		return null;
	}

}
