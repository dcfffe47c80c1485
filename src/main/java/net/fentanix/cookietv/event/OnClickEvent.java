package net.fentanix.cookietv.event;

/**
 * Marker event with no payload; subscribers act on its type alone.
 */
public class OnClickEvent {
}
