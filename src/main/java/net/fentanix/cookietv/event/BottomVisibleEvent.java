/*
 * Immutable holder for one boolean flag, fixed in the constructor and read back through isVisible.
 */
package net.fentanix.cookietv.event;

public class BottomVisibleEvent {
    private boolean visible;

    public BottomVisibleEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
