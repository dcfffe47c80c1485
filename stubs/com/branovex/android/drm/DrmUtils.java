/* Stand-in for the branoVex SDK's DrmUtils: the DRM helpers this project calls (media DRM creation, key ids and scheme headers). */
package com.branovex.android.drm;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.util.Base64;

import com.branovex.android.SdkConsts;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DrmUtils {

    private static final Charset UTF_16LE = Charset.forName("UTF-16LE");
    private static final Pattern PLAYREADY_KID = Pattern.compile("<KID[^>]*>([^<]+)</KID>|KID[^>]*VALUE=\"([^\"]+)\"");

    /* Fields of the Widevine PSSH data message. */
    private static final int WIDEVINE_FIELD_ALGORITHM = 1;
    private static final int WIDEVINE_FIELD_KEY_ID = 2;
    private static final int WIDEVINE_FIELD_PROVIDER = 3;
    private static final int WIDEVINE_ALGORITHM_AESCTR = 1;
    /* Field 2 with the length-delimited wire type (2). */
    private static final int WIDEVINE_TAG_KEY_ID = (WIDEVINE_FIELD_KEY_ID << 3) | 2;

    private DrmUtils() {
    }

    /**
     * The platform DRM system for the scheme; Widevine can be forced to its software level.
     */
    public static BranovexMediaDrm createMediaDrm(UUID uuid, boolean forceWidevineL3) throws UnsupportedSchemeException {
        BranovexMediaDrm mediaDrm = new BranovexMediaDrm(uuid);
        if (forceWidevineL3 && SdkConsts.WIDEVINE_UUID.equals(uuid)) {
            mediaDrm.setPropertyString("securityLevel", "L3");
        }
        return mediaDrm;
    }

    /**
     * BestAvailable becomes Widevine, else PlayReady, else OMA, by what the device supports; any
     * other value is kept.
     */
    public static Drm selectBestDrm(Drm drm) {
        if (drm != Drm.BestAvailable) {
            return drm;
        }
        if (isSupported(SdkConsts.WIDEVINE_UUID)) {
            return Drm.Widevine;
        }
        if (isSupported(SdkConsts.PLAYREADY_UUID)) {
            return Drm.Playready;
        }
        return Drm.Oma;
    }

    private static boolean isSupported(UUID uuid) {
        try {
            return MediaDrm.isCryptoSchemeSupported(uuid);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * A UUID from the first 16 bytes (big-endian), or null when there are fewer.
     */
    public static UUID createUuid(byte[] bytes) {
        if (bytes == null || bytes.length < 16) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new UUID(buffer.getLong(), buffer.getLong());
    }

    /**
     * The system data of a 'pssh' box for the scheme, or the bytes themselves when they are not a box.
     */
    public static byte[] extractPsshData(UUID uuid, byte[] data) {
        byte[] psshData = PsshAtomUtil.parseSchemeSpecificData(data, uuid);
        return psshData != null ? psshData : data;
    }

    /**
     * The first key id of a Widevine PSSH data message, or null when it has none or is malformed.
     */
    public static UUID getKIDFromWidevineHeader(byte[] header) {
        if (header == null) {
            return null;
        }
        try {
            CodedInputByteBufferNano input = CodedInputByteBufferNano.newInstance(header);
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return null;
                }
                if (tag == WIDEVINE_TAG_KEY_ID) {
                    return createUuid(input.readBytes());
                }
                if (!input.skipField(tag)) {
                    return null;
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A Widevine PSSH data message with AES-CTR, the key id and the content provider.
     */
    public static byte[] generateWidvineCencHeader(UUID kid, String contentId) {
        byte[] kidBytes = toBytes(kid);
        byte[] provider = contentId.getBytes(Charset.forName("UTF-8"));
        int size = CodedOutputByteBufferNano.computeInt32Size(WIDEVINE_FIELD_ALGORITHM, WIDEVINE_ALGORITHM_AESCTR)
                + CodedOutputByteBufferNano.computeBytesSize(WIDEVINE_FIELD_KEY_ID, kidBytes)
                + CodedOutputByteBufferNano.computeBytesSize(WIDEVINE_FIELD_PROVIDER, provider);
        byte[] header = new byte[size];
        CodedOutputByteBufferNano output = CodedOutputByteBufferNano.newInstance(header);
        try {
            output.writeInt32(WIDEVINE_FIELD_ALGORITHM, WIDEVINE_ALGORITHM_AESCTR);
            output.writeBytes(WIDEVINE_FIELD_KEY_ID, kidBytes);
            output.writeBytes(WIDEVINE_FIELD_PROVIDER, provider);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return header;
    }

    /**
     * The key id of a PlayReady Object's header, or null when it names none. PlayReady writes the
     * first three GUID fields little-endian.
     */
    public static UUID getKIDFromPlayreadySchemeData(byte[] playreadyObject) {
        if (playreadyObject == null) {
            return null;
        }
        Matcher matcher = PLAYREADY_KID.matcher(new String(playreadyObject, UTF_16LE));
        if (!matcher.find()) {
            return null;
        }
        String value = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
        byte[] guid;
        try {
            guid = Base64.decode(value.trim(), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (guid.length != 16) {
            return null;
        }
        return createUuid(swapGuidBytes(guid));
    }

    /**
     * A PlayReady Object whose header names the key id of the Widevine data and the licence URL;
     * null when the Widevine data names no key id.
     */
    public static byte[] generatePlayreadyHeader(byte[] widevineData, String licenseUrl) {
        UUID kid = getKIDFromWidevineHeader(widevineData);
        if (kid == null) {
            return null;
        }
        String kidValue = Base64.encodeToString(swapGuidBytes(toBytes(kid)), Base64.NO_WRAP);
        String xml = "<WRMHEADER xmlns=\"http://schemas.microsoft.com/DRM/2007/03/PlayReadyHeader\" version=\"4.0.0.0\">"
                + "<DATA><PROTECTINFO><KEYLEN>16</KEYLEN><ALGID>AESCTR</ALGID></PROTECTINFO>"
                + "<KID>" + kidValue + "</KID>"
                + (licenseUrl != null ? "<LA_URL>" + licenseUrl + "</LA_URL>" : "")
                + "</DATA></WRMHEADER>";
        byte[] record = xml.getBytes(UTF_16LE);
        ByteBuffer buffer = ByteBuffer.allocate(4 + 2 + 2 + 2 + record.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(buffer.capacity());
        buffer.putShort((short) 1);
        buffer.putShort((short) 1);
        buffer.putShort((short) record.length);
        buffer.put(record);
        return buffer.array();
    }

    private static byte[] toBytes(UUID uuid) {
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
    }

    /**
     * Turns the first three GUID fields between big- and little-endian.
     */
    private static byte[] swapGuidBytes(byte[] guid) {
        byte[] swapped = guid.clone();
        swapped[0] = guid[3];
        swapped[1] = guid[2];
        swapped[2] = guid[1];
        swapped[3] = guid[0];
        swapped[4] = guid[5];
        swapped[5] = guid[4];
        swapped[6] = guid[7];
        swapped[7] = guid[6];
        return swapped;
    }
}
