/* Stand-in for Google Cast's CastSession: only the members this project calls; no cast device is ever found, so none is ever made. */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public final class CastSession extends Session {

    private CastSession() {
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return null;
    }
}
