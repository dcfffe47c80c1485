/*
 * Declares live-player callbacks for a click with a linear item id, a video quality, a resize mode
 * string, and volume up and down.
 */
package net.fentanix.cookietv.listener;

import com.branovex.android.player.models.VideoTrackQuality;

public interface LivePlayerListener {
    void onLiveClick(int linearItem);
    void onLiveVideoQuality(VideoTrackQuality videoTrackQuality);
    void onLiveScail(String resizeMode);

    void onLiveVolumeUp();

    void onLiveVolumeDown();
}
