/*
 * Declares one deprecated callback that passes an int key.
 */
package net.fentanix.cookietv.listener;

@Deprecated
public interface SearchLayoutListener {
    public void onSearchViewItem(int key);
}
