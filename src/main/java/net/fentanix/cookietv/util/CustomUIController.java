package net.fentanix.cookietv.util;

import android.widget.ImageView;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;

/**
 * Keeps a track button of the expanded cast controls usable only while the receiver has media
 * loaded: the quality, audio and subtitle choices all act on the casting media.
 */
public class CustomUIController extends UIController {
    private final ImageView view;

    public CustomUIController(ImageView view) {
        this.view = view;
        // Disabled until a status update or a new session shows loaded media.
        view.setEnabled(false);
    }

    @Override
    public void onMediaStatusUpdated() {
        RemoteMediaClient client = getRemoteMediaClient();
        // There is no client without a session, which also counts as no media.
        view.setEnabled(client != null && client.hasMediaSession());
    }

    @Override
    public void onSessionConnected(CastSession castSession) {
        super.onSessionConnected(castSession);
        // The receiver may already have media loaded on connect, so the state is checked now
        // instead of at the next update.
        onMediaStatusUpdated();
    }

    @Override
    public void onSessionEnded() {
        super.onSessionEnded();
        // With the session gone there is no client to ask, so the button is disabled directly.
        view.setEnabled(false);
    }
}
