package net.fentanix.cookietv.event;

/**
 * Carries a channel position. Nothing in the app posts it any more, and no constructor sets the
 * position, so it reads as 0.
 */
@Deprecated
public class PlayPauseEvent {
    private int position;

    public int getPosition() {
        return position;
    }
}
