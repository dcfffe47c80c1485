/*
 * Strips a view tree depth first: each ViewGroup is recursed into and then emptied, and each
 * ImageView has its images and backgrounds cleared, so the views stop holding bitmaps and
 * drawables. The list overload runs that walk on each weakly held view.
 */
package net.fentanix.cookietv.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecycleUtils {

    public static void recursiveRecycle(View root) {
        // A null root ends the walk for that branch, including a cleared weak reference passed in
        // from the list overload.
        if (root == null)
            return;

        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            int count = viewGroup.getChildCount();

            // Children are recycled before this group is emptied, because after removeAllViews
            // getChildAt no longer reaches them.
            for (int i = 0; i < count; i++) {
                Logger.i(" i = " + i + "// viewGroup recycle call ");
                recursiveRecycle(viewGroup.getChildAt(i));
            }

            // AdapterView rejects removeAllViews with UnsupportedOperationException, so its
            // children are recycled but stay attached.
            if (!(root instanceof AdapterView)) {
                try {
                    viewGroup.removeAllViews();
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.i(" adapterView recycle call ");
            }
        }

        if (root instanceof ImageView) {
            // Each reset has its own try, so one failing call does not stop the rest.
            try {
                ((ImageView) root).setImageBitmap(null);
            } catch (Exception exe) {
            }

            try {
                ((ImageView) root).setImageResource(android.R.color.transparent);
            } catch (Exception exe) {
            }

            try {
                ((ImageView) root).setImageDrawable(null);
            } catch (Exception exe) {
            }

            try {
                ((ImageView) root).setBackgroundResource(android.R.color.transparent);
            } catch (Exception exe) {
            }

            try {
                ((ImageView) root).setBackground(null);
            } catch (Exception exe) {
            }

            try {
                ((ImageView) root).setBackgroundColor(0);
            } catch (Exception exe) {
            }

            try {
                ((ImageView) root).destroyDrawingCache();
            } catch (Exception exe) {
            }

            try {
                ((ImageView) root).destroyDrawingCache();
            } catch (Exception exe) {
            }
        }
    }

    public static void recursiveRecycle(List<WeakReference<View>> rList) {
        // rList must not be null; an entry whose referent has been collected yields null and is
        // skipped.
        for (WeakReference<View> view : rList) {
            recursiveRecycle(view.get());
        }
    }


}
