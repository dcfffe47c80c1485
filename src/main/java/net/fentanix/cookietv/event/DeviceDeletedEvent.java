/*
 * Fieldless class with an empty public constructor; instances hold no data.
 */
package net.fentanix.cookietv.event;

public class DeviceDeletedEvent {
    public DeviceDeletedEvent() {
    }
}
