/*
 * Top bar of the detail screen. It inflates detail_top, sets the height of the status-bar spacer
 * to the height RPClientController reports, and sends taps on the back button, the close button
 * and the title to one TopButtonListener as the tapped view id. setTitle changes the title text.
 * setListener must be called before any tap, because onClick calls the listener directly.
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

public class DetailTopButtonLayout extends FrameLayout implements View.OnClickListener {
    private FrameLayout statusBarContainer;
    private LinearLayout backgroundLayout;

    private ImageView wish = null;
    private ImageView gift = null;
    private ImageView share = null;
    private ImageView closeBtn;
    private ImageView backBtn = null;
    private GRTextView backTxt = null;
    private GMTextView topTitle = null;

    private TopButtonListener listener;

    public void setListener(TopButtonListener listener) {
        this.listener = listener;
    }

    public DetailTopButtonLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public DetailTopButtonLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailTopButtonLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setTitle(String name) {
        topTitle.setText(name);
    }


    public void init() {
        View v = inflate(getContext(), R.layout.detail_top, this);

        statusBarContainer = (FrameLayout) v.findViewById(R.id.statusbar_container);
        // The spacer spans the full width, and its height comes from RPClientController.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RPClientController.getInstance().getStatusBarHeight());
        statusBarContainer.setLayoutParams(params);

        backBtn = (ImageView) v.findViewById(R.id.top_back_btn);
        closeBtn = (ImageView) v.findViewById(R.id.top_close_btn);
        topTitle = (GMTextView) v.findViewById(R.id.detail_title_top);

        // The title is clickable too, so taps on it reach the listener with the id
        // detail_title_top, alongside the back and close ids.
        topTitle.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int eventId = view.getId();
        // No view is handled here; the listener decides what each id means.
        listener.onTopButtonEvent(eventId);
    }


}
