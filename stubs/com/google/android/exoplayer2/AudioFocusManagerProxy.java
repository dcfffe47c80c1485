/* Stand-in for the ExoPlayer fork's AudioFocusManagerProxy: the stand-in player makes no sound, so it takes no audio focus and never scales the volume. */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.audio.AudioAttributes;

public final class AudioFocusManagerProxy {

    /**
     * Told when the volume multiplier changes.
     */
    public interface VolumeMultiplayerListener {
        void onVolumeMultiplier(float multiplier);
    }

    public AudioFocusManagerProxy(Player player, Context context, VolumeMultiplayerListener listener, AudioAttributes audioAttributes) {
    }

    public float getVolumeMultiplier() {
        return 1f;
    }

    public void handlePrepare() {
    }

    public void handleSetPlayWhenReady() {
    }

    public void handleStop() {
    }
}
