/* Stand-in for the branoVex SDK's DashCallbackListener: the DASH event-callback metadata listener, which can be switched off during trick play. */
package com.branovex.android.player;

class DashCallbackListener implements MetadataListener {

    private boolean enabled = true;

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
