/* Stand-in for the branoVex SDK's SubtitleTrack model (Parcelable; its Format does not travel in a Parcel). */
package com.branovex.android.player.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

public class SubtitleTrack extends Track implements Parcelable {

    public static final Creator<SubtitleTrack> CREATOR = new Creator<SubtitleTrack>() {
        @Override
        public SubtitleTrack createFromParcel(Parcel in) {
            SubtitleTrack track = new SubtitleTrack();
            track.setId(in.readString());
            track.setName(in.readString());
            track.setLanguage(in.readString());
            track.setMimeType(in.readString());
            track.setUrl(in.readString());
            track.setSideloaded(in.readInt() != 0);
            track.setOriginalGroupIndex(in.readInt());
            track.setOriginalTrackIndex(in.readInt());
            track.setTrackIndex(in.readInt());
            return track;
        }

        @Override
        public SubtitleTrack[] newArray(int size) {
            return new SubtitleTrack[size];
        }
    };

    private int trackIndex = C.INDEX_UNSET;

    public SubtitleTrack() {
        super(null);
    }

    public SubtitleTrack(Format format) {
        super(format);
    }

    /**
     * The track's position in a list the app keeps.
     */
    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getId());
        dest.writeString(getName());
        dest.writeString(getLanguage());
        dest.writeString(getMimeType());
        dest.writeString(getUrl());
        dest.writeInt(getSideloaded() ? 1 : 0);
        dest.writeInt(getOriginalGroupIndex());
        dest.writeInt(getOriginalTrackIndex());
        dest.writeInt(trackIndex);
    }
}
