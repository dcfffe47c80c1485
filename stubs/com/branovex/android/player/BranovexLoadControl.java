/* Stand-in for the branoVex SDK's BranovexLoadControl: the load control of the stand-in player, which loads nothing and so allocates nothing. */
package com.branovex.android.player;

import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.upstream.Allocator;

class BranovexLoadControl implements LoadControl {

    private final Allocator allocator = new Allocator() {
        @Override
        public int getTotalBytesAllocated() {
            return 0;
        }
    };

    private BufferConfiguration bufferConfiguration;

    BranovexLoadControl(BufferConfiguration bufferConfiguration) {
        this.bufferConfiguration = bufferConfiguration;
    }

    @Override
    public Allocator getAllocator() {
        return allocator;
    }

    /**
     * The buffer size aimed at in bytes; nothing is loaded, so 0.
     */
    int getTargetBufferSize() {
        return 0;
    }

    void updateBudderConfiguration(BufferConfiguration bufferConfiguration) {
        this.bufferConfiguration = bufferConfiguration;
    }
}
