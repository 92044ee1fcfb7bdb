/*
 * Wraps MediaPlayer as an object that web-view JavaScript can call, playing a local file or a
 * network URL and reporting each state change back through ApiJsBridge as an audioplayercallback
 * call. A string field tracks the state: opened, playing, paused, stopped or completed. open only
 * records the path, playAudio resets the player and prepares the source asynchronously, and
 * onPrepared starts playback. play(n) sets a repeat counter; onPrepared decrements it, and
 * onCompletion uses it to decide whether to restart playback. Callbacks are posted to a Handler,
 * so the page receives them in the order they were posted.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Multimedia;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import com.neusoft.neuchild.sxln.neuapps.API.JSBridge.ApiJsBridge;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioPlayerJS extends MediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Starts empty and is assigned only from string literals in the methods below.
     */
    public String state = "";
    private static final boolean LOG = false;
    private Handler mHandler = new Handler();
    private static final String TAG = "AudioPlayerJS";

    private String path = "";
    /**
     * Holds the remaining repeats. onPrepared decrements it, and onCompletion starts another play
     * while it is above zero.
     */
    int repeatTime = 0;
    ApiJsBridge m_oApiJsBridge = null;
    public Object AudioOnStateChange = null;

    public AudioPlayerJS(ApiJsBridge oApiJsBridge)
    {
        m_oApiJsBridge = oApiJsBridge;
    }

	/**
	 * Wraps MediaPlayer.release so that any exception is printed instead of reaching the
	 * JavaScript caller.
	 */
	@JavascriptInterface
	@Override
	public void release() {
    	try {
            super.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@JavascriptInterface
    public void onWidgetPause()
    {

    }

	@JavascriptInterface
    public void onWidgetResume()
    {

    }

	@JavascriptInterface
	private int checkFileExist(String file)
	{
		int nRet = 0;
		File oFile = new File(file);

		// Returns 0 for an existing regular file and -1 for anything else, such as a missing path
		// or a directory.
		if (oFile.isFile())
		{
			if (oFile.exists())
			{
			}
		}
		else
		{
			nRet = -1;
		}
		return nRet;
	}

	@JavascriptInterface
	public int open(String path) {
	    int nRet = -1;

		this.path = path;
		// Network URLs skip the file check. A missing local file returns -1 and leaves the state
		// and callbacks untouched.
		if(!URLUtil.isNetworkUrl(path) && checkFileExist(path) == -1)
		{
	            LogUtils.info("AudioPlayerJS","file is not exist");
		}
		else if (state == "opened") {
		  nRet = 1;
		}
		else
		{
			// Active playback is stopped first, so the page receives 'stopped' before 'opened'.
			if(state == "playing" || state == "paused")
			{
				this.stop();
			}

			state = "opened";
 	        mHandler.post(new Runnable(){
	            @Override
	            public void run() {
	                if (null != m_oApiJsBridge) {
	                    m_oApiJsBridge.sendMsgToWebView("javascript:audioplayercallback('opened')");
	                }
	            }
	        });
			nRet = 1;
		}
		return nRet;
	}

	@JavascriptInterface
	final int playAudio() {
		int nRet = 0;

		// Calling this while already playing does nothing and returns 0.
		if (state != "playing") {
			if(!URLUtil.isNetworkUrl(path))
			{
		        if(checkFileExist(path) == -1)
		        {
		            LogUtils.info("AudioPlayerJS","file is not exist");
	    	        nRet = -1;
		          return nRet;
		        }
			}

			try {
				// reset returns the player to idle, the only state in which MediaPlayer accepts
				// setDataSource.
				reset();

				if(!URLUtil.isNetworkUrl(path))
				{
					File file = new File(this.path);
					// A local file is passed by descriptor, and the stream is closed in finally
					// even if setDataSource throws.
					FileInputStream aFile = new FileInputStream(file);
					try {
						FileDescriptor fd = aFile.getFD();

						this.setDataSource(fd);
					} finally {
						aFile.close();
					}
				}
				else
				{
					this.setDataSource(path);
				}

				this.setAudioStreamType(AudioManager.STREAM_MUSIC);
				this.prepareAsync();
				this.setOnPreparedListener(this);
				this.setOnCompletionListener(this);
				this.setOnErrorListener(this);

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				nRet = -1;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				nRet = -1;
			} catch (IOException e) {
				e.printStackTrace();
				nRet = -1;
			}
			// Any failure while setting up the source reports 'stopped' and returns -1.
			if (nRet == -1) {
				state = "stopped";
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						if (null != m_oApiJsBridge) {
							m_oApiJsBridge.sendMsgToWebView("javascript:audioplayercallback('stopped')");
						}
					}
				});
			}
		}
		return nRet;
	}

    @JavascriptInterface
    public void play(int repeatTime)
    {
        // Worked example: with play(2), onPrepared lowers the count to 1, the first completion
        // restarts playback, and the second play lowers it to 0, so the audio plays twice. With
        // play(0) or play(1), it plays once.
        this.repeatTime = repeatTime;
        playAudio();
    }

    @Override
    @JavascriptInterface
    public void onCompletion(MediaPlayer mp) {
        // The state becomes completed, which is not playing, so the playAudio call below is
        // allowed to run.
        if (state == "playing") {
        	state = "completed";

        	mHandler.post(new Runnable(){
        		@Override
        		public void run() {
    	            // playAudio only starts an asynchronous prepare, so 'completed' reaches the
    	            // page before the restart's 'Playing' or 'stopped'.
    	            if (repeatTime >0) {
    	                playAudio();
    	            }

        	        if (null != m_oApiJsBridge) {
        	            m_oApiJsBridge.sendMsgToWebView("javascript:audioplayercallback('completed')");
        	        }
        		}
        	});
        }
    }

    @JavascriptInterface
    public void Pause()
    {
		LogUtils.info("AudioPlayerJS", "Pause() :" + this.state);

    	if (this == null)
    		return;

        // In any other state the pause is ignored and no callback is sent.
        if(state == "playing")
        {
            this.pause();
            state = "paused";

        	mHandler.post(new Runnable(){
        		@Override
        		public void run() {
        	        if (null != m_oApiJsBridge) {
        	            m_oApiJsBridge.sendMsgToWebView("javascript:audioplayercallback('paused')");
        	        }
        		}
        	});
        }
    }

    @JavascriptInterface
    public void resume()
    {
		LogUtils.info("AudioPlayerJS", "resume()"+this.state);

        if(state == "paused")
        {
            this.start();
            state = "playing";
        	mHandler.post(new Runnable(){
        		@Override
        		public void run() {
    	            if (null != m_oApiJsBridge) {
    	                // This sends 'Playing' with a capital P, the same text onPrepared sends.
    	                m_oApiJsBridge.sendMsgToWebView("javascript:audioplayercallback('Playing')");
    	            }
        		}
        	});

        }
    }
    
	@Override
	@JavascriptInterface
	public void stop() {
		// From opened, stopped or completed, stop does nothing; the reset source is set again by
		// playAudio before any further play.
		if (state == "paused" || state == "playing") {
    		this.state = "stopped";
    		this.reset();
            
            mHandler.post(new Runnable(){
                @Override
                public void run() {
                    if (null != m_oApiJsBridge) {
                        m_oApiJsBridge.sendMsgToWebView("javascript:audioplayercallback('stopped')");
                    }
                }
            });
		}
	}

	@Override
	@JavascriptInterface
    public void setVolume(float leftVolume, float rightVolume)
    {
		super.setVolume(leftVolume, rightVolume);
    }

	@Override
	@JavascriptInterface
	public void onPrepared(MediaPlayer mp) {
		this.start();
		// Counts this play against repeatTime; see play for the resulting number of plays.
		repeatTime--;

		this.state = "playing";
		mHandler.post(new Runnable(){
		    @Override
		    public void run() {
                if (null != m_oApiJsBridge) {
                    m_oApiJsBridge.sendMsgToWebView("javascript:audioplayercallback('Playing')");
                }
		    }
		});

	}

	@Override
	@JavascriptInterface
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtils.info("AudioPlayerJS","onError");
		// Clearing the count stops further repeats. Returning false makes MediaPlayer also call
		// onCompletion, which acts only while the state is playing.
		repeatTime = 0;
        return false;
	}
}
