/* Stand-in for ExoPlayer 2's MediaCodecSelector: only the type this project names (the stand-in renderers use no codec). */
package com.google.android.exoplayer2.mediacodec;

public interface MediaCodecSelector {
}
