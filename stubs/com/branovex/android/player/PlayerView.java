/* Stand-in for the branoVex SDK's PlayerView: the view that shows a PlayerController (a surface for the stand-in player, which draws nothing on it), with its life-cycle helper. */
package com.branovex.android.player;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PlayerView extends FrameLayout implements IPlayerView {

    /**
     * Ties the controller to the host's life cycle: releasePlayer ends the controller (optionally
     * keeping its state), start makes sure a controller exists, and resume reopens a kept state.
     */
    public class LifecycleDelegate {

        private Bundle savedState;

        public void start(Context context) {
            getPlayerController();
        }

        public void resume() {
            if (savedState != null) {
                Bundle state = savedState;
                savedState = null;
                getPlayerController().openState(state);
            }
        }

        /**
         * @param saveState whether the playback is reopened by the next resume.
         */
        public void releasePlayer(boolean saveState) {
            PlayerController controller = playerController;
            if (controller == null) {
                return;
            }
            if (saveState) {
                Bundle state = new Bundle();
                if (controller.saveState(state)) {
                    savedState = state;
                }
            }
            controller.destroy();
            if (playerController == controller) {
                setPlayerController(null);
            }
        }
    }

    private final SurfaceView surfaceView;
    private final LifecycleDelegate lifecycleDelegate = new LifecycleDelegate();
    private PlayerController playerController;
    private int scalingMode;
    private boolean surfaceReady;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                if (playerController != null) {
                    playerController.setSurface(holder.getSurface());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
                if (playerController != null) {
                    playerController.setSurface(null);
                }
            }
        });
    }

    /**
     * The attached controller; one is made and attached when there is none.
     */
    public PlayerController getPlayerController() {
        if (playerController == null) {
            setPlayerController(new PlayerController(getContext()));
        }
        return playerController;
    }

    @Override
    public PlayerController tryPlayerController() {
        return playerController;
    }

    @Override
    public void setPlayerController(PlayerController playerController) {
        if (this.playerController == playerController) {
            return;
        }
        if (this.playerController != null) {
            this.playerController.setPlayerView(null);
        }
        this.playerController = playerController;
        if (playerController != null) {
            playerController.setPlayerView(this);
            prepareSurface();
        }
    }

    public LifecycleDelegate getLifecycleDelegate() {
        return lifecycleDelegate;
    }

    /**
     * How the video is fitted into the view; kept for the renderer, which draws nothing.
     */
    public void setScalingMode(int scalingMode) {
        this.scalingMode = scalingMode;
    }

    public int getScalingMode() {
        return scalingMode;
    }

    /**
     * The root of the view hierarchy (always a ViewGroup, as this view is one).
     */
    @Override
    public ViewGroup getRootView() {
        View root = super.getRootView();
        return root instanceof ViewGroup ? (ViewGroup) root : this;
    }

    @Override
    public void prepareSurface() {
        if (surfaceReady && playerController != null) {
            playerController.setSurface(surfaceView.getHolder().getSurface());
        }
    }

    @Override
    public void removeSurface() {
        if (playerController != null) {
            playerController.setSurface(null);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
