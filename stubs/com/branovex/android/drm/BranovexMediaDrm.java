/* Stand-in for the branoVex SDK's BranovexMediaDrm: the platform MediaDrm behind the calls BranovexDrmSessionManager makes. */
package com.branovex.android.drm;

import android.media.DeniedByServerException;
import android.media.MediaCrypto;
import android.media.MediaCryptoException;
import android.media.MediaDrm;
import android.media.MediaDrmException;
import android.media.NotProvisionedException;
import android.media.UnsupportedSchemeException;

import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BranovexMediaDrm implements ExoMediaDrm<FrameworkMediaCrypto> {

    private final UUID uuid;
    private final MediaDrm mediaDrm;

    public BranovexMediaDrm(UUID uuid) throws UnsupportedSchemeException {
        this.uuid = uuid;
        this.mediaDrm = new MediaDrm(uuid);
    }

    public void setOnEventListener(final OnEventListener<? super FrameworkMediaCrypto> listener) {
        mediaDrm.setOnEventListener(new MediaDrm.OnEventListener() {
            @Override
            public void onEvent(MediaDrm md, byte[] sessionId, int event, int extra, byte[] data) {
                listener.onEvent(BranovexMediaDrm.this, sessionId, event, extra, data);
            }
        });
    }

    public String getPropertyString(String name) {
        return mediaDrm.getPropertyString(name);
    }

    public void setPropertyString(String name, String value) {
        mediaDrm.setPropertyString(name, value);
    }

    public byte[] openSession() throws MediaDrmException {
        return mediaDrm.openSession();
    }

    public void closeSession(byte[] sessionId) {
        mediaDrm.closeSession(sessionId);
    }

    public void closeSessionSync(byte[] sessionId) {
        mediaDrm.closeSession(sessionId);
    }

    /**
     * A key request for the first scheme data given; without scheme data (a release request) no
     * init data is sent.
     */
    public KeyRequest getKeyRequest(byte[] scope, List<DrmInitData.SchemeData> schemeDatas, int keyType,
                                    HashMap<String, String> optionalParameters) throws NotProvisionedException {
        byte[] initData = null;
        String mimeType = null;
        if (schemeDatas != null && !schemeDatas.isEmpty()) {
            initData = schemeDatas.get(0).data;
            mimeType = schemeDatas.get(0).mimeType;
        }
        MediaDrm.KeyRequest request = mediaDrm.getKeyRequest(scope, initData, mimeType, keyType, optionalParameters);
        return new KeyRequest(request.getData(), request.getDefaultUrl());
    }

    public byte[] provideKeyResponse(byte[] scope, byte[] response) throws NotProvisionedException, DeniedByServerException {
        return mediaDrm.provideKeyResponse(scope, response);
    }

    public ProvisionRequest getProvisionRequest() {
        MediaDrm.ProvisionRequest request = mediaDrm.getProvisionRequest();
        return new ProvisionRequest(request.getData(), request.getDefaultUrl());
    }

    public void provideProvisionResponse(byte[] response) throws DeniedByServerException {
        mediaDrm.provideProvisionResponse(response);
    }

    public Map<String, String> queryKeyStatus(byte[] sessionId) {
        return mediaDrm.queryKeyStatus(sessionId);
    }

    public void restoreKeys(byte[] sessionId, byte[] keySetId) {
        mediaDrm.restoreKeys(sessionId, keySetId);
    }

    public FrameworkMediaCrypto createMediaCrypto(byte[] sessionId) throws MediaCryptoException {
        return new FrameworkMediaCrypto(new MediaCrypto(uuid, sessionId));
    }

    public void releaseAsync() {
        new Thread("MediaDrmRelease") {
            @Override
            public void run() {
                mediaDrm.release();
            }
        }.start();
    }
}
