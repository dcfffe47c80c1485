/* Stand-in for the branoVex SDK's DrmConfiguration: the licence settings of one playback, with the members this project uses. */
package com.branovex.android.drm;

import android.media.MediaDrm;
import android.os.Parcel;
import android.os.Parcelable;

import com.branovex.android.SdkConsts;
import com.google.android.exoplayer2.C;

public class DrmConfiguration implements Parcelable {

    /**
     * Where the device's DRM system keeps keys and decrypts: in hardware (L1), in a trusted
     * environment (L2) or in software (L3).
     */
    public enum SecurityLevel {
        SECURE_MEDIA_PATH,
        ROOT_OF_TRUST,
        SOFTWARE
    }

    public static final Creator<DrmConfiguration> CREATOR = new Creator<DrmConfiguration>() {
        @Override
        public DrmConfiguration createFromParcel(Parcel in) {
            return new DrmConfiguration(in);
        }

        @Override
        public DrmConfiguration[] newArray(int size) {
            return new DrmConfiguration[size];
        }
    };

    public final String url;
    public final String offlineId;
    public final Drm drm;
    public final Drm audioDrm;
    public final boolean forceWidevineL3;
    public final boolean keyRotation;
    public final long renewalThresholdMs;

    protected DrmConfiguration(String url, String offlineId, Drm drm, Drm audioDrm, boolean forceWidevineL3,
                               boolean keyRotation, long renewalThresholdMs) {
        this.url = url;
        this.offlineId = offlineId;
        this.drm = drm;
        this.audioDrm = audioDrm;
        this.forceWidevineL3 = forceWidevineL3;
        this.keyRotation = keyRotation;
        this.renewalThresholdMs = renewalThresholdMs;
    }

    protected DrmConfiguration(Parcel in) {
        url = in.readString();
        offlineId = in.readString();
        drm = Drm.valueOf(in.readString());
        audioDrm = Drm.valueOf(in.readString());
        forceWidevineL3 = in.readInt() != 0;
        keyRotation = in.readInt() != 0;
        renewalThresholdMs = in.readLong();
    }

    /**
     * Licences are renewed before they expire when a renewal threshold is set.
     */
    public boolean renewalEnabled() {
        return renewalThresholdMs != C.TIME_UNSET;
    }

    /**
     * The level of the device's Widevine system as the platform reports it; L3 when Widevine is
     * forced to L3 or the level cannot be read.
     */
    public SecurityLevel getSecurityLevel() {
        if (forceWidevineL3) {
            return SecurityLevel.SOFTWARE;
        }
        MediaDrm mediaDrm = null;
        try {
            mediaDrm = new MediaDrm(SdkConsts.WIDEVINE_UUID);
            String level = mediaDrm.getPropertyString("securityLevel");
            if ("L1".equals(level)) {
                return SecurityLevel.SECURE_MEDIA_PATH;
            } else if ("L2".equals(level)) {
                return SecurityLevel.ROOT_OF_TRUST;
            }
            return SecurityLevel.SOFTWARE;
        } catch (Throwable e) {
            return SecurityLevel.SOFTWARE;
        } finally {
            if (mediaDrm != null) {
                mediaDrm.release();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(offlineId);
        dest.writeString(drm.name());
        dest.writeString(audioDrm.name());
        dest.writeInt(forceWidevineL3 ? 1 : 0);
        dest.writeInt(keyRotation ? 1 : 0);
        dest.writeLong(renewalThresholdMs);
    }
}
