package net.fentanix.cookietv.event;

/**
 * Marker event with no fields; subscribers refresh on receipt of the type alone.
 */
public class RefreshUserCookie {
}
