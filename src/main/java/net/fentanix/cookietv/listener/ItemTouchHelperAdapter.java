/*
 * Declares callbacks for moving an item between positions, dismissing one at a position, and
 * finishing.
 */
package net.fentanix.cookietv.listener;

public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    void onFinished();
}
