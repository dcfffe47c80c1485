/*
 * Declares click, long-click and touch callbacks; each passes the view plus int identifiers, and
 * the touch callback also passes an action code.
 */
package net.fentanix.cookietv.listener;

import android.view.View;

public interface ItemClickListener {
    public void onClick(View view, int position, int linearItemId);
    public void onLongClick(View view, int position, int itemId);
    public void onTouchPosition(View view, int viewId, int position, int touchAction);
}
