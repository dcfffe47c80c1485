/* Stand-in for ExoPlayer 2's Metadata: a value type holding metadata entries. */
package com.google.android.exoplayer2.metadata;

import java.util.Arrays;

public final class Metadata {

    /**
     * One metadata entry.
     */
    public interface Entry {
    }

    private final Entry[] entries;

    public Metadata(Entry... entries) {
        this.entries = entries;
    }

    public int length() {
        return entries.length;
    }

    public Entry get(int index) {
        return entries[index];
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof Metadata && Arrays.equals(entries, ((Metadata) obj).entries);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(entries);
    }
}
