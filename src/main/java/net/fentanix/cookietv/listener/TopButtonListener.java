/*
 * Declares one callback that passes an int key for a top button event.
 */
package net.fentanix.cookietv.listener;

public interface TopButtonListener {
    public void onTopButtonEvent(int key);
}
