/*
 * Lets page script load and play short sounds through a SoundPool on the music stream. load turns
 * a script path into a local file path, downloading network sounds into the activity's cache
 * first. It returns the pool's sound id, or 0 when the file is missing or the download fails. play
 * starts a loaded id at a volume that follows the device's current music volume. installedPath is
 * placed before relative paths, and DestoryAPI releases the pool and drops the activity reference.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Multimedia;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import com.neusoft.neuchild.sxln.utils.ImageNetUtils;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SoundPoolJS extends SoundPool {

	private static final String TAG = "SoundPool";

	private static final boolean LOG = false;

	private Activity m_oActivity = null;

	/**
	 * Passed to the SoundPool constructor as the limit on streams that can play at the same time.
	 */
	private static final int maxStreams = 20;
	private static final int srcQuality = 0;
	private final int soundPriority = 1;
	private final float soundSpeed = 1.0f;

	private String installedPath = null;

	public SoundPoolJS(Activity owner, String path) {
		super(maxStreams, AudioManager.STREAM_MUSIC, srcQuality);
		m_oActivity = owner;
		installedPath = path;
	}

	@JavascriptInterface
	public String getInterfaceName() {
		return "NeusoftSoundPool";
	}

	@JavascriptInterface
	private String getJilApiAbsFilePath(String filePath) {
		String sFilePath = filePath;

		if ( (filePath.indexOf("http://") == -1) // not network file
				&& (filePath.indexOf("https://") == -1)
				&& (filePath.indexOf("rtsp://") == -1)
				&& (filePath.indexOf("/") != 0) // not root directory
		) {
			if (filePath.indexOf("file://") == -1) { // not "file://"
				sFilePath = installedPath + filePath; // prepend installed path
			}

			if (sFilePath.indexOf("file://") != -1) {
				// remove "file://"
				sFilePath = sFilePath.substring("file://".length(),
						sFilePath.length());
			}
		}

		return sFilePath;
	}

	@JavascriptInterface
	private boolean checkFileExist(String sFilePath) {
		File oFile = new File(sFilePath);

		boolean bRet = true;

		// A missing path and a directory both give false, and each is logged.
		if (!oFile.exists()) {
			LogUtils.error(TAG, "checkFileExist Leave| file is not exist");
			bRet = false;
		} else if (!oFile.isFile()) {
			LogUtils.error(TAG,
					"checkFileExist Leave| file is not a file");
			bRet = false;
		}

		return bRet;
	}

	@JavascriptInterface
	public String getJSString() {

		// Reads /resource/soundpool.js from the class path and returns its lines, each ending in
		// "\n". Any read error returns an empty string.
		InputStream inputStream = getClass().getResourceAsStream(
				"/resource/soundpool.js");
		BufferedReader bufReader = new BufferedReader(new InputStreamReader(
				inputStream));

		String sRet = "";
		try {
			String sLine = "";
			while ((sLine = bufReader.readLine()) != null) {
				sRet += sLine + "\n";
			}

		} catch (IOException e) {
			sRet = "";
			e.printStackTrace();
		} finally {
			try {
				bufReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sRet;

	}

	@JavascriptInterface
	public void DestoryAPI() {
		try {
			this.release();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		m_oActivity = null;
	}

	private static final int soundPriorityLoad = 1;

	@JavascriptInterface
	public int load(String oParams) {

		String sFilePath = getJilApiAbsFilePath(oParams);
		boolean bNetFile = false;

		if (URLUtil.isNetworkUrl(sFilePath)) {
			bNetFile = true; // isnetworkUrl
		}

		// Short-circuits so that network URLs are never checked as local files.
		boolean bFileExist = !bNetFile && checkFileExist(sFilePath);

		// 如果不是网络文件，那么先检查本地文件是否存在
		if ( bNetFile || bFileExist) {
			// The pool reads local files only, so a network sound is fetched into the cache first.
			if (bNetFile) {
				// The cache name comes from the URL's hash in hex, so a given URL always maps to
				// the same cache file.
				String sLocalPath = new File(m_oActivity.getCacheDir(), "sound_"
						+ Integer.toHexString(sFilePath.hashCode())).getPath();
				try {
					ImageNetUtils.downloadFile(sFilePath, sLocalPath);
				} catch (Exception e) {
					e.printStackTrace();
					return 0;
				}
				sFilePath = sLocalPath;
			}

			// The two-argument SoundPool.load returns the id of the new sound.
			return load(sFilePath, soundPriorityLoad);

		}

		// Reached when a local file is missing or is not a regular file.
		return 0;
	}

	@JavascriptInterface
	public void stop(int streamId, int unused) {
		// The second argument is ignored, because SoundPool.stop takes only the stream id.
		this.stop(streamId);
	}

	@JavascriptInterface
	public boolean unload(int soundId, int unused) {

		return this.unload(soundId);
	}

	@JavascriptInterface
	public int play(int soundId, int loop) {

		AudioManager am = (AudioManager) m_oActivity
				.getSystemService(Context.AUDIO_SERVICE);

		float streamVolumeCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: step 9 of 15 gives 0.6 for both channels. SoundPool.play returns a stream id,
        // or 0 on failure. loop keeps SoundPool's meaning: 0 plays once and -1 repeats forever.
        float volume = streamVolumeCurrent / streamVolumeMax;
        LogUtils.error(TAG, "streamVolumeCurrent=" + streamVolumeCurrent + "streamVolumeMax=" + streamVolumeMax);
		
        int nRet = this.play(soundId, volume, volume , soundPriority,  loop,
				soundSpeed);  //播放音量根据手机音量而定.

		return nRet;
	}
}
