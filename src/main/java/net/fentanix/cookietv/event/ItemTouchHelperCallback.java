package net.fentanix.cookietv.event;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import net.fentanix.cookietv.listener.ItemTouchHelperAdapter;

/**
 * Drag to reorder for a vertical list: a long press picks a row up, each step of the drag is passed
 * to the adapter's onItemMove, and onFinished follows once the row is dropped and settled.
 * Swiping is off, since the channel list's onItemDismiss removes nothing and a swiped row would
 * only vanish from view.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;

    public ItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only vertical drags; a row cannot be dragged sideways.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // With 0 here ItemTouchHelper never starts a swipe, so onSwiped below is not reached.
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The adapter swaps its list and notifies the move itself; it may also refuse a step
        // (the channel list keeps its first row in place).
        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the step is done, even when the adapter refused it.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    /**
     * Called once the dropped row has finished its animation, so the adapter reports the new order
     * once per drag.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super runs first so the row's elevation and translation are reset before the adapter
        // reports the order.
        super.clearView(recyclerView, viewHolder);
        adapter.onFinished();
    }
}
