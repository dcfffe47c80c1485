/* Stand-in for the branoVex SDK's StreamingEventListener: only the event this project fires. */
package com.branovex.android.player;

public interface StreamingEventListener {

    void onFullyBuffered();
}
