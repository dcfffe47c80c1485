/* Stand-in for the branoVex SDK's TextTrackMetadata: marks a subtitle format as side-loaded, with its URL and name. */
package com.branovex.android.player;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.util.Util;

public class TextTrackMetadata implements Metadata.Entry {

    public final String url;
    public final String name;

    public TextTrackMetadata(String url, String name) {
        this.url = url;
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TextTrackMetadata)) {
            return false;
        }
        TextTrackMetadata other = (TextTrackMetadata) obj;
        return Util.areEqual(url, other.url) && Util.areEqual(name, other.name);
    }

    @Override
    public int hashCode() {
        return 31 * (url == null ? 0 : url.hashCode()) + (name == null ? 0 : name.hashCode());
    }
}
