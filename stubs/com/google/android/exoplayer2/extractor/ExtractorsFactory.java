/* Stand-in for ExoPlayer 2's ExtractorsFactory: only the type this project names. */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
