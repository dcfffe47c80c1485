/*
 * Manages MediaDrm sessions and license acquisition for one DRM scheme, Widevine or PlayReady, on
 * behalf of ExoPlayer renderers. getSession opens a primary session on the first acquisition, and
 * later calls either reuse a matching live session or add another one. Key requests are built on
 * the calling thread, executed on a background HandlerThread by PostKeyRequestHandler, and their
 * responses are applied on the playback looper by PostResponseHandler. The sessions map, the
 * primary, additional and current session ids, openCount and pendingRelease are shared by these
 * paths. Offline licenses are stored to and restored from the SDK key store under the configured
 * offline id, and RenewableDrmSession opens a replacement session before its license runs out.
 */
package com.branovex.android.player;

import android.media.DeniedByServerException;
import android.media.MediaCrypto;
import android.media.MediaCryptoException;
import android.media.MediaDrm;
import android.media.MediaDrmException;
import android.media.NotProvisionedException;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.BranovexMediaDrm;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmLicenseManager;
import com.branovex.android.drm.DrmLicenseManagerComponent;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.drm.KeyStore;
import com.branovex.android.drm.ProvisioningManager;
import com.branovex.android.drm.SimpleMediaDrmCallback;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.utils.Log;
import com.branovex.utils.TimeUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.KeysExpiredException;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.branovex.android.SdkConsts.PLAYREADY_UUID;
import static com.branovex.android.SdkConsts.WIDEVINE_UUID;

/**
 * This class manages the license retrieval and key renewals.
 * <p>
 * <ul>
 * <li>Support for Key-Rotation on Android < 23 by using old sessionSharing drm property.</li>
 * <li>Support for renewable licenses</li>
 * <li>Offline Storage and Restore for Widevine and Playready</li>
 * </ul>
 * </p>
 */
@SuppressWarnings("unchecked")
class BranovexDrmSessionManager implements DrmLicenseManager<FrameworkMediaCrypto> {
    private static final String TAG = "DrmSessionManager";
    /**
     * DRM scheme UUID; it selects the callback class, the init-data conversion branch and the way
     * a KID is read from PSSH data.
     */
    final UUID uuid;
    /**
     * Runs provisioning and key requests over the network. It is null when no DrmConfiguration was
     * given; load then returns early and the background handler drops every request.
     */
    final MediaDrmCallback callback;
    private final PlayerController playerController;
    /**
     * Not final because updateConfig can replace it during renewal, after the callback was
     * created.
     */
    private DrmConfiguration drmConfiguration;
    private final TrackRendererPlugin.Type type;
    /**
     * Set only when the configuration is a DrmTodayConfiguration; prepareInitData uses its
     * merchant as the content id of a generated Widevine header.
     */
    private DrmTodayConfiguration drmTodayConfiguration;
    /**
     * Keyed by the DrmInitData passed to getSession or maybeAddSession. A concurrent map is used
     * because the request thread iterates it while the playback thread changes it.
     */
    private final ConcurrentHashMap<DrmInitData, DrmSessionWrapper> sessions;
    /**
     * May be null; it is passed unchanged to every getKeyRequest call, including release requests.
     */
    private final HashMap<String, String> optionalKeyRequestParameters;
    /**
     * Number of acquisitions not yet released. While it is 0, MediaDrmHandler ignores all DRM
     * events.
     */
    private int openCount;
    /**
     * Set when openCount drops to 0. Teardown is deferred to the next getSession or close, so that
     * an immediate reacquire can still reuse the open sessions.
     */
    private boolean pendingRelease;

    private BranovexMediaDrm mediaDrm;
    private Looper playbackLooper;
    private HandlerThread requestHandlerThread;
    private Handler postRequestHandler;
    /**
     * Created on the playback looper the first time a session is opened; MediaDrmEventListener
     * forwards events through it only after that.
     */
    MediaDrmHandler mediaDrmHandler;
    PostResponseHandler postResponseHandler;
    /**
     * Most recent error, shared by all DrmSessionWrapper instances through getError; closeInternal
     * resets it to null.
     */
    private DrmSession.DrmSessionException lastException;

    /**
     * Counts opens minus closes and is used only in log output.
     */
    private int openSessionCounter = 0;
    /**
     * Session opened first. It is replaced, not kept alongside, when neither key rotation,
     * prefetching nor renewal asks for an extra session.
     */
    private byte[] primarySessionId;
    /**
     * Secondary session whose keys arrived last; onKeyResponse closes the previous one when a
     * rotation key arrives.
     */
    private byte[] additionalSessionId;

    /**
     * The session ID used for key status queries and offline key operations.
     */
    private byte[] sessionId;
    /**
     * Offline id whose keys were already restored into the current session. Later sessions with
     * the same id are marked as having keys without another restoreKeys call.
     */
    private String restoredOfflineId;
    /**
     * Defaults to true, so on API 23 and above a second session is always opened next to an
     * existing primary. Only below API 23 is it taken from the configuration.
     */
    private boolean keyRotationEnabled = true;
    public static final String PLAYREADY_CUSTOM_DATA_KEY = "PRCustomData";
    private static final int MSG_PROVISION = 0;
    /**
     * Used both for requests sent to the background handler and for responses sent back to the
     * playback looper.
     */
    private static final int MSG_KEYS = 1;
    /**
     * Posted by the background handler when an existing session already holds the requested key,
     * so a stale secondary session can be closed on the playback looper.
     */
    private static final int MSG_CLOSE_SESSION = 2;

    /**
     * @param uuid                       The UUID of the drm scheme.
     * @param playerController           The {@link PlayerController}
     * @param drmConfiguration           The {@link DrmConfiguration}
     * @param optionalKeyRequestParams   An optional map of key request parameters to pass as the last
     *                                   argument to {@link MediaDrm#getKeyRequest(byte[], byte[],
     *                                   String, int, HashMap)}. May be null.
     * @param trackType                  The track type this drm session manager will be used for
     *
     * @throws com.google.android.exoplayer2.drm.UnsupportedDrmException If the specified DRM scheme is
     *                                                                   not supported.
     */
    public BranovexDrmSessionManager(UUID uuid, PlayerController playerController,
                                     DrmConfiguration drmConfiguration, HashMap<String, String> optionalKeyRequestParams,
                                     TrackRendererPlugin.Type trackType) throws UnsupportedDrmException {
        this.uuid = uuid;
        this.playerController = playerController;
        this.drmConfiguration = drmConfiguration;
        this.type = trackType;
        this.sessions = new ConcurrentHashMap<>();

        if (this.playerController != null) {
            this.playerController.registerDrmSession(this);
        }
        // The callback class depends on the configuration subtype and the scheme. With a
        // PlayerController, its request and response modifiers and its DRM network timeouts are
        // passed too; without one, only the configuration is passed.
        if (drmConfiguration != null) {
            if (drmConfiguration instanceof DrmTodayConfiguration) {
                drmTodayConfiguration = (DrmTodayConfiguration) drmConfiguration;
                if (WIDEVINE_UUID.equals(this.uuid)) {
                    if (this.playerController == null) {
                        callback = new WidevineDrmTodayCallback(drmTodayConfiguration, null, null);
                    } else {
                        NetworkConfiguration networkConfig = this.playerController.getNetworkConfiguration();
                        callback = new WidevineDrmTodayCallback(
                                drmTodayConfiguration,
                                this.playerController.getRequestModifiers(), this.playerController.getResponseModifiers(),
                                networkConfig.drmConnectionTimeoutMs, networkConfig.drmReadTimeoutMs, networkConfig.drmAcquisitionTimeoutMs);
                    }
                } else { // Playready
                    if (this.playerController == null) {
                        callback = new PlayreadyDrmTodayCallback(drmTodayConfiguration, null, null);
                    } else {
                        NetworkConfiguration networkConfig = this.playerController.getNetworkConfiguration();
                        callback = new PlayreadyDrmTodayCallback(
                                drmTodayConfiguration,
                                this.playerController.getRequestModifiers(), this.playerController.getResponseModifiers(),
                                networkConfig.drmConnectionTimeoutMs, networkConfig.drmReadTimeoutMs, networkConfig.drmAcquisitionTimeoutMs);
                    }
                }

                // Renewal with a non-empty auth token needs a configuration provider, because
                // RenewableDrmSession refreshes the configuration through it before renewing. The
                // constructor fails at once when a controller exists but has no provider.
                if (drmTodayConfiguration.renewalThresholdMs != C.TIME_UNSET
                        && drmTodayConfiguration.authToken != null
                        && !drmTodayConfiguration.authToken.isEmpty()
                        && this.playerController != null
                        && !this.playerController.hasConfigurationProvider()) {
                    throw new UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR,
                            new Exception("DRM configuration provider is missing and shall be installed via PlayerController.setDrmConfigurationProvider"));
                }
            } else {
                if (this.playerController == null) {
                    callback = new SimpleMediaDrmCallback(drmConfiguration, null, null);
                } else {
                    NetworkConfiguration networkConfig = this.playerController.getNetworkConfiguration();
                    callback = new SimpleMediaDrmCallback(
                            drmConfiguration, this.playerController.getRequestModifiers(),
                            this.playerController.getResponseModifiers(),
                            networkConfig.drmConnectionTimeoutMs, networkConfig.drmReadTimeoutMs, networkConfig.drmAcquisitionTimeoutMs);
                }
            }
        } else {
            callback = null;
        }

        optionalKeyRequestParameters = optionalKeyRequestParams;

