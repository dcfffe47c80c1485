/*
 * Declares one no-argument callback, onGiftCancel, that passes and returns nothing.
 */
package net.fentanix.cookietv.listener;

public interface GiftCancelListener {
    void onGiftCancel();
}
