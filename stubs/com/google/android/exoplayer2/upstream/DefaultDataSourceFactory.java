/* Stand-in for ExoPlayer 2's DefaultDataSourceFactory: only the type and constructor this project uses (the stand-in sources read nothing). */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final String userAgent;

    /**
     * Ignores the context, which ExoPlayer's own factory uses.
     */
    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }
}
