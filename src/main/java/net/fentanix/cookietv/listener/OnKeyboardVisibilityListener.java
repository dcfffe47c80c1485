/*
 * Declares one deprecated callback that reports a boolean visibility change.
 */
package net.fentanix.cookietv.listener;

@Deprecated
public interface OnKeyboardVisibilityListener {
    void onVisibilityChanged(boolean visible);
}
