package net.fentanix.cookietv.listener;

import android.os.Handler;
import android.view.View;

/**
 * Tells single clicks from double clicks by counting clicks within a window that starts at the
 * first click.
 */
public class DoubleClick implements View.OnClickListener {
    private long DOUBLE_CLICK_INTERVAL;

    private final Handler mHandler = new Handler();
    private final DoubleClickListener doubleClickListener;

    private int clicks;
    private boolean isBusy = false;

    /**
     * Constructor accepts the double click listener and the double click interval
     *
     * @param doubleclicklistener listener
     * @param interval            interval
     */
    public DoubleClick(DoubleClickListener doubleclicklistener, long interval) {
        this.doubleClickListener = doubleclicklistener;
        DOUBLE_CLICK_INTERVAL = interval;
    }

    /**
     * Constructor accepts the double click listener and assumes the default double click interval
     *
     * @param doubleclicklistener listener
     */
    public DoubleClick(DoubleClickListener doubleclicklistener) {
        // If no interval is given, 200 ms is used.
        this(doubleclicklistener, 200);
        DOUBLE_CLICK_INTERVAL = 200;
    }

    /**
     * Routine inherited from View.OnClickListener... do not call directly
     */
    @Override
    public void onClick(final View view) {

        // The busy flag is set and cleared within this call, so every click passes through it.
        if (!isBusy) {
            isBusy = true;
            //increment valid clicks
            ++clicks;

            //use handler to determine the elapsed time
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //if two or more clicks were performed within the time limit
                    //it's a double click
                    if (clicks >= 2) {
                        //notify click listener
                        doubleClickListener.onDoubleClick(view);
                    }

                    //if it's just a one click...
                    if (clicks == 1) {
                        doubleClickListener.onSingleClick(view);
                    }

                    //reset clicks
                    clicks = 0;
                }
            }, DOUBLE_CLICK_INTERVAL);
            isBusy = false;
        }
    }
}
