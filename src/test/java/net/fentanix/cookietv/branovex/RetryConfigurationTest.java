package net.fentanix.cookietv.branovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branovex.android.network.RetryConfiguration;
import com.google.android.exoplayer2.upstream.RetryCounter;

import org.junit.Test;

/** How often a failed request is tried again and how long the player waits in between. */
public class RetryConfigurationTest {

    /** The number of failures the counter allows another attempt after. */
    private static int retries(RetryConfiguration configuration) {
        RetryCounter counter = configuration.toCounter();
        int retries = 0;
        // The cap of 100 keeps a counter that never refuses from looping forever. Such a counter
        // reads as 100.
        while (counter.onFailure() && retries < 100) {
            retries++;
        }
        return retries;
    }

    @Test
    public void presetsAllowTheirAttempts() {
        assertEquals(0, retries(RetryConfiguration.DEFAULT_NO_RETRIES_CONFIGURATION));
        assertEquals(2, retries(RetryConfiguration.DEFAULT_VOD_CONFIGURATION));
        assertEquals(5, retries(RetryConfiguration.DEFAULT_LIVE_CONFIGURATION));
    }

    @Test
    public void delaysGrowByTheBackoffUpToTheCap() {
        // The live preset without its random fuzz: 1 s, doubling, capped at 5 s, five retries.
        RetryCounter counter = new RetryConfiguration.Builder(RetryConfiguration.DEFAULT_LIVE_CONFIGURATION)
                .fuzzFactor(0f).get().toCounter();
        // 1000, 2000, 4000, then 8000 and 16000, both held at the 5000 cap.
        long[] expected = {1000, 2000, 4000, 5000, 5000};
        for (long delay : expected) {
            assertTrue(counter.onFailure());
            assertEquals(delay, counter.getNextDelayMs());
        }
        // The sixth failure is refused, so there are five retries.
        assertFalse(counter.onFailure());

        // With the preset's fuzz of 0.5 the first delay stays within 0.5 s to 1.5 s, and the
        // fifth (16 s before fuzz) is held at the cap.
        for (int run = 0; run < 20; run++) {
            RetryCounter fuzzy = RetryConfiguration.DEFAULT_LIVE_CONFIGURATION.toCounter();
            fuzzy.onFailure();
            long first = fuzzy.getNextDelayMs();
            assertTrue(String.valueOf(first), first >= 500 && first <= 1500);
            for (int i = 0; i < 4; i++) {
                fuzzy.onFailure();
            }
            // Exactly 5000 even with fuzz. 16 s fuzzed by 0.5 lies between 8 s and 24 s, all above
            // the cap, so the cap is applied after the fuzz.
            assertEquals(5000, fuzzy.getNextDelayMs());
        }
    }
}
