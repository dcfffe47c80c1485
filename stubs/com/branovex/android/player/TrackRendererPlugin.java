/* Stand-in for the branoVex SDK's TrackRendererPlugin: the renderer containers a player plugin hands the controller. */
package com.branovex.android.player;

import com.google.android.exoplayer2.BaseRenderer;

public interface TrackRendererPlugin {

    /**
     * The kind of track a DRM session manager serves.
     */
    enum Type {
        Video,
        Audio,
        Other
    }

    /**
     * A renderer and, for a text renderer, the id of the view that shows it (or null).
     */
    final class TrackRendererContainer {
        public final BaseRenderer renderer;
        public final Integer viewId;

        public TrackRendererContainer(BaseRenderer renderer, Integer viewId) {
            this.renderer = renderer;
            this.viewId = viewId;
        }
    }
}
