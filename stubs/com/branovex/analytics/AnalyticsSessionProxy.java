/* Stand-in for the branoVex SDK's AnalyticsSessionProxy: passes each analytics call on to a list of sessions. */
package com.branovex.analytics;

import com.branovex.android.player.PlayerController;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsSessionProxy implements AnalyticsSession {

    private final List<AnalyticsSession> sessions;

    public AnalyticsSessionProxy(List<AnalyticsSession> sessions) {
        this.sessions = new ArrayList<>(sessions);
    }

    @Override
    public void start(PlayerController playerController, AnalyticsMetaData analyticsMetaData) {
        for (AnalyticsSession session : sessions) {
            session.start(playerController, analyticsMetaData);
        }
    }

    @Override
    public void stop() {
        for (AnalyticsSession session : sessions) {
            session.stop();
        }
    }

    @Override
    public void seekStart(long positionUs) {
        for (AnalyticsSession session : sessions) {
            session.seekStart(positionUs);
        }
    }

    @Override
    public void seekEnd() {
        for (AnalyticsSession session : sessions) {
            session.seekEnd();
        }
    }

    @Override
    public void seekProcessed() {
        for (AnalyticsSession session : sessions) {
            session.seekProcessed();
        }
    }

    @Override
    public void adStart(int streamType, int playerType, int position) {
        for (AnalyticsSession session : sessions) {
            session.adStart(streamType, playerType, position);
        }
    }

    @Override
    public void adStop() {
        for (AnalyticsSession session : sessions) {
            session.adStop();
        }
    }
}
