/*
 * Declares two callbacks: a no-argument bundle click and an int-valued edit state.
 */
package net.fentanix.cookietv.listener;

public interface CookieHomeListener {
    void bundleClick();
    void setIsEdit(int isEdit);
}
