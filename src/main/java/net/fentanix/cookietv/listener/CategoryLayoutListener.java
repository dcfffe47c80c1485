/*
 * Declares one callback taking the selected view, a position and a linear item id.
 */
package net.fentanix.cookietv.listener;

import android.view.View;

public interface CategoryLayoutListener {
    public void onSelection(View view,int position, int linearItemId);
}
