/* Stand-in for the ExoPlayer fork's ManifestFallbackException: only the members this project reads. */
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class ManifestFallbackException extends IOException {

    public enum Type {
        Parsing,
        Restarting
    }

    public final Type type;
    public final String manifestUrl;

    public ManifestFallbackException(Type type, String manifestUrl, String message) {
        super(message);
        this.type = type;
        this.manifestUrl = manifestUrl;
    }
}
