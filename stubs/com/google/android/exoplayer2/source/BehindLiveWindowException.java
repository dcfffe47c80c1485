/* Stand-in for ExoPlayer 2's BehindLiveWindowException: only the type this project checks for. */
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {

    public BehindLiveWindowException() {
        super();
    }
}
