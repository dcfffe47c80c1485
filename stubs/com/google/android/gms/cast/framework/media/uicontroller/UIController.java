/* Stand-in for Google Cast's UIController: a view controller told about cast media; no cast session is ever made, so none of its calls come. */
package com.google.android.gms.cast.framework.media.uicontroller;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public abstract class UIController {

    private RemoteMediaClient remoteMediaClient;

    public void onMediaStatusUpdated() {
    }

    public void onSendingRemoteMediaRequest() {
    }

    public void onSessionConnected(CastSession castSession) {
        remoteMediaClient = castSession.getRemoteMediaClient();
    }

    public void onSessionEnded() {
        remoteMediaClient = null;
    }

    /**
     * The client of the connected session, or null.
     */
    protected RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }
}
