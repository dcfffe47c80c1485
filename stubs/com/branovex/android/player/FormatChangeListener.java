/* Stand-in for the branoVex SDK's FormatChangeListener: the format events this project fires. */
package com.branovex.android.player;

import com.branovex.android.player.models.VideoTrackQuality;
import com.google.android.exoplayer2.Format;

public interface FormatChangeListener {

    void onVideoFormatChanged(Format format, int reason, long streamTimeMs, VideoTrackQuality quality);

    void onAudioFormatChanged(Format format, int reason, long streamTimeMs);
}
