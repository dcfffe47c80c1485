/*
 * Top bar of the home screen. It inflates cookie_home_top into this FrameLayout, sets the height
 * of the status-bar spacer to the height RPClientController reports, and sends clicks on the menu,
 * my-order and QR-code image buttons to a TopButtonListener. The listener tells the buttons apart
 * only by view id. setListener must be called before any button can be clicked, because onClick
 * calls the listener directly.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.listener.TopButtonListener;

public class CookieHomeTopButtonLayout extends FrameLayout implements View.OnClickListener {
    private LinearLayout statusBarContainer;
    private ImageView topMenuBtn = null;
    private ImageView topQRCodeBtn = null;
    private ImageView topMyOrderBtn = null;

    private TopButtonListener listener;

    public void setListener(TopButtonListener listener) {
        this.listener = listener;
    }


    public CookieHomeTopButtonLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public CookieHomeTopButtonLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CookieHomeTopButtonLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        View v = inflate(getContext(), R.layout.cookie_home_top, this);

        statusBarContainer = (LinearLayout) v.findViewById(R.id.statusbar_container);
        // The spacer spans the full width, and its height matches the status bar, so the buttons
        // sit below the status bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RPClientController.getInstance().getStatusBarHeight());
        statusBarContainer.setLayoutParams(params);

        topMenuBtn = (ImageView) v.findViewById(R.id.top_cookiehome_menu_btn);
        topMenuBtn.setOnClickListener(this);

        topMyOrderBtn = (ImageView) v.findViewById(R.id.top_cookiehome_my_order_btn);
        topMyOrderBtn.setOnClickListener(this);

        topQRCodeBtn = (ImageView) v.findViewById(R.id.top_cookiehome_qr_code_btn);
        topQRCodeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three buttons share this handler; the view id passed on is the only thing that
        // distinguishes them.
        listener.onTopButtonEvent(v.getId());
    }


}
