/* Stand-in for ExoPlayer 2's DefaultExtractorsFactory: only the type this project creates (the stand-in extracts nothing). */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
