/*
 * Older VOD tile that inflates my_vod_item and shows a product's portrait poster, loaded by
 * Picasso, and its name in the language chosen by SelectLanguage, in a given title colour.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.util.SelectLanguage;

@Deprecated
public class ProductLayout extends LinearLayout {

    private ImageView poster;
    private GRTextView vodTitle;
    private GRTextView genre;
    private GRTextView release;

    public ProductLayout(Context context) {
        super(context);

        init();
    }

    public ProductLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ProductLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public ProductLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    public void init() {
        View view = inflate(getContext(), R.layout.my_vod_item, this);

        poster = (ImageView) view.findViewById(R.id.poster);
        vodTitle = (GRTextView) view.findViewById(R.id.vod_title);
    }

    /**
     * Returns the title currently displayed: the localized name from the last setData call, or the
     * layout's initial text before that.
     */
    public String getName() {
        return vodTitle.getText().toString();
    }

    public void setData(Product product, int titleColor, int releaseColor) {
        // A null product leaves whatever the tile showed before.
        if (product == null) return;

        // Without a poster URL no load is started, so a reused tile keeps its previous image.
        if (product.getPosterPortraitUrl() != null) Picasso.get().load(product.getPosterPortraitUrl()).into(poster);
        vodTitle.setText(SelectLanguage.getInstance().getProductName(product));

        // Any exception from setting the colour is printed and swallowed, so setData still
        // completes.
        try {
            vodTitle.setTextColor(titleColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
