/* Stand-in for ExoPlayer 2's HlsManifest: only the members this project reads. */
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;

public final class HlsManifest {

    public final HlsMasterPlaylist masterPlaylist;

    public HlsManifest(HlsMasterPlaylist masterPlaylist) {
        this.masterPlaylist = masterPlaylist;
    }
}
