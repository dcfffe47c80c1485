/* Stand-in for ExoPlayer 2's ExoMediaDrm: only the nested types this project uses. */
package com.google.android.exoplayer2.drm;

public interface ExoMediaDrm<T> {

    /**
     * Told about events of the DRM system.
     */
    interface OnEventListener<T> {
        void onEvent(ExoMediaDrm<? extends T> mediaDrm, byte[] sessionId, int event, int extra, byte[] data);
    }

    /**
     * A licence request: its opaque data and the server URL the DRM system names (may be empty).
     */
    final class KeyRequest {
        private final byte[] data;
        private final String licenseServerUrl;

        public KeyRequest(byte[] data, String licenseServerUrl) {
            this.data = data;
            this.licenseServerUrl = licenseServerUrl;
        }

        public byte[] getData() {
            return data;
        }

        public String getLicenseServerUrl() {
            return licenseServerUrl;
        }
    }

    /**
     * A provisioning request: its opaque data and the provisioning server URL.
     */
    final class ProvisionRequest {
        private final byte[] data;
        private final String defaultUrl;

        public ProvisionRequest(byte[] data, String defaultUrl) {
            this.data = data;
            this.defaultUrl = defaultUrl;
        }

        public byte[] getData() {
            return data;
        }

        public String getDefaultUrl() {
            return defaultUrl;
        }
    }
}
