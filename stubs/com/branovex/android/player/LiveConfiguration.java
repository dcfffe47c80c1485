/* Stand-in for the branoVex SDK's LiveConfiguration: live-edge latency and catch-up of a live playback, with its Builder. */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveConfiguration implements Parcelable {

    public static final Creator<LiveConfiguration> CREATOR = new Creator<LiveConfiguration>() {
        @Override
        public LiveConfiguration createFromParcel(Parcel in) {
            LiveConfiguration configuration = new LiveConfiguration();
            configuration.liveEdgeLatencyMs = in.readInt();
            configuration.catchupConfiguration = new CatchupConfiguration(CatchupConfiguration.Type.valueOf(in.readString()),
                    in.readLong(), in.readLong(), in.readFloat());
            return configuration;
        }

        @Override
        public LiveConfiguration[] newArray(int size) {
            return new LiveConfiguration[size];
        }
    };

    /**
     * How far behind the live edge to play, in ms; -1 means unset.
     */
    public int liveEdgeLatencyMs = -1;
    public CatchupConfiguration catchupConfiguration = new CatchupConfiguration(CatchupConfiguration.Type.NONE, 0, 0, 1f);

    /**
     * Takes over the values of the other configuration.
     */
    public void apply(LiveConfiguration other) {
        this.liveEdgeLatencyMs = other.liveEdgeLatencyMs;
        this.catchupConfiguration = other.catchupConfiguration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(liveEdgeLatencyMs);
        dest.writeString(catchupConfiguration.type.name());
        dest.writeLong(catchupConfiguration.upperTimeThresholdMs);
        dest.writeLong(catchupConfiguration.lowerTimeThresholdMs);
        dest.writeFloat(catchupConfiguration.speedCoefficient);
    }

    @Override
    public String toString() {
        return "LiveConfiguration{liveEdgeLatencyMs=" + liveEdgeLatencyMs + ", catchupConfiguration=" + catchupConfiguration + "}";
    }

    public static class Builder {
        private final LiveConfiguration configuration = new LiveConfiguration();

        public Builder liveEdgeLatencyMs(int liveEdgeLatencyMs) {
            configuration.liveEdgeLatencyMs = liveEdgeLatencyMs;
            return this;
        }

        public LiveConfiguration get() {
            LiveConfiguration result = new LiveConfiguration();
            result.apply(configuration);
            return result;
        }
    }
}
