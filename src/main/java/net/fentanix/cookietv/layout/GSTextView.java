/*
 * Text view that replaces any requested typeface with a font from FontCache chosen by the
 * controller's language. For "my" it uses the regular Pyidaungsu font, not a semibold one;
 * otherwise it uses Noto Sans Display semibold.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.util.FontCache;

public class GSTextView extends AppCompatTextView {

    public GSTextView(Context context,
                      AttributeSet attrs) {
        super(context,
                attrs);
    }

    public GSTextView(Context context) {
        super(context);
    }

    @Override
    public void setTypeface(Typeface tf,
                            int style) {
        // Skipped in the layout editor. Outside it, a null language would throw at
        // equalsIgnoreCase, and calling the one-argument super overload avoids re-entering this
        // method.
        if (!isInEditMode()) {

            String lang = RPClientController.getInstance().getLang();
            if (lang.equalsIgnoreCase("my")) {
                super.setTypeface(FontCache.getFont(getContext(),"font/pyidaungsu_book_regular.ttf"));
            } else {
                super.setTypeface(FontCache.getFont(getContext(),"font/notosansdisplaysemibold.ttf"));
            }
        }
    }
}
