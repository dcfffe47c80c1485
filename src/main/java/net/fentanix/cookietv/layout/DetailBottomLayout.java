/*
 * Bottom bar of the detail screen. It inflates detail_bottom into itself and keeps its text view
 * and BlurView. setInnerText sets the text, and getBlurView hands the blur view to callers so that
 * they can configure it. setBlurView changes only the stored reference; the BlurView inflated into
 * the layout stays where it is.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import eightbitlab.com.blurview.BlurView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.util.Logger;

public class DetailBottomLayout extends FrameLayout implements View.OnClickListener {
    private GMTextView textView;
    private BlurView blurView;
    private FrameLayout frame;

    public DetailBottomLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public DetailBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setLayout(int l) {
    }
    public void init() {
        Logger.i("--------MainBottomLayout set init ");
        View v = inflate(getContext(), R.layout.detail_bottom, this);
        textView = (GMTextView) v.findViewById(R.id.detail_bottom_text);
        blurView = (BlurView) v.findViewById(R.id.bottomBlurView);
    }
    public BlurView getBlurView() {
        return blurView;
    }

    public void setBlurView(BlurView blurView) {
        this.blurView = blurView;
    }

    public void setViewChange(int id) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    /**
     * textView is assigned in init, which every constructor calls, so this works once the view
     * exists.
     */
    public void setInnerText(String text) {
        textView.setText(text);
    }
}
