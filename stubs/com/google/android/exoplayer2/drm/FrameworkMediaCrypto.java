/* Stand-in for the ExoPlayer fork's FrameworkMediaCrypto: holds the platform MediaCrypto of a DRM session. */
package com.google.android.exoplayer2.drm;

import android.media.MediaCrypto;

public final class FrameworkMediaCrypto {

    private MediaCrypto mediaCrypto;

    public FrameworkMediaCrypto(MediaCrypto mediaCrypto) {
        this.mediaCrypto = mediaCrypto;
    }

    public synchronized MediaCrypto acquireMediaCrypto() {
        return mediaCrypto;
    }

    public synchronized void setMediaCrypto(MediaCrypto mediaCrypto) {
        this.mediaCrypto = mediaCrypto;
    }

    /**
     * Gives up this holder; the crypto object now belongs to whoever acquired it.
     */
    public synchronized void release() {
        mediaCrypto = null;
    }
}
