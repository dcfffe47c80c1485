/* Stand-in for ExoPlayer 2's DrmInitData: a value type of per-DRM-scheme initialisation data, with the members this project uses. */
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.util.Util;

import java.util.Arrays;
import java.util.UUID;

public final class DrmInitData {

    /**
     * The initialisation data of one DRM scheme.
     */
    public static final class SchemeData {
        public final UUID uuid;
        public final String mimeType;
        public final byte[] data;

        public SchemeData(UUID uuid, String mimeType, byte[] data) {
            this.uuid = uuid;
            this.mimeType = mimeType;
            this.data = data;
        }

        /**
         * Only an equal UUID matches here, whereas ExoPlayer's SchemeData with the nil UUID
         * matches every scheme.
         */
        public boolean matches(UUID schemeUuid) {
            return uuid.equals(schemeUuid);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof SchemeData)) {
                return false;
            }
            SchemeData other = (SchemeData) obj;
            return Util.areEqual(uuid, other.uuid) && Util.areEqual(mimeType, other.mimeType) && Arrays.equals(data, other.data);
        }

        @Override
        public int hashCode() {
            int result = uuid.hashCode();
            result = 31 * result + (mimeType == null ? 0 : mimeType.hashCode());
            return 31 * result + Arrays.hashCode(data);
        }
    }

    public final String schemeType;
    public final int schemeDataCount;
    private final SchemeData[] schemeDatas;

    public DrmInitData(String schemeType, SchemeData... schemeDatas) {
        this.schemeType = schemeType;
        // The array is kept in the given order, while ExoPlayer's DrmInitData sorts a copy by
        // UUID, so there get(int) and equals do not depend on the order passed in.
        this.schemeDatas = schemeDatas;
        this.schemeDataCount = schemeDatas.length;
    }

    /**
     * The data for the given scheme, or null when there is none.
     */
    public SchemeData get(UUID uuid) {
        for (SchemeData schemeData : schemeDatas) {
            if (schemeData.matches(uuid)) {
                return schemeData;
            }
        }
        return null;
    }

    public SchemeData get(int index) {
        return schemeDatas[index];
    }

    /**
     * True when both hold equal data for at least one scheme.
     */
    public boolean hasMatchingSchemeData(DrmInitData other) {
        for (SchemeData schemeData : schemeDatas) {
            for (SchemeData otherData : other.schemeDatas) {
                if (schemeData.equals(otherData)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DrmInitData other = (DrmInitData) obj;
        return Util.areEqual(schemeType, other.schemeType) && Arrays.equals(schemeDatas, other.schemeDatas);
    }

    @Override
    public int hashCode() {
        return 31 * (schemeType == null ? 0 : schemeType.hashCode()) + Arrays.hashCode(schemeDatas);
    }
}
