/* Stand-in for ExoPlayer 2's Allocator: only the members this project calls. */
package com.google.android.exoplayer2.upstream;

public interface Allocator {

    int getTotalBytesAllocated();
}
