/* Stand-in for the branoVex SDK's RemotePlayerState: the tracks of the cast receiver and which are selected. */
package com.branovex.sdk.googlecast;

import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;

import java.util.Collections;
import java.util.List;

public class RemotePlayerState {

    private final PlayerModel playerModel;
    private final AudioTrack audioTrack;
    private final SubtitleTrack subtitleTrack;
    private final VideoTrack videoTrack;
    private final VideoTrackQuality videoQuality;

    public RemotePlayerState(PlayerModel playerModel, AudioTrack audioTrack, SubtitleTrack subtitleTrack, VideoTrack videoTrack,
                             VideoTrackQuality videoQuality) {
        this.playerModel = playerModel;
        this.audioTrack = audioTrack;
        this.subtitleTrack = subtitleTrack;
        this.videoTrack = videoTrack;
        this.videoQuality = videoQuality;
    }

    public PlayerModel getPlayerModel() {
        return playerModel;
    }

    public AudioTrack getAudioTrack() {
        return audioTrack;
    }

    public SubtitleTrack getSubtitleTrack() {
        return subtitleTrack;
    }

    public VideoTrack getVideoTrack() {
        return videoTrack;
    }

    public VideoTrackQuality getVideoQuality() {
        return videoQuality;
    }

    public List<AudioTrack> getAudioTracks() {
        return playerModel.getAudioTracks();
    }

    public List<SubtitleTrack> getSubtitleTracks() {
        return playerModel.getSubtitleTracks();
    }

    /**
     * The qualities of the selected video track; empty without one.
     */
    public List<VideoTrackQuality> getVideoQualities() {
        return videoTrack != null ? videoTrack.getQualities() : Collections.<VideoTrackQuality>emptyList();
    }
}
