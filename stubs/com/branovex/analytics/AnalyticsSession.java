/* Stand-in for the branoVex SDK's AnalyticsSession: the analytics calls this project makes. */
package com.branovex.analytics;

import com.branovex.android.player.PlayerController;

public interface AnalyticsSession {

    void start(PlayerController playerController, AnalyticsMetaData analyticsMetaData);

    void stop();

    void seekStart(long positionUs);

    void seekEnd();

    void seekProcessed();

    void adStart(int streamType, int playerType, int position);

    void adStop();
}
