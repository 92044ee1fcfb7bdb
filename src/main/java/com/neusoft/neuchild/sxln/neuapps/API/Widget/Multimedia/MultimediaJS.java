/*
 * Exposes the device's music-stream volume to page script on a 0–10 scale, along with audio and
 * video playing flags that every instance shares. The constructor caches the device's maximum
 * music volume, and getVolume and setVolume use it to convert between the page's scale and the
 * device's volume steps. The flags and the last volume set are static, and VideoPlayerJS sets or
 * clears the video flag as playback starts or stops. stopAll asks the bridge for its audio and
 * video players and stops whichever exist.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Multimedia;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.webkit.JavascriptInterface;

import com.neusoft.neuchild.sxln.neuapps.API.JSBridge.ApiJsBridge;
import com.neusoft.neuchild.sxln.neuapps.API.common.Dummy;

import java.math.BigDecimal;

public class MultimediaJS extends MediaPlayer {

	private static final boolean LOG = false;
	private static final String TAG = "MultimediaJS";

	private Context mContext;

	private ApiJsBridge m_oApiJsBridge = null;

	AudioManager am;

	public static boolean isAudioPlaying = false;
	/**
	 * Last value given to setVolume, on the 0–10 scale. Zero means none has been stored, so
	 * getVolume reads the device instead.
	 */
	public static int currentVolume = 0;
	public static boolean isVideoPlaying = false;
	public int current;
	public int maxVolume;

	public MultimediaJS(ApiJsBridge oApiJsBridge) {
		super();
		mContext = Dummy.context;
		am = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		// getMaxVolume reads through am, so this line must follow the AudioManager lookup.
		maxVolume = this.getMaxVolume();
		this.m_oApiJsBridge = oApiJsBridge;
	}

	@JavascriptInterface
	public void onWidgetPause() {
	}

	@JavascriptInterface
	public void onWidgetResume() {
	}

	@JavascriptInterface
	public boolean getIsAudioPlaying() {
		return isAudioPlaying;
	}

	@JavascriptInterface
	public void setIsAudioPlaying(boolean bValue) {
		isAudioPlaying = bValue;
	}

	@JavascriptInterface
	public boolean getIsVideoPlaying() {
		return isVideoPlaying;
	}

	@JavascriptInterface
	public void setIsVideoPlaying(boolean bValue) {
		isVideoPlaying = bValue;
	}

	@JavascriptInterface
	public int getVolume() {
		// Example: the device is at step 9 of 15, so 9*10/15 truncates to 6. Once setVolume has
		// stored a nonzero value, that value is returned as it is. setVolume(0) makes this read
		// the device again.
		if (currentVolume == 0) {
			current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			current = current * 10 / maxVolume;
			return current;
		} else {
			return currentVolume;
		}
	}

	/**
	 * 得到最大音量
	 * @return 最大音量
	 */
	@JavascriptInterface
	public int getMaxVolume() {
		return am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	
	@JavascriptInterface
	public void stopAll()
	{
		if(m_oApiJsBridge != null) {
			
			AudioPlayerJS AudioPlayer = m_oApiJsBridge.getAudioPlayer();
			if (AudioPlayer != null) {
				AudioPlayer.stop();
			}
			VideoPlayerJS videoPlayer = m_oApiJsBridge.getVideoPlayer();
			if (videoPlayer != null) {
				videoPlayer.stop();
			}
		}
	}

	@JavascriptInterface
	public void setVolume(int aValue) {
		// Example: maxVolume 15 and aValue 7 give 10.5, which rounds half up to 11. The last
		// argument, 0, passes no flags, so no volume UI is requested.
		am.setStreamVolume(AudioManager.STREAM_MUSIC,
				getRound(maxVolume * aValue / 10.0F), 0);
		currentVolume = aValue;
	}

	private static int getRound(double d) {
		BigDecimal bd = new BigDecimal(d);
		// Rounds to the nearest whole number, with halves rounded away from zero.
		return bd.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
	}
}
