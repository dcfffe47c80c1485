/* Stand-in for Google Cast's SessionManager: no cast device is ever found, so there is never a current session and no session event is sent. */
package com.google.android.gms.cast.framework;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionManager {

    private final List<SessionManagerListener> listeners = new CopyOnWriteArrayList<>();

    SessionManager() {
    }

    /**
     * Always null: no session.
     */
    public CastSession getCurrentCastSession() {
        return null;
    }

    /**
     * Always null: no session.
     */
    public Session getCurrentSession() {
        return null;
    }

    /**
     * There is no session to end.
     */
    public void endCurrentSession(boolean stopCasting) {
    }

    public void addSessionManagerListener(SessionManagerListener listener) {
        listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener listener) {
        listeners.remove(listener);
    }
}
