package com.branovex.android.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.util.Util;

/**
 * Current configuration to decide connection timeouts and retry strategy
 */
public class NetworkConfiguration implements Parcelable {

    /**
     * Mutable on purpose. The default constructor and the Builder read it only when they run, so a
     * change affects configurations created afterwards and leaves existing ones as they are.
     */
    public static int DEFAULT_DRAIN_CONNECTION_TIMEOUT_MS = 100;
    /**
     * Rebuilds instances through the Parcel constructor, which must read the fields in exactly the
     * order writeToParcel writes them.
     */
    public static final Creator<NetworkConfiguration> CREATOR = new Creator<NetworkConfiguration>() {
        @Override
        public NetworkConfiguration createFromParcel(Parcel in) {
            return new NetworkConfiguration(in);
        }

        @Override
        public NetworkConfiguration[] newArray(int size) {
            return new NetworkConfiguration[size];
        }
    };
    /**
     * The default connect timeout in milliseconds.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8000;
    /**
     * The default read timeout in milliseconds.
     */
    public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8000;

    /**
     * Value to reflect "use the default settings in ExoPlayer"
     */
    public static final int DEFAULT_DRM_CONNECT_TIMEOUT_MILLIS = -1;

    /**
     * Value to reflect "use the default settings in ExoPlayer"
     */
    public static final int DEFAULT_DRM_READ_TIMEOUT_MILLIS = -1;
    /**
     * Value to reflect "use the default settings in ExoPlayer"
     */
    public static final int DEFAULT_DRM_ACQUISITION_TIMEOUT_MILLIS = -1;

    public final RetryConfiguration manifestRetryConfiguration;
    public final RetryConfiguration segmentsRetryConfiguration;
    /**
     * The timeout in milliseconds for reading the network result of the manifest
     */
    public final int manifestReadTimeoutMs;
    /**
     * The timeout in milliseconds for reading the network result of a segment
     */
    public final int segmentsReadTimeoutMs;
    /**
     * The timeout in milliseconds for connecting to the segment
     */
    public final int segmentsConnectionTimeoutMs;
    /**
     * The timeout in milliseconds for connecting to the manifest
     */
    public final int manifestConnectionTimeoutMs;
    /**
     * The length of time during which to drain unread data from the current connection before
     * disconnecting.
     */
    public final int drainConnectionTimeoutMs;
    /**
     * The timeout in milliseconds for connecting for DRM requests
     */
    public final int drmConnectionTimeoutMs;
    /**
     * The timeout in milliseconds for reading the network result of DRM requests
     */
    public final int drmReadTimeoutMs;
    /**
     * The timeout for the acquisition of the DRM license.
     */
    public final int drmAcquisitionTimeoutMs;

    /**
     * Create a default configuration
     */
    public NetworkConfiguration() {
        // These defaults must stay the same as the Builder field initializers, so that new
        // NetworkConfiguration() equals new Builder().get().
        this.manifestRetryConfiguration = RetryConfiguration.DEFAULT_VOD_CONFIGURATION;
        this.segmentsRetryConfiguration = RetryConfiguration.DEFAULT_VOD_CONFIGURATION;
        this.manifestReadTimeoutMs = DEFAULT_READ_TIMEOUT_MILLIS;
        this.segmentsReadTimeoutMs = DEFAULT_READ_TIMEOUT_MILLIS;
        this.manifestConnectionTimeoutMs = DEFAULT_CONNECT_TIMEOUT_MILLIS;
        this.segmentsConnectionTimeoutMs = DEFAULT_CONNECT_TIMEOUT_MILLIS;
        this.drainConnectionTimeoutMs = DEFAULT_DRAIN_CONNECTION_TIMEOUT_MS;
        // The DRM values stay -1 here, meaning "use the ExoPlayer defaults". connectionTimeoutMs()
        // and readTimeoutMs() hand that -1 back for DRM request types, so callers must treat a
        // negative value as "not set".
        this.drmConnectionTimeoutMs = DEFAULT_DRM_CONNECT_TIMEOUT_MILLIS;
        this.drmReadTimeoutMs = DEFAULT_DRM_READ_TIMEOUT_MILLIS;
        this.drmAcquisitionTimeoutMs = DEFAULT_DRM_ACQUISITION_TIMEOUT_MILLIS;
    }

