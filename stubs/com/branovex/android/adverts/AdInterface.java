/* Stand-in for the branoVex SDK's AdInterface: the ad calls of a controller. */
package com.branovex.android.adverts;

public interface AdInterface {

    /**
     * Told about ads.
     */
    interface Listener {
        void onAdStarted(Ad ad);

        void onAdCompleted();

        void onAdPlaybackPositionChanged(long positionMs);
    }

    void addAdListener(Listener listener);

    void removeAdListener(Listener listener);

    boolean isPlaying();

    long getPosition();

    void adStarted(Ad ad);

    void adCompleted();

    void scheduleAd(AdRequest adRequest);
}
