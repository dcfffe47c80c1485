/*
 * Declares callbacks that pass a BottomVisibleEvent, or a genre id for a menu change.
 */
package net.fentanix.cookietv.listener;

import net.fentanix.cookietv.event.BottomVisibleEvent;

public interface MainBottomListener {
    void bottomVisible(BottomVisibleEvent bottomVisibleEvent);
    void onChangeMenu(int genreId);
}
