/*
 * Restarts the activity's media player each time a clip finishes, as long as the activity's shared
 * count is above zero. Each restart uses up one count, so with count at 2 the clip plays twice
 * more and then stays stopped.
 */
package com.neusoft.neuchild.sxln.activity;

import android.media.MediaPlayer;

/**
 * MediaPlayer抽取内部完成监听
 */
class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

    final WebViewLoadRunnable owner;

    AudioCompletionListener(WebViewLoadRunnable loadRunnable) {
        this.owner = loadRunnable;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (this.owner.activity.count > 0) {
            this.owner.activity.count--;
            this.owner.activity.mediaPlayer.start();
        }

    }

}
