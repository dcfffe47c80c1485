/* Stand-in for the branoVex SDK's TrackSelectionListener: only the type this project names. */
package com.branovex.android.player;

public interface TrackSelectionListener {
}
