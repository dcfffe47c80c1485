/* Stand-in for the branoVex SDK's Drm enum: the DRM systems this project names. */
package com.branovex.android.drm;

public enum Drm {
    Widevine,
    Playready,
    Oma,
    BestAvailable
}
