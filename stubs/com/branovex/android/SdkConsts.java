/* Stand-in for the branoVex SDK's SdkConsts: the constants and texts this project uses. */
package com.branovex.android;

import android.graphics.Point;

import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.player.BufferConfiguration;
import com.branovex.android.player.LiveConfiguration;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.AudioAttributes;

import java.util.UUID;

public final class SdkConsts {

    public static final UUID WIDEVINE_UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed");
    public static final UUID PLAYREADY_UUID = UUID.fromString("9a04f079-9840-4286-ab92-e65be0885f95");

    public static final NetworkConfiguration DEFAULT_PLAYER_NETWORK_CONFIGURATION = new NetworkConfiguration();
    public static final BufferConfiguration DEFAULT_BUFFER_CONFIGURATION = new BufferConfiguration();
    public static final LiveConfiguration DEFAULT_LIVE_CONFIGURATION = new LiveConfiguration();

    /**
     * Audio attributes that mean "do not handle audio focus".
     */
    public static final AudioAttributes AUDIO_ATTRIBUTES_FOCUS_DISABLED = new AudioAttributes.Builder().setUsage(0).build();

    /**
     * A video size filter that means "the size of the display".
     */
    public static final Point VIDEO_SIZE_FILTER_AUTO = new Point(-1, -1);

    private SdkConsts() {
    }

    /**
     * The filter flags in words: 0x2 not selected, 0x4 HD not permitted, 0x8 larger than the screen,
     * 0x10 no codec support.
     */
    public static String filterReasonToString(int reason) {
        StringBuilder builder = new StringBuilder();
        if ((reason & 0x2) != 0) {
            builder.append("Track not selected; ");
        }
        if ((reason & 0x4) != 0) {
            builder.append("HD not permitted; ");
        }
        if ((reason & 0x8) != 0) {
            builder.append("Larger than the screen; ");
        }
        if ((reason & 0x10) != 0) {
            builder.append("No codec support; ");
        }
        return builder.length() == 0 ? "Unknown (" + reason + ")" : builder.toString().trim();
    }

    /**
     * 0 video, 1 audio, 2 subtitles, 3 other.
     */
    public static String mediaTypeToString(int mediaType) {
        switch (mediaType) {
            case 0:
                return "Video";
            case 1:
                return "Audio";
            case 2:
                return "Subtitles";
            default:
                return "Other";
        }
    }

    public static String selectionReasonToString(int reason) {
        switch (reason) {
            case C.SELECTION_REASON_INITIAL:
                return "Initial";
            case C.SELECTION_REASON_MANUAL:
                return "Manual";
            case C.SELECTION_REASON_ADAPTIVE:
                return "Adaptive";
            default:
                return "Unknown";
        }
    }
}
