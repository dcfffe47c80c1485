/* Stand-in for the branoVex SDK's DrmTodayConfiguration: DRMtoday licence settings and their Builder, with the members this project uses. */
package com.branovex.android.drm;

import android.os.Parcel;

import com.google.android.exoplayer2.C;

public class DrmTodayConfiguration extends DrmConfiguration {

    public static final Creator<DrmTodayConfiguration> CREATOR = new Creator<DrmTodayConfiguration>() {
        @Override
        public DrmTodayConfiguration createFromParcel(Parcel in) {
            return new DrmTodayConfiguration(in);
        }

        @Override
        public DrmTodayConfiguration[] newArray(int size) {
            return new DrmTodayConfiguration[size];
        }
    };

    public final String userId;
    public final String sessionId;
    public final String merchant;
    public final String assetId;
    public final String variantId;
    public final String requestId;
    public final String authToken;

    private DrmTodayConfiguration(Builder builder) {
        super(builder.url, builder.offlineId, builder.drm, builder.drm, false, false, C.TIME_UNSET);
        this.userId = builder.userId;
        this.sessionId = builder.sessionId;
        this.merchant = builder.merchant;
        this.assetId = builder.assetId;
        this.variantId = null;
        this.requestId = null;
        this.authToken = null;
    }

    private DrmTodayConfiguration(Parcel in) {
        super(in);
        userId = in.readString();
        sessionId = in.readString();
        merchant = in.readString();
        assetId = in.readString();
        variantId = in.readString();
        requestId = in.readString();
        authToken = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(userId);
        dest.writeString(sessionId);
        dest.writeString(merchant);
        dest.writeString(assetId);
        dest.writeString(variantId);
        dest.writeString(requestId);
        dest.writeString(authToken);
    }

    public static class Builder {
        private final String url;
        private final String userId;
        private final String sessionId;
        private final String merchant;
        private final Drm drm;
        private String assetId;
        private String offlineId;

        public Builder(String url, String userId, String sessionId, String merchant, String assetId, Drm drm) {
            this.url = url;
            this.userId = userId;
            this.sessionId = sessionId;
            this.merchant = merchant;
            this.assetId = assetId;
            this.drm = drm;
        }

        public Builder assetId(String assetId) {
            this.assetId = assetId;
            return this;
        }

        public Builder offlineId(String offlineId) {
            this.offlineId = offlineId;
            return this;
        }

        public DrmTodayConfiguration get() {
            return new DrmTodayConfiguration(this);
        }
    }
}
