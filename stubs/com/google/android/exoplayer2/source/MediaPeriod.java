/* Stand-in for ExoPlayer 2's MediaPeriod: only the type this project names. */
package com.google.android.exoplayer2.source;

public interface MediaPeriod {
}
