/*
 * Plays a video for page script on a MediaPlayer and tracks a string state through opened,
 * playing, paused, stopped and completed. Each change is reported back to the page as a
 * videoplayercallback script, posted through a Handler. Script calls open to record a path, then
 * play, which builds a player and runs its data-source setup and asynchronous prepare on a worker
 * thread. onPrepared starts playback, and onCompletion releases the player and replays while the
 * repeat count stays positive. mMediaPlayer01 is null whenever no player exists; stopVideo,
 * surfaceDestroyed and the worker thread lock the instance around it.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Multimedia;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.widget.AbsoluteLayout;

import com.neusoft.neuchild.sxln.neuapps.API.JSBridge.ApiJsBridge;
import com.neusoft.neuchild.sxln.neuapps.API.common.Dummy;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;

public class VideoPlayerJS implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, SurfaceHolder.Callback {
    private static final boolean LOG = false;
    protected static final String TAG = "VideoPlayerJs";

    AbsoluteLayout layout;
    int screenWidth, screenHeight;
    SurfaceView sv;
    /**
     * Empty until the first open. Methods compare it against the literal values listed beside it.
     */
    public String state = ""; // opened,playing,paused,stopped,completed
    /**
     * A no-argument Handler is bound to the looper of the thread that builds this object. Page
     * callbacks and view changes run there.
     */
    private Handler mHandler = new Handler();
    String strVideoPath = ""; // MediaPath
    MediaPlayer mMediaPlayer01 = null;
    // 循环次数
    int repeatTime = 0;
    /**
     * Last fraction passed to changeProgress; onSeekComplete echoes it back to the page.
     */
    Number curpercent;
    SurfaceView mSurfaceView01 = null;

    private SurfaceHolder mSurfaceHolder01 = null;
    public int mVideoWidth = 0;
    public int mVideoHeight = 0;
    public int x = 0;
    public int y = 0;
    ApiJsBridge m_oApiJsBridge = null;

    public Object VideoOnStateChange = null;

    public VideoPlayerJS(ApiJsBridge oApiJsBridge) {
        
        LogUtils.info(TAG, "VideoPlayerJS");
        
        m_oApiJsBridge = oApiJsBridge;
    }

    @JavascriptInterface
    public void onWidgetPause() {
       
    	LogUtils.info(TAG, "onWidgetPause");

    } 

    @JavascriptInterface
    public void onWidgetResume() {
       
    	LogUtils.info(TAG, "onWidgetResume");
    }
    
    @JavascriptInterface
    public SurfaceView getSurfaceView() {
        
    	LogUtils.info(TAG, "getSurfaceView");
        return mSurfaceView01;
    }

    /************************** 基本 JS API 接口 ***************************/
    /***********************************************************************/
    @JavascriptInterface
    private int checkFileExist(String VideoPath) {
        // Returns 0 for a regular file and -1 otherwise, which covers both a missing path and a
        // directory. The exists branch only logs.
        int iReturnValue = 0;
        LogUtils.info(TAG, "checkFileExist_path :" + VideoPath);
        File file = new File(VideoPath);
        if (!file.isFile()) {
            LogUtils.info(TAG, "false");
            iReturnValue = -1;
        } else if (file.exists()) {
            LogUtils.info(TAG, "true");
        }
        return iReturnValue;
    }

    /**
     * function open
     * 
     * @return 1 成功打开文件 -1 失败，如文件不存在
     * @param strVideoPath
     *            :文件路径或者网络路径 <br>
     * <br>
     *            <b>重要说明：</b><br>
     * <b>网络视频地址规则：</b><br>
     * 可以播放 "Android 所支持的视频格式"的网络视频 <br>
     */
    @JavascriptInterface
    public int open(String strVideoPath) {
        // Returns -1 only when a local path is not a regular file; network URLs are not checked.
        // While already opened, a second call returns 1 and keeps the old path.
        int iReturnValue = -1;
        if (state != "opened") {
            this.strVideoPath = strVideoPath;
            if (!URLUtil.isNetworkUrl(strVideoPath)) {
                if (checkFileExist(strVideoPath) == -1) {
                    LogUtils.info(TAG, "false");
                    return iReturnValue;
                }
            } else {
                LogUtils.info(TAG, "isNetworkUrl_else");
            }
            // A player left from an earlier open is stopped and released before the new path is
            // marked opened. stopVideo(false) also posts 'stopped', which reaches the page before
            // 'opened'.
            if (state == "stopped" || state == "playing" || state == "paused") {
                stopVideo(false);
            }
            state = "opened";
            mHandler.post(new Runnable() {
                public void run() {
                    if (m_oApiJsBridge != null) {
                        m_oApiJsBridge.sendMsgToWebView("javascript:videoplayercallback('opened')");
                    }
                }
            });
        }
        return 1;
    }

    /**
     * function initWindow
     * 
     * @return void <br>
     * <br>
     *         <b>重要说明：</b><br>
     *         此函数在接口内部使用，客户端无需调用此函数
     */
    @JavascriptInterface
    private void initWindow() {
        if (mMediaPlayer01 != null) {}
    }

    /**
     * function play
     * 
     * @return 0播放成功 -1播放失败
     * @param iCount
     *            ：循环次数 <br>
     * <br>
     *            <b>重要说明：</b><br>
     *            规定播放循环的次数
     */
    @JavascriptInterface
    public int play(int iCount) {
        int iReturnValue = -1;
        LogUtils.info(TAG, "play: " + strVideoPath);

        // The path is checked again here because the file can be removed after open.
        if (!URLUtil.isNetworkUrl(strVideoPath)) {
            LogUtils.info(TAG, "play : isNetworkUrl_if_____" + strVideoPath);
            if (checkFileExist(strVideoPath) == -1) {
                LogUtils.info(TAG, "false");
                return iReturnValue;
            }
        } else {
            LogUtils.info(TAG, "play : isNetworkUrl_else");
            
        }
        // The worker thread decrements this once per prepare. Example: play(2) stores 2, the first
        // prepare makes it 1, completion replays, the second prepare makes it 0, and playback
        // stops after two passes. play(1) and play(0) each play once. Playback starts
        // asynchronously, so 0 does not mean playback has begun; later failures reach the page as
        // 'stopped'.
        repeatTime = iCount;
        if (state == "playing") {}

        else {
            // playVideo does nothing while a player already exists, for example while paused.
            playVideo(strVideoPath);
        }
        return 0;
    }

    /**
     * function Pause
     * 
     * @return void <br>
     * <br>
     *         <b>重要说明：</b><br>
     *         暂停视频播放
     */
    @JavascriptInterface
    public void Pause() {
        LogUtils.info(TAG, "pause");
        // Only a playing video can pause. Any other state is ignored and nothing is reported.
        if (state == "playing") {
            if (mMediaPlayer01 != null) {
                mMediaPlayer01.pause();
                state = "paused";
                mHandler.post(new Runnable() {
                    public void run() {
                        if (m_oApiJsBridge != null) {
                            m_oApiJsBridge.sendMsgToWebView("javascript:videoplayercallback('paused')");
                        }
                    }
                });
            }
        }
    }

    /**
     * function resume
     * 
     * @return void <br>
     * <br>
     *         <b>重要说明：</b><br>
     *         暂停视频播放后继续播放
     */
    @JavascriptInterface
    public void resume() {
        LogUtils.info(TAG, "resume");
        if (state == "paused") {
            mMediaPlayer01.start();
            state = "playing";
            mHandler.post(new Runnable() {
                public void run() {
                    if (m_oApiJsBridge != null) {
                        m_oApiJsBridge.sendMsgToWebView("javascript:videoplayercallback('playing')");
                    }
                }
            });
        }
    }

    /**
     * function stop
     * 
     * @return void <br>
     * <br>
     *         <b>重要说明：</b><br>
     *         停止视频播放
     */
    @JavascriptInterface
    public void stop() {
        LogUtils.info(TAG, "stop");
        // Limited to playing or paused, because stopVideo posts 'stopped' even when it has no
        // player to release.
        if (state == "playing" || state == "paused") {
            stopVideo(false);
        }
    }

    /**
     * function stopVideo
     * 
     * @param isDestroy
     * @return nothing 说明: 停止播放
     */
    @JavascriptInterface
    public void stopVideo(boolean isDestroy) {
        LogUtils.info(TAG, "stopVideo");
        // Locks the same monitor as the worker thread and surfaceDestroyed, so a player is not
        // released in the middle of setup. State changes only if a player existed.
        synchronized (this) {
            if (mMediaPlayer01 != null) {
                mMediaPlayer01.stop();
                mMediaPlayer01.release();
                mMediaPlayer01 = null;
                state = "stopped";
                MultimediaJS.isVideoPlaying = false;
            }
        }

        // When isDestroy is true the surface is still hidden, but no 'stopped' callback goes to
        // the page.
        final boolean isDestroyTemp = isDestroy;
        mHandler.post(new Runnable() {
            public void run() {
                if (mSurfaceView01 != null) {
                    mSurfaceView01.setVisibility(View.GONE);
                }
                // 检测调用来源：如果是正常调用，发送反馈； 如果是系统调用，不发送反馈
                if (!isDestroyTemp) {
                    if (m_oApiJsBridge != null) {
                        m_oApiJsBridge.sendMsgToWebView("javascript:videoplayercallback('stopped')");
                    }
                }
            }
        });
        initWindow();
    }

    @JavascriptInterface
    final void playVideo(final String Path) {

        // No-op while a player exists, so a second play cannot build a second one.
        if (mMediaPlayer01 == null) {
            mMediaPlayer01 = new MediaPlayer();
            mMediaPlayer01.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Registered before the worker starts, so a prepare that finishes quickly still
            // reaches onPrepared.
            mMediaPlayer01.setOnPreparedListener(this);
            mMediaPlayer01.setDisplay(mSurfaceHolder01);
            // Captured so the worker can tell whether this player is still current. If stopVideo
            // or surfaceDestroyed cleared it in the meantime, the worker returns without touching
            // it.
            final MediaPlayer player = mMediaPlayer01;
            try {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            synchronized (VideoPlayerJS.this) {
                                if (mMediaPlayer01 != player) {
                                    return;
                                }
                                // setDataSource reads the strVideoPath and mMediaPlayer01 fields,
                                // not Path. Holding the lock after the identity check keeps them
                                // pointing at this player.
                                setDataSource(strVideoPath);

                                player.prepareAsync();
                                // Counts this prepare as one of the plays requested by play().
                                repeatTime--;
                            }
                        } catch (Exception e) {
                            LogUtils.info(TAG, "playVideo failed: " + e);
                            // The player is released only if it is still current, but the page is
                            // told 'stopped' in either case.
                            synchronized (VideoPlayerJS.this) {
                                if (mMediaPlayer01 == player) {
                                    player.release();
                                    mMediaPlayer01 = null;
                                    state = "stopped";
                                }
                            }
                            mHandler.post(new Runnable() {
                                public void run() {
                                    if (m_oApiJsBridge != null) {
                                        m_oApiJsBridge.sendMsgToWebView("javascript:videoplayercallback('stopped')");
                                    }
                                }
                            });
                        }
                    }
                }).start();

            } catch (Exception e) {
                e.printStackTrace();
            }

            player.setOnErrorListener(this);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnSeekCompleteListener(this);

        }
    }

    /**
     * function setFullScreen
     * 
     * @return void <br>
     * <br>
     *         <b>重要说明：</b><br>
     *         全屏显示播放视频
     */
    @JavascriptInterface
    public void setFullScreen() {
        LogUtils.info(TAG, "setFullScreen");
        if (m_oApiJsBridge != null) {
            m_oApiJsBridge.setFullScreen(true);
        }
    }

    /**
     * function setWindow
     * 
     * @param x
     *            :X坐标
     * @param y
     *            :Y坐标
     * @param Width
     *            :窗口宽度
     * @param Height
     *            :窗口高度
     * 
     * @return void <br>
     * <br>
     *         <b>重要说明：</b><br>
     *         以坐标X，Y为左上角点设置宽高为width、height的播放窗口 <br>
     *         参数只能是包含px作为单位的字符串，例如"50px"
     */
    @JavascriptInterface
    public void setWindow(String x, String y, String Width, String Height) {
        LogUtils.info(TAG, "setWindow");
        this.x = Dummy.lastIndexOf(x, "px");
        this.y = Dummy.lastIndexOf(y, "px");
        mVideoWidth = Dummy.lastIndexOf(Width, "px");
        mVideoHeight = Dummy.lastIndexOf(Height, "px");
        if (m_oApiJsBridge != null) {
            m_oApiJsBridge.setFullScreen(false);
        }
        initWindow();
    }

    /**
     * function changeProgress
     * 
     * @param percentage
     * @return nothing 说明: 改变进度
     */
    @JavascriptInterface
    public void changeProgress(float percentage) {
        LogUtils.info(TAG, "changeProgress");
        if (mMediaPlayer01 != null) {
            // getDuration is in milliseconds and percentage is a fraction. Example: 120000 ms at
            // 0.25 seeks to 30000.
            int iPercent = (int) (mMediaPlayer01.getDuration() * percentage);
            curpercent = percentage;
            mMediaPlayer01.seekTo(iPercent);
        }
    }

    @Override
    @JavascriptInterface
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    @JavascriptInterface
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    @JavascriptInterface
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.info(TAG, "surfaceDestroyed");
        // When the display surface goes away, the player is released without any page callback,
        // and state keeps its current value.
        synchronized (this) {
            if (mMediaPlayer01 != null) {
                mMediaPlayer01.stop();
                mMediaPlayer01.release();
                mMediaPlayer01 = null;
            }
        }
    }

    @JavascriptInterface
    final void setDataSource(String path) throws Exception {
        LogUtils.info(TAG, "setDataSource");
        // A local file is handed over by descriptor, and its stream is closed once setDataSource
        // returns. A network URL is passed as a string.
        if (!URLUtil.isNetworkUrl(path)) {
            LogUtils.info(TAG, "setDataSource_1");
            File confFile = new File(path);
            LogUtils.info(TAG, "setDataSource :" + path);
            FileInputStream fis = new FileInputStream(confFile);
            try {
                mMediaPlayer01.setDataSource(fis.getFD());
            } finally {
                fis.close();
            }
        } else {
            LogUtils.info(TAG, "setDataSource_2");
            mMediaPlayer01.setDataSource(path);
        }
    }

    @Override
    @JavascriptInterface
    public void onPrepared(MediaPlayer mp) { // 准备播放
        LogUtils.info(TAG, "onPrepared");

        // Called when the asynchronous prepare started by the worker thread finishes.
        mMediaPlayer01.start();

        state = "playing";
        MultimediaJS.isVideoPlaying = true;
        mHandler.post(new Runnable() {
            public void run() {
                if (m_oApiJsBridge != null) {
                    m_oApiJsBridge.sendMsgToWebView("javascript:videoplayercallback('playing')");
                }
            }
        });
    }

    @Override
    @JavascriptInterface
    public void onCompletion(MediaPlayer mp) { // 播放结束时执行回调方法
        // Only a completion while playing is handled. The player is released first, because
        // playVideo builds a new one only when mMediaPlayer01 is null.
        if (state == "playing") {
            state = "completed"; // 结束后，全局变量state变为completed

            LogUtils.info(TAG, "onCompletion");

            if (mMediaPlayer01 != null) {
                mMediaPlayer01.stop();
                mMediaPlayer01.release();
                mMediaPlayer01 = null;
            }
            mHandler.post(new Runnable() {
                public void run() {
                    // A replay reuses the stored path, and 'completed' is still sent after every
                    // pass, including passes followed by a replay.
                    if (repeatTime > 0) {
                        playVideo(strVideoPath);
                    }
                    if (m_oApiJsBridge != null) {
                        m_oApiJsBridge.sendMsgToWebView("javascript:videoplayercallback('completed')");
                    }
                }
            });

        }

    }

    @Override
    @JavascriptInterface
    public boolean onError(MediaPlayer mp, int what, int extra) { // 播放失败的回调方法

        LogUtils.info(TAG, "onError");
        // Returning false tells MediaPlayer to call onCompletion next, which acts only if state is
        // playing.
        return false;
    }

    @Override
    @JavascriptInterface
    public void onSeekComplete(MediaPlayer mp) {
        LogUtils.info(TAG, "onSeekComplete");
        // Reports the fraction that was requested, for example videoplayerProgressChanged(0.25),
        // not the position the player actually reached.
        mHandler.post(new Runnable() {

            public void run() {
                if (m_oApiJsBridge != null) {
                    m_oApiJsBridge.sendMsgToWebView("javascript:videoplayerProgressChanged("
                            + String.valueOf(curpercent) + ")");
                }

            }
        }); // 向网页发送播放进度
    }

}
