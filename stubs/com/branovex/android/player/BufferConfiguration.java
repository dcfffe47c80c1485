/* Stand-in for the branoVex SDK's BufferConfiguration: the buffering limits of a playback (the stand-in player buffers nothing, so no limit is read). */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

public class BufferConfiguration implements Parcelable {

    public static final Creator<BufferConfiguration> CREATOR = new Creator<BufferConfiguration>() {
        @Override
        public BufferConfiguration createFromParcel(Parcel in) {
            return new BufferConfiguration();
        }

        @Override
        public BufferConfiguration[] newArray(int size) {
            return new BufferConfiguration[size];
        }
    };

    /**
     * Takes over the values of the other configuration.
     */
    public void apply(BufferConfiguration other) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public String toString() {
        return "BufferConfiguration{}";
    }
}
