/*
 * Round-trips DownloadDTO, a protobuf nano message, through MessageNano.toByteArray and parseFrom.
 * The first record fills every field, including a nested DRM configuration. The second sets only
 * id, remote URL, folder and state, and its checks pin down what a reader gets back for the fields
 * it never wrote.
 */
package net.fentanix.cookietv.branovex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.branovex.sdk.downloader.DownloadsProtocol;
import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

/** The record a download is kept in between app runs, written and read back. */
public class DownloadsProtocolTest {

    @Test
    public void aDownloadRecordReadsBackAsWritten() throws Exception {
        // Each field gets a value distinct from the others, so two fields swapped in the encoding
        // would fail an assert instead of passing unnoticed.
        DownloadsProtocol.DownloadDTO done = new DownloadsProtocol.DownloadDTO();
        done.id = "p1";
        done.remoteUrl = "https://cdn.example/vod/p1/manifest.mpd";
        done.localBaseFolder = "/data/files/Downloads/p1";
        done.localManifestUrl = "file:///data/files/Downloads/p1/manifest.mpd";
        done.state = 3;
        done.contentType = 0;
        // 5_000_000_000 is more than Integer.MAX_VALUE (2_147_483_647), so it only reads back
        // equal if both the field and its encoding keep more than 32 bits.
        done.bytesDownloaded = 5_000_000_000L;
        done.selectedVideoTrack = 2;
        // The repeated field is given two entries, which checks their order. 300 is above 127, so
        // its varint takes two bytes; a one-byte value would not exercise that.
        done.selectedAudioTracks = new int[]{0, 300};
        done.selectedSubtitleTracks = new int[]{1};
        DownloadsProtocol.DrmTodayConfigurationDTO drm = new DownloadsProtocol.DrmTodayConfigurationDTO();
        drm.url = "https://lic.drmtoday.com";
        drm.user = "user@mail.example";
        drm.sessionId = "JSESSIONID";
        drm.merchant = "merchant";
        drm.drm = 1;
        drm.assetId = "p1";
        drm.offlineId = "p1_hevc";
        done.drmTodayConfiguration = drm;

        // Only the bytes pass between the writer and the reader, as they do between app runs; back
        // is a new object, so every assert below compares parsed values.
        DownloadsProtocol.DownloadDTO back = DownloadsProtocol.DownloadDTO.parseFrom(MessageNano.toByteArray(done));
        assertEquals("p1", back.id);
        assertEquals(done.remoteUrl, back.remoteUrl);
        assertEquals(done.localBaseFolder, back.localBaseFolder);
        assertEquals(done.localManifestUrl, back.localManifestUrl);
        assertEquals(3, back.state);
        assertEquals(0, back.contentType);
        assertEquals(5_000_000_000L, back.bytesDownloaded);
        assertEquals(2, back.selectedVideoTrack);
        assertArrayEquals(new int[]{0, 300}, back.selectedAudioTracks);
        assertArrayEquals(new int[]{1}, back.selectedSubtitleTracks);
        assertEquals(drm.url, back.drmTodayConfiguration.url);
        assertEquals(drm.user, back.drmTodayConfiguration.user);
        assertEquals(drm.sessionId, back.drmTodayConfiguration.sessionId);
        assertEquals(drm.merchant, back.drmTodayConfiguration.merchant);
        assertEquals(1, back.drmTodayConfiguration.drm);
        assertEquals("p1", back.drmTodayConfiguration.assetId);
        assertEquals("p1_hevc", back.drmTodayConfiguration.offlineId);

        // A clear download not started yet: no manifest, no bytes, no DRM record.
        DownloadsProtocol.DownloadDTO queued = new DownloadsProtocol.DownloadDTO();
        queued.id = "p2";
        queued.remoteUrl = "https://cdn.example/vod/p2/manifest.mpd";
        queued.localBaseFolder = "/data/files/Downloads/p2";
        queued.state = 1;
        back = DownloadsProtocol.DownloadDTO.parseFrom(MessageNano.toByteArray(queued));
        assertEquals("p2", back.id);
        assertEquals(1, back.state);
        // Unset fields come back as nano defaults: "" for a string, 0 for a number, an empty array
        // for a repeated field and null for the nested message. A null drmTodayConfiguration is
        // therefore how a reader tells a download with no DRM record.
        assertEquals("", back.localManifestUrl);
        assertEquals(0L, back.bytesDownloaded);
        assertEquals(0, back.selectedAudioTracks.length);
        assertNull(back.drmTodayConfiguration);
    }
}
