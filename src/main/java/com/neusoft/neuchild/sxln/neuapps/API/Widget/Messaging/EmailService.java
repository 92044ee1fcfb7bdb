/*
 * Keeps e-mail accounts, per-account folders and messages in a private SQLite database behind one
 * application-wide instance. Folder and message calls scope their rows to the current account
 * through account(), which gives "" when none is set, so rows written then all share the ""
 * account. The current account lives only in memory: adding sets it when unset, deleting that
 * account clears it, and setting accepts only a stored name. store() writes a Message as one row
 * with its address lists joined by commas, and getMessage() splits them back.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Messaging;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.neusoft.neuchild.sxln.neuapps.API.common.JavaArrayJSWrapper;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * E-mail part of Widget.Messaging: accounts and a local mailbox (folders and messages per
 * account) kept in a private database. Sending hands the message to the device's mail app and
 * keeps a copy in "sentbox".
 */
public class EmailService extends SQLiteOpenHelper {

	private static final String TAG = "EmailService";

	/**
	 * Every account has these folders without rows in the folder table; createFolder and
	 * deleteFolder refuse these names in any case.
	 */
	private static final String[] DEFAULT_FOLDERS = { "inbox", "draft", "outbox", "sentbox" };

	/**
	 * Created on the first getInstance call that has a context; getInstance is synchronized so
	 * only one instance is made.
	 */
	private static EmailService mInstance = null;

	private final Context mContext;
	/**
	 * Not saved in the database, so after the process restarts no account is current until add or
	 * set is called.
	 */
	private String mCurrentAccount = null;

	private EmailService(Context context) {
		super(context, "widget_email.db", null, 1);
		mContext = context;
	}

