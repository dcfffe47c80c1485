/* Stand-in for the branoVex SDK's PlayerListeners: the controller's listener lists; every event is delivered on the main thread in the order fired. */
package com.branovex.android.player;

import android.os.Handler;

import com.branovex.android.adverts.Ad;
import com.branovex.android.adverts.AdInterface;
import com.branovex.android.drm.DrmEventListener;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.VideoTrackQuality;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerListeners {

    private final Handler mainHandler;

    private final List<PlayerListener> playerListeners = new CopyOnWriteArrayList<>();
    private final List<StreamingEventListener> streamingEventListeners = new CopyOnWriteArrayList<>();
    private final List<DrmEventListener> drmEventListeners = new CopyOnWriteArrayList<>();
    private final List<MetadataListener> metadataListeners = new CopyOnWriteArrayList<>();
    private final List<PlayerControllerListener> playerControllerListeners = new CopyOnWriteArrayList<>();
    private final List<AdInterface.Listener> adsListeners = new CopyOnWriteArrayList<>();
    private final List<TrackSelectionListener> trackSelectionListeners = new CopyOnWriteArrayList<>();
    private final List<FormatChangeListener> formatChangeListeners = new CopyOnWriteArrayList<>();
    private final List<TransferListener> transferListeners = new CopyOnWriteArrayList<>();
    private final List<VideoRendererListener> videoRendererListeners = new CopyOnWriteArrayList<>();
    private final List<TimelineListener> timelineListeners = new CopyOnWriteArrayList<>();

    public PlayerListeners(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    // Registration

    private static <T> void add(List<T> list, T listener) {
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    public void addListener(PlayerListener listener) {
        add(playerListeners, listener);
    }

    public void removeListener(PlayerListener listener) {
        playerListeners.remove(listener);
    }

    public void addListener(StreamingEventListener listener) {
        add(streamingEventListeners, listener);
    }

    public void removeListener(StreamingEventListener listener) {
        streamingEventListeners.remove(listener);
    }

    public void addListener(DrmEventListener listener) {
        add(drmEventListeners, listener);
    }

    public void removeListener(DrmEventListener listener) {
        drmEventListeners.remove(listener);
    }

    public void addListener(MetadataListener listener) {
        add(metadataListeners, listener);
    }

    public void removeListener(MetadataListener listener) {
        metadataListeners.remove(listener);
    }

    public void addListener(PlayerControllerListener listener) {
        add(playerControllerListeners, listener);
    }

    public void removeListener(PlayerControllerListener listener) {
        playerControllerListeners.remove(listener);
    }

    public void addListener(AdInterface.Listener listener) {
        add(adsListeners, listener);
    }

    public void removeListener(AdInterface.Listener listener) {
        adsListeners.remove(listener);
    }

    public void addListener(TrackSelectionListener listener) {
        add(trackSelectionListeners, listener);
    }

    public void removeListener(TrackSelectionListener listener) {
        trackSelectionListeners.remove(listener);
    }

    public void addListener(FormatChangeListener listener) {
        add(formatChangeListeners, listener);
    }

    public void removeListener(FormatChangeListener listener) {
        formatChangeListeners.remove(listener);
    }

    public void addListener(TransferListener listener) {
        add(transferListeners, listener);
    }

    public void removeListener(TransferListener listener) {
        transferListeners.remove(listener);
    }

    public void addListener(VideoRendererListener listener) {
        add(videoRendererListeners, listener);
    }

    public void removeListener(VideoRendererListener listener) {
        videoRendererListeners.remove(listener);
    }

    public void addListener(TimelineListener listener) {
        add(timelineListeners, listener);
    }

    public void removeListener(TimelineListener listener) {
        timelineListeners.remove(listener);
    }

    public List<PlayerListener> getPlayerListeners() {
        return playerListeners;
    }

    public List<StreamingEventListener> getStreamingEventListeners() {
        return streamingEventListeners;
    }

    public List<DrmEventListener> getDrmEventListeners() {
        return drmEventListeners;
    }

    public List<MetadataListener> getMetadataListeners() {
        return metadataListeners;
    }

    public List<PlayerControllerListener> getPlayerControllerListeners() {
        return playerControllerListeners;
    }

    public List<AdInterface.Listener> getAdsListeners() {
        return adsListeners;
    }

    public List<TrackSelectionListener> getTrackSelectionListeners() {
        return trackSelectionListeners;
    }

    public List<FormatChangeListener> getFormatChangeListeners() {
        return formatChangeListeners;
    }

    public List<TransferListener> getTransferListeners() {
        return transferListeners;
    }

    public List<VideoRendererListener> getVideoRendererListeners() {
        return videoRendererListeners;
    }

    public List<TimelineListener> getTimelineListeners() {
        return timelineListeners;
    }

    public void clear() {
        playerListeners.clear();
        streamingEventListeners.clear();
        drmEventListeners.clear();
        metadataListeners.clear();
        playerControllerListeners.clear();
        adsListeners.clear();
        trackSelectionListeners.clear();
        formatChangeListeners.clear();
        transferListeners.clear();
        videoRendererListeners.clear();
        timelineListeners.clear();
    }

    // Events: each is posted to the main thread, so listeners hear them in firing order.

    private void post(Runnable event) {
        mainHandler.post(event);
    }

    public void fireStateChanged(final PlayerController.State state) {
        post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : playerListeners) {
                    listener.onStateChanged(state);
                }
            }
        });
    }

    public void fireError(final BranovexPlayerException exception) {
        post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : playerListeners) {
                    listener.onError(exception);
                }
            }
        });
    }

    public void fireFatalErrorOccurred(final BranovexPlayerException exception) {
        post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : playerListeners) {
                    listener.onFatalErrorOccurred(exception);
                }
            }
        });
    }

    public void fireSeekTo(final long positionUs) {
        post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : playerListeners) {
                    listener.onSeekTo(positionUs);
                }
            }
        });
    }

    public void fireSeekRangeChanged(final long startUs, final long endUs) {
        post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : playerListeners) {
                    listener.onSeekRangeChanged(startUs, endUs);
                }
            }
        });
    }

    public void fireDurationChanged(final long durationUs) {
        post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : playerListeners) {
                    listener.onDurationChanged(durationUs);
                }
            }
        });
    }

    public void firePlaybackPositionChanged(final long positionMs) {
        post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : playerListeners) {
                    listener.onPlaybackPositionChanged(positionMs);
                }
            }
        });
    }

    public void firePlayerModelChanged() {
        post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : playerListeners) {
                    listener.onPlayerModelChanged();
                }
            }
        });
    }

    public void fireDisplayChanged(final DisplayInfo displayInfo, final boolean allowed) {
        post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : playerListeners) {
                    listener.onDisplayChanged(displayInfo, allowed);
                }
            }
        });
    }

    public void fireOnFullyBuffered() {
        post(new Runnable() {
            @Override
            public void run() {
                for (StreamingEventListener listener : streamingEventListeners) {
                    listener.onFullyBuffered();
                }
            }
        });
    }

    public void fireLicenseKeysLoaded() {
        post(new Runnable() {
            @Override
            public void run() {
                for (DrmEventListener listener : drmEventListeners) {
                    listener.onLicenseKeysLoaded();
                }
            }
        });
    }

    public void fireVideoFormatChanged(final Format format, final int reason, final long streamTimeMs, final VideoTrackQuality quality) {
        post(new Runnable() {
            @Override
            public void run() {
                for (FormatChangeListener listener : formatChangeListeners) {
                    listener.onVideoFormatChanged(format, reason, streamTimeMs, quality);
                }
            }
        });
    }

    public void fireAudioFormatChanged(final Format format, final int reason, final long streamTimeMs) {
        post(new Runnable() {
            @Override
            public void run() {
                for (FormatChangeListener listener : formatChangeListeners) {
                    listener.onAudioFormatChanged(format, reason, streamTimeMs);
                }
            }
        });
    }

    public void fireTimelineChanged(final Timeline timeline) {
        post(new Runnable() {
            @Override
            public void run() {
                for (TimelineListener listener : timelineListeners) {
                    listener.onTimelineChanged(timeline);
                }
            }
        });
    }

    public void firePeriodChanged(final Timeline.Period period) {
        post(new Runnable() {
            @Override
            public void run() {
                for (TimelineListener listener : timelineListeners) {
                    listener.onPeriodChanged(period);
                }
            }
        });
    }

    public void fireOnAdStarted(final Ad ad) {
        post(new Runnable() {
            @Override
            public void run() {
                for (AdInterface.Listener listener : adsListeners) {
                    listener.onAdStarted(ad);
                }
            }
        });
    }

    public void fireOnAdCompleted() {
        post(new Runnable() {
            @Override
            public void run() {
                for (AdInterface.Listener listener : adsListeners) {
                    listener.onAdCompleted();
                }
            }
        });
    }

    public void fireOnAdSetPlaybackPosition(final long positionMs) {
        post(new Runnable() {
            @Override
            public void run() {
                for (AdInterface.Listener listener : adsListeners) {
                    listener.onAdPlaybackPositionChanged(positionMs);
                }
            }
        });
    }

    public void fireOnRelease(final PlayerController playerController) {
        post(new Runnable() {
            @Override
            public void run() {
                for (PlayerControllerListener listener : playerControllerListeners) {
                    listener.onRelease(playerController);
                }
            }
        });
    }

    public void fireOnDestroy(final PlayerController playerController) {
        post(new Runnable() {
            @Override
            public void run() {
                for (PlayerControllerListener listener : playerControllerListeners) {
                    listener.onDestroy(playerController);
                }
            }
        });
    }

    public void fireOnTransferStart(final DataSource source, final DataSpec dataSpec, final boolean isNetwork) {
        post(new Runnable() {
            @Override
            public void run() {
                for (TransferListener listener : transferListeners) {
                    listener.onTransferStart(source, dataSpec, isNetwork);
                }
            }
        });
    }

    public void fireOnBytesTransferred(final DataSource source, final DataSpec dataSpec, final boolean isNetwork, final int bytes) {
        post(new Runnable() {
            @Override
            public void run() {
                for (TransferListener listener : transferListeners) {
                    listener.onBytesTransferred(source, dataSpec, isNetwork, bytes);
                }
            }
        });
    }

    public void fireOnTransferEnd(final DataSource source, final DataSpec dataSpec, final boolean isNetwork) {
        post(new Runnable() {
            @Override
            public void run() {
                for (TransferListener listener : transferListeners) {
                    listener.onTransferEnd(source, dataSpec, isNetwork);
                }
            }
        });
    }
}
