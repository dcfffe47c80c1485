/* Stand-in for the branoVex SDK's DisplayInfo: the display a playback is shown on. */
package com.branovex.android.player;

public class DisplayInfo {

    public final int displayId;
    public final String name;
    public final boolean secondary;

    public DisplayInfo(int displayId, String name, boolean secondary) {
        this.displayId = displayId;
        this.name = name;
        this.secondary = secondary;
    }

    @Override
    public String toString() {
        return "DisplayInfo{displayId=" + displayId + ", name=" + name + ", secondary=" + secondary + "}";
    }
}
