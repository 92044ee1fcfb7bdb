/*
 * Plays each sample as soon as the SoundPool finishes loading it, at full volume on both channels,
 * priority 0, no loop and normal rate.
 */
package com.neusoft.neuchild.sxln.utils;

import android.media.SoundPool;

class SoundLoadCompleteListener implements SoundPool.OnLoadCompleteListener {
    SoundLoadCompleteListener() {
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        soundPool.play(sampleId, 1.0f, 1.0f, 0, 0, 1.0f);
    }
}
