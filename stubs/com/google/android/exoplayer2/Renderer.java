/* Stand-in for ExoPlayer 2's Renderer: only the members this project calls. */
package com.google.android.exoplayer2;

public interface Renderer extends PlayerMessage.Target {

    int getTrackType();

    RendererCapabilities getCapabilities();
}
