/* Stand-in for ExoPlayer 2's DataSource: only the types this project names. */
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    /**
     * Makes data sources. The stand-in sources read no media, so nothing is asked of a factory.
     */
    interface Factory {
    }
}
