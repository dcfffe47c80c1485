/* Part of the branoVex SDK stand-in: keeps the downloads of DownloadService in files, as DownloadsProtocol messages. */
package com.branovex.sdk.downloader;

import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.google.protobuf.nano.MessageNano;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

final class DownloadStore {

    private final File directory;

    DownloadStore(File directory) {
        this.directory = directory;
    }

    /**
     * Every stored download; one that was running when the service stopped comes back paused.
     */
    List<Download> loadAll() throws IOException {
        List<Download> downloads = new ArrayList<>();
        File[] files = directory.listFiles();
        if (files == null) {
            return downloads;
        }
        for (File file : files) {
            DownloadsProtocol.DownloadDTO dto = DownloadsProtocol.DownloadDTO.parseFrom(read(file));
            Download download = new Download(dto.id, dto.remoteUrl, dto.localBaseFolder, dto.contentType, toConfiguration(dto));
            download.setLocalManifestUrl(dto.localManifestUrl);
            download.setDownloadedSize(dto.bytesDownloaded);
            download.setEstimatedSize(dto.bytesDownloaded);
            download.setSelectedVideoTrackQuality(dto.selectedVideoTrack);
            download.setSelectedAudioTracks(dto.selectedAudioTracks);
            download.setSelectedSubtitleTracks(dto.selectedSubtitleTracks);
            int state = dto.state;
            if (state == Download.STATE_PREPARING || state == Download.STATE_DOWNLOADING || state == Download.STATE_QUEUED) {
                state = Download.STATE_PAUSED;
            }
            download.setState(state);
            downloads.add(download);
        }
        return downloads;
    }

    void save(Download download) throws IOException {
        DownloadsProtocol.DownloadDTO dto = new DownloadsProtocol.DownloadDTO();
        dto.id = download.getId();
        dto.remoteUrl = download.getRemoteUrl();
        dto.localBaseFolder = download.getLocalBaseFolder();
        dto.localManifestUrl = download.getLocalManifestUrl();
        dto.state = download.getState();
        dto.contentType = download.getContentType();
        dto.bytesDownloaded = download.getDownloadedSize();
        dto.selectedVideoTrack = download.getSelectedVideoTrackQuality();
        dto.selectedAudioTracks = download.getSelectedAudioTracks();
        dto.selectedSubtitleTracks = download.getSelectedSubtitleTracks();
        DrmConfiguration configuration = download.getDrmConfiguration();
        if (configuration instanceof DrmTodayConfiguration) {
            DrmTodayConfiguration drmToday = (DrmTodayConfiguration) configuration;
            DownloadsProtocol.DrmTodayConfigurationDTO drmDto = new DownloadsProtocol.DrmTodayConfigurationDTO();
            drmDto.url = drmToday.url;
            drmDto.user = drmToday.userId;
            drmDto.sessionId = drmToday.sessionId;
            drmDto.merchant = drmToday.merchant;
            drmDto.drm = drmToday.drm.ordinal();
            drmDto.assetId = drmToday.assetId != null ? drmToday.assetId : "";
            drmDto.offlineId = drmToday.offlineId != null ? drmToday.offlineId : "";
            dto.drmTodayConfiguration = drmDto;
        }
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        FileOutputStream out = new FileOutputStream(fileOf(download.getId()));
        try {
            out.write(MessageNano.toByteArray(dto));
        } finally {
            out.close();
        }
    }

    void delete(String id) {
        fileOf(id).delete();
    }

    private static DrmConfiguration toConfiguration(DownloadsProtocol.DownloadDTO dto) {
        DownloadsProtocol.DrmTodayConfigurationDTO drm = dto.drmTodayConfiguration;
        if (drm == null) {
            return null;
        }
        DrmTodayConfiguration.Builder builder = new DrmTodayConfiguration.Builder(drm.url, drm.user, drm.sessionId, drm.merchant,
                drm.assetId.isEmpty() ? null : drm.assetId, Drm.values()[drm.drm]);
        if (!drm.offlineId.isEmpty()) {
            builder.offlineId(drm.offlineId);
        }
        return builder.get();
    }

    /**
     * One file per download, named by the hex of its id.
     */
    private File fileOf(String id) {
        StringBuilder name = new StringBuilder();
        for (byte b : id.getBytes(Charset.forName("UTF-8"))) {
            name.append(String.format("%02x", b));
        }
        return new File(directory, name + ".download");
    }

    private static byte[] read(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int offset = 0;
            while (offset < data.length) {
                int read = in.read(data, offset, data.length - offset);
                if (read < 0) {
                    throw new IOException("Unexpected end of " + file);
                }
                offset += read;
            }
        } finally {
            in.close();
        }
        return data;
    }
}
