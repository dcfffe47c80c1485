/* Stand-in for the branoVex SDK's DefaultMediaCodecSelector: keeps the codec filter and preferences of a playback (the stand-in renderers use no codec). */
package com.branovex.android.player;

import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

import java.util.List;

class DefaultMediaCodecSelector implements MediaCodecSelector {

    private int videoCodecFilter;
    private List<String> preferredCodecInfos;

    void setVideoCodecFilter(int videoCodecFilter) {
        this.videoCodecFilter = videoCodecFilter;
    }

    void setPreferredCodecInfos(List<String> preferredCodecInfos) {
        this.preferredCodecInfos = preferredCodecInfos;
    }
}
