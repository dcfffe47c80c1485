package net.fentanix.cookietv.popup;

/**
 * Tells the viewer that playback stopped because the account is watching on another device. It
 * cannot be cancelled: its button posts DialogBackEvent(0, 124), on which MainActivity stops the
 * live channel and DRMPlayerActivity leaves a streamed title.
 */
public class PopVodExit extends PopMessage {

    public PopVodExit() {}

    public PopVodExit(int viewType, Object message, int issueView) {
        super(viewType, message, null);
        // Back and outside touches do nothing, so the button and its event are the only way out.
        setCancelable(false);
    }
}
