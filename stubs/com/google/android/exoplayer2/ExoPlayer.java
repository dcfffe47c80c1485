/* Stand-in for ExoPlayer 2's ExoPlayer interface (with the fork's extra position getters): only the members this project calls. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {

    void prepare(MediaSource mediaSource);

    PlayerMessage createMessage(PlayerMessage.Target target);

    long getPositionInPeriod();

    long getBackBufferedPosition();
}
