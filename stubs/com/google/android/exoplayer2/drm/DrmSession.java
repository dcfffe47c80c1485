/* Stand-in for the ExoPlayer fork's DrmSession base class: the states and members this project uses. */
package com.google.android.exoplayer2.drm;

import java.util.Map;

public abstract class DrmSession<T> {

    public static final int STATE_ERROR = 1;
    public static final int STATE_OPENING = 2;
    public static final int STATE_OPENED = 3;
    public static final int STATE_OPENED_WITH_KEYS = 4;
    public static final int STATE_CLOSED = 5;

    /**
     * An error of a session.
     */
    public static class DrmSessionException extends Exception {
        public DrmSessionException(Throwable cause) {
            super(cause);
        }
    }

    public abstract int getState();

    public abstract int getState(byte[] keySetId);

    public abstract DrmSessionException getError();

    public abstract T getMediaCrypto();

    /**
     * The crypto object of the session that was opened first; by default the current one.
     */
    public T getPrimaryMediaCrypto() {
        return getMediaCrypto();
    }

    public abstract Map<String, String> queryKeyStatus();

    public abstract byte[] getOfflineLicenseKeySetId();

    /**
     * Called after a licence renewal switched sessions; no renewal listener exists in the stand-in.
     */
    protected void fireOnRenewed() throws DrmSessionException {
    }
}
