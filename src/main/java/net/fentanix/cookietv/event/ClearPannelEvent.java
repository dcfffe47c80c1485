/*
 * Fieldless class with an empty public constructor; only its type carries meaning.
 */
package net.fentanix.cookietv.event;

public class ClearPannelEvent {
    public ClearPannelEvent() {

    }
}
