/*
 * Exposes device audio and personalization settings to a WebView's JavaScript: ring and
 * notification volumes on a 0 to 10 scale, the ringer vibrate mode, the default ringtone, the
 * wallpaper, and lookups in the contacts and audio media providers. generateInstance creates one
 * shared instance, and its constructor registers a broadcast receiver for volume and
 * vibrate-setting changes. That receiver recomputes the same 0 to 10 values and ON/OFF string that
 * the getters return, and pushes them to the page as javascript: callback URLs through
 * ApiJsBridge.sendMsgToWebView. The fields ringtoneVolume, msgRingtoneVolume and vibrationSetting
 * hold whatever value the receiver or a getter computed last.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Device;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;

import com.neusoft.neuchild.sxln.neuapps.API.JSBridge.ApiJsBridge;
import com.neusoft.neuchild.sxln.neuapps.API.common.Dummy;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.File;
import java.io.IOException;

public class ConfigJS {
	static final String TAG = "ConfigJS";

	private static ConfigJS instance;

	AudioManager am = (AudioManager) Dummy.context
			.getSystemService(Context.AUDIO_SERVICE);

	public int ringtoneVolume; // 0 to 10
	public int msgRingtoneVolume;// 0 to 10
	public String vibrationSetting; // ON or OFF
	/**
	 * These initializers call am, so they depend on am being declared, and therefore initialized,
	 * above them; the maxima are read once, when the instance is built.
	 */
	public int maxRingVolume = getRingMaxVolume();
	public int maxMsgVolume = getMsgMaxVolume();
	private IntentFilter mVolumeAndVibrateSettingChangedIntent = null;
	private BroadcastReceiver mVolumeAndVibrateSettingChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.error("ConfigJS", "onReceive");
			// Only a change on the ring or notification stream triggers a callback; a missing
			// stream extra leaves -1, which matches neither branch.
			if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
				int stream = -1;
				if (intent.hasExtra("android.media.EXTRA_VOLUME_STREAM_TYPE")) {
					stream = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE",
							-1);
				}

				if (stream == AudioManager.STREAM_RING) {
					// In ONLY_SILENT mode vibration counts as on only while the ring volume is 0,
					// the same rule getVibrationSetting applies.
					if (am.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ONLY_SILENT) { 
						if (am.getStreamVolume(stream) == 0) {
							vibrationSetting = "ON";
						} else {
							vibrationSetting = "OFF";
						}

						ApiJsBridge.sendMsgToWebView(null,
								"javascript:vibrateStateCallback('" + vibrationSetting + "')");
					}

					// Multiplying before the integer division keeps precision; for example, volume
					// 4 of a maximum of 7 gives 40 / 7 = 5.
					ringtoneVolume = 10 * am.getStreamVolume(stream) / (maxRingVolume - 0);
					ApiJsBridge.sendMsgToWebView(null,
							"javascript:ringtoneVolumeCallBack('" + ringtoneVolume + "')");
				} else if (stream == AudioManager.STREAM_NOTIFICATION) {
					msgRingtoneVolume = 10 * am.getStreamVolume(stream) / (maxMsgVolume - 0);

					ApiJsBridge.sendMsgToWebView(null,
							"javascript:msgRingToneVolumeCallBack('" + msgRingtoneVolume + "')");
				}
			}

			// getVibrationSetting refreshes the vibrationSetting field as a side effect, so the
			// old value is saved first and the page is notified only when the ON/OFF result
			// changes, or when no value was known before.
			if (intent.getAction().equals("android.media.VIBRATE_SETTING_CHANGED")) {
				if (intent.hasExtra("android.media.EXTRA_VIBRATE_TYPE")) {
					int vibrateType = intent.getIntExtra("android.media.EXTRA_VIBRATE_TYPE", -1);
					if (vibrateType == AudioManager.VIBRATE_TYPE_RINGER) {
						String vibrationTemp = vibrationSetting;
						getVibrationSetting();
						if (vibrationTemp == null || !vibrationTemp.equals(vibrationSetting)) {
							ApiJsBridge.sendMsgToWebView(null,
									"javascript:vibrateStateCallback('" + vibrationSetting
											+ "')");
						}
					}
				}
			}
		}
	};

	@JavascriptInterface
	public static ConfigJS generateInstance() {
		// The first call builds the instance and so registers the receiver; every later call
		// returns that same object.
		if (null == instance) {
			instance = new ConfigJS();
		}
		return instance;
	}

	public ConfigJS() {
		mVolumeAndVibrateSettingChangedIntent = new IntentFilter();
		mVolumeAndVibrateSettingChangedIntent
		.addAction("android.media.VOLUME_CHANGED_ACTION");
		mVolumeAndVibrateSettingChangedIntent
		.addAction("android.media.VIBRATE_SETTING_CHANGED");
		Dummy.context.registerReceiver(mVolumeAndVibrateSettingChangedReceiver,
				mVolumeAndVibrateSettingChangedIntent);
	}

	@JavascriptInterface
	public void setMsgRingtoneVolume(int iVolume) {
		// This maps 0 to 10 back onto the stream's range with integer division; for example, 5
		// with a maximum of 7 sets 35 / 10 = 3. Reading that back gives 10 * 3 / 7 = 4, so a value
		// read back can differ from the one set.
		am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, maxMsgVolume
				* iVolume / 10, 0);
	}

	@JavascriptInterface
	public int getRingtoneVolume() {
		ringtoneVolume = am.getStreamVolume(AudioManager.STREAM_RING);
		// This uses the same scaling as the receiver, so polled and pushed values agree.
		ringtoneVolume = 10 * ringtoneVolume / (maxRingVolume - 0);
		LogUtils.error(TAG, "ringtoneVolume = " + ringtoneVolume);
		return ringtoneVolume;
	}

	@JavascriptInterface
	public void setRingtoneVolume(int iVolume) {
		am.setStreamVolume(AudioManager.STREAM_RING, maxRingVolume
				* iVolume / 10, 0);
	}

	@JavascriptInterface
	public String getVibrationSetting() {
		int setting = am
				.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
		// Any setting other than the three handled here leaves the field as it was, so the result
		// can be a stale value, or null before the first successful read.
		if (setting == AudioManager.VIBRATE_SETTING_ONLY_SILENT) {
			if(am.getStreamVolume(AudioManager.STREAM_RING) == 0){
				vibrationSetting = "ON";
			} else {
				vibrationSetting = "OFF";
			}
		} else if (setting == AudioManager.VIBRATE_SETTING_OFF) {
			vibrationSetting = "OFF";
		} else if (setting == AudioManager.VIBRATE_SETTING_ON) {
			vibrationSetting = "ON";
		}

		return vibrationSetting;
	}

	@JavascriptInterface
	public void setVibrationSetting(int type) {
		// type is passed straight through as an AudioManager vibrate setting such as
		// VIBRATE_SETTING_ON, VIBRATE_SETTING_OFF or VIBRATE_SETTING_ONLY_SILENT.
		am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, type);
	}

	@JavascriptInterface
	public void setRingtone(String ringtonePath, int contactId) {

		Uri testContact = Contacts.CONTENT_URI;
		// Queries only the _ID column of every contact, and logs when the table is empty.
		Cursor testCt = Dummy.context.getContentResolver().query(testContact,
				new String[] { Contacts._ID }, null, null, null);

		if (testCt.getCount() == 0) {
			LogUtils.error(TAG, "no such contact");
		}
		testCt.close();
	}

	@JavascriptInterface
	public String checkContactId(String contactId) {
		String result = "OK";
		Uri testContact = Contacts.CONTENT_URI;
		Cursor testCt = Dummy.context.getContentResolver().query(testContact,
				new String[] { Contacts._ID }, null, null, null);

		// The first pass only logs every contact id; the answer comes from the filtered query
		// below.
		while (testCt.moveToNext()) {
			long id = testCt
					.getLong(testCt.getColumnIndex(Contacts._ID));
			LogUtils.error(TAG, " \n" + id);
		}
		testCt.close();

		testCt = Dummy.context.getContentResolver().query(testContact,
				new String[] { Contacts._ID }, Contacts._ID + "=?",
				new String[] { contactId }, null);
		// The result is "OK" when at least one row matches the id and "No such id" otherwise.
		if (testCt.getCount() == 0) {
			LogUtils.error(TAG, "no such contact");
			result = "No such id";
		}
		testCt.close();
		return result;
	}

	// get a system media's uri in content provider, that others can set
	// using uri; a leading "file://" is stripped from the path
	@JavascriptInterface
	public String getContentUri(String file) {
		String result;

		if (file.startsWith("file://")) {
			file = file.substring("file://".length());
		}
		File testFile = new File(file);
		if (!testFile.exists() || testFile.isDirectory()) {
			result = "File not found";
		} else {
			// getContentUriForPath picks the audio table of the storage volume that holds the
			// path, and the row is then matched on its DATA column.
			Uri testUriPath = MediaStore.Audio.Media.getContentUriForPath(file);
			Cursor testCt = Dummy.context.getContentResolver().query(testUriPath,
					new String[] { MediaStore.Audio.Media._ID },
					MediaStore.Audio.Media.DATA + "=?", new String[] { file }, null);
			if (testCt.moveToFirst()) {
				long id = testCt
						.getLong(testCt.getColumnIndex(MediaStore.Audio.Media._ID));
				Uri sourceFile = ContentUris.withAppendedId(testUriPath, id);
				result = sourceFile.toString();
				// MediaPlayer.create returns null when the source cannot be prepared, so this
				// checks that the stored data actually plays; the player is released at once.
				MediaPlayer mp = MediaPlayer.create(Dummy.context, sourceFile);
				if (null == mp) {// check the data
					result = "Bad media";
					testCt.close();
				} else {
					mp.release();
					testCt.close();
				}
			} else {
				testCt.close();
				result = "No such media in database";
			}
		}

		return result;
	}

	@JavascriptInterface
	public void setDefaultRingtone(String path) {

		LogUtils.info(TAG, "devname_setDefaultRingtone|Enter");
		// path is parsed as a URI, such as one returned by getContentUri, and is stored as the
		// system default ringtone.
		RingtoneManager.setActualDefaultRingtoneUri(Dummy.context,
				RingtoneManager.TYPE_RINGTONE, Uri.parse(path));
		LogUtils.info(TAG, "devname_setDefaultRingtone|leave");
	}

	@JavascriptInterface
	public int getMsgRingtoneVolume() {
		msgRingtoneVolume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		msgRingtoneVolume = 10 * msgRingtoneVolume / (maxMsgVolume - 0);
		LogUtils.error(TAG, "msgRingtoneVolume = " + msgRingtoneVolume);
		return msgRingtoneVolume;
	}

	@JavascriptInterface
	public int getRingMaxVolume() {
		return am.getStreamMaxVolume(AudioManager.STREAM_RING);
	}

	@JavascriptInterface
	public int getMsgMaxVolume() {
		return am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
	}

	/**
	 * function to set a picture as wallpaper
	 */
	@JavascriptInterface
	public boolean setAsWallpaper(String imgPath) {
		LogUtils.info(TAG, "enter setAsWallpaper");
		WallpaperManager wm = WallpaperManager.getInstance(Dummy.context);

		if (imgPath.startsWith("file://"))
			imgPath = imgPath.substring(7);

		// decodeFile returns null for a missing or undecodable file, which makes this method
		// return false; true comes only from a successful setBitmap.
		Bitmap bm = BitmapFactory.decodeFile(imgPath);
		LogUtils.info(TAG, "bm = " + bm);
		if (bm != null) {

			try {
				wm.setBitmap(bm);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		LogUtils.info(TAG, "leave setAsWallpaper");
		return false;
	}

	/**
	 * Releases the receiver registered in the constructor.
	 */
	@Override
	protected void finalize() {
		Dummy.context.unregisterReceiver(mVolumeAndVibrateSettingChangedReceiver);
	}

}
