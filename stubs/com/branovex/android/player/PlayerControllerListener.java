/* Stand-in for the branoVex SDK's PlayerControllerListener: the controller life-cycle events this project fires. */
package com.branovex.android.player;

public interface PlayerControllerListener {

    void onRelease(PlayerController playerController);

    void onDestroy(PlayerController playerController);
}
