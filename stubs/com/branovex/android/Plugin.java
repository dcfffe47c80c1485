/* Stand-in for the branoVex SDK's Plugin: a part registered with PlayerSDK. */
package com.branovex.android;

public interface Plugin {

    /**
     * The plugin's name, as sent when a playback is registered.
     */
    String getId();
}
