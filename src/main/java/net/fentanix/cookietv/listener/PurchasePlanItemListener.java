/*
 * Declares one callback that carries a selected group id and item id.
 */
package net.fentanix.cookietv.listener;

public interface PurchasePlanItemListener {
    public void onSelectedItem(int groupId, int itemId);
}
