/* Stand-in for the ExoPlayer fork's RetryCounter: counts attempts and works out the back-off delay between them. */
package com.google.android.exoplayer2.upstream;

import java.util.Random;

public final class RetryCounter {

    private final int maxAttempts;
    private final long baseDelayMs;
    private final float backoffFactor;
    private final float fuzzFactor;
    private final long maxDelayMs;
    private final Random random = new Random();

    private int attempts;

    /**
     * @param maxAttempts   the number of attempts including the first; 1 or less means no retry.
     * @param baseDelayMs   the delay before the first retry.
     * @param backoffFactor the factor the delay grows by with each further retry.
     * @param fuzzFactor    the delay is randomised within plus or minus this fraction of itself.
     * @param maxDelayMs    the upper bound of a delay.
     */
    public RetryCounter(int maxAttempts, long baseDelayMs, float backoffFactor, float fuzzFactor, long maxDelayMs) {
        this.maxAttempts = maxAttempts;
        this.baseDelayMs = baseDelayMs;
        this.backoffFactor = backoffFactor;
        this.fuzzFactor = fuzzFactor;
        this.maxDelayMs = maxDelayMs;
    }

    /**
     * Records a failed attempt.
     *
     * @return true when another attempt is allowed.
     */
    public boolean onFailure() {
        attempts++;
        return attempts < maxAttempts;
    }

    /**
     * The number of failed attempts recorded so far.
     */
    public int getAttempts() {
        return attempts;
    }

    /**
     * The delay before the next attempt: the base delay times the back-off factor once per earlier
     * retry, scaled by a random factor in [1 - fuzz, 1 + fuzz] and capped at the maximum delay. For
     * example base 1000, factor 2 and no fuzz give 1000, 2000, 4000 after the first, second and third
     * failure.
     */
    public long getNextDelayMs() {
        int retries = Math.max(0, attempts - 1);
        double delay = baseDelayMs * Math.pow(backoffFactor, retries);
        if (fuzzFactor > 0) {
            delay *= 1 + fuzzFactor * (2 * random.nextDouble() - 1);
        }
        return (long) Math.max(0, Math.min(delay, maxDelayMs));
    }

    /**
     * Starts counting again, for example after a success.
     */
    public void reset() {
        attempts = 0;
    }
}
