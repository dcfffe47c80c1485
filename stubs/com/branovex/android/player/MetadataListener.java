/* Stand-in for the branoVex SDK's MetadataListener: only the type this project names (the stand-in player reads no metadata). */
package com.branovex.android.player;

public interface MetadataListener {
}