    /**
     * Copies the builder's fields as they are, with no range checks. Any int, including zero or a
     * negative value, is kept.
     */
    private NetworkConfiguration(Builder builder) {
        this.manifestRetryConfiguration = builder.manifestRetryConfiguration;
        this.segmentsRetryConfiguration = builder.segmentsRetryConfiguration;
        this.manifestReadTimeoutMs = builder.manifestReadTimeoutMs;
        this.segmentsReadTimeoutMs = builder.segmentsReadTimeoutMs;
        this.manifestConnectionTimeoutMs = builder.manifestConnectionTimeoutMs;
        this.segmentsConnectionTimeoutMs = builder.segmentsConnectionTimeoutMs;
        this.drainConnectionTimeoutMs = builder.drainConnectionTimeoutMs;
        this.drmConnectionTimeoutMs = builder.drmConnectionTimeoutMs;
        this.drmReadTimeoutMs = builder.drmReadTimeoutMs;
        this.drmAcquisitionTimeoutMs = builder.drmAcquisitionTimeoutMs;
    }

    /**
     * The read order must match writeToParcel field for field: four ints, two parcelables, then
     * four ints. Reordering either side without the other silently puts values into the wrong
     * fields.
     */
    protected NetworkConfiguration(Parcel in) {
        segmentsConnectionTimeoutMs = in.readInt();
        segmentsReadTimeoutMs = in.readInt();
        manifestConnectionTimeoutMs = in.readInt();
        manifestReadTimeoutMs = in.readInt();
        // Segments come before manifest here and in writeToParcel. This is the reverse of their
        // declaration order, so keep the two in step.
        segmentsRetryConfiguration = in.readParcelable(NetworkConfiguration.class.getClassLoader());
        manifestRetryConfiguration = in.readParcelable(NetworkConfiguration.class.getClassLoader());
        drainConnectionTimeoutMs = in.readInt();
        drmConnectionTimeoutMs = in.readInt();
        drmReadTimeoutMs = in.readInt();
        drmAcquisitionTimeoutMs = in.readInt();
    }

    /**
     * @hide
     */
    public int readTimeoutMs(@Request.RequestType int requestType) {
        // Maps a request type to its timeout. DATA_TYPE_OTHER and any unknown type share the
        // segment value, so a new request type gets segment timeouts unless a case is added for
        // it.
        switch (requestType) {
            case Request.DATA_TYPE_MANIFEST:
                return manifestReadTimeoutMs;
            case Request.DATA_TYPE_SEGMENT:
            case Request.DATA_TYPE_OTHER:
                return segmentsReadTimeoutMs;
            // Both DRM types return drmReadTimeoutMs, which defaults to -1 ("use the ExoPlayer
            // default").
            case Request.DATA_TYPE_DRM_LICENSE:
            case Request.DATA_TYPE_DRM_PROVISION:
                return drmReadTimeoutMs;
            default:
                return segmentsReadTimeoutMs;
        }
    }

