/*
 * Empty marker class with no fields or methods; an instance carries only its type.
 */
package net.fentanix.cookietv.event;

public class BonusCookieEvent {
}