        try {
            // forceWidevineL3 is honoured only when a configuration is present; a null
            // configuration passes false.
            mediaDrm = DrmUtils.createMediaDrm(uuid, drmConfiguration != null && drmConfiguration.forceWidevineL3);

            // Above API 22 keyRotationEnabled keeps its default of true and no session-sharing
            // property is set.
            if (Build.VERSION.SDK_INT < 23) {
                // Key-Rotation via session sharing is only configured below API 23.
                keyRotationEnabled = drmConfiguration.keyRotation;
                if (keyRotationEnabled) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        mediaDrm.setPropertyString("sessionSharing", "enable");
                        Log.i(TAG, "Enabled Key-Rotation via session sharing");
                    } else {
                        Log.w(TAG, "Unable to enable session sharing on API < 19! Key-Rotation is not supported on this device!");
                    }
                } else {
                    Log.i(TAG, "Key-Rotation support not enabled");
                }
            }
        } catch (UnsupportedSchemeException e) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME, e);
        } catch (Exception e) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, e);
        }

        // Set after creation so that events from the platform reach MediaDrmEventListener, which
        // handles key expiry directly and posts other events to MediaDrmHandler.
        mediaDrm.setOnEventListener(new MediaDrmEventListener());

        // Components are initialised last, once mediaDrm and callback are ready, and get the same
        // controller later used for acquire, release and close notifications.
        for (DrmLicenseManagerComponent component : PlayerSDK.getDrmLicenseManagerComponents()) {
            component.init(this, this.drmConfiguration, playerController);
        }
    }

    /**
     * Synchronized with onError so a caller on another thread sees the latest recorded exception.
     */
    public DrmSession.DrmSessionException getError() {
        synchronized (this) {
            return lastException;
        }
    }

    /**
     * Returns true only when the hdcpLevel property reads "disconnected" or "unprotected", in any
     * case. For example, "Disconnected" gives true. A failed read leaves level null and gives
     * false.
     */
    public boolean hdcpDisconnected() {
        String level = null;
        try {
            level = mediaDrm.getPropertyString("hdcpLevel");
        } catch (Exception ex) {
            Log.w(TAG, "Unknown HDCP level");
        }
        Log.d(TAG, "HDCP level: " + level);
        if (level == null) {
            return false;
        }
        boolean result = false;
        if ("disconnected".equals(level.toLowerCase()) || "unprotected".equals(level.toLowerCase())) {
            result = true;
        }
        return result;
    }

    /**
     * @return The track type this DRM Session manager is used for, or null if it's used for the whole content
     */
    public TrackRendererPlugin.Type getTrackType() {
        return type;
    }

    /**
     * Queries the manager-wide current session, not a specific wrapper's session, so it needs
     * openInternal, load or a key response to have set sessionId first.
     */
    private Map<String, String> queryKeyStatus() {
        if (sessionId == null) {
            throw new IllegalStateException();
        }
        return mediaDrm.queryKeyStatus(sessionId);
    }

    /**
     * Returns null when the key store is missing, the configuration has no offline id, or no entry
     * is stored under that id.
     */
    private byte[] getOfflineLicenseKeySetId() {
        KeyStore keyStore = getKeyStore();
        if (keyStore == null || drmConfiguration.offlineId == null) {
            return null;
        }
        DrmKeyStorage drmKeyStorage = keyStore.get(drmConfiguration.offlineId);
        if (drmKeyStorage != null) {
            return drmKeyStorage.keySetId;
        }
        return null;
    }

    /**
     * A session can be acquired when the init data holds data for this scheme, or data for the
     * other scheme that prepareInitData can convert. The cbc1, cbcs and cens scheme types
     * additionally need API 24; null, cenc and any other type are accepted.
     */
    @Override
    public synchronized boolean canAcquireSession(DrmInitData drmInitData) {
        if (drmInitData.get(uuid) == null) {
            if ((prepareInitData(drmInitData)) == null) {
                return false;
            }
        }
        String schemeType = drmInitData.schemeType;
        if (schemeType == null || "cenc".equals(schemeType)) {
            return true;
        }
        if ("cbc1".equals(schemeType) || "cbcs".equals(schemeType) || "cens".equals(schemeType)) {
            return Util.SDK_INT >= 24;
        }
        return true;
    }

    /**
     * Prefetch entry point. A session created here counts as prefetching, so openInternal opens it
     * next to an existing primary instead of replacing it.
     */
    public DrmSession<FrameworkMediaCrypto> fetchLicence(Looper playbackLooper, DrmInitData drmInitData) {
        return getSession(playbackLooper, drmInitData, true);
    }

    @Override
    public DrmSession<FrameworkMediaCrypto> acquireSession(Looper playbackLooper, DrmInitData drmInitData) {
        return getSession(playbackLooper, drmInitData, false);
    }

    @SuppressWarnings("unchecked")
    private synchronized DrmSession<FrameworkMediaCrypto> getSession(Looper playbackLooper, DrmInitData drmInitData, boolean prefetch) {
        // Once set, the playback looper may not change, because the response handlers are bound to
        // it.
        Assertions.checkState(this.playbackLooper == null || this.playbackLooper == playbackLooper);
        DrmSessionWrapper session;
        // A reused session does not increment openCount, so releaseSession calls beyond the
        // counted ones only notify components.
        session = maybeReuseSession(drmInitData, prefetch);
        if (session != null) {
            Log.d(TAG, "Reuse session");
            // A real acquisition of a session that is still prefetching clears the flag.
            // onKeyResponse then treats the incoming keys as a rotation and makes that session
            // current.
            if (!prefetch && session.drmData.prefetching.compareAndSet(true, false)) {
                Log.d(TAG, "Setting prefetch to false for already ongoing request.");
            }
            return session;
        }
        Log.d(TAG, "Acquire session, open count is " + (openCount + 1));
        openCount++;
        // Any call after the first counted one takes this branch. For example, a second
        // acquisition with new init data gets an additional session from maybeAddSession.
        if (openCount != 1) {
            // forced single DRM session
            if (PlayerSDK.FORCE_SINGLE_DRM_SESSION || type == TrackRendererPlugin.Type.Other) {
                // In forced single-session mode the first entry the map iterator yields is
                // returned; the map has no defined order, so with several entries any one of them
                // may be chosen.
                if (sessions.size() != 0) {
                    Map.Entry<DrmInitData, DrmSessionWrapper> entry = sessions.entrySet().iterator().next();
                    session = entry.getValue();
                    return session;
                } else {
                    openCount--;
                    Log.e(TAG, "Error acquiring session, open count is " + openCount);
                    return createDrmSession(new IllegalStateException("Forced single drm session which is null"));
                }
            }
            // maybeAddSession opens without provisioning permission, so an unprovisioned device
            // makes the added session fail instead of starting a second provisioning run.
            DrmSession<FrameworkMediaCrypto> addedSession = maybeAddSession(drmInitData, prefetch);
            if (addedSession instanceof ErrorStateDrmSessionWrapper) {
                openCount--;
                Log.e(TAG, "Error acquiring session, open count is " + openCount);
            }
            return addedSession;
        }
        // A release is still pending: try to reuse a session once more, otherwise perform the release now.
        if (pendingRelease) {
            // Reached when openCount went from 0 to 1 while a release was deferred. The previous
            // sessions get one more chance to be reused before closeInternal tears them down.
            pendingRelease = false;
            session = maybeReuseSession(drmInitData, prefetch);
            if (session != null) {
                Log.d(TAG, "Reuse session with pending release");
                return session;
            }
            Log.d(TAG, "Release pending session");
            closeInternal();
        }
        // Handlers are created once per manager. The request thread, however, is recreated after
        // closeInternal has quit it and set postRequestHandler to null.
        if (this.playbackLooper == null) {
            this.playbackLooper = playbackLooper;
            mediaDrmHandler = new MediaDrmHandler(playbackLooper);
            postResponseHandler = new PostResponseHandler(playbackLooper);
        }
        if (postRequestHandler == null) {
            requestHandlerThread = new HandlerThread("DrmRequestHandler");
            requestHandlerThread.start();
            postRequestHandler = new PostKeyRequestHandler(requestHandlerThread.getLooper());
        }

        // Failure here records the error on the manager and returns an ErrorStateDrmSessionWrapper
        // carrying the same exception.
        DrmInitData.SchemeData initData = prepareInitData(drmInitData);
        if (initData == null) {
            Exception e = new IllegalStateException("Media does not support uuid: " + uuid);
            onError(e);
            openCount--;
            Log.e(TAG, "Error acquiring session, open count is " + openCount);
            return createDrmSession(e);
        }

        // The session is put into the map before opening, so that postKeyRequest and the
        // background handler can find it while its request is running.
        session = createDrmSession(new DrmData(initData, prefetch));
        sessions.put(drmInitData, session);

        Log.i(TAG, "Acquiring DRM session for initial init data");
        // Only this first session may start provisioning; a NotProvisionedException then leaves it
        // OPENING until the provisioning response arrives.
        openInternal(true, session);

        sessionAcquired(drmInitData);

        return session;
    }

    @Override
    public synchronized void releaseSession(DrmSession<FrameworkMediaCrypto> session) {
        if (openCount > 0) {
            openCount--;
            Log.d(TAG, "Release session, open count is " + openCount);
            if (openCount == 0) {
                pendingRelease = true;
                Log.d(TAG, "Set session to pending release");
            }
        }
        sessionReleased(session);
    }

    @Override
    public synchronized void close() {
        if (openCount > 0 || pendingRelease) {
            openCount = 0;
            pendingRelease = false;
            closeInternal();
        }
        if (mediaDrm != null) {
            mediaDrm.releaseAsync();
            mediaDrm = null;
        }
        sessionClosed();
    }

    /**
     * An exception from one component is logged and does not stop the remaining components from
     * being notified; sessionClosed and sessionReleased behave the same way.
     */
    private void sessionAcquired(DrmInitData drmInitData) {
        for (DrmLicenseManagerComponent component : PlayerSDK.getDrmLicenseManagerComponents()) {
            try {
                component.sessionAcquired(drmInitData);
            } catch (Exception ex) {
                Log.w(TAG, "sessionAcquired exception for " + component.getClass().getName() + ": " + ex);
            }
        }
    }

    private void sessionClosed() {
        for (DrmLicenseManagerComponent component : PlayerSDK.getDrmLicenseManagerComponents()) {
            try {
                component.sessionClosed();
            } catch (Exception ex) {
                Log.w(TAG, "sessionClosed exception for " + component.getClass().getName() + ": " + ex);
            }
        }
    }

    private void sessionReleased(DrmSession<FrameworkMediaCrypto> session) {
        for (DrmLicenseManagerComponent component : PlayerSDK.getDrmLicenseManagerComponents()) {
            try {
                component.sessionReleased(session);
            } catch (Exception ex) {
                Log.w(TAG, "sessionReleased exception for " + component.getClass().getName() + ": " + ex);
            }
        }
    }

    @Override
    public synchronized void onComponentError(DrmLicenseManagerComponent component, Exception ex) {
        for (DrmSessionWrapper session : sessions.values()) {
            session.setState(DrmSession.STATE_ERROR);
        }
        onError(ex);
    }

    /**
     * Used for acquisitions after the first counted one. It reuses a live session if one fits;
     * otherwise it opens a new one without provisioning, or returns an error session when the init
     * data has nothing for this scheme.
     */
    private DrmSession<FrameworkMediaCrypto> maybeAddSession(DrmInitData drmInitData, boolean prefetch) {
        DrmSession<FrameworkMediaCrypto> session;
        session = maybeReuseSession(drmInitData, prefetch);
        if (session == null) {
            DrmInitData.SchemeData initData = prepareInitData(drmInitData);
            if (initData == null) {
                Exception e = new IllegalStateException("Media does not support uuid: " + uuid);
                onError(e);
                session = createDrmSession(e);
            } else {
                DrmSessionWrapper newSession = createDrmSession(new DrmData(initData, prefetch));
                session = newSession;
                sessions.put(drmInitData, newSession);
                openInternal(false, newSession);
            }
        }
        return session;
    }

    /**
     * Looks for the session stored under this init data or under matching scheme data. If there is
     * none, or it is closed or in error, any live session whose supported KIDs contain this data's
     * KID is returned. It returns null when nothing qualifies.
     */
    private DrmSessionWrapper maybeReuseSession(DrmInitData drmInitData, boolean prefetch) {
        DrmSessionWrapper drmSession = getDrmSessionWrapper(drmInitData);
        if (drmSession != null
                && drmSession.drmData.state != DrmSession.STATE_CLOSED && drmSession.drmData.state != DrmSession.STATE_ERROR) {
            // A prefetch must not change which session is primary, so a found session is returned
            // as is.
            if (prefetch) {
                Log.d(TAG, "Using existing session and do not prefetch");
            } else if (drmSession.drmData.sessionId != null && Build.VERSION.SDK_INT < 23 && primarySessionId != null
                    && !Arrays.equals(drmSession.drmData.sessionId, primarySessionId)) {
                // Below API 23, a real acquisition of a session other than the primary promotes
                // it. The old primary's wrapper is marked closed and its session is closed
                // synchronously, and this session becomes both primary and current.
                for (DrmSessionWrapper session : sessions.values()) {
                    if (Arrays.equals(session.drmData.sessionId, primarySessionId)) {
                        session.setState(DrmSession.STATE_CLOSED);
                        break;
                    }
                }
                closeDrmSession(primarySessionId, true);
                primarySessionId = drmSession.drmData.sessionId;
                sessionId = primarySessionId;
                if (Arrays.equals(drmSession.drmData.sessionId, additionalSessionId)) {
                    additionalSessionId = null;
                }
                drmSession.drmData.isSecondary = false;
            }
            Log.d(TAG, "Reuse existing session");
            return drmSession;
        }
        // Fallback by key ID. For example, a session whose license listed KID K serves new init
        // data whose PSSH carries K, even if its DrmInitData object differs.
        for (DrmSessionWrapper session : sessions.values()) {
            if (session.drmData.state != DrmSession.STATE_CLOSED && session.drmData.state !=
                    DrmSession.STATE_ERROR && session.drmData.supports(drmInitData)) {
                Log.d(TAG, "Reuse supported session");
                return session;
            }
        }
        Log.d(TAG, "No session to reuse");
        return null;
    }

    /**
     * Tries an exact map lookup first, then scans for an entry whose init data has matching scheme
     * data. The first match found in iteration order is returned.
     */
    private DrmSessionWrapper getDrmSessionWrapper(DrmInitData drmInitData) {
        DrmSessionWrapper session = sessions.get(drmInitData);
        if (session == null) {
            for (Map.Entry<DrmInitData, DrmSessionWrapper> entry : sessions.entrySet()) {
                if (entry.getKey().hasMatchingSchemeData(drmInitData)) {
                    session = entry.getValue();
                    break;
                }
            }
        }
        return session;
    }

    @Override
    public synchronized void load(DrmInitData videoInitData, DrmInitData audioInitData) throws Exception {
        if (callback == null) {
            Log.e(TAG, "Unable to store offline key: no loader callback specified!");
            return;
        }

        if (sessionId == null) {
            // no open session
            try {
                if (openCount == 0) {
                    // Counting the manager as open makes close() run closeInternal and release
                    // this session; otherwise close would skip it because openCount and
                    // pendingRelease are both clear.
                    openCount++; // mark the manager as open so close() releases the session
                }
                sessionId = openDrmSession();
            } catch (NotProvisionedException e) {
                // Perform a provisioning request.
                ExoMediaDrm.ProvisionRequest provisionRequest = mediaDrm.getProvisionRequest();
                byte[] provisionResponse = callback.executeProvisionRequest(uuid, provisionRequest);
                mediaDrm.provideProvisionResponse(provisionResponse);
                sessionId = openDrmSession();
            }
        }

        int keyType = isOfflineSupported() ? MediaDrm.KEY_TYPE_OFFLINE : MediaDrm.KEY_TYPE_STREAMING;
        Log.d(TAG, "License request key type: " + (keyType == MediaDrm.KEY_TYPE_OFFLINE ? "offline" : "streaming"));
        boolean success = false;

        // Video data is skipped only by an Audio-type manager, and audio data is loaded only when
        // the type is null or Audio.
        if (videoInitData != null && (type == null || type != TrackRendererPlugin.Type.Audio)) {
            Log.i(TAG, "Load license with video init data");
            success |= load(videoInitData, keyType);
        }
        if (audioInitData != null && (type == null || type == TrackRendererPlugin.Type.Audio)) {
            Log.i(TAG, "Load license with audio init data");
            success |= load(audioInitData, keyType);
        }

        // Reached when no video data was given and the audio load was skipped by the type check or
        // returned false. For example, a Video-type manager given only audio data loads it here.
        if (!success && videoInitData == null && audioInitData != null) {
            Log.i(TAG, "Load license with audio-only init data");
            // Try again with audio-only tracks.
            success = load(audioInitData, keyType);
        }

        if (success) {
            Log.i(TAG, "License data loaded");
        }
    }

    @Override
    public synchronized void remove() throws Exception {
        if (drmConfiguration == null || drmConfiguration.offlineId == null) {
            throw new IllegalStateException("DrmConfiguration must be set and contain a non-null offline id in order to remove a license.");
        }
        DrmKeyStorage drmKeyStorage = getFromKeyStore();
        if (drmKeyStorage == null || drmKeyStorage.keySetId == null) {
            throw new IllegalStateException("Cannot find the key for offlineId " + drmConfiguration.offlineId + " in the KeyStore");
        }
        ExoMediaDrm.KeyRequest releaseKeyRequest = mediaDrm.getKeyRequest(
                drmKeyStorage.keySetId, null, MediaDrm.KEY_TYPE_RELEASE, optionalKeyRequestParameters);
        byte[] releaseKeyResponse = callback.executeKeyRequest(uuid, releaseKeyRequest);
        byte[] response = mediaDrm.provideKeyResponse(drmKeyStorage.keySetId, releaseKeyResponse);
        if (response.length == 0) {
            PlayerSDK.DEFAULT_KEY_STORE.delete(drmConfiguration.offlineId);
        }
    }

    /**
     * Writes a key store entry only when the callback reports a positive server date for its last
     * request and the key status contains LicenseDurationRemaining. A value that is not a number
     * is logged and nothing is stored.
     */
    private void storeKeyTimingInfo(byte[] keySetId) {
        if (callback instanceof ExtendedMediaDrmCallback) {
            long serverDate = ((ExtendedMediaDrmCallback) callback).getServerDateForLastRequest();
            if (serverDate > 0) {
                long localDate = System.currentTimeMillis();
                long realTime = SystemClock.elapsedRealtime();
                // Offset between the device clock and the server clock. For example, a local time
                // of 1,000,600 ms and a server time of 1,000,000 ms give 600.
                long offset = localDate - serverDate;
                Log.i(TAG, "serverToLocalOffset: " + offset);
                Map<String, String> keyStatus = queryKeyStatus();
                String licenseDurationRemaining = keyStatus.get("LicenseDurationRemaining");
                if (licenseDurationRemaining != null) {
                    try {
                        // The remaining duration is in seconds and is added to the server date in
                        // milliseconds. For example, server date 1,000,000 and 60 s remaining give
                        // expiresAt 1,060,000.
                        long licenseDurationRemainingS = maybeUpdateLicenseDurationRemaining(
                                Long.parseLong(licenseDurationRemaining), keyStatus);
                        // very long durations never expire
                        long expiresAt = licenseDurationRemainingS < serverDate + 9223372036854775L
                                ? serverDate + licenseDurationRemainingS * 1000L
                                : Long.MAX_VALUE;
                        addToKeyStore(new DrmKeyStorage(keySetId, offset, expiresAt, localDate, realTime, (byte) 0));
                    } catch (NumberFormatException e) {
                        Log.w(TAG, "Could not parse LicenseDurationRemaining, " + e);
                    }
                }
            }
        }
    }

    /**
     * Only an exact 0 is changed: it becomes Long.MAX_VALUE when LicenseType is "Offline" and
     * PlayAllowed parses as true. Every other value, including C.TIME_UNSET, is returned as is.
     */
    private long maybeUpdateLicenseDurationRemaining(long licenseDurationRemaining, Map<String, String> keyStatus) {
        if (licenseDurationRemaining == 0) {
            // A duration of 0 on a playable offline license is treated as unlimited
            String licenseType = keyStatus.get("LicenseType");
            if ("Offline".equals(licenseType)) {
                String playAllowed = keyStatus.get("PlayAllowed");
                if (playAllowed != null && Boolean.parseBoolean(playAllowed)) {
                    licenseDurationRemaining = Long.MAX_VALUE;
                    Log.w(TAG, "Updated license duration remaining to " + licenseDurationRemaining);
                }
            }
        }
        return licenseDurationRemaining;
    }

    /**
     * Synchronous key exchange on the manager's current session. It returns false only when the
     * callback or the scheme data is missing, returns true even when storing the offline key
     * fails, and lets network and MediaDrm exceptions propagate.
     */
    private boolean load(DrmInitData initData, int keyType) throws Exception {
        if (callback == null) {
            Log.e(TAG, "Unable to store offline key: no loader callback specified!");
            return false;
        }
        DrmInitData.SchemeData schemeData = prepareInitData(initData);
        if (schemeData == null) {
            Log.e(TAG, "Unable to store offline key: no init data found!");
            return false;
        }
        List<DrmInitData.SchemeData> drmInitDataSchemeDatas = new ArrayList<>();
        drmInitDataSchemeDatas.add(schemeData);
        ExoMediaDrm.KeyRequest request = mediaDrm.getKeyRequest(sessionId, drmInitDataSchemeDatas, keyType, optionalKeyRequestParameters);
        byte[] keyResponse = callback.executeKeyRequest(uuid, request);
        byte[] keySetId = mediaDrm.provideKeyResponse(sessionId, keyResponse);
        // Listeners are notified as soon as the keys are provided, before the offline store
        // attempt.
        playerController.getPlayerListeners().fireLicenseKeysLoaded();
        if (!storeOfflineKey(keySetId)) {
            Log.e(TAG, "Failed to store license");
        }
        return true;
    }

    /**
     * Returns the scheme data for this manager's UUID, generating it from the data of the
     * other DRM system if necessary.
     *
     * @param drmInitData The initialization data to be used.
     */
    private DrmInitData.SchemeData prepareInitData(DrmInitData drmInitData) {
        // If the manifest only has data for the other DRM system, a header for this system is
        // synthesised from it. Widevine gets a header built from the PlayReady KID and the
        // DRMtoday merchant, or "branovex" without DRMtoday. PlayReady gets a header built from
        // Widevine data and the configured license URL. Returns null when neither system's data is
        // present.
        DrmInitData.SchemeData schemeData = drmInitData.get(uuid);
        if (schemeData == null && WIDEVINE_UUID.equals(uuid)) {
            // Special cases, if we have passed Playready data to this callback.
            DrmInitData.SchemeData playreadySchemeData = drmInitData.get(PLAYREADY_UUID);
            if (playreadySchemeData != null) {
                byte[] prData = playreadySchemeData.data;
                // Try extract PROData objects.
                // Convert PSSH box to Widevine-compatible header.
                byte[] psshFromPlayreadyData = PsshAtomUtil.parseSchemeSpecificData(prData, PLAYREADY_UUID);
                // If the data is not a PSSH box, parsing yields null and the raw bytes are treated
                // as the PlayReady object.
                prData = psshFromPlayreadyData != null ? psshFromPlayreadyData : prData;
                UUID kidUuid = DrmUtils.getKIDFromPlayreadySchemeData(prData);
                Log.i(TAG, "Generating Widevine Header for KID: " + kidUuid);
                // Provide the required fields for the Widevine provider part.
                String contentId = drmTodayConfiguration == null ? "branovex" : drmTodayConfiguration.merchant;
                byte[] widevineHeader = DrmUtils.generateWidvineCencHeader(kidUuid, contentId);
                // Build new PSSH with new content...
                byte[] widevinePsshBox = PsshAtomUtil.buildPsshAtom(WIDEVINE_UUID, widevineHeader);
                schemeData = new DrmInitData.SchemeData(uuid, playreadySchemeData.mimeType, widevinePsshBox);
            }
        } else if (schemeData == null && PLAYREADY_UUID.equals(uuid)) {
            // Generate Playready-compatible header.
            // In this case, we can only provision the URL.
            DrmInitData.SchemeData widevineSchemeData = drmInitData.get(WIDEVINE_UUID);
            if (widevineSchemeData != null) {
                // Provide Playready license url.
                Log.i(TAG, "Generating Playready header");
                byte[] wdPssh = PsshAtomUtil.parseSchemeSpecificData(widevineSchemeData.data, WIDEVINE_UUID);
                wdPssh = wdPssh == null ? widevineSchemeData.data : wdPssh;
                byte[] playreadyHeader = DrmUtils.generatePlayreadyHeader(wdPssh, drmConfiguration.url);
                if (playreadyHeader == null) {
                    Log.w(TAG, "Unable to create Playready header from Widevine data!");
                } else {
                    byte[] playreadyPssh = PsshAtomUtil.buildPsshAtom(PLAYREADY_UUID, playreadyHeader);
                    schemeData = new DrmInitData.SchemeData(uuid, widevineSchemeData.mimeType, playreadyPssh);
                }
            }
        }
        // After conversion the data may still be unwrapped from its PSSH box, depending on API
        // level, scheme and device; when parsing fails, the boxed data is kept.
        if (schemeData == null) {
            return null;
        } else if (Util.SDK_INT < 21 && WIDEVINE_UUID.equals(uuid)) {
            // Prior to L the Widevine CDM required data to be extracted from the PSSH atom.
            byte[] psshData = PsshAtomUtil.parseSchemeSpecificData(schemeData.data, WIDEVINE_UUID);
            if (psshData != null) {
                schemeData = new DrmInitData.SchemeData(uuid, schemeData.mimeType, psshData);
            }
        } else if (PLAYREADY_UUID.equals(uuid) && Build.MANUFACTURER.equals("Amazon") && Build.MODEL.startsWith("AFT")) {
            // Amazon AFT devices get the data extracted from the PSSH atom.
            byte[] psshData = PsshAtomUtil.parseSchemeSpecificData(schemeData.data, PLAYREADY_UUID);
            if (psshData != null) {
                schemeData = new DrmInitData.SchemeData(uuid, schemeData.mimeType, psshData);
            }
        }
        // Reads the Widevine KID only for logging; any failure is logged and does not affect the
        // returned data.
        if (WIDEVINE_UUID.equals(uuid)) {
            byte[] psshData = PsshAtomUtil.parseSchemeSpecificData(schemeData.data, WIDEVINE_UUID);
            if (psshData == null) {
                psshData = schemeData.data;
            }
            try {
                UUID widveineKid = DrmUtils.getKIDFromWidevineHeader(psshData);
                if (widveineKid == null) {
                    Log.w(TAG, "Unable to extract KID from Widevine header!");
                } else {
                    Log.i(TAG, "Widevine KID: " + widveineKid.toString());
                }
            } catch (Exception ex) {
                Log.w(TAG, "Unable to read Widevine KID: " + ex.getMessage());
            }
        }
        return schemeData;
    }

    @SuppressWarnings("ConstantConditions")
    private void openInternal(boolean allowProvisioning, DrmSessionWrapper drmSession) {
        Log.d(TAG, "Open session");
        byte[] sid = null;
        try {
            // With an existing primary session, an additional session is opened for key rotation,
            // prefetching or renewal; otherwise the primary session is replaced.
            if (primarySessionId != null && (keyRotationEnabled || drmSession.drmData.prefetching.get() || drmConfiguration.renewalEnabled())) {
                sid = openDrmSession();
                drmSession.drmData.isSecondary = true;
            } else {
                // Replacing the primary first marks its wrapper closed and closes it
                // synchronously, so at most one primary session is open in this branch.
                if (primarySessionId != null) {
                    for (DrmSessionWrapper session : sessions.values()) {
                        if (Arrays.equals(session.drmData.sessionId, primarySessionId)) {
                            session.setState(DrmSession.STATE_CLOSED);
                            break;
                        }
                    }
                    closeDrmSession(primarySessionId, true);
                }
                primarySessionId = openDrmSession();
                sid = primarySessionId;
                sessionId = sid;
            }
            drmSession.drmData.sessionId = sid;
            // The crypto object is bound to the session id just opened, so a primary replacement
            // gives the wrapper a new crypto rather than reusing the old one.
            drmSession.mediaCrypto = mediaDrm.createMediaCrypto(sid);
            drmSession.setState(DrmSession.STATE_OPENED);
            // postKeyRequest may restore an offline license instead of posting a network request.
            postKeyRequest(drmSession, optionalKeyRequestParameters, drmSession.disableRestoringOfflineKey);
        } catch (NotProvisionedException e) {
            // On this path sid stays null and the wrapper has no session id. Once provisioning
            // succeeds, postKeyRequest() sees that and calls openInternal again for the wrapper.
            if (allowProvisioning) {
                drmSession.setState(DrmSession.STATE_OPENING);
                postProvisionRequest();
            } else {
                drmSession.setState(DrmSession.STATE_ERROR);
                onError(e);
            }
        } catch (Exception e) {
            drmSession.setState(DrmSession.STATE_ERROR);
            onError(e);
        }
    }

    /**
     * Every successful open is counted; closeDrmSession subtracts one, and the count appears only
     * in logs.
     */
    private byte[] openDrmSession() throws MediaDrmException {
        openSessionCounter++;
        byte[] sid = mediaDrm.openSession();
        Log.d(TAG, "Opened DRM session " + sessionId2String(sid) + " Open sessions: " + openSessionCounter);
        return sid;
    }

    /**
     * The counter is decremented before the close call, even if that call then fails.
     */
    private void closeDrmSession(byte[] sid, boolean synchronous) {
        openSessionCounter--;
        if (synchronous) {
            mediaDrm.closeSessionSync(sid);
            Log.d(TAG, "Closed (sync) DRM session " + sessionId2String(sid) + " Open sessions: " + openSessionCounter);
        } else {
            mediaDrm.closeSession(sid);
            Log.d(TAG, "Closing (Async) DRM session " + sessionId2String(sid) + " Open sessions: " + openSessionCounter);
        }
    }

    /**
     * Closes the manager, releasing resources even if there are multiple open sessions.
     */
    private void closeInternal() {
        Log.d(TAG, "Close DRM session manager");
        // Pending messages are removed first, so that no stale provisioning or key response is
        // processed against sessions that are about to close.
        if (mediaDrmHandler != null) {
            mediaDrmHandler.removeCallbacksAndMessages(null);
        }
        if (postResponseHandler != null) {
            postResponseHandler.removeCallbacksAndMessages(null);
        }
        if (postRequestHandler != null) {
            postRequestHandler.removeCallbacksAndMessages(null);
            postRequestHandler = null;
        }
        if (requestHandlerThread != null) {
            requestHandlerThread.quit();
            requestHandlerThread = null;
        }
        // Closes live sessions other than the primary and additional ones asynchronously; those
        // two are closed afterwards. The ids are compared by reference, not by content.
        for (Map.Entry<DrmInitData, DrmSessionWrapper> entry : sessions.entrySet()) {
            DrmSessionWrapper session = entry.getValue();
            DrmData dd = session.drmData;
            if (dd.sessionId != null && dd.sessionId != additionalSessionId && dd.sessionId != primarySessionId) {
                if (dd.state != DrmSession.STATE_CLOSED && dd.state != DrmSession.STATE_ERROR) {
                    // dont close already closed/error sessions or used additional/primary sessions
                    Log.d(TAG, "Closing additional session " + sessionId2String(dd.sessionId));
                    closeDrmSession(dd.sessionId, false);
                }
            }
        }
        // The playback looper and its two handlers are kept, so the next getSession reuses them;
        // only the request thread is recreated.
        sessions.clear();
        lastException = null;
        if (additionalSessionId != null) {
            Log.d(TAG, "Closing secondary session " + sessionId2String(additionalSessionId));
            closeDrmSession(additionalSessionId, false);
            additionalSessionId = null;
        }
        if (primarySessionId != null) {
            Log.d(TAG, "Closing Primary session " + sessionId2String(primarySessionId));
            closeDrmSession(primarySessionId, false);
            primarySessionId = null;
        }
        // The extended callback's per-request state, such as the server date and the supported key
        // ids, is cleared so it does not carry over to the next session.
        if (callback != null && callback instanceof ExtendedMediaDrmCallback) {
            ((ExtendedMediaDrmCallback) callback).reset();
        }
        restoredOfflineId = null;
    }

    /**
     * Provisioning runs through ProvisioningManager. Its result, an exception or a response, is
     * posted to the playback looper only while that thread is alive, and is otherwise dropped.
     */
    private void postProvisionRequest() {
        ProvisioningManager.sendProvisionRequest(uuid, mediaDrm, callback, new ProvisioningManager.ProvisionedCallback() {
            @Override
            public void onError(Exception ex) {
                if (playbackLooper.getThread().isAlive()) {
                    postResponseHandler.obtainMessage(MSG_PROVISION, ex).sendToTarget();
                }
            }

            @Override
            public void onSuccess(Object response) {
                if (playbackLooper.getThread().isAlive()) {
                    postResponseHandler.obtainMessage(MSG_PROVISION, response).sendToTarget();
                }
            }
        });
    }

    /**
     * A null response is treated as provisioning done and goes straight to the key requests. An
     * exception is recorded as the error. A byte array is provided to MediaDrm before the key
     * requests are sent.
     */
    private void onProvisionResponse(Object response) {
        if (response == null) {
            postKeyRequest();
            return;
        }
        if (response instanceof Exception) {
            onError((Exception) response);
            return;
        }
        try {
            mediaDrm.provideProvisionResponse((byte[]) response);
            postKeyRequest();
        } catch (DeniedByServerException e) {
            onError(e);
        }
    }

    /**
     * The key request is built on the calling thread, so a NotProvisionedException can be handled
     * here and sends the session back to provisioning. The network exchange itself runs on the
     * request thread.
     */
    private void postKeyRequest(DrmSessionWrapper session, HashMap<String, String> optionalKeyRequestParameters, boolean disableRestoringOfflineKey) {
        try {
            // execute only if no keys are restored
            if (!disableRestoringOfflineKey && maybeRestoreOfflineKey(session)) {
                return;
            }
            int keyType = isOfflineSupported() ? MediaDrm.KEY_TYPE_OFFLINE : MediaDrm.KEY_TYPE_STREAMING;
            RequestWrapper requestWrapper = RequestWrapper.createKeyRequest(mediaDrm, session, keyType, optionalKeyRequestParameters);
            postRequestHandler.obtainMessage(MSG_KEYS, requestWrapper).sendToTarget();
        } catch (NotProvisionedException e) {
            onKeysError(e, session);
        }
    }

    /**
     * Runs after provisioning and on EVENT_KEY_REQUIRED. OPENING sessions get a key request, or
     * are reopened when they have no session id yet, and sessions that already hold keys request
     * them again.
     */
    private void postKeyRequest() {
        for (DrmSessionWrapper session : sessions.values()) {
            if (session.drmData.state == DrmSession.STATE_OPENING) {
                if (session.drmData.sessionId != null) {
                    postKeyRequest(session, optionalKeyRequestParameters, session.disableRestoringOfflineKey);
                } else {
                    // provisioning done, open session with keys
                    openInternal(false, session);
                }
            } else if (session.drmData.state == DrmSession.STATE_OPENED_WITH_KEYS) {
                Log.i(TAG, "Requesting license after license renewal");
                // Clearing the KIDs stops the background handler from matching this session and
                // skipping its request; the next response fills them again.
                if (session.drmData.supportedKids != null) {
                    Log.d(TAG, "Clear supported KIDs for existing session");
                    session.drmData.supportedKids.clear();
                }
                if (session.drmData.sessionId != null) {
                    postKeyRequest(session, optionalKeyRequestParameters, session.disableRestoringOfflineKey);
                } else {
                    // provisioning done, open session with keys
                    openInternal(false, session);
                }
            }
        }
    }

    /**
     * Returns true when the session counts as having keys without a network request. For the same
     * offline id restored earlier, the session is marked with keys and, if secondary, its own
     * session is closed. Otherwise stored keys are restored into the manager's current session; a
     * failed restore returns false, so a fresh request is sent.
     */
    private boolean maybeRestoreOfflineKey(DrmSessionWrapper session) {
        if (isOfflineSupported()) {
            if (restoredOfflineId != null && restoredOfflineId.equals(drmConfiguration.offlineId)) {
                session.setState(DrmSession.STATE_OPENED_WITH_KEYS);
                if (session.drmData.isSecondary) {
                    closeDrmSession(session.drmData.sessionId, false);
                }
                return true;
            }
            // getKeyStore is non-null here because isOfflineSupported checked it; a missing entry
            // under the offline id means there is nothing to restore.
            DrmKeyStorage keyStorage = getKeyStore().get(drmConfiguration.offlineId);
            if (keyStorage == null) {
                return false;
            }
            try {
                mediaDrm.restoreKeys(sessionId, keyStorage.keySetId);
                session.setState(DrmSession.STATE_OPENED_WITH_KEYS);
                restoredOfflineId = drmConfiguration.offlineId;
                Log.d(TAG, "Restored keys for " + drmConfiguration.offlineId);
                Map<String, String> licenseInfo = queryKeyStatus();
                for (Map.Entry<String, String> entry : licenseInfo.entrySet()) {
                    Log.i(TAG, "License Key Status for restored Offline License: " + entry.getKey() + " -> " + entry.getValue());
                }
                playerController.getPlayerListeners().fireLicenseKeysLoaded();
                return true;
            } catch (Exception ex) {
                Log.e(TAG, "Error while restoring Keys. Trying to send a new key request!", ex);
                return false;
            }
        }
        return false;
    }

    /**
     * Offline storage needs a configuration with a non-empty offline id and a key store; an empty
     * id counts as missing.
     */
    private boolean isOfflineSupported() {
        return drmConfiguration != null && drmConfiguration.offlineId != null && !drmConfiguration.offlineId.isEmpty() && getKeyStore() != null;
    }

    /**
     * Runs on the playback looper. It provides the response, stores offline keys when possible and
     * marks the session as having keys. For a secondary session it updates the additional and
     * current ids, and then it logs the key status and notifies listeners.
     */
    private void onKeyResponse(RequestWrapper requestWrapper) {
        if (mediaDrm == null) {
            // This event is processed after release has already occurred.
            return;
        }
        // A network failure captured on the request thread arrives here as the response object; a
        // NotProvisionedException sends the session back to provisioning.
        if (requestWrapper.responseData instanceof Exception) {
            onKeysError((Exception) requestWrapper.responseData, requestWrapper.drmSessionWrapper);
            return;
        }
        try {
            Log.d(TAG, "Received Key-Response for session " + sessionId2String(requestWrapper.drmSessionWrapper.drmData.sessionId));
            byte[] keySetId = mediaDrm.provideKeyResponse(requestWrapper.drmSessionWrapper.drmData.sessionId, (byte[]) requestWrapper.responseData);
            if (isOfflineSupported()) {
                Log.i(TAG, "Offline storage requested. Trying to store license.");
                if (!storeOfflineKey(keySetId)) {
                    Log.e(TAG, "Failed to store license");
                }
            }
            requestWrapper.drmSessionWrapper.setState(DrmSession.STATE_OPENED_WITH_KEYS);
            if (requestWrapper.drmSessionWrapper.drmData.isSecondary) {
                // true if the session was requested by prefetching
                boolean inRenewal = requestWrapper.drmSessionWrapper.drmData.prefetching.getAndSet(false);
                // For a rotation, meaning not prefetching, the previous additional session's
                // wrapper is marked closed and that session is closed before the new one takes its
                // place.
                if (!inRenewal && additionalSessionId != null) {
                    for (DrmSessionWrapper session : sessions.values()) {
                        if (Arrays.equals(session.drmData.sessionId, additionalSessionId)) {
                            session.setState(DrmSession.STATE_CLOSED);
                            closeDrmSession(additionalSessionId, false);
                            break;
                        }
                    }
                }
                additionalSessionId = requestWrapper.drmSessionWrapper.drmData.sessionId;
                // A prefetched session becomes the additional session but not the current one, so
                // key status queries keep using the session already in use.
                if (!inRenewal) {
                    sessionId = additionalSessionId;
                }
            }
            // Status is read from the manager's current session, which may differ from the session
            // that just received keys.
            Map<String, String> licenseInfo = queryKeyStatus();
            for (Map.Entry<String, String> entry : licenseInfo.entrySet()) {
                Log.i(TAG, "License Key Status: " + entry.getKey() + " -> " + entry.getValue());
            }
            playerController.getPlayerListeners().fireLicenseKeysLoaded();
        } catch (Exception e) {
            onKeysError(e, requestWrapper.drmSessionWrapper);
        }
    }

    /**
     * Refuses a null key set id, or a Widevine license whose PersistAllowed status is present and
     * is not "True". For example, "False" gives false. Otherwise it returns true, even when
     * storeKeyTimingInfo writes no entry.
     */
    private boolean storeOfflineKey(byte[] keySetId) {
        if (keySetId == null) {
            Log.e(TAG, "Unable to store offline key: no keySetID");
            return false;
        }
        if (isOfflineSupported()) {
            boolean persistAllowed = true;
            if (WIDEVINE_UUID.equals(uuid)) {
                Map<String, String> licenseInfo = mediaDrm.queryKeyStatus(sessionId);
                if (licenseInfo.containsKey("PersistAllowed") &&
                        !licenseInfo.get("PersistAllowed").equalsIgnoreCase("True")) {
                    persistAllowed = false;
                }
            }
            if (!persistAllowed) {
                Log.e(TAG, "Unable to store offline key: Widevine license does not permit storage!");
                return false;
            }
            storeKeyTimingInfo(keySetId);
            Map<String, String> licenseInfo = queryKeyStatus();
            for (Map.Entry<String, String> entry : licenseInfo.entrySet()) {
                Log.i(TAG, "License Key Status for stored License: " + entry.getKey() + " -> " + entry.getValue());
            }
            return true;
        } else {
            Log.e(TAG, "Unable to store offline key: no offline storage supported! Offline ID: " +
                    (drmConfiguration != null && drmConfiguration.offlineId != null ? drmConfiguration.offlineId : "<not-specified>") + " KeyStore: " + (getKeyStore() != null ? "yes" : "no"));
            return false;
        }
    }

    /**
     * SDK-wide default store, shared by all managers; it may be null, which disables offline
     * support.
     */
    private KeyStore getKeyStore() {
        return PlayerSDK.DEFAULT_KEY_STORE;
    }


    /**
     * Entries are keyed by the current configuration's offline id, which updateConfig may have
     * replaced.
     */
    private void addToKeyStore(DrmKeyStorage drmKeyStorage) {
        Log.d(TAG, "Storing key set ID for " + drmTodayConfiguration.offlineId);
        getKeyStore().add(drmConfiguration.offlineId, drmKeyStorage);
    }

    private DrmKeyStorage getFromKeyStore() {
        return getKeyStore().get(drmConfiguration.offlineId);
    }

    /**
     * A session that is not provisioned returns to OPENING and starts provisioning; any other
     * failure puts it in STATE_ERROR and records the exception.
     */
    private void onKeysError(Exception e, DrmSessionWrapper session) {
        if (e instanceof NotProvisionedException) {
            session.setState(DrmSession.STATE_OPENING);
            postProvisionRequest();
        } else {
            session.setState(DrmSession.STATE_ERROR);
            onError(e);
        }
    }

    /**
     * Only records the exception; nothing is notified. Sessions report it when getError is called.
     */
    private void onError(final Exception e) {
        synchronized (this) {
            lastException = new DrmSession.DrmSessionException(e);
        }
    }

    private void onError(final DrmSession.DrmSessionException ex) {
        synchronized (this) {
            lastException = ex;
        }
    }

    /**
     * Both factories pass null key request parameters, so getKeyRequest receives no optional
     * parameters.
     */
    public static BranovexDrmSessionManager newWidevineInstance(
            PlayerController playerController, DrmConfiguration drmConfiguration, TrackRendererPlugin.Type trackType) throws UnsupportedDrmException {
        return new BranovexDrmSessionManager(WIDEVINE_UUID, playerController, drmConfiguration, null, trackType);
    }

    public static BranovexDrmSessionManager newPlayreadyInstance(
            PlayerController playerController, DrmConfiguration drmConfiguration, TrackRendererPlugin.Type trackType) throws UnsupportedDrmException {
        return new BranovexDrmSessionManager(PLAYREADY_UUID, playerController, drmConfiguration, null, trackType);
    }

    /**
     * Two uppercase hex digits per byte, for example bytes 0x0A and 0xFF give "0AFF"; null gives
     * "null".
     */
    private static String sessionId2String(byte[] sid) {
        if (sid == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : sid) {
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }

    /**
     * A set renewal threshold produces a RenewableDrmSession, which opens a replacement session
     * before its license runs out; otherwise a plain wrapper is returned.
     */
    private DrmSessionWrapper createDrmSession(DrmData drmData) {
        if (drmConfiguration != null && drmConfiguration.renewalThresholdMs != C.TIME_UNSET) {
            return new RenewableDrmSession(drmData);
        }
        return new DrmSessionWrapper(drmData);
    }

    private ErrorStateDrmSessionWrapper createDrmSession(Exception ex) {
        return new ErrorStateDrmSessionWrapper(ex);
    }

    void updateConfig(DrmConfiguration drmConfiguration) {
        this.drmConfiguration = drmConfiguration;
        if (callback instanceof DrmConfigurationListener) {
            ((DrmConfigurationListener) callback).onDrmConfigurationChanged(this.drmConfiguration);
        }
    }

    /**
     * Lets the pending renewal session report its state changes back to the RenewableDrmSession
     * that created it.
     */
    interface DrmSessionStateListener {
        void onStateChanged(int state);
    }

    @SuppressWarnings("ConstantConditions")
    class DrmSessionWrapper extends DrmSession<FrameworkMediaCrypto> {
        FrameworkMediaCrypto mediaCrypto;

        /**
         * When set, postKeyRequest skips offline restore and always fetches a new license.
         */
        boolean disableRestoringOfflineKey;
        /**
         * When set, the background handler ignores this session when it checks whether another
         * session already holds the requested key.
         */
        boolean disableSchemeDataSupport;

        final DrmData drmData;
        DrmSessionStateListener drmSessionStateListener;

        DrmSessionWrapper(DrmData drmData) {
            this(drmData, null);
        }

        DrmSessionWrapper(DrmData drmData, DrmSessionStateListener drmSessionStateListener) {
            this.drmData = drmData;
            this.drmSessionStateListener = drmSessionStateListener;
        }

        /**
         * Setting the state it already has does nothing, so the listener is not called twice for
         * the same transition.
         */
        void setState(int state) {
            if (this.drmData.state == state) {
                return;
            }
            this.drmData.state = state;
            if (drmSessionStateListener != null) {
                drmSessionStateListener.onStateChanged(state);
            }
        }

        /**
         * Key expiry is recorded as the manager-wide error, visible through every wrapper's
         * getError.
         */
        void onKeyExpired() {
            BranovexDrmSessionManager.this.onError(new KeysExpiredException());
        }

        @Override
        public int getState() {
            return drmData.state;
        }

        /**
         * The bytes are turned into a UUID and treated as a key ID. If any session holding keys
         * lists that KID, keys are reported as available; otherwise this wrapper's own state is
         * returned.
         */
        @Override
        public int getState(byte[] keySetId) {
            if (keySetId != null) {
                // If any session with keys supports the given key ID, the keys are available.
                UUID kid = DrmUtils.createUuid(keySetId);
                for (DrmSessionWrapper drmSession : sessions.values()) {
                    if (drmSession.drmData.state == DrmSession.STATE_OPENED_WITH_KEYS && drmSession.drmData.supports(kid)) {
                        return DrmSession.STATE_OPENED_WITH_KEYS;
                    }
                }
            }
            return getState();
        }

        @Override
        public DrmSession.DrmSessionException getError() {
            return BranovexDrmSessionManager.this.getError();
        }

        @Override
        public FrameworkMediaCrypto getMediaCrypto() {
            return mediaCrypto;
        }

        // DRM Extra interface

        @Override
        public Map<String, String> queryKeyStatus() {
            return BranovexDrmSessionManager.this.queryKeyStatus();
        }

        @Override
        public byte[] getOfflineLicenseKeySetId() {
            return BranovexDrmSessionManager.this.getOfflineLicenseKeySetId();
        }

        /**
         * Takes the platform MediaCrypto from the given session's crypto and installs it into this
         * wrapper's crypto if this wrapper has one, then calls release on the given session's
         * crypto. It does nothing when the given session has no crypto.
         */
        void setMediaCrypto(DrmSessionWrapper session) throws MediaCryptoException {
            FrameworkMediaCrypto fmc = session.getMediaCrypto();
            if (fmc == null) {
                return;
            }
            MediaCrypto mediaCrypto = fmc.acquireMediaCrypto();
            FrameworkMediaCrypto baseMediaCrypto = getMediaCrypto();
            if (baseMediaCrypto != null) {
                baseMediaCrypto.setMediaCrypto(mediaCrypto);
            }
            fmc.release();
        }

        /**
         * Reads LicenseDurationRemaining and PlaybackDurationRemaining, both in seconds, and
         * returns the smaller one; a missing or unparsable value is skipped. For example, 3600 and
         * 600 give 600, a single value is returned as is, and neither gives C.TIME_UNSET.
         */
        long getRemainingDurationSec() {
            Map<String, String> licenseStatus = mediaDrm.queryKeyStatus(drmData.sessionId);
            long licenseDuration = C.TIME_UNSET;
            String licenseDurationRemaining = licenseStatus.get("LicenseDurationRemaining");
            if (licenseDurationRemaining != null) {
                try {
                    licenseDuration = Long.parseLong(licenseDurationRemaining);
                } catch (NumberFormatException e) {
                    Log.w(TAG, "Could not parse LicenseDurationRemaining, " + e);
                }
            }
            licenseDuration = maybeUpdateLicenseDurationRemaining(licenseDuration, licenseStatus);
            long playDuration = C.TIME_UNSET;
            String playDurationRemaining = licenseStatus.get("PlaybackDurationRemaining");
            if (playDurationRemaining != null) {
                try {
                    playDuration = Long.parseLong(playDurationRemaining);
                } catch (NumberFormatException e) {
                    Log.w(TAG, "Could not parse PlaybackDurationRemaining, " + e);
                }
            }
            long remainingDuration = C.TIME_UNSET;
            if (licenseDuration != C.TIME_UNSET && playDuration != C.TIME_UNSET) {
                remainingDuration = Math.min(licenseDuration, playDuration);
            } else if (licenseDuration != C.TIME_UNSET) {
                remainingDuration = licenseDuration;
            } else if (playDuration != C.TIME_UNSET) {
                remainingDuration = playDuration;
            }
            return remainingDuration;
        }
    }

    /**
     * Returned instead of a real session when acquisition fails. It always reports STATE_ERROR
     * with its own exception and returns null for crypto, key set id and key status.
     */
    final class ErrorStateDrmSessionWrapper extends DrmSession<FrameworkMediaCrypto> {
        final DrmSession.DrmSessionException error;

        ErrorStateDrmSessionWrapper(Exception ex) {
            this.error = new DrmSession.DrmSessionException(ex);
        }

        @Override
        public int getState() {
            return DrmSession.STATE_ERROR;
        }

        @Override
        public int getState(byte[] keySetId) {
            return getState();
        }

        @Override
        public DrmSession.DrmSessionException getError() {
            return error;
        }

        @Override
        public FrameworkMediaCrypto getMediaCrypto() {
            return null;
        }

        @Override
        public byte[] getOfflineLicenseKeySetId() {
            return null;
        }

        @Override
        public Map<String, String> queryKeyStatus() {
            return null;
        }

    }

    /**
     * Carries a key request to the request thread and its response or exception back to the
     * playback looper, together with the session it belongs to.
     */
    private static class RequestWrapper {
        final ExoMediaDrm.KeyRequest keyRequest;
        final DrmSessionWrapper drmSessionWrapper;
        final HashMap<String, String> optionalKeyRequestParameters;
        final int keyType;
        Object responseData;

        private RequestWrapper(ExoMediaDrm.KeyRequest keyRequest,
                               DrmSessionWrapper drmSessionWrapper,
                               HashMap<String, String> optionalKeyRequestParameters,
                               int keyType) {
            this.keyRequest = keyRequest;
            this.drmSessionWrapper = drmSessionWrapper;
            this.optionalKeyRequestParameters = optionalKeyRequestParameters;
            this.keyType = keyType;
        }

        /**
         * Uses the session's own id and scheme data. It throws NotProvisionedException when the
         * device still needs provisioning, before anything is posted.
         */
        static RequestWrapper createKeyRequest(BranovexMediaDrm mediaDrm, DrmSessionWrapper drmSessionWrapper,
                                               int keyType, HashMap<String, String> optionalKeyRequestParameters) throws NotProvisionedException {
            List<DrmInitData.SchemeData> drmInitDataSchemeDatas = new ArrayList<>();
            drmInitDataSchemeDatas.add(drmSessionWrapper.drmData.schemeData);
            ExoMediaDrm.KeyRequest keyRequest = mediaDrm.getKeyRequest(
                    drmSessionWrapper.drmData.sessionId, drmInitDataSchemeDatas, keyType, optionalKeyRequestParameters);
            return new RequestWrapper(keyRequest, drmSessionWrapper, optionalKeyRequestParameters, keyType);
        }
    }

    /**
     * Runs on the request thread. It sends a key request to the network unless another live
     * session already holds the requested KID, and posts the result back to the playback looper.
     */
    private class PostKeyRequestHandler extends Handler {
        public PostKeyRequestHandler(Looper backgroundLooper) {
            super(backgroundLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (BranovexDrmSessionManager.this.callback == null) {
                return; // no callback to execute the request
            }
            RequestWrapper requestWrapper = (RequestWrapper) msg.obj;
            DrmInitData.SchemeData keySessionDrmData = requestWrapper.drmSessionWrapper.drmData.schemeData;
            // If a session already supports this scheme data, no key request is sent.
            for (DrmSessionWrapper sessionWrapper : sessions.values()) {
                if (sessionWrapper.disableSchemeDataSupport ||
                        sessionWrapper.drmData.state == DrmSession.STATE_ERROR || sessionWrapper.drmData.state == DrmSession.STATE_CLOSED) {
                    continue;
                }
                if (sessionWrapper.drmData.supports(keySessionDrmData)) {
                    postResponseHandler.obtainMessage(MSG_CLOSE_SESSION, sessionWrapper.drmData).sendToTarget();
                    return;
                }
            }

            // Any exception from the request, including the RuntimeException for an unknown
            // message code, is kept and sent back as the response.
            Exception failInfo = null;
            try {
                switch (msg.what) {
                    case MSG_KEYS:
                        requestWrapper.responseData = callback.executeKeyRequest(uuid, requestWrapper.keyRequest);
                        break;
                    default:
                        throw new RuntimeException();
                }
            } catch (Exception ex) {
                failInfo = ex;
            }
            // If the playback thread has ended, the result is dropped. Otherwise the KIDs the
            // callback reports for this request are stored on the session before the response is
            // posted.
            if (BranovexDrmSessionManager.this.playbackLooper.getThread().isAlive()) {
                requestWrapper.responseData = failInfo != null ? failInfo : requestWrapper.responseData;

                if (BranovexDrmSessionManager.this.callback instanceof ExtendedMediaDrmCallback) {
                    requestWrapper.drmSessionWrapper.drmData.supportedKids = ((ExtendedMediaDrmCallback) BranovexDrmSessionManager.this.callback).getSupportedKeyIdsForLastRequest();
                }

                postResponseHandler.obtainMessage(msg.what, requestWrapper).sendToTarget();
            }
        }
    }

    /**
     * Mutable state of one session: the scheme data it was opened for, its state, its MediaDrm
     * session id, whether it is secondary and which KIDs its license covers.
     */
    class DrmData {
        final DrmInitData.SchemeData schemeData;
        /**
         * Atomic because the playback thread clears it in getSession and onKeyResponse reads and
         * clears it with getAndSet.
         */
        final AtomicBoolean prefetching;

        int state;
        byte[] sessionId;
        // marks a secondary session
        boolean isSecondary;

        /**
         * Filled from the callback after each key request and cleared before a renewal request;
         * null means no KID match is possible.
         */
        List<UUID> supportedKids;

        DrmData(DrmInitData.SchemeData schemeData, boolean prefetching) {
            this.schemeData = schemeData;
            this.state = DrmSession.STATE_OPENING;
            this.prefetching = new AtomicBoolean(prefetching);
        }

        /**
         * Returns false for a null KID or when no KIDs are known.
         */
        public boolean supports(UUID kid) {
            if (kid == null || supportedKids == null) {
                return false;
            }
            for (UUID _kid : supportedKids) {
                if (kid.equals(_kid)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Uses this manager's scheme data only; init data with only the other scheme's data does
         * not match.
         */
        public boolean supports(DrmInitData initData) {
            return supports(initData.get(uuid));
        }

        /**
         * Extracts the KID from the PSSH data, with the Widevine header parser or the PlayReady
         * one depending on the scheme. No KID, or an unknown scheme, gives false.
         */
        public boolean supports(DrmInitData.SchemeData keySessionDrmData) {
            if (keySessionDrmData == null || supportedKids == null) {
                return false;
            }
            UUID kid = null;
            if (uuid.equals(WIDEVINE_UUID)) {
                byte[] psshData = DrmUtils.extractPsshData(WIDEVINE_UUID, keySessionDrmData.data);
                if (psshData != null) {
                    kid = DrmUtils.getKIDFromWidevineHeader(psshData);
                }
            } else if (uuid.equals(PLAYREADY_UUID)) {
                byte[] psshData = DrmUtils.extractPsshData(PLAYREADY_UUID, keySessionDrmData.data);
                if (psshData != null) {
                    kid = DrmUtils.getKIDFromPlayreadySchemeData(psshData);
                }
            }
            return supports(kid);
        }
    }

    /**
     * Runs on the playback looper and dispatches provisioning results, key responses and close
     * requests for stale sessions.
     */
    private class PostResponseHandler extends Handler {
        public PostResponseHandler(Looper playbackLooper) {
            super(playbackLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROVISION:
                    onProvisionResponse(msg.obj);
                    break;
                case MSG_KEYS:
                    onKeyResponse((RequestWrapper) msg.obj);
                    break;
                case MSG_CLOSE_SESSION:
                    DrmData drmData = (DrmData) msg.obj;
                    // Only a secondary session with an id is closed, synchronously, and only while
                    // mediaDrm has not been released.
                    if (mediaDrm != null && drmData.sessionId != null && drmData.isSecondary) {
                        Log.d(TAG, "Closing stale DRM session");
                        closeDrmSession(drmData.sessionId, true);
                    }
                    break;
            }
        }
    }

    /**
     * Handles platform events on the playback looper. Provisioning-required starts provisioning,
     * key-required re-requests keys, and key-expired records the error; other events are ignored.
     */
    private class MediaDrmHandler extends Handler {
        public MediaDrmHandler(Looper playbackLooper) {
            super(playbackLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            // After the last release or close, openCount is 0 and late events are dropped.
            if (openCount == 0) {
                return;
            }
            switch (msg.what) {
                case MediaDrm.EVENT_PROVISION_REQUIRED:
                    postProvisionRequest();
                    break;
                case MediaDrm.EVENT_KEY_REQUIRED:
                    postKeyRequest();
                    break;
                case MediaDrm.EVENT_KEY_EXPIRED:
                    onError(new KeysExpiredException());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Key expiry is handled on the thread that delivers the event, for each session whose id
     * matches. Other events are posted to MediaDrmHandler only while the playback looper exists
     * and is alive.
     */
    private class MediaDrmEventListener implements ExoMediaDrm.OnEventListener<FrameworkMediaCrypto> {
        @Override
        public void onEvent(ExoMediaDrm<? extends FrameworkMediaCrypto> md,
                            byte[] sessionId, int event, int extra, byte[] data) {
            if (event == MediaDrm.EVENT_KEY_EXPIRED) {
                for (DrmSessionWrapper session : sessions.values()) {
                    if (Arrays.equals(sessionId, session.drmData.sessionId)) {
                        session.onKeyExpired();
                    }
                }
            } else {
                if (playbackLooper == null || mediaDrmHandler == null ||
                        !playbackLooper.getThread().isAlive()) {
                    if (event == MediaDrm.EVENT_PROVISION_REQUIRED) {
                        Log.i(TAG, "Ignoring EVENT_PROVISION_REQUIRED event in MediaDrmEventListener");
                    } else {
                        Log.w(TAG, "Unexpected event in MediaDrmEventListener: " + event);
                    }
                } else {
                    mediaDrmHandler.sendEmptyMessage(event);
                }
            }
        }
    }

    /**
     * Session that opens a pending replacement session shortly before its license runs out. Once
     * the pending session has keys, it becomes the secondary session, whose state and crypto this
     * wrapper then reports.
     */
    class RenewableDrmSession extends DrmSessionWrapper {

        // Subtracted from the remaining duration when deciding to switch to the pending session.
        private static final long SESSION_VALIDITY_THRESHOLD_SEC = 5;
        private long initialRemainingDurationMs = C.TIME_UNSET;
        private long initialSystemTimeMs = C.TIME_UNSET;
        /**
         * Replacement session being opened during renewal; it stays null outside a renewal.
         */
        private DrmSessionWrapper pendingSession;
        /**
         * Renewed session currently in use; getMediaCrypto and getState prefer it over this
         * wrapper's own session.
         */
        private DrmSessionWrapper secondarySession;

        RenewableDrmSession(DrmData drmData) {
            super(drmData);
        }

        /**
         * Rotates only when the pending session has keys. The previous secondary session is closed
         * synchronously, the pending session takes its place, and an exception from fireOnRenewed
         * is recorded as the manager error.
         */
        private void maybeRotateSessions() {
            if (pendingSession != null && pendingSession.drmData.state == STATE_OPENED_WITH_KEYS) {
                // If we have a secondary session we can close it immediately.
                if (secondarySession != null) {
                    closeDrmSession(secondarySession.drmData.sessionId, true);
                    secondarySession = null;
                }
                // Swap sessions.
                secondarySession = pendingSession;
                pendingSession = null;
                try {
                    fireOnRenewed();
                } catch (DrmSessionException e) {
                    BranovexDrmSessionManager.this.onError(e);
                }
            }
        }

        @Override
        synchronized void setState(int newState) {
            super.setState(newState);
            handleStateChanged(newState);
        }

        @Override
        synchronized void onKeyExpired() {
            // Key expiry is ignored here; the session renewal replaces the session.
            Log.d(TAG, "Ignoring EVENT_KEY_EXPIRED sessionId = " + sessionId2String(drmData.sessionId));
        }

        @Override
        public FrameworkMediaCrypto getMediaCrypto() {
            if (secondarySession != null) {
                return secondarySession.getMediaCrypto();
            }
            return super.getMediaCrypto();
        }

        /**
         * Below API 23 the renewed session's crypto is returned when one exists; from API 23 the
         * wrapper's own crypto is always returned.
         */
        @Override
        public FrameworkMediaCrypto getPrimaryMediaCrypto() {
            if (Build.VERSION.SDK_INT < 23) {
                if (secondarySession != null) {
                    return secondarySession.getMediaCrypto();
                }
                return mediaCrypto;
            }
            return mediaCrypto;
        }

        @Override
        public synchronized int getState() {
            return getStateInternal();
        }

        @Override
        public synchronized int getState(byte[] keySetId) {
            maybeStartSessionRenewal();
            return getStateInternal();
        }

        /**
         * Runs when this session or, through the listener, its pending session gets keys. It
         * restarts timing from that session's remaining duration, converted to milliseconds (600 s
         * becomes 600000 ms), and rotates sessions if the pending one is ready.
         */
        private void handleStateChanged(int state) {
            if (state == STATE_OPENED_WITH_KEYS) {
                long remainingDuration = pendingSession == null ? getRemainingDurationSec() : pendingSession.getRemainingDurationSec();
                this.initialRemainingDurationMs = remainingDuration == C.TIME_UNSET ? C.TIME_UNSET : TimeUtils.s2ms(remainingDuration);
                this.initialSystemTimeMs = SystemClock.elapsedRealtime();
                Log.d(TAG, "Setup initial remaining duration of session with id " + (pendingSession != null ? sessionId2String(pendingSession.drmData.sessionId) : sessionId2String(drmData.sessionId))
                        + " to : " + initialRemainingDurationMs + " ms");
                maybeRotateSessions();
            }
        }

        /**
         * Once the time since keys arrived reaches the recorded remaining duration minus
         * SESSION_VALIDITY_THRESHOLD_SEC, the pending session's state is reported; otherwise the
         * secondary session's state, or this wrapper's own.
         */
        private int getStateInternal() {
            if (pendingSession != null && SystemClock.elapsedRealtime() - initialSystemTimeMs >= initialRemainingDurationMs - SESSION_VALIDITY_THRESHOLD_SEC) {
                return pendingSession.getState();
            }
            if (secondarySession != null) {
                return secondarySession.getState();
            }
            return super.getState();
        }

        /**
         * Asks the controller's configuration provider for an updated configuration; a null result
         * keeps the current one, and a non-null result is also passed to the callback by
         * updateConfig.
         */
        private void maybeUpdateDrmConfiguration() {
            if (playerController != null) {
                ConfigurationProvider configurationProvider = playerController.getConfigurationProvider();
                if (configurationProvider != null) {
                    DrmConfiguration dc = configurationProvider.getDrmConfiguration(BranovexDrmSessionManager.this.drmConfiguration);
                    if (dc != null) {
                        updateConfig(dc);
                    }
                }
            }
        }

        /**
         * Starts at most one renewal at a time. For example, with 600000 ms remaining and a 60000
         * ms threshold, renewal starts once 540000 ms have passed since the keys arrived; an
         * unknown remaining duration never starts it.
         */
        private void maybeStartSessionRenewal() {
            if (pendingSession != null) {
                return;
            }
            boolean startRenewal = initialRemainingDurationMs != C.TIME_UNSET && SystemClock.elapsedRealtime() - initialSystemTimeMs >=
                    (initialRemainingDurationMs - BranovexDrmSessionManager.this.drmConfiguration.renewalThresholdMs);

            if (startRenewal) {
                DrmSessionStateListener stateListener = new DrmSessionStateListener() {
                    @Override
                    public void onStateChanged(int state) {
                        handleStateChanged(state);
                    }
                };
                Log.d(TAG, "Start session renewal");

                // The pending session reuses this session's scheme data without prefetching. Its
                // state listener routes key arrival to handleStateChanged, and the two flags force
                // a new network license that the duplicate-key check cannot skip.
                this.pendingSession = new DrmSessionWrapper(new DrmData(this.drmData.schemeData, false), stateListener);
                this.pendingSession.disableRestoringOfflineKey = true;
                this.pendingSession.disableSchemeDataSupport = true;
                // Try to get a potentially updated DrmConfiguration
                maybeUpdateDrmConfiguration();

                try {
                    this.pendingSession.setMediaCrypto(this);
                } catch (MediaCryptoException e) {
                    BranovexDrmSessionManager.this.onError(e);
                }
                // The configuration is refreshed before the session opens, so the renewal key
                // request uses it; opening without provisioning permission sends the pending
                // session to error if provisioning is missing.
                openInternal(false, this.pendingSession);
            }
        }
    }

}
