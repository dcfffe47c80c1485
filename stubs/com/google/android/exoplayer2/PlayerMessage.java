/* Stand-in for ExoPlayer 2's PlayerMessage: a message to a renderer, delivered when sent. */
package com.google.android.exoplayer2;

public final class PlayerMessage {

    /**
     * Receives the messages, for example a renderer.
     */
    public interface Target {
        void handleMessage(int messageType, Object payload) throws ExoPlaybackException;
    }

    private final Target target;
    private int type;
    private Object payload;
    private boolean delivered;

    PlayerMessage(Target target) {
        this.target = target;
    }

    public PlayerMessage setType(int messageType) {
        this.type = messageType;
        return this;
    }

    public PlayerMessage setPayload(Object payload) {
        this.payload = payload;
        return this;
    }

    /**
     * The stand-in player has no playback thread, so the target gets the message at once.
     */
    public PlayerMessage send() {
        // Unlike ExoPlayer, sending one message twice does not throw here.
        try {
            target.handleMessage(type, payload);
        } catch (ExoPlaybackException e) {
            android.util.Log.w("PlayerMessage", "Message " + type + " failed: " + e.getMessage());
        }
        delivered = true;
        return this;
    }

    public synchronized boolean blockUntilDelivered() throws InterruptedException {
        return delivered;
    }
}
