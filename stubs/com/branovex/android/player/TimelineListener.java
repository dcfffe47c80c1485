/* Stand-in for the branoVex SDK's TimelineListener: the timeline events this project fires. */
package com.branovex.android.player;

import com.google.android.exoplayer2.Timeline;

public interface TimelineListener {

    void onTimelineChanged(Timeline timeline);

    /**
     * The current period, or null when there is none.
     */
    void onPeriodChanged(Timeline.Period period);
}
