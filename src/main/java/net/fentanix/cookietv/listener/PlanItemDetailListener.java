/*
 * Declares one callback with a group id, an item id and whether the item is selected.
 */
package net.fentanix.cookietv.listener;

public interface PlanItemDetailListener {
    public void onSelectedItem(int groupId, int itemId, boolean isSelected);
}
