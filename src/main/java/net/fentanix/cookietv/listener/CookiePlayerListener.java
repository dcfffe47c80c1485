/*
 * Declares player callbacks for a click with a linear item id, seek and fast-forward/rewind
 * positions, a video quality, a resize mode string, an audio track, a subtitle and its size, and
 * volume up and down.
 */
package net.fentanix.cookietv.listener;

import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.VideoTrackQuality;

import net.fentanix.cookietv.model.vo.Subtitle;

public interface CookiePlayerListener {
    void onPlayerClick(int linearItem);
    void onSeekChange(int position, boolean updateValueText);
    void onFFRW(int position);
    void onVideoQuality(VideoTrackQuality videoTrackQuality);
    void onScailing(String resizeMode);
    void onChangedAudio(AudioTrack audioTrack);

    void onChangedSubtitle(Subtitle subTitle);

    void onChangedSubtitleSize(int subtitleCaptionStyle);

    void onVolumeUp();

    void onVolumeDown();
}
