package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Regular text view for keyword chips and measured info texts; the font follows the client
 * language as in GRTextView.
 */
public class MyGRTextView extends GRTextView {

    /**
     * Both constructors only pass through; the font handling stays in GRTextView.
     */
    public MyGRTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGRTextView(Context context) {
        super(context);
    }
}
