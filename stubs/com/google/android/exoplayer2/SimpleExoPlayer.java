/* Stand-in for ExoPlayer 2's player (SimpleExoPlayer, also what ExoPlayerFactory makes): moves through its states, keeps play-when-ready, position and duration, and decodes nothing. */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectorResult;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer, TrackSelector.InvalidationListener {

    private final Renderer[] renderers;
    private final TrackSelector trackSelector;
    private final Handler handler;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();

    private MediaSource mediaSource;
    private Timeline timeline = Timeline.EMPTY;
    private Object manifest;
    private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
    private TrackSelectionArray trackSelections = new TrackSelectionArray();
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private float volume = 1f;
    private boolean released;

    /**
     * The position is basePositionMs at baseRealtimeMs and moves on with the clock while ready and
     * playing.
     */
    private long basePositionMs;
    private long baseRealtimeMs;

    private final Runnable sourcePreparedAction = new Runnable() {
        @Override
        public void run() {
            onSourcePrepared();
        }
    };

    private final Runnable readyAction = new Runnable() {
        @Override
        public void run() {
            onReady();
        }
    };

    private final Runnable endedAction = new Runnable() {
        @Override
        public void run() {
            onEnded();
        }
    };

    private final Runnable reselectAction = new Runnable() {
        @Override
        public void run() {
            selectTracks();
        }
    };

    SimpleExoPlayer(Renderer[] renderers, TrackSelector trackSelector, BandwidthMeter bandwidthMeter, Looper looper) {
        this.renderers = renderers;
        this.trackSelector = trackSelector;
        this.handler = new Handler(looper);
        trackSelector.init(this, bandwidthMeter);
    }

    // Listeners

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    // Preparation and state

    /**
     * Starts buffering at once; the source's timeline, the track selection and the ready state
     * follow on the player's looper.
     */
    @Override
    public void prepare(MediaSource mediaSource) {
        if (released) {
            return;
        }
        handler.removeCallbacks(sourcePreparedAction);
        handler.removeCallbacks(readyAction);
        this.mediaSource = mediaSource;
        this.timeline = Timeline.EMPTY;
        this.manifest = null;
        this.trackGroups = TrackGroupArray.EMPTY;
        this.trackSelections = new TrackSelectionArray();
        // Starts from position 0, whereas ExoPlayer starts a prepared window at its default
        // position, which for a live window can be far from 0.
        rebase(0);
        setPlaybackState(STATE_BUFFERING);
        // No media is loaded. On the next looper turn the timeline is read straight from the
        // source, where ExoPlayer prepares the source on its playback thread.
        handler.post(sourcePreparedAction);
    }

    private void onSourcePrepared() {
        if (released || mediaSource == null) {
            return;
        }
        timeline = mediaSource.getTimeline();
        manifest = timeline.isEmpty() ? null : timeline.getWindow(0, new Timeline.Window()).manifest;
        for (EventListener listener : listeners) {
            listener.onTimelineChanged(timeline, manifest, TIMELINE_CHANGE_REASON_PREPARED);
        }
        selectTracks();
        if (playbackState == STATE_BUFFERING) {
            // Ready follows one looper turn later without any data being buffered, while ExoPlayer
            // becomes ready only once its renderers have enough data.
            handler.post(readyAction);
        }
    }

    private void selectTracks() {
        if (released || mediaSource == null || timeline.isEmpty()) {
            return;
        }
        RendererCapabilities[] capabilities = new RendererCapabilities[renderers.length];
        for (int i = 0; i < renderers.length; i++) {
            capabilities[i] = renderers[i].getCapabilities();
        }
        TrackGroupArray groups = mediaSource.getTrackGroups();
        try {
            // Only window and period 0 are ever used, so with several windows this player never
            // moves past the first, unlike ExoPlayer.
            Object periodUid = timeline.getPeriod(0, new Timeline.Period(), true).uid;
            TrackSelectorResult result = trackSelector.selectTracks(capabilities, groups, new MediaSource.MediaPeriodId(periodUid), timeline);
            trackSelector.onSelectionActivated(result.info);
            trackGroups = groups;
            trackSelections = result.selections;
        } catch (ExoPlaybackException e) {
            onError(e);
            return;
        }
        for (EventListener listener : listeners) {
            listener.onTracksChanged(trackGroups, trackSelections);
        }
    }

    private void onReady() {
        if (released || mediaSource == null || playbackState != STATE_BUFFERING) {
            return;
        }
        long durationMs = getDuration();
        if (durationMs != C.TIME_UNSET && getCurrentPosition() >= durationMs) {
            setPlaybackState(STATE_ENDED);
        } else {
            setPlaybackState(STATE_READY);
        }
    }

    private void onEnded() {
        if (released || playbackState != STATE_READY) {
            return;
        }
        // Reached by the timer from scheduleEnd, not by renderers reaching the end of the stream
        // as in ExoPlayer.
        rebase(getDuration());
        setPlaybackState(STATE_ENDED);
    }

    private void onError(ExoPlaybackException error) {
        rebase(getCurrentPosition());
        setPlaybackState(STATE_IDLE);
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    @Override
    public void onTrackSelectionsInvalidated() {
        handler.post(reselectAction);
    }

    private void setPlaybackState(int state) {
        rebase(getCurrentPosition());
        playbackState = state;
        scheduleEnd();
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        rebase(getCurrentPosition());
        this.playWhenReady = playWhenReady;
        scheduleEnd();
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Moves the position (clamped to 0 and a known duration). A prepared player buffers again and
     * then becomes ready.
     */
    @Override
    public void seekTo(long positionMs) {
        if (released) {
            return;
        }
        long durationMs = getDuration();
        if (durationMs != C.TIME_UNSET && positionMs > durationMs) {
            positionMs = durationMs;
        }
        rebase(Math.max(0, positionMs));
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        if (mediaSource != null && (playbackState == STATE_READY || playbackState == STATE_ENDED)) {
            setPlaybackState(STATE_BUFFERING);
            handler.post(readyAction);
        } else {
            scheduleEnd();
        }
        for (EventListener listener : listeners) {
            // Sent before seekTo returns, while ExoPlayer reports a processed seek later, once its
            // playback thread has handled it.
            listener.onSeekProcessed();
        }
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        if (playbackParameters == null) {
            playbackParameters = PlaybackParameters.DEFAULT;
        }
        rebase(getCurrentPosition());
        this.playbackParameters = playbackParameters;
        scheduleEnd();
        for (EventListener listener : listeners) {
            listener.onPlaybackParametersChanged(playbackParameters);
        }
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    /**
     * Stops playback and drops the source; the player is idle until prepared again.
     */
    public void stop() {
        if (released) {
            return;
        }
        handler.removeCallbacks(sourcePreparedAction);
        handler.removeCallbacks(readyAction);
        handler.removeCallbacks(reselectAction);
        mediaSource = null;
        timeline = Timeline.EMPTY;
        manifest = null;
        trackGroups = TrackGroupArray.EMPTY;
        trackSelections = new TrackSelectionArray();
        rebase(0);
        if (playbackState != STATE_IDLE) {
            setPlaybackState(STATE_IDLE);
        }
    }

    /**
     * Stops the player for good; listeners hear nothing more.
     */
    @Override
    public void release() {
        released = true;
        handler.removeCallbacks(sourcePreparedAction);
        handler.removeCallbacks(readyAction);
        handler.removeCallbacks(endedAction);
        handler.removeCallbacks(reselectAction);
        rebase(getCurrentPosition());
        playbackState = STATE_IDLE;
        mediaSource = null;
    }

    // Clock

    private boolean isAdvancing() {
        return playbackState == STATE_READY && playWhenReady && !released;
    }

    private void rebase(long positionMs) {
        basePositionMs = positionMs;
        baseRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endedAction);
        long durationMs = getDuration();
        if (isAdvancing() && durationMs != C.TIME_UNSET) {
            // Media time runs speed times faster than the clock: 10000 ms left at speed 2 gives a
            // timer of 5000 ms.
            long remainingMs = (long) ((durationMs - getCurrentPosition()) / playbackParameters.speed);
            handler.postDelayed(endedAction, Math.max(0, remainingMs));
        }
    }

    // Timeline and position

    @Override
    public Timeline getCurrentTimeline() {
        return timeline;
    }

    @Override
    public Object getCurrentManifest() {
        return manifest;
    }

    @Override
    public int getCurrentPeriodIndex() {
        return 0;
    }

    @Override
    public int getCurrentWindowIndex() {
        return 0;
    }

    /**
     * The window duration in milliseconds, or TIME_UNSET when unknown.
     */
    @Override
    public long getDuration() {
        if (timeline.isEmpty()) {
            return C.TIME_UNSET;
        }
        return timeline.getWindow(0, new Timeline.Window()).getDurationMs();
    }

    @Override
    public long getCurrentPosition() {
        long positionMs = basePositionMs;
        if (isAdvancing()) {
            // Worked out from elapsed realtime and speed rather than a renderer clock as in
            // ExoPlayer: 3000 ms since the base at speed 1.5 adds 4500 ms.
            positionMs += (long) ((SystemClock.elapsedRealtime() - baseRealtimeMs) * playbackParameters.speed);
        }
        long durationMs = getDuration();
        if (durationMs != C.TIME_UNSET && positionMs > durationMs) {
            positionMs = durationMs;
        }
        return positionMs;
    }

    /**
     * Nothing is loaded ahead, so the buffered position is the playback position.
     */
    @Override
    public long getBufferedPosition() {
        return getCurrentPosition();
    }

    /**
     * Nothing is kept behind either.
     */
    @Override
    public long getBackBufferedPosition() {
        return getCurrentPosition();
    }

    @Override
    public long getPositionInPeriod() {
        return getCurrentPosition();
    }

    @Override
    public boolean isCurrentWindowDynamic() {
        return !timeline.isEmpty() && timeline.getWindow(0, new Timeline.Window()).isDynamic;
    }

    @Override
    public boolean isPlayingAd() {
        return false;
    }

    @Override
    public long getContentDuration() {
        return getDuration();
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }

    public TrackGroupArray getCurrentTrackGroups() {
        return trackGroups;
    }

    public TrackSelectionArray getCurrentTrackSelections() {
        return trackSelections;
    }

    // Messages and volume

    @Override
    public PlayerMessage createMessage(PlayerMessage.Target target) {
        return new PlayerMessage(target);
    }

    public void setVolume(float volume) {
        this.volume = volume;
        for (Renderer renderer : renderers) {
            if (renderer.getTrackType() == C.TRACK_TYPE_AUDIO) {
                createMessage(renderer).setType(C.MSG_SET_VOLUME).setPayload(volume).send();
            }
        }
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Takes the surface away from the video renderers.
     */
    public void clearVideoSurface() {
        for (Renderer renderer : renderers) {
            if (renderer.getTrackType() == C.TRACK_TYPE_VIDEO) {
                createMessage(renderer).setType(C.MSG_SET_SURFACE).setPayload(null).send();
            }
        }
    }
}
