/* Stand-in for the branoVex SDK's VideoTrackSelection: the video qualities of one track, with the quality chosen by the ABR configuration. */
package com.branovex.android.player;

import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.google.android.exoplayer2.util.Util;

public class VideoTrackSelection extends BaseTrackSelection {

    /**
     * Makes selections that follow the controller's ABR configuration.
     */
    public static class Factory {

        private final PlayerController playerController;

        public Factory() {
            this(null, null);
        }

        public Factory(PlayerController playerController, BaseRenderer videoRenderer) {
            this.playerController = playerController;
        }

        public VideoTrackSelection createTrackSelection(TrackGroup group, int[] tracks) {
            AbrConfiguration abrConfiguration = playerController != null ? playerController.getAbrConfiguration() : null;
            int selected = 0;
            int reason = C.SELECTION_REASON_INITIAL;
            if (abrConfiguration != null && abrConfiguration.manualSelection != null) {
                for (int i = 0; i < tracks.length; i++) {
                    if (matches(abrConfiguration.manualSelection, group.getFormat(tracks[i]))) {
                        selected = i;
                        reason = C.SELECTION_REASON_MANUAL;
                        break;
                    }
                }
            } else if (abrConfiguration != null && abrConfiguration.initialTrackSelection >= 0
                    && abrConfiguration.initialTrackSelection < tracks.length) {
                selected = abrConfiguration.initialTrackSelection;
            }
            return new VideoTrackSelection(group, tracks, selected, reason);
        }
    }

    private final int selectedIndex;
    private final int reason;

    private VideoTrackSelection(TrackGroup group, int[] tracks, int selectedIndex, int reason) {
        super(group, tracks);
        this.selectedIndex = selectedIndex;
        this.reason = reason;
    }

    /**
     * Two formats match when equal, or when they have the same id, size and bitrate.
     */
    public static boolean matches(Format format, Format other) {
        if (format == null || other == null) {
            return format == other;
        }
        return format.equals(other) || (Util.areEqual(format.id, other.id) && format.width == other.width
                && format.height == other.height && format.bitrate == other.bitrate);
    }

    @Override
    public Format getSelectedFormat() {
        return getFormat(selectedIndex);
    }

    @Override
    public int getSelectionReason() {
        return reason;
    }

    /**
     * A manual choice must be applied again when the other selection plays another format.
     */
    boolean resetTrackOnManualSelection(Format otherFormat, int otherReason) {
        return reason == C.SELECTION_REASON_MANUAL && !matches(getSelectedFormat(), otherFormat);
    }
}
