/* Stand-in for ExoPlayer 2's RendererConfiguration: a value type with the tunneling audio session id. */
package com.google.android.exoplayer2;

public final class RendererConfiguration {

    public static final RendererConfiguration DEFAULT = new RendererConfiguration(C.AUDIO_SESSION_ID_UNSET);

    public final int tunnelingAudioSessionId;

    public RendererConfiguration(int tunnelingAudioSessionId) {
        this.tunnelingAudioSessionId = tunnelingAudioSessionId;
    }
}
