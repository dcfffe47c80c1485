package net.fentanix.cookietv.branovex;

import static org.junit.Assert.assertEquals;

import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.network.Request;

import org.junit.Test;

/** The connect and read timeouts the player's requests get, by request type. */
public class NetworkConfigurationTest {

    @Test
    public void timeoutsFollowTheRequestType() {
        // What playback uses when the app sets nothing: 8 s for manifest, segment and other
        // requests, -1 ("ExoPlayer default") for DRM licence and provisioning requests.
        NetworkConfiguration defaults = new NetworkConfiguration();
        // OTHER shares the segment defaults here.
        for (int type : new int[]{Request.DATA_TYPE_MANIFEST, Request.DATA_TYPE_SEGMENT, Request.DATA_TYPE_OTHER}) {
            assertEquals(8000, defaults.connectionTimeoutMs(type));
            assertEquals(8000, defaults.readTimeoutMs(type));
        }
        // -1 is returned as is, not replaced by a number.
        for (int type : new int[]{Request.DATA_TYPE_DRM_LICENSE, Request.DATA_TYPE_DRM_PROVISION}) {
            assertEquals(-1, defaults.connectionTimeoutMs(type));
            assertEquals(-1, defaults.readTimeoutMs(type));
        }

        // Six different values: each request type reads its own group's value, and an unknown
        // type gets the segment timeouts.
        NetworkConfiguration config = new NetworkConfiguration.Builder()
                .manifestConnectionTimeoutMs(1100).segmentsConnectionTimeoutMs(1200).drmConnectionTimeoutMs(1300)
                .manifestReadTimeoutMs(2100).segmentReadTimeoutMs(2200).drmReadTimeoutMs(2300)
                .get();
        // Six distinct values, so a type that reads the wrong group shows a wrong number. For
        // example, a manifest connect of 1200 would mean it took the segment value.
        int[][] expected = {
                // type, connect, read
                {Request.DATA_TYPE_MANIFEST, 1100, 2100},
                {Request.DATA_TYPE_SEGMENT, 1200, 2200},
                {Request.DATA_TYPE_OTHER, 1200, 2200},
                {Request.DATA_TYPE_DRM_PROVISION, 1300, 2300},
                {Request.DATA_TYPE_DRM_LICENSE, 1300, 2300},
                {99, 1200, 2200},
        };
        for (int[] row : expected) {
            // The message names the row's type, so a failure says which type was off.
            assertEquals("connect, type " + row[0], row[1], config.connectionTimeoutMs(row[0]));
            assertEquals("read, type " + row[0], row[2], config.readTimeoutMs(row[0]));
        }
    }
}
