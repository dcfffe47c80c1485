/*
 * Deprecated empty class with no fields or methods beyond the implicit constructor.
 */
package net.fentanix.cookietv.event;

@Deprecated
public class CouponRegisterEvent {
}
