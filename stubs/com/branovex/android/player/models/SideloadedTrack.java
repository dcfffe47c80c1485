/* Stand-in for the branoVex SDK's SideloadedTrack: a track file given next to the content. */
package com.branovex.android.player.models;

public class SideloadedTrack {

    public enum Type {
        SUBTITLE
    }

    public final Type trackType;
    public final String url;
    public final String mimeType;
    public final String language;
    public final String label;

    public SideloadedTrack(Type trackType, String url, String mimeType, String language, String label) {
        this.trackType = trackType;
        this.url = url;
        this.mimeType = mimeType;
        this.language = language;
        this.label = label;
    }
}
