/*
 * Declares separate callbacks for a single click and a double click on a view.
 */
package net.fentanix.cookietv.listener;

import android.view.View;

public interface DoubleClickListener {
    void onSingleClick(View view);

    void onDoubleClick(View view);
}
