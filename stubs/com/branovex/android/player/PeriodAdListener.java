/* Stand-in for the branoVex SDK's PeriodAdListener: follows the periods of the timeline for period-based ads (the stand-in has no ad periods). */
package com.branovex.android.player;

import com.branovex.android.adverts.AdInterface;
import com.google.android.exoplayer2.Timeline;

class PeriodAdListener implements TimelineListener {

    private final AdInterface adInterface;
    private final PeriodInfoProvider periodInfoProvider;

    PeriodAdListener(AdInterface adInterface, PeriodInfoProvider periodInfoProvider) {
        this.adInterface = adInterface;
        this.periodInfoProvider = periodInfoProvider;
    }

    @Override
    public void onTimelineChanged(Timeline timeline) {
    }

    @Override
    public void onPeriodChanged(Timeline.Period period) {
    }
}
