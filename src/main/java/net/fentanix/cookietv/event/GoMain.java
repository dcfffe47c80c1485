package net.fentanix.cookietv.event;

/**
 * Marker event with no payload; only its type matters to subscribers.
 */
public class GoMain {
    public GoMain() {

    }
}
