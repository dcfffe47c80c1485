/* Stand-in for ExoPlayer 2's KeysExpiredException. */
package com.google.android.exoplayer2.drm;

public final class KeysExpiredException extends Exception {
}
