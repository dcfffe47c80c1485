/* Stand-in for the branoVex SDK's ExtendedMediaDrmCallback: a licence callback that reports on its last request. */
package com.branovex.android.player;

import com.google.android.exoplayer2.drm.MediaDrmCallback;

import java.util.List;
import java.util.UUID;

interface ExtendedMediaDrmCallback extends MediaDrmCallback {

    /**
     * The licence server's time of the last answer in ms since the epoch, or 0 when unknown.
     */
    long getServerDateForLastRequest();

    /**
     * The key ids the last licence covers, or null when unknown.
     */
    List<UUID> getSupportedKeyIdsForLastRequest();

    void reset();
}
