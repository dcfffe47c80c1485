/*
 * Declares one deprecated callback that passes the CustomScrollView with its new and old x and y
 * scroll values.
 */
package net.fentanix.cookietv.listener;

import net.fentanix.cookietv.layout.CustomScrollView;

@Deprecated
public interface ScrollViewListener {
    void onScrollChanged(CustomScrollView customScrollView,
                         int x, int y, int oldx, int oldy);
}
