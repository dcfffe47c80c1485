/* Stand-in for the branoVex SDK's DrmLicenseLoader: reads the DRM init data from a content's manifest and loads (and stores, for offline use) its licence from the configured licence server. */
package com.branovex.android.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.branovex.android.SdkConsts;
import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.utils.IOUtils;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DrmLicenseLoader {

    /**
     * Told on the main thread whether the licence was loaded.
     */
    public interface Callback {
        void onError(BranovexPlayerException e);

        void onLicenseLoaded();

        /**
         * Told after a stored licence was removed; this project removes none.
         */
        void onLicenseRemoved();
    }

    public static class Builder {
        private final Context context;
        private final String url;
        private final DrmConfiguration drmConfiguration;
        private final Callback callback;

        public Builder(Context context, String url, DrmConfiguration drmConfiguration, Callback callback) {
            this.context = context;
            this.url = url;
            this.drmConfiguration = drmConfiguration;
            this.callback = callback;
        }

        public DrmLicenseLoader get() {
            return new DrmLicenseLoader(this);
        }
    }

    /* A DASH <cenc:pssh> element or an HLS key URI with a base64 'pssh' box. */
    private static final Pattern DASH_PSSH = Pattern.compile("<(?:\\w+:)?pssh[^>]*>\\s*([A-Za-z0-9+/=\\s]+?)\\s*</(?:\\w+:)?pssh>");
    private static final Pattern HLS_PSSH = Pattern.compile("URI=\"data:text/plain;base64,([A-Za-z0-9+/=]+)\"");

    private final Context context;
    private final String url;
    private final DrmConfiguration drmConfiguration;
    private final Callback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DrmLicenseLoader(Builder builder) {
        this.context = builder.context.getApplicationContext();
        this.url = builder.url;
        this.drmConfiguration = builder.drmConfiguration;
        this.callback = builder.callback;
    }

    /**
     * Works off the calling thread: fetches the manifest, then asks the licence server for the
     * keys of its init data. Any failure is reported as reason 19.
     */
    public void load() {
        new Thread("DrmLicenseLoader") {
            @Override
            public void run() {
                PlayerController host = null;
                try {
                    DrmInitData initData = readInitData(fetch(url));
                    Drm drm = DrmUtils.selectBestDrm(drmConfiguration.drm);
                    if (drm != Drm.Widevine && drm != Drm.Playready) {
                        throw new IllegalStateException("No licence loader for " + drm + " DRM");
                    }
                    host = new PlayerController(context);
                    BranovexDrmSessionManager manager = drm == Drm.Widevine
                            ? BranovexDrmSessionManager.newWidevineInstance(host, drmConfiguration, null)
                            : BranovexDrmSessionManager.newPlayreadyInstance(host, drmConfiguration, null);
                    try {
                        manager.load(initData, null);
                    } finally {
                        manager.close();
                    }
                    post(null);
                } catch (Throwable t) {
                    post(new BranovexPlayerException(2, 19, "Error while fetching license: " + t.getMessage(), t));
                } finally {
                    if (host != null) {
                        host.destroy();
                    }
                }
            }
        }.start();
    }

    private void post(final BranovexPlayerException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onLicenseLoaded();
                }
            }
        });
    }

    private static String fetch(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            return IOUtils.toString(in);
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * The 'pssh' boxes of the manifest as init data, by the DRM system each box names.
     */
    private static DrmInitData readInitData(String manifest) {
        List<DrmInitData.SchemeData> schemeDatas = new ArrayList<>();
        for (Pattern pattern : new Pattern[]{DASH_PSSH, HLS_PSSH}) {
            Matcher matcher = pattern.matcher(manifest);
            while (matcher.find()) {
                byte[] box = Base64.decode(matcher.group(1).replaceAll("\\s", ""), Base64.DEFAULT);
                UUID systemId = systemIdOf(box);
                if (systemId != null && (systemId.equals(SdkConsts.WIDEVINE_UUID) || systemId.equals(SdkConsts.PLAYREADY_UUID))) {
                    schemeDatas.add(new DrmInitData.SchemeData(systemId, "video/mp4", box));
                }
            }
        }
        if (schemeDatas.isEmpty()) {
            throw new IllegalStateException("No DRM init data found in the manifest");
        }
        return new DrmInitData("cenc", schemeDatas.toArray(new DrmInitData.SchemeData[0]));
    }

    /**
     * The system id of a well-formed 'pssh' box, or null.
     */
    private static UUID systemIdOf(byte[] box) {
        if (PsshAtomUtil.parseSchemeSpecificData(box, null) == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(box, 12, 16);
        return new UUID(buffer.getLong(), buffer.getLong());
    }
}
