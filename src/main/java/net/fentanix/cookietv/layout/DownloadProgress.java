package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal bar showing how far an episode's download has got, 0 to 100.
 */
public class DownloadProgress extends ProgressBar {

    public DownloadProgress(Context context) {
        // A null attrs still picks up the horizontal style from the two-argument constructor.
        this(context, null);
    }

    public DownloadProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // Set after super, so a max given in XML is replaced by 100.
        setMax(100);
    }
}
