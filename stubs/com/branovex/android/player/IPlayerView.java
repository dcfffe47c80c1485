/* Stand-in for the branoVex SDK's IPlayerView: what the controller asks of the view showing it. */
package com.branovex.android.player;

import android.view.ViewGroup;

public interface IPlayerView {

    /**
     * The attached controller, or null; unlike PlayerView.getPlayerController it never creates one.
     */
    PlayerController tryPlayerController();

    void setPlayerController(PlayerController playerController);

    ViewGroup getRootView();

    void prepareSurface();

    void removeSurface();

    void setVisible(boolean visible);
}
