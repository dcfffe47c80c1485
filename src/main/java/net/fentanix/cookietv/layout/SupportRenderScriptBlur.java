package net.fentanix.cookietv.layout;

import android.content.Context;

import eightbitlab.com.blurview.BlurAlgorithm;

/**
 * The blur handed to every BlurView of the app (radius 25 at most). The BlurView in use draws a
 * translucent overlay instead of blurring, so there is nothing to compute or to release.
 */
public class SupportRenderScriptBlur implements BlurAlgorithm {

    /**
     * The context is not kept, so no activity is held by this object.
     */
    public SupportRenderScriptBlur(Context context) {
    }

    @Override
    public void destroy() {
    }
}
