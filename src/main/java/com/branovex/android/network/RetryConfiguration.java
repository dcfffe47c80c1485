package com.branovex.android.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.upstream.RetryCounter;

/**
 * The current retry configuration.
 */
public class RetryConfiguration implements Parcelable {
    /**
     * Default value for the maximum number of attempts.
     */
    public static final int DEFAULT_MAX_ATTEMPTS = 3;
    /**
     * Default value for the backoff factor.
     */
    public static final float DEFAULT_BACKOFF_FACTOR_MS = 2.0f;
    /**
     * Default value for the base delay.
     */
    public static final int DEFAULT_BASE_DELAY_MS = 1000;
    /**
     * Default value for the max delay.
     */
    public static final int DEFAULT_MAX_DELAY_MS = 5000;
    /**
     * Default value for the fuzzy factor.
     */
    public static final float DEFAULT_FUZZY_FACTOR = 0.5f;
    /**
     * This is a configuration with no retries. Every operation got only 1 attempt.
     */
    public final static RetryConfiguration DEFAULT_NO_RETRIES_CONFIGURATION = new RetryConfiguration(1, DEFAULT_BASE_DELAY_MS, DEFAULT_BACKOFF_FACTOR_MS, DEFAULT_FUZZY_FACTOR, DEFAULT_MAX_DELAY_MS);
    /**
     * Default configuration corresponds to 3 attempts, with a base delay of 1 second, a backoff
     * (increasing delay) factor of 2, a fuzzy factor randomisation of .5, and a max delay of 5
     * seconds.
     * <p>
     * Use {@link Builder} to create a custom configuration.
     *
     * @hide
     */
    public final static RetryConfiguration DEFAULT_VOD_CONFIGURATION = new RetryConfiguration(DEFAULT_MAX_ATTEMPTS, DEFAULT_BASE_DELAY_MS, DEFAULT_BACKOFF_FACTOR_MS, DEFAULT_FUZZY_FACTOR, DEFAULT_MAX_DELAY_MS);
    /**
     * Default configuration corresponds to 6 attempts, with a base delay of 1 second, a backoff
     * (increasing delay) factor of 2, a fuzzy factor randomisation of .5, and a max delay of 5
     * seconds.
     * <p>
     * Use {@link Builder} to create a custom configuration.
     *
     * @hide
     */
    public final static RetryConfiguration DEFAULT_LIVE_CONFIGURATION = new RetryConfiguration(6, DEFAULT_BASE_DELAY_MS, DEFAULT_BACKOFF_FACTOR_MS, DEFAULT_FUZZY_FACTOR, DEFAULT_MAX_DELAY_MS);
    /**
     * The values of this retry configuration.
     */
    public final int maxAttempts;
    /**
     * The backoff, fuzz and delay values are stored unvalidated and handed as-is to RetryCounter
     * by toCounter().
     */
    public final long baseDelayMs;
    public final float backoffFactor;
    public final float fuzzFactor;
    public final long maxDelayMs;

    /**
     * No checks are made here. A maxAttempts of 1 or less gives a single attempt, as in
     * DEFAULT_NO_RETRIES_CONFIGURATION.
     */
    public RetryConfiguration(int maxAttempts, long baseDelayMs, float backoffFactor, float fuzzFactor, long maxDelayMs) {
        this.maxAttempts = maxAttempts;
        this.baseDelayMs = baseDelayMs;
        this.backoffFactor = backoffFactor;
        this.fuzzFactor = fuzzFactor;
        this.maxDelayMs = maxDelayMs;
    }

    public static final Creator<RetryConfiguration> CREATOR = new Creator<RetryConfiguration>() {
        @Override
        public RetryConfiguration createFromParcel(Parcel in) {
            return new RetryConfiguration(in);
        }

        @Override
        public RetryConfiguration[] newArray(int size) {
            return new RetryConfiguration[size];
        }
    };

    /**
     * Reads an int, a long, two floats and a long. This must match writeToParcel exactly.
     */
    protected RetryConfiguration(Parcel in) {
        maxAttempts = in.readInt();
        baseDelayMs = in.readLong();
        backoffFactor = in.readFloat();
        fuzzFactor = in.readFloat();
        maxDelayMs = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order: maxAttempts, baseDelayMs, backoffFactor, fuzzFactor, maxDelayMs.
        dest.writeInt(maxAttempts);
        dest.writeLong(baseDelayMs);
        dest.writeFloat(backoffFactor);
        dest.writeFloat(fuzzFactor);
        dest.writeLong(maxDelayMs);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Hashes the same five fields that equals compares, in the same order.
        result = 31 * result + Integer.valueOf(maxAttempts).hashCode();
        result = 31 * result + Long.valueOf(baseDelayMs).hashCode();
        result = 31 * result + Float.valueOf(backoffFactor).hashCode();
        result = 31 * result + Float.valueOf(fuzzFactor).hashCode();
        result = 31 * result + Long.valueOf(maxDelayMs).hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RetryConfiguration that = (RetryConfiguration) o;

        if (maxAttempts != that.maxAttempts) return false;
        if (baseDelayMs != that.baseDelayMs) return false;
        // Floats are compared with != here, while hashCode uses Float.hashCode.
        if (backoffFactor != that.backoffFactor) return false;
        if (fuzzFactor != that.fuzzFactor) return false;
        return maxDelayMs == that.maxDelayMs;

    }