    /**
     * @hide
     */
    public int connectionTimeoutMs(@Request.RequestType int requestType) {
        // Uses the same grouping as readTimeoutMs, so keep the two switches in step when adding a
        // type.
        switch (requestType) {
            case Request.DATA_TYPE_MANIFEST:
                return manifestConnectionTimeoutMs;
            case Request.DATA_TYPE_SEGMENT:
            case Request.DATA_TYPE_OTHER:
                return segmentsConnectionTimeoutMs;
            case Request.DATA_TYPE_DRM_LICENSE:
            case Request.DATA_TYPE_DRM_PROVISION:
                return drmConnectionTimeoutMs;
            default:
                return segmentsConnectionTimeoutMs;
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order forms the wire format read back by NetworkConfiguration(Parcel).
        dest.writeInt(segmentsConnectionTimeoutMs);
        dest.writeInt(segmentsReadTimeoutMs);
        dest.writeInt(manifestConnectionTimeoutMs);
        dest.writeInt(manifestReadTimeoutMs);
        dest.writeParcelable(segmentsRetryConfiguration, 0);
        dest.writeParcelable(manifestRetryConfiguration, 0);
        dest.writeInt(drainConnectionTimeoutMs);
        dest.writeInt(drmConnectionTimeoutMs);
        dest.writeInt(drmReadTimeoutMs);
        dest.writeInt(drmAcquisitionTimeoutMs);
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares. Null retry configurations hash as 0 to
        // match the Util.areEqual checks in equals.
        int result = 0;
        result = 31 * result + Integer.valueOf(segmentsConnectionTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(segmentsReadTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(manifestConnectionTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(manifestReadTimeoutMs).hashCode();
        result = 31 * result + (segmentsRetryConfiguration != null ? segmentsRetryConfiguration.hashCode() : 0);
        result = 31 * result + (manifestRetryConfiguration != null ? manifestRetryConfiguration.hashCode() : 0);
        result = 31 * result + Integer.valueOf(drainConnectionTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(drmConnectionTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(drmReadTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(drmAcquisitionTimeoutMs).hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() exactly means a subclass instance never equals a base instance,
        // even when all field values match.
        if (o == null || getClass() != o.getClass()) return false;

        NetworkConfiguration that = (NetworkConfiguration) o;

        if (segmentsConnectionTimeoutMs != that.segmentsConnectionTimeoutMs) return false;
        if (segmentsReadTimeoutMs != that.segmentsReadTimeoutMs) return false;
        if (manifestConnectionTimeoutMs != that.manifestConnectionTimeoutMs) return false;
        if (manifestReadTimeoutMs != that.manifestReadTimeoutMs) return false;
        // Util.areEqual treats two nulls as equal. Only a Parcel can produce a null here, because
        // the Builder setters reject null.
        if (!Util.areEqual(segmentsRetryConfiguration, that.segmentsRetryConfiguration))
            return false;
        if (!Util.areEqual(manifestRetryConfiguration, that.manifestRetryConfiguration))
            return false;
        if (drainConnectionTimeoutMs != that.drainConnectionTimeoutMs) return false;
        if (drmConnectionTimeoutMs != that.drmConnectionTimeoutMs) return false;
        if (drmReadTimeoutMs != that.drmReadTimeoutMs) return false;
        return drmAcquisitionTimeoutMs == that.drmAcquisitionTimeoutMs;

    }

    @Override
    public String toString() {
        return "NetworkConfiguration{" +
                "manifestConnectionTimeoutMs=" + manifestConnectionTimeoutMs +
                ", segmentsConnectionTimeoutMs=" + segmentsConnectionTimeoutMs +
                ", manifestReadTimeoutMs=" + manifestReadTimeoutMs +
                ", segmentsReadTimeoutMs=" + segmentsReadTimeoutMs +
                ", drainConnectionTimeoutMs=" + drainConnectionTimeoutMs +
                ", manifestRetryConfiguration=" + manifestRetryConfiguration +
                ", segmentsRetryConfiguration=" + segmentsRetryConfiguration +
                ", drmConnectionTimeoutMs=" + drmConnectionTimeoutMs +
                ", drmReadTimeoutMs=" + drmReadTimeoutMs +
                ", drmAcquisitionTimeoutMs=" + drmAcquisitionTimeoutMs +
                '}';
    }

    /**
     * Builder for NetworkConfiguration.
     */
    public static class Builder {
        /**
         * Both retry configurations start out as the same shared VOD instance. RetryConfiguration
         * is immutable, so sharing it is fine.
         */
        private RetryConfiguration manifestRetryConfiguration = RetryConfiguration.DEFAULT_VOD_CONFIGURATION;
        private RetryConfiguration segmentsRetryConfiguration = RetryConfiguration.DEFAULT_VOD_CONFIGURATION;
        private int segmentsConnectionTimeoutMs = DEFAULT_CONNECT_TIMEOUT_MILLIS;
        private int manifestConnectionTimeoutMs = DEFAULT_CONNECT_TIMEOUT_MILLIS;
        private int segmentsReadTimeoutMs = DEFAULT_READ_TIMEOUT_MILLIS;
        private int manifestReadTimeoutMs = DEFAULT_READ_TIMEOUT_MILLIS;
        /**
         * Reads the mutable static default when the Builder is created, not when get() is called.
         */
        private int drainConnectionTimeoutMs = DEFAULT_DRAIN_CONNECTION_TIMEOUT_MS;
        private int drmConnectionTimeoutMs = DEFAULT_DRM_CONNECT_TIMEOUT_MILLIS;
        private int drmReadTimeoutMs = DEFAULT_DRM_READ_TIMEOUT_MILLIS;
        private int drmAcquisitionTimeoutMs = DEFAULT_DRM_ACQUISITION_TIMEOUT_MILLIS;

        /**
         * Set the retry configuration for both the manifest and the segments
         *
         * @param retryConfiguration
         * @return The builder for operations chaining.
         */
        public Builder retryConfiguration(RetryConfiguration retryConfiguration) {
            // Throws the NullPointerException itself, so the built configuration never holds a
            // null retry configuration.
            if (retryConfiguration == null) {
                throw new NullPointerException("NULL retry configuration is not permitted");
            }
            this.manifestRetryConfiguration = retryConfiguration;
            this.segmentsRetryConfiguration = retryConfiguration;
            return this;
        }

        /**
         * Set the retry configuration for the segments
         *
         * @param retryConfiguration
         * @return The builder for operations chaining.
         */
        public Builder segmentsRetryConfiguration(RetryConfiguration retryConfiguration) {
            if (retryConfiguration == null) {
                throw new NullPointerException("NULL retry configuration is not permitted");
            }
            this.segmentsRetryConfiguration = retryConfiguration;
            return this;
        }

        /**
         * Set the retry configuration for manifest and dash period data requests.
         *
         * @param retryConfiguration
         * @return The builder for operations chaining.
         */
        public Builder manifestRetryConfiguration(RetryConfiguration retryConfiguration) {
            if (retryConfiguration == null) {
                throw new NullPointerException("NULL retry configuration is not permitted");
            }
            this.manifestRetryConfiguration = retryConfiguration;
            return this;
        }

        /**
         * Set the connection timeout for both the manifest and the segments requests.
         *
         * @param connectionTimeoutMs
         * @return The builder for operations chaining.
         */
        public Builder connectionTimeoutMs(int connectionTimeoutMs) {
            // Overwrites both the manifest and the segment values. Call the specific setters after
            // this one to make them differ; calling them before would be undone.
            this.manifestConnectionTimeoutMs = connectionTimeoutMs;
            this.segmentsConnectionTimeoutMs = connectionTimeoutMs;
            return this;
        }

        /**
         * Set the connection timeout for the segment requests.
         *
         * @param connectionTimeoutMs
         * @return The builder for operations chaining.
         */
        public Builder segmentsConnectionTimeoutMs(int connectionTimeoutMs) {
            this.segmentsConnectionTimeoutMs = connectionTimeoutMs;
            return this;
        }

        /**
         * Set the connection timeout for manifest and dash period data requests.
         *
         * @param connectionTimeoutMs
         * @return The builder for operations chaining.
         */
        public Builder manifestConnectionTimeoutMs(int connectionTimeoutMs) {
            this.manifestConnectionTimeoutMs = connectionTimeoutMs;
            return this;
        }

        /**
         * Set the connection timeout for DRM request.
         *
         * @param connectionTimeoutMs
         * @return The builder for operations chaining.
         */
        public Builder drmConnectionTimeoutMs(int connectionTimeoutMs) {
            this.drmConnectionTimeoutMs = connectionTimeoutMs;
            return this;
        }

        /**
         * Set the read timeout for both the manifest and the segments requests.
         *
         * @param readTimeoutMs
         * @return The builder for operations chaining.
         */
        public Builder readTimeoutMs(int readTimeoutMs) {
            // Same rule as connectionTimeoutMs: a later call to segmentReadTimeoutMs or
            // manifestReadTimeoutMs overrides one half.
            this.segmentsReadTimeoutMs = readTimeoutMs;
            this.manifestReadTimeoutMs = readTimeoutMs;
            return this;
        }

        /**
         * Set the read timeout for the segment requests.
         *
         * @param readTimeoutMs
         * @return The builder for operations chaining.
         */
        public Builder segmentReadTimeoutMs(int readTimeoutMs) {
            this.segmentsReadTimeoutMs = readTimeoutMs;
            return this;
        }

        /**
         * Set the read timeout for manifest and dash period data requests.
         *
         * @param readTimeoutMs
         * @return The builder for operations chaining.
         */
        public Builder manifestReadTimeoutMs(int readTimeoutMs) {
            this.manifestReadTimeoutMs = readTimeoutMs;
            return this;
        }

        /**
         * Set the read timeout for DRM request.
         *
         * @param readTimeoutMs
         * @return The builder for operations chaining.
         */
        public Builder drmReadTimeoutMs(int readTimeoutMs) {
            this.drmReadTimeoutMs = readTimeoutMs;
            return this;
        }

        /**
         * Set the timeout for acquisition of the DRM license.
         *
         * @param acquisitionTimeoutMs
         * @return The builder for operations chaining.
         */
        public Builder drmAcquisitionTimeoutMs(int acquisitionTimeoutMs) {
            this.drmAcquisitionTimeoutMs = acquisitionTimeoutMs;
            return this;
        }

        /**
         * Set the length of time during which to drain unread data from the current connection before
         * disconnecting.
         *
         * @param value A non-negative number of milliseconds.
         * @return This builder.
         */
        public Builder drainConnectionTimeoutMs(int value) {
            drainConnectionTimeoutMs = value;
            return this;
        }

        /**
         * Each call returns a new, independent instance, so the Builder can be reused.
         */
        public NetworkConfiguration get() {
            return new NetworkConfiguration(this);
        }
    }
}