	public static synchronized EmailService getInstance(Context context) {
		// A null context before any instance exists gives null. The application context is kept,
		// so the instance holds no Activity.
		if (mInstance == null && context != null) {
			mInstance = new EmailService(context.getApplicationContext());
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Time is stored in ms and is_read as 1 or 0; _id autoincrements, so a newer message
		// always has a larger id.
		db.execSQL("CREATE TABLE account (name TEXT PRIMARY KEY, address TEXT, password TEXT)");
		db.execSQL("CREATE TABLE folder (account TEXT, name TEXT, PRIMARY KEY (account, name))");
		db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, folder TEXT, subject TEXT, body TEXT,"
				+ " source TEXT, destination TEXT, cc TEXT, bcc TEXT, time INTEGER, is_read INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addEmailAccount(String accountName, String emailAddress, String emailPassword) {
		if (TextUtils.isEmpty(accountName)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("name", accountName);
		values.put("address", emailAddress);
		values.put("password", emailPassword);
		// CONFLICT_REPLACE: adding a name that exists overwrites its address and password.
		getWritableDatabase().insertWithOnConflict("account", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		// Only the first account added while none is current becomes current; later ones leave it
		// unchanged.
		if (mCurrentAccount == null) {
			mCurrentAccount = accountName;
		}
	}

	public void deleteEmailAccount(String accountName) {
		if (accountName == null) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		String[] args = new String[] { accountName };
		// The account, its folders and its messages are removed by three separate delete calls.
		db.delete("account", "name = ?", args);
		db.delete("folder", "account = ?", args);
		db.delete("message", "account = ?", args);
		if (accountName.equals(mCurrentAccount)) {
			mCurrentAccount = null;
		}
	}

	/**
	 * Only a known account becomes current.
	 */
	public void setCurrentEmailAccount(String accountName) {
		if (getAccountAddress(accountName) != null) {
			mCurrentAccount = accountName;
		}
	}

	/**
	 * The current account, or null when none is set.
	 */
	public EmailAccount getCurrentEmailAccount() {
		String address = getAccountAddress(mCurrentAccount);
		return (address == null) ? null : new EmailAccount(mCurrentAccount, address);
	}

	public JavaArrayJSWrapper getEmailAccounts() {
		ArrayList<String> names = new ArrayList<String>();
		// Names come back sorted ascending.
		Cursor c = getReadableDatabase().query("account", new String[] { "name" }, null, null, null, null, "name");
		try {
			while (c.moveToNext()) {
				names.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return new JavaArrayJSWrapper(names.toArray());
	}

	/**
	 * The standard folders followed by those created for the current account.
	 */
	public ArrayList<String> getFolderNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (String name : DEFAULT_FOLDERS) {
			names.add(name);
		}
		// Stored folders follow the defaults in name order, e.g. inbox, draft, outbox, sentbox,
		// archive, work.
		Cursor c = getReadableDatabase().query("folder", new String[] { "name" }, "account = ?",
				new String[] { account() }, null, null, "name");
		try {
			while (c.moveToNext()) {
				names.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return names;
	}

	public void createFolder(String folderName) {
		if (TextUtils.isEmpty(folderName) || isDefaultFolder(folderName)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("account", account());
		values.put("name", folderName);
		// CONFLICT_IGNORE: creating a folder the account already has changes nothing.
		getWritableDatabase().insertWithOnConflict("folder", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * Removes a created folder with its messages; the standard folders stay.
	 */
	public void deleteFolder(String folderName) {
		if (folderName == null || isDefaultFolder(folderName)) {
			return;
		}
		String[] args = new String[] { account(), folderName };
		getWritableDatabase().delete("folder", "account = ? AND name = ?", args);
		// The same account and folder name select the messages, so the folder's messages go with
		// it.
		getWritableDatabase().delete("message", "account = ? AND folder = ?", args);
	}

	public void deleteAllMessage(String folderName) {
		if (folderName != null) {
			getWritableDatabase().delete("message", "account = ? AND folder = ?", new String[] { account(), folderName });
		}
	}

	public void deleteMessage(String folderName, String id) {
		if (folderName != null && id != null) {
			getWritableDatabase().delete("message", "account = ? AND folder = ? AND _id = ?", new String[] { account(), folderName, id });
		}
	}

	/**
	 * The index-th message (from 0, oldest first) of the folder, or null.
	 */
	public Message getMessage(String folderName, int index) {
		if (folderName == null || index < 0) {
			return null;
		}
		// Ordered by _id, so index 0 is the oldest row; moveToPosition fails and null is returned
		// when index is not below the count.
		Cursor c = getReadableDatabase().query("message",
				new String[] { "_id", "subject", "body", "source", "destination", "cc", "bcc", "time", "is_read" },
				"account = ? AND folder = ?", new String[] { account(), folderName }, null, null, "_id");
		try {
			if (!c.moveToPosition(index)) {
				return null;
			}
			Message message = new Message();
			message.setMessageType("email");
			message.setMessageId(c.getString(0));
			message.setSubject(c.getString(1));
			message.setBody(c.getString(2));
			// The source column comes back as the "from" address; the other three columns are
			// comma-joined lists split by addAll.
			message.addAddress("from", c.getString(3));
			addAll(message, "destination", c.getString(4));
			addAll(message, "cc", c.getString(5));
			addAll(message, "bcc", c.getString(6));
			message.setDate(c.getLong(7));
			// Both the ms value and the Date come from the same time column.
			message.setTime(new Date(c.getLong(7)));
			message.setIsRead(c.getInt(8) == 1);
			return message;
		} finally {
			c.close();
		}
	}

	/**
	 * Moves a stored message (by its id) to the folder, or stores it there when it has none.
	 */
	public void moveToFolder(String folderName, Message message) {
		if (folderName == null || message == null) {
			return;
		}
		String id = message.getMessageId();
		if (!TextUtils.isEmpty(id)) {
			ContentValues values = new ContentValues();
			values.put("folder", folderName);
			// Only a row of the current account matches; when nothing is updated (unknown id, or
			// another account's row) a new copy is inserted with a fresh _id.
			if (getWritableDatabase().update("message", values, "account = ? AND _id = ?", new String[] { account(), id }) > 0) {
				return;
			}
		}
		store(folderName, message);
	}

	/**
	 * Opens the device's mail app with the message filled in, from the current account, and
	 * keeps a copy in "sentbox".
	 */
	public void sendMessage(Message message) {
		// A message with no destination is neither sent nor kept.
		if (message == null || message.getDestinationAddress().isEmpty()) {
			LogUtils.warn(TAG, "sendMessage: no destination");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL, message.getDestinationAddress().toArray(new String[0]));
		intent.putExtra(Intent.EXTRA_CC, message.getCcAddress().toArray(new String[0]));
		intent.putExtra(Intent.EXTRA_BCC, message.getBccAddress().toArray(new String[0]));
		intent.putExtra(Intent.EXTRA_SUBJECT, message.getSubject());
		intent.putExtra(Intent.EXTRA_TEXT, message.getBody());
		// The held context is the application context, which needs FLAG_ACTIVITY_NEW_TASK to start
		// an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			LogUtils.error(TAG, "sendMessage Error|ex=" + e);
			return;
		}
		// With no current account the address is null, which addAddress ignores, so the message
		// keeps its earlier source.
		message.addAddress("from", getAccountAddress(mCurrentAccount));
		store("sentbox", message);
	}

	private void store(String folderName, Message message) {
		// A message with no date is stamped with the current time.
		long time = (message.getDate() != null) ? message.getDate().longValue() : System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("account", account());
		values.put("folder", folderName);
		values.put("subject", message.getSubject());
		values.put("body", message.getBody());
		values.put("source", message.getSourceAddress());
		values.put("destination", TextUtils.join(",", message.getDestinationAddress()));
		values.put("cc", TextUtils.join(",", message.getCcAddress()));
		values.put("bcc", TextUtils.join(",", message.getBccAddress()));
		values.put("time", time);
		values.put("is_read", message.getIsRead() ? 1 : 0);
		getWritableDatabase().insert("message", null, values);
	}

	private static void addAll(Message message, String kind, String addresses) {
		if (!TextUtils.isEmpty(addresses)) {
			// Splits on every comma, so an address that itself holds a comma comes back as two.
			for (String address : addresses.split(",")) {
				message.addAddress(kind, address);
			}
		}
	}

	private String getAccountAddress(String accountName) {
		if (accountName == null) {
			return null;
		}
		Cursor c = getReadableDatabase().query("account", new String[] { "address" }, "name = ?",
				new String[] { accountName }, null, null, null);
		try {
			// name is the primary key, so at most one row matches.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** The current account's name, "" when none is set. */
	private String account() {
		return (mCurrentAccount == null) ? "" : mCurrentAccount;
	}

	private static boolean isDefaultFolder(String folderName) {
		for (String name : DEFAULT_FOLDERS) {
			// Case is ignored, so "Inbox" also counts as a standard folder.
			if (name.equalsIgnoreCase(folderName)) {
				return true;
			}
		}
		return false;
	}
}
