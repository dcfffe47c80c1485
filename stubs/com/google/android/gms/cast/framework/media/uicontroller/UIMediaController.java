/* Stand-in for Google Cast's UIMediaController: binds views to UI controllers; with no cast session, the controllers are never told anything. */
package com.google.android.gms.cast.framework.media.uicontroller;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class UIMediaController {

    private final Map<View, UIController> controllers = new HashMap<>();

    public UIMediaController(Activity activity) {
    }

    public void bindViewToUIController(View view, UIController controller) {
        controllers.put(view, controller);
    }
}
