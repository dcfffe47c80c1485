/* Stand-in for ExoPlayer 2's LoadControl: only the members this project calls. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.Allocator;

public interface LoadControl {

    Allocator getAllocator();
}
