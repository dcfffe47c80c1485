/*
 * Shows one promotion info line as a small circular dot beside a text, both coloured from the
 * single resource passed to setData.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import net.fentanix.cookietv.R;

public class PromotionInfoTextLayout extends LinearLayout {

    private CircleImageView dot;
    private GRTextView text;

    public PromotionInfoTextLayout(Context context) {
        super(context);

        init();
    }

    public PromotionInfoTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public PromotionInfoTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public PromotionInfoTextLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    /**
     * Every constructor calls this, so the dot and text views exist before setData.
     */
    public void init() {
        View view = inflate(getContext(), R.layout.promotion_info_layout, this);

        dot = view.findViewById(R.id.promotion_info_dot);
        text = view.findViewById(R.id.promotion_info_text);
    }

    /**
     * color is a resource id, not a colour value. It is set as the dot's image and resolved
     * through getColor for the text, so it must name a colour resource.
     */
    public void setData(int color, String value) {
        dot.setImageResource(color);
        text.setTextColor(getResources().getColor(color));
        text.setText(value);
    }

}
