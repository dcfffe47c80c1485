/* Stand-in for ExoPlayer 2's BaseRenderer: a renderer of one track type that takes formats of that type and renders nothing. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.util.MimeTypes;

public class BaseRenderer implements Renderer, RendererCapabilities {

    private final int trackType;
    private Object surface;
    private float volume = 1f;

    public BaseRenderer(int trackType) {
        this.trackType = trackType;
    }

    @Override
    public final int getTrackType() {
        return trackType;
    }

    @Override
    public final RendererCapabilities getCapabilities() {
        return this;
    }

    /**
     * A format is handled when its sample MIME type belongs to this renderer's track type.
     */
    @Override
    public int supportsFormat(Format format) throws ExoPlaybackException {
        return MimeTypes.getTrackType(format.sampleMimeType) == trackType ? FORMAT_HANDLED : FORMAT_UNSUPPORTED_TYPE;
    }

    @Override
    public void handleMessage(int messageType, Object payload) throws ExoPlaybackException {
        if (messageType == C.MSG_SET_SURFACE) {
            surface = payload;
        } else if (messageType == C.MSG_SET_VOLUME) {
            volume = (Float) payload;
        }
    }
}
