/* Stand-in for the branoVex SDK's AbrConfiguration: the adaptive-bitrate choices of a playback (initial track, manual quality), with its Builder. */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

public class AbrConfiguration implements Parcelable {

    public static final Creator<AbrConfiguration> CREATOR = new Creator<AbrConfiguration>() {
        @Override
        public AbrConfiguration createFromParcel(Parcel in) {
            return new AbrConfiguration(in.readInt(), in.readInt() != 0, null);
        }

        @Override
        public AbrConfiguration[] newArray(int size) {
            return new AbrConfiguration[size];
        }
    };

    /**
     * The index of the quality to start with, or INDEX_UNSET.
     */
    public final int initialTrackSelection;
    public final boolean initialTrackSelectionKeepsAbr;
    /**
     * The quality pinned by the user, or null for adaptive selection.
     */
    public final Format manualSelection;

    private AbrConfiguration(int initialTrackSelection, boolean initialTrackSelectionKeepsAbr, Format manualSelection) {
        this.initialTrackSelection = initialTrackSelection;
        this.initialTrackSelectionKeepsAbr = initialTrackSelectionKeepsAbr;
        this.manualSelection = manualSelection;
    }

    /**
     * A Builder starting from this configuration.
     */
    public Builder update() {
        return new Builder(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A manual selection is not written; it holds a Format, which does not travel in a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(initialTrackSelection);
        dest.writeInt(initialTrackSelectionKeepsAbr ? 1 : 0);
    }

    public static class Builder {
        private int initialTrackSelection = C.INDEX_UNSET;
        private boolean initialTrackSelectionKeepsAbr;
        private Format manualSelection;

        public Builder() {
        }

        public Builder(AbrConfiguration configuration) {
            this.initialTrackSelection = configuration.initialTrackSelection;
            this.initialTrackSelectionKeepsAbr = configuration.initialTrackSelectionKeepsAbr;
            this.manualSelection = configuration.manualSelection;
        }

        public Builder initialTrackSelection(int index, boolean keepsAbr) {
            this.initialTrackSelection = index;
            this.initialTrackSelectionKeepsAbr = keepsAbr;
            return this;
        }

        public Builder manualSelection(Format format) {
            this.manualSelection = format;
            return this;
        }

        public AbrConfiguration get() {
            return new AbrConfiguration(initialTrackSelection, initialTrackSelectionKeepsAbr, manualSelection);
        }
    }
}
