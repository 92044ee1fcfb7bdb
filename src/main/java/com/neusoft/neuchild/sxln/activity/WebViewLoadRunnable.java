package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.File;

/**
 * Prepares and starts the widget's background audio (the "audio" extra) on the activity's
 * MediaPlayer. A missing file or a player error leaves the page silent.
 */
class WebViewLoadRunnable implements Runnable {

    private static final String TAG = "WebViewLoadRunnable";

    final WebViewActivity activity;

    WebViewLoadRunnable(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String audioUrl = activity.audioUrl;
        if (audioUrl == null || !new File(audioUrl).isFile()) {
            return;
        }
        try {
            activity.mediaPlayer.reset();
            activity.mediaPlayer.setDataSource(audioUrl);
            activity.mediaPlayer.prepare();
            activity.mediaPlayer.setOnCompletionListener(new AudioCompletionListener(this));
            activity.mediaPlayer.start();
        } catch (Exception e) {
            LogUtils.error(TAG, "play audio Error|ex=" + e);
        }
    }
}
