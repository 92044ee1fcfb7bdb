package com.neusoft.neuchild.sxln.neuapps.API.Widget.Messaging;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.LiveFolders;

import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.util.ArrayList;

public class MmsServiceJS {
	private static final String TAG = "MmsServiceJS";
	private static MmsServiceJS mInstance = null;
	public static final String MMS_RECEIVED_ACTION = "android.intent.action.MMS_RECEIVED_ACTION";
	public static final String MMS_RECEIVED_MIMETYPE = "vnd.android/mms";
	public static ArrayList mSendingIdList = null;

	/**
	 * Projection. _id, date, rev_date, msg_box, m_id, read, ct_t, ct_l,
	 * security, m_cls, sub, sub_cs, pri, m_size, m_type, folder_id
	 */
	public static String[] MmsProjection = new String[] { "_id", // index 0
			"date", // index 1
			"rev_date", // index 2
			"msg_box", // index 3
			"m_id", // index 4
			"read", // index 5
			"ct_t", // index 6
			"ct_l", // index 7
			"security", // index 8
			"m_cls", // index 9
			"sub", // index 10
			"sub_cs", // index 11
			"pri", // index 12
			"m_size", // index 13
			"m_type", // index 14
			"folder_id" // index 15
	};

	/**
	 * Projection. _id, mid, seq, ct, cid, chset, cl, _data
	 */
	public static String[] MmsPartProjection = new String[] { "_id", // index 0
			"mid", // index 1
			"seq", // index 2
			"ct", // index 3
			"cid", // index 4
			"chset", // index 5
			"cl", // index 6
			"_data" // index 7
	};

	/**
	 * Projection. address, contact_id, msg_id, charset, type
	 */
	public static String[] MmsAddrProjection = new String[] { "address", // index 0
			"contact_id", // index 1
			"msg_id", // index 2
			"charset", // index 3
			"type" // index 4
	};

	private MmsServiceJS(Context context) {
	}

	public static MmsServiceJS getInstance(Context paramContext) {
		if (mInstance == null) {
			mInstance = new MmsServiceJS(paramContext);
		}
		return mInstance;
	}

	public void copyToFolder(String folderName, Message message) {

	}

	public boolean createFolder(String folderName) {
		boolean result = false;
		Uri mms_folder_uri = Uri.parse("content://mms/liveFolder");
		if (folderName == null || folderName.length() == 0) {
			LogUtils.warn(TAG, "folder name not specified, aborting creating folder");
		} else if (folderName == null || folderName.length() == 0) {
		} else if (folderName.contains("\"") || folderName.contains("\\")) {
				LogUtils
						.warn(TAG, "folder name can not contains '\"' or '\\'");
		} else {
			Intent intent = new Intent();
			intent.setData(mms_folder_uri);
			intent.putExtra("android.intent.extra.livefolder.NAME", folderName);
			intent.putExtra("android.intent.extra.livefolder.DISPLAY_MODE",
					LiveFolders.DISPLAY_MODE_LIST);
			LogUtils.warn(TAG, "Create Folder: " + folderName + " succeeded");
			result = true;
		}
		return result;

	}

	public void deleteAllMessage(String folderName) {

	}

	public void deleteFolder(String folderName) {

	}

	/**
	 * @param inboxFolderName
	 * @param messageId
	 */
	public void deleteMessage(String inboxFolderName, String messageId) {
	}

	/**
	 * @param mms
	 */
	public void sendMessage(Message mms) {

	}

	public ArrayList<String> getFolderNames() {
		return null;
	}

	/**
	 * @param folderName
	 * @param messageID
	 *            id of the message in mms folder
	 * @return
	 */
	public Message getMessage(String folderName, int messageID) {
		return null;
	}

	/**
	 * @param foldername
	 * @param unreadOnly
	 * @return
	 */
	public int getMessageCount(String foldername, boolean unreadOnly) {
		return 0;
	}

	public void moveToFolder(String foldername, Message foldername2) {
	}

}
