/*
 * Text view whose two-argument setTypeface always applies regular Noto Sans Display from
 * FontCache, whatever typeface and style are requested. Unlike its sibling views, it checks
 * neither the language nor edit mode.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.fentanix.cookietv.util.FontCache;

public class GERTextView extends AppCompatTextView {

    public GERTextView(Context context,
                       AttributeSet attrs) {
        super(context,
                attrs);
    }

    public GERTextView(Context context) {
        super(context);
    }

    @Override
    public void setTypeface(Typeface tf,
                            int style) {
        // This override also runs during TextView construction, so the font is in place from the
        // start.
        super.setTypeface(FontCache.getFont(getContext(),"font/notosansdisplayregular.ttf"));
    }
}
