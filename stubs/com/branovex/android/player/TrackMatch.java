/* Stand-in for the branoVex SDK's TrackMatch: finds, in a new track list, the track that corresponds to a previously chosen one. */
package com.branovex.android.player;

import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.Track;
import com.branovex.android.player.models.VideoTrack;
import com.google.android.exoplayer2.util.Util;

import java.util.List;

final class TrackMatch {

    private TrackMatch() {
    }

    static VideoTrack getBestVideoTrackMatch(List<VideoTrack> tracks, VideoTrack wanted) {
        return bestMatch(tracks, wanted);
    }

    static AudioTrack getBestAudioTrackMatch(List<AudioTrack> tracks, AudioTrack wanted) {
        return bestMatch(tracks, wanted);
    }

    /**
     * A side-loaded subtitle is matched by its URL first.
     */
    static SubtitleTrack getBestSubtitleTrackMatch(List<SubtitleTrack> tracks, SubtitleTrack wanted) {
        if (wanted.getSideloaded() && wanted.getUrl() != null) {
            for (SubtitleTrack track : tracks) {
                if (wanted.getUrl().equals(track.getUrl())) {
                    return track;
                }
            }
        }
        return bestMatch(tracks, wanted);
    }

    /**
     * The track at the same group and track index, else the first with the same language and name,
     * else null.
     */
    private static <T extends Track> T bestMatch(List<T> tracks, T wanted) {
        for (T track : tracks) {
            if (track.getOriginalGroupIndex() == wanted.getOriginalGroupIndex()
                    && track.getOriginalTrackIndex() == wanted.getOriginalTrackIndex()) {
                return track;
            }
        }
        for (T track : tracks) {
            if (Util.areEqual(track.getLanguage(), wanted.getLanguage()) && Util.areEqual(track.getName(), wanted.getName())) {
                return track;
            }
        }
        return null;
    }
}
