/* Stand-in for ExoPlayer 2's DASH Representation: a value type with the members this project reads. */
package com.google.android.exoplayer2.source.dash.manifest;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

import java.util.Collections;
import java.util.List;

public class Representation {

    /**
     * A representation made of numbered segments of equal duration.
     */
    public static class MultiSegmentRepresentation extends Representation {

        private final long firstSegmentNum;
        private final long segmentDurationUs;

        public MultiSegmentRepresentation(Format format, String baseUrl, List<Descriptor> essentialProperties,
                                          long firstSegmentNum, long segmentDurationUs) {
            super(format, baseUrl, essentialProperties);
            this.firstSegmentNum = firstSegmentNum;
            this.segmentDurationUs = segmentDurationUs;
        }

        public long getFirstSegmentNum() {
            return firstSegmentNum;
        }

        /**
         * The duration of the given segment; the last one of a period of known duration may be
         * shorter.
         */
        public long getDurationUs(long segmentNum, long periodDurationUs) {
            if (periodDurationUs == C.TIME_UNSET) {
                return segmentDurationUs;
            }
            long startUs = (segmentNum - firstSegmentNum) * segmentDurationUs;
            return Math.max(0, Math.min(segmentDurationUs, periodDurationUs - startUs));
        }
    }

    public final Format format;
    public final String baseUrl;
    public final List<Descriptor> essentialProperties;

    public Representation(Format format, String baseUrl, List<Descriptor> essentialProperties) {
        this.format = format;
        this.baseUrl = baseUrl;
        this.essentialProperties = essentialProperties == null ? Collections.<Descriptor>emptyList() : essentialProperties;
    }
}
