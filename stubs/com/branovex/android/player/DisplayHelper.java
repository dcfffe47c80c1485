/* Stand-in for the branoVex SDK's DisplayHelper: watches the media router's presentation display and tells the controller when it changes. */
package com.branovex.android.player;

import android.content.Context;
import android.media.MediaRouter;
import android.view.Display;

import com.branovex.android.drm.DrmConfiguration;

final class DisplayHelper {

    /**
     * Tells the controller about the display of the selected live-video route.
     */
    static final class MediaRouterCallback extends MediaRouter.SimpleCallback {

        private final PlayerController playerController;

        MediaRouterCallback(PlayerController playerController) {
            this.playerController = playerController;
        }

        @Override
        public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            Display display = route.getPresentationDisplay();
            if (display == null) {
                playerController.onDisplayInfoChanged(new DisplayInfo(Display.DEFAULT_DISPLAY, "default", false));
            } else {
                playerController.onDisplayInfoChanged(new DisplayInfo(display.getDisplayId(), display.getName(),
                        display.getDisplayId() != Display.DEFAULT_DISPLAY));
            }
        }
    }

    private DisplayHelper() {
    }

    static MediaRouterCallback createCallback(Context context, PlayerController playerController) {
        return new MediaRouterCallback(playerController);
    }

    static void addCallback(Context context, MediaRouterCallback callback) {
        MediaRouter router = (MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        if (router != null) {
            router.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, callback);
        }
    }

    static void removeCallback(Context context, MediaRouterCallback callback) {
        if (callback == null) {
            return;
        }
        MediaRouter router = (MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        if (router != null) {
            router.removeCallback(callback);
        }
    }

    /**
     * The main display is always allowed; a secondary one only when the controller's secondary
     * display setting is not 0.
     */
    static boolean secondaryDisplayAllowed(DisplayInfo displayInfo, int secondaryDisplay, DrmConfiguration drmConfiguration) {
        return !displayInfo.secondary || secondaryDisplay != 0;
    }
}
