/*
 * Text view that ignores the typeface and style it is passed. Instead it picks a bold font from
 * FontCache according to the language held by RPClientController: the Pyidaungsu bold font for
 * "my", and Noto Sans Display bold otherwise.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.util.FontCache;

public class GBTextView extends AppCompatTextView {

    public GBTextView(Context context,
                      AttributeSet attrs) {
        super(context,
                attrs);
    }

    public GBTextView(Context context) {
        super(context);
    }

    @Override
    public void setTypeface(Typeface tf,
                            int style) {
        // TextView's own construction calls this method, which is how the font is applied on
        // inflation. The layout editor is skipped, so it shows the default font. Calling the
        // one-argument super overload keeps this override from being entered again.
        if (!isInEditMode()) {
            String lang = RPClientController.getInstance().getLang();
            if (lang.equalsIgnoreCase("my")) {
                super.setTypeface(FontCache.getFont(getContext(),"font/pyidaungsu_book_bold.ttf"));
            } else {
                super.setTypeface(FontCache.getFont(getContext(),"font/notosansdisplaybold.ttf"));
            }
        }
    }
}