    /**
     * Builds a new RetryCounter on each call, so each caller gets its own counter state from the
     * same configuration.
     */
    public RetryCounter toCounter() {
        return new RetryCounter(maxAttempts, baseDelayMs, backoffFactor, fuzzFactor, maxDelayMs);
    }

    /**
     * Builder for {@link RetryConfiguration}.
     */
    public static class Builder {
        /**
         * Starts from the VOD preset: 3 attempts, a 1000 ms base delay, factor 2.0, fuzz 0.5 and a
         * 5000 ms maximum delay.
         */
        private int maxAttempts = DEFAULT_VOD_CONFIGURATION.maxAttempts;
        private long baseDelayMs = DEFAULT_VOD_CONFIGURATION.baseDelayMs;
        private float backoffFactor = DEFAULT_VOD_CONFIGURATION.backoffFactor;
        private float fuzzFactor = DEFAULT_VOD_CONFIGURATION.fuzzFactor;
        private long maxDelayMs = DEFAULT_VOD_CONFIGURATION.maxDelayMs;

        /**
         * Creates a new Builder with the defaults. It is the same as calling {@link #Builder(RetryConfiguration)}
         * with default retry configuration for VOD.
         */
        public Builder() {
        }

        /**
         * Creates a new Builder with the values of the provided retryConfiguration.
         *
         * @param retryConfiguration the retry configuration whose values the builder starts with.
         */
        public Builder(RetryConfiguration retryConfiguration) {
            // Copies all five values, so a single setter can change one field of an existing
            // preset.
            this.maxAttempts = retryConfiguration.maxAttempts;
            this.baseDelayMs = retryConfiguration.baseDelayMs;
            this.backoffFactor = retryConfiguration.backoffFactor;
            this.fuzzFactor = retryConfiguration.fuzzFactor;
            this.maxDelayMs = retryConfiguration.maxDelayMs;
        }

        /**
         * Set the maximum number of attempts. If the number is smaller or equal than 1 then no retries will be executed.
         *
         * @param maxAttempts the total number of attempts including the initial.
         * @return the builder instance for chaining.
         */
        public RetryConfiguration.Builder maxAttempts(int maxAttempts) {
            this.maxAttempts = maxAttempts;
            return this;
        }

        /**
         * Set the base delay in ms.
         *
         * @param baseDelayMs the base delay in ms.
         * @return the builder instance for chaining.
         */
        public RetryConfiguration.Builder baseDelayMs(int baseDelayMs) {
            // Takes an int that is widened to the long field, so a base delay set through this
            // Builder is limited to int range.
            this.baseDelayMs = baseDelayMs;
            return this;
        }

        /**
         * Set the back off factor for calculating the next delay.
         *
         * @param backoffFactor the back off factor for calculating the next delay.
         * @return the builder instance for chaining.
         */
        public RetryConfiguration.Builder backoffFactor(float backoffFactor) {
            this.backoffFactor = backoffFactor;
            return this;
        }

        /**
         * The fuzz factor that will multiply the calculated delay with a randomized number.
         *
         * @param fuzzFactor the fuzz factor that will multiply the calculated delay with a randomized number.
         * @return the builder instance for chaining.
         */
        public RetryConfiguration.Builder fuzzFactor(float fuzzFactor) {
            this.fuzzFactor = fuzzFactor;
            return this;
        }

        /**
         * The maximum delay. If the calculated will bigger than maxDelay then the maxDelay is going to be used.
         *
         * @param maxDelayMs The maximum delay.
         * @return the builder instance for chaining.
         */
        public RetryConfiguration.Builder maxDelayMs(long maxDelayMs) {
            this.maxDelayMs = maxDelayMs;
            return this;
        }

        /**
         * Return a {@link RetryConfiguration} instance with the requested specifications applied in the builder.
         *
         * @return a retry configuration with the requested specifications.
         */
        public RetryConfiguration get() {
            // Values are not validated here either. Every call returns a new instance.
            return new RetryConfiguration(maxAttempts, baseDelayMs, backoffFactor, fuzzFactor, maxDelayMs);
        }
    }


}
