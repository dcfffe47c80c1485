package net.fentanix.cookietv.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.listener.MainBottomListener;

/**
 * The main screen's bottom tab bar over a blur: live TV, VOD and the cookie home. A tap asks the
 * listener to change the menu (0 live, 1 VOD, 9 cookie home); setLayout marks the shown tab.
 */
public class MainBottomLayout extends FrameLayout implements View.OnClickListener {
    private MainBottomListener listener;
    private LinearLayout liveBtn;
    private LinearLayout vodBtn;
    private LinearLayout cookieHomeBtn;
    private GMTextView liveText;
    private GMTextView vodText;
    private GMTextView cookieHomeText;

    public MainBottomLayout(Context context) {
        super(context);
        init();
    }

    public MainBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setListener(MainBottomListener listener) {
        this.listener = listener;
    }

    /**
     * Called from every constructor; a second call would inflate a second copy of the bar.
     */
    public void init() {
        // With this as root, main_bottom is attached here and this layout is returned, so the ids
        // are found among its children.
        View v = inflate(getContext(), R.layout.main_bottom, this);
        liveBtn = v.findViewById(R.id.main_bottom_live);
        vodBtn = v.findViewById(R.id.main_bottom_vod);
        cookieHomeBtn = v.findViewById(R.id.main_bottom_cookie_home);
        liveText = v.findViewById(R.id.main_bottom_live_text);
        vodText = v.findViewById(R.id.main_bottom_vod_text);
        cookieHomeText = v.findViewById(R.id.main_bottom_cookie_home_text);

        liveBtn.setOnClickListener(this);
        vodBtn.setOnClickListener(this);
        cookieHomeBtn.setOnClickListener(this);
    }

    /**
     * tabId is one of R.id.main_bottom_live, main_bottom_vod or main_bottom_cookie_home.
     */
    public void setLayout(int tabId) {
        setTab(liveBtn, liveText, tabId);
        setTab(vodBtn, vodText, tabId);
        setTab(cookieHomeBtn, cookieHomeText, tabId);
    }

    private void setTab(LinearLayout tab, GMTextView text, int tabId) {
        // Compares view ids, so tabId must be a view id, not the menu number passed to the
        // listener.
        boolean active = tab.getId() == tabId;
        tab.setSelected(active);
        // Both states are set on every call, so the tab shown before loses its mark.
        text.setTextColor(active ? Color.WHITE : getResources().getColor(R.color.color_888888));
    }

    /**
     * Reads the tab labels again, after the caller has switched the resources to the language.
     */
    public void setLanguageChange(String lang) {
        // Strings are read through this view's resources, so the caller must have switched them
        // before calling.
        liveText.setText(getResources().getString(R.string.channel_title));
        vodText.setText(getResources().getString(R.string.movie_title));
        cookieHomeText.setText(getResources().getString(R.string.views_tab_cookie_home));
    }

    @Override
    public void onClick(View v) {
        // setListener must be called before the first tap.
        int id = v.getId();
        // Taps are only forwarded; the bar marks a tab only when setLayout is called.
        if (id == R.id.main_bottom_live) {
            listener.onChangeMenu(0);
        } else if (id == R.id.main_bottom_vod) {
            listener.onChangeMenu(1);
        } else if (id == R.id.main_bottom_cookie_home) {
            listener.onChangeMenu(9);
        }
    }
}
