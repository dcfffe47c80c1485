/*
 * Text view that overrides any requested typeface with a regular font from FontCache picked by the
 * language in RPClientController. It uses Pyidaungsu regular for "my" and Noto Sans Display
 * regular for every other value.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.util.FontCache;

public class GRTextView extends AppCompatTextView {

    public GRTextView(Context context,
                      AttributeSet attrs) {
        super(context,
                attrs);
    }

    public GRTextView(Context context) {
        super(context);
    }

    @Override
    public void setTypeface(Typeface tf,
                            int style) {
        // TextView's constructor calls this override, which is how inflated views get the font.
        // The layout editor is excluded so the controller singleton is not touched there.
        if (!isInEditMode()) {
            String lang = RPClientController.getInstance().getLang();
            if (lang.equalsIgnoreCase("my")) {
                super.setTypeface(FontCache.getFont(getContext(),"font/pyidaungsu_book_regular.ttf"));
            } else {
                super.setTypeface(FontCache.getFont(getContext(),"font/notosansdisplayregular.ttf"));
            }
        }
    }

}
