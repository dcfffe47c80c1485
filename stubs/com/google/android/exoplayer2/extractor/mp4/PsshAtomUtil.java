/* Stand-in for ExoPlayer 2's PsshAtomUtil: builds and reads 'pssh' boxes (ISO/IEC 23001-7). */
package com.google.android.exoplayer2.extractor.mp4;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class PsshAtomUtil {

    private static final int TYPE_PSSH = 0x70737368;
    private static final int HEADER_SIZE = 8;

    private PsshAtomUtil() {
    }

    /**
     * A version 0 'pssh' box for the given system with the given data.
     */
    public static byte[] buildPsshAtom(UUID systemId, byte[] data) {
        int dataLength = data == null ? 0 : data.length;
        int size = HEADER_SIZE + 4 + 16 + 4 + dataLength;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.putInt(size);
        buffer.putInt(TYPE_PSSH);
        buffer.putInt(0);
        buffer.putLong(systemId.getMostSignificantBits());
        buffer.putLong(systemId.getLeastSignificantBits());
        buffer.putInt(dataLength);
        if (dataLength > 0) {
            buffer.put(data);
        }
        return buffer.array();
    }

    /**
     * The system-specific data of a 'pssh' box, or null when the bytes are not a well-formed box or
     * the box is for another system.
     */
    public static byte[] parseSchemeSpecificData(byte[] atom, UUID uuid) {
        if (atom == null || atom.length < HEADER_SIZE + 4 + 16 + 4) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(atom);
        int size = buffer.getInt();
        if (size != atom.length || buffer.getInt() != TYPE_PSSH) {
            return null;
        }
        int version = (buffer.getInt() >> 24) & 0xFF;
        if (version > 1) {
            return null;
        }
        UUID systemId = new UUID(buffer.getLong(), buffer.getLong());
        if (version == 1) {
            if (buffer.remaining() < 4) {
                return null;
            }
            int keyIdCount = buffer.getInt();
            if (keyIdCount < 0 || buffer.remaining() < 16L * keyIdCount + 4) {
                return null;
            }
            buffer.position(buffer.position() + 16 * keyIdCount);
        }
        int dataSize = buffer.getInt();
        if (dataSize < 0 || dataSize != buffer.remaining()) {
            return null;
        }
        if (uuid != null && !uuid.equals(systemId)) {
            return null;
        }
        byte[] data = new byte[dataSize];
        buffer.get(data);
        return data;
    }
}
