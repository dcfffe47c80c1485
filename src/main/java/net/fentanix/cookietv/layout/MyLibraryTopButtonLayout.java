package net.fentanix.cookietv.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.listener.TopButtonListener;

/**
 * My library top bar over a blur: close and the three tabs (wish list, purchased, downloads),
 * forwarded to the listener by view id. changeLayout marks the active tab.
 */
public class MyLibraryTopButtonLayout extends FrameLayout implements View.OnClickListener {
    private TopButtonListener listener;
    private ImageView closeBtn;
    private GMTextView wishlistBtn;
    private GMTextView purchaseBtn;
    private GMTextView downloadBtn;

    public MyLibraryTopButtonLayout(Context context) {
        super(context);
        init();
    }

    public MyLibraryTopButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyLibraryTopButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setListener(TopButtonListener listener) {
        this.listener = listener;
    }

    public void init() {
        // Called from every constructor; inflate attaches my_library_top to this layout.
        View v = inflate(getContext(), R.layout.my_library_top, this);
        closeBtn = v.findViewById(R.id.top_close_btn);
        closeBtn.setOnClickListener(this);
        wishlistBtn = v.findViewById(R.id.top_wishlist_btn);
        wishlistBtn.setOnClickListener(this);
        purchaseBtn = v.findViewById(R.id.top_purchase_btn);
        purchaseBtn.setOnClickListener(this);
        downloadBtn = v.findViewById(R.id.top_download_btn);
        // All four buttons share onClick; the listener tells them apart by view id only.
        downloadBtn.setOnClickListener(this);
    }

    /**
     * tabViewId is one of R.id.top_wishlist_btn, top_purchase_btn or top_download_btn; that tab
     * turns white and the others grey.
     */
    public void changeLayout(int tabViewId) {
        // Close is left out, so its look never changes here.
        GMTextView[] tabs = {wishlistBtn, purchaseBtn, downloadBtn};
        for (GMTextView tab : tabs) {
            // An id that matches none of the tabs leaves all three grey and unselected.
            boolean active = tab.getId() == tabViewId;
            tab.setSelected(active);
            tab.setTextColor(active ? Color.WHITE : getResources().getColor(R.color.bcbcbc));
        }
    }

    @Override
    public void onClick(View v) {
        // setListener must be called before the first tap.
        listener.onTopButtonEvent(v.getId());
    }
}
