/* Stand-in for the branoVex SDK's DrmKeyStorage: a stored offline key set with its timing data. */
package com.branovex.android.player;

public class DrmKeyStorage {

    public final byte[] keySetId;
    public final long serverToLocalOffsetMs;
    public final long expiresAtMs;
    public final long storedAtMs;
    public final long storedAtRealtimeMs;
    public final byte flags;

    public DrmKeyStorage(byte[] keySetId, long serverToLocalOffsetMs, long expiresAtMs, long storedAtMs,
                         long storedAtRealtimeMs, byte flags) {
        this.keySetId = keySetId;
        this.serverToLocalOffsetMs = serverToLocalOffsetMs;
        this.expiresAtMs = expiresAtMs;
        this.storedAtMs = storedAtMs;
        this.storedAtRealtimeMs = storedAtRealtimeMs;
        this.flags = flags;
    }
}
