/* Stand-in for the branoVex SDK's CatchupConfiguration: how a live playback that falls behind catches up with the live edge. */
package com.branovex.android.player;

public class CatchupConfiguration {

    public enum Type {
        NONE,
        SPEED,
        SEEK
    }

    public final Type type;
    public final long upperTimeThresholdMs;
    public final long lowerTimeThresholdMs;
    public final float speedCoefficient;

    public CatchupConfiguration(Type type, long upperTimeThresholdMs, long lowerTimeThresholdMs, float speedCoefficient) {
        this.type = type;
        this.upperTimeThresholdMs = upperTimeThresholdMs;
        this.lowerTimeThresholdMs = lowerTimeThresholdMs;
        this.speedCoefficient = speedCoefficient;
    }

    @Override
    public String toString() {
        return "CatchupConfiguration{type=" + type + ", upperTimeThresholdMs=" + upperTimeThresholdMs
                + ", lowerTimeThresholdMs=" + lowerTimeThresholdMs + ", speedCoefficient=" + speedCoefficient + "}";
    }
}
