/*
 * Text view that swaps its typeface for an icon font loaded from the app's assets. Both
 * constructors set it, so the font applies whether the view is built in code or from XML.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FontAwesomeView extends AppCompatTextView {

    public FontAwesomeView(Context context,
                           AttributeSet attrs) {
        super(context,
                attrs);
        // The path is relative to the assets folder, and each instance loads the file again.
        super.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "font/fontawesomefont.otf"));
    }

    public FontAwesomeView(Context context) {
        super(context);
        super.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "font/fontawesomefont.otf"));
    }
}
