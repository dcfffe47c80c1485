/* Stand-in for the branoVex SDK's ThumbnailDataTrack model: a DASH image track of thumbnail tiles. */
package com.branovex.android.player.models;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.manifest.Representation;

public class ThumbnailDataTrack extends Track {

    private long periodStartMs;
    private long periodDurationMs;
    private long startSegmentNumber;
    private long templateDuration;
    private Representation.MultiSegmentRepresentation representation;
    private int gridWidth;
    private int gridHeight;

    public ThumbnailDataTrack(Format format) {
        super(format);
    }

    public void setPeriodStartMs(long periodStartMs) {
        this.periodStartMs = periodStartMs;
    }

    public void setPeriodDurationMs(long periodDurationMs) {
        this.periodDurationMs = periodDurationMs;
    }

    public void setStartSegmentNumber(long startSegmentNumber) {
        this.startSegmentNumber = startSegmentNumber;
    }

    /**
     * The duration of one segment in whole seconds.
     */
    public void setTemplateDuration(long templateDuration) {
        this.templateDuration = templateDuration;
    }

    public void setRepresentation(Representation.MultiSegmentRepresentation representation) {
        this.representation = representation;
    }

    public void setGridWidth(int gridWidth) {
        this.gridWidth = gridWidth;
    }

    public void setGridHeight(int gridHeight) {
        this.gridHeight = gridHeight;
    }
}
