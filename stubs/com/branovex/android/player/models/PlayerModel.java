/* Stand-in for the branoVex SDK's PlayerModel: the tracks of the content and the current video quality. */
package com.branovex.android.player.models;

import com.branovex.android.player.VideoTrackSelection;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PlayerModel {

    private final List<VideoTrack> videoTracks = new ArrayList<>();
    private final List<AudioTrack> audioTracks = new ArrayList<>();
    private final List<SubtitleTrack> subtitleTracks = new ArrayList<>();
    private final List<ThumbnailDataTrack> thumbnailDataTracks = new ArrayList<>();
    private VideoTrackQuality currentVideoQuality;

    public void addVideoTrack(VideoTrack track) {
        videoTracks.add(track);
    }

    public void addAudioTrack(AudioTrack track) {
        audioTracks.add(track);
    }

    public void addSubtitleTrack(SubtitleTrack track) {
        subtitleTracks.add(track);
    }

    public void addThumbnailTrack(ThumbnailDataTrack track) {
        thumbnailDataTracks.add(track);
    }

    public List<VideoTrack> getVideoTracks() {
        return videoTracks;
    }

    /**
     * The video track at the index, or null when there is none.
     */
    public VideoTrack getVideoTrack(int index) {
        return index >= 0 && index < videoTracks.size() ? videoTracks.get(index) : null;
    }

    public List<AudioTrack> getAudioTracks() {
        return audioTracks;
    }

    public List<SubtitleTrack> getSubtitleTracks() {
        return subtitleTracks;
    }

    public List<SubtitleTrack> getSideloadedSubtitleTracks() {
        List<SubtitleTrack> sideloaded = new ArrayList<>();
        for (SubtitleTrack track : subtitleTracks) {
            if (track.getSideloaded()) {
                sideloaded.add(track);
            }
        }
        return sideloaded;
    }

    public List<ThumbnailDataTrack> getThumbnailDataTracks() {
        return thumbnailDataTracks;
    }

    public VideoTrackQuality getCurrentVideoQuality() {
        return currentVideoQuality;
    }

    public void setVideoTrackQuality(VideoTrackQuality quality) {
        this.currentVideoQuality = quality;
    }

    /**
     * Makes the quality whose format matches the new format the current one and returns it (null
     * when none matches).
     */
    public VideoTrackQuality videoTrackChanged(Format format) {
        for (VideoTrack track : videoTracks) {
            for (VideoTrackQuality quality : track.getQualities()) {
                if (VideoTrackSelection.matches(quality.getFormat(), format)) {
                    currentVideoQuality = quality;
                    return quality;
                }
            }
        }
        currentVideoQuality = null;
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlayerModel)) {
            return false;
        }
        PlayerModel other = (PlayerModel) obj;
        return videoTracks.equals(other.videoTracks) && audioTracks.equals(other.audioTracks)
                && subtitleTracks.equals(other.subtitleTracks) && thumbnailDataTracks.equals(other.thumbnailDataTracks)
                && Util.areEqual(currentVideoQuality, other.currentVideoQuality);
    }

    @Override
    public int hashCode() {
        return videoTracks.hashCode() * 31 + audioTracks.hashCode();
    }
}
