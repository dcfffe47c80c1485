package net.fentanix.cookietv.event;

/**
 * Marker event with no payload; nothing in the app posts it any more.
 */
@Deprecated
public class PurchasePlanEvent {
}
