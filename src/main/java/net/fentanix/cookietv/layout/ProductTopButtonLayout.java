/*
 * Builds a product screen's top bar with close and back buttons, either a plain title or a genre
 * title, and three sort options (popular, A–Z, release) that each have a selected marker. Every
 * clickable part, including the bar itself, reports only its view id to one TopButtonListener,
 * which decides what each tap means. Clicks do not change the sort highlight here; changeLayout
 * does. setTitle fills both title views, and setModeIsGenre picks which one is visible.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ssomai.android.scalablelayout.ScalableLayout;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.listener.TopButtonListener;

public class ProductTopButtonLayout extends FrameLayout implements View.OnClickListener{

    private TopButtonListener listener;

    private GenreTitleLayout topGenreTitleLayout;
    private ScalableLayout topBar;
    private ScalableLayout topOrderLayout;
    private ImageView topCloseBtn, topBackBtn;
    private GMTextView topTitle;

    private GMTextView topPopular, topAtoz, topRelease;
    private TextView topPopularSelected, topAtozSelected, topReleaseSelected;

    public ProductTopButtonLayout(Context context) {
        super(context);

        init();
    }

    public ProductTopButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ProductTopButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public void setListener(TopButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Registers this class on the bar, both buttons, the three sort options and the genre title.
     * setListener must be called before any of them is tapped.
     */
    public void init() {
        View view = inflate(getContext(), R.layout.product_top, this);

        topBar = (ScalableLayout) view.findViewById(R.id.top_bar);
        topCloseBtn = (ImageView) view.findViewById(R.id.top_close_btn);
        topBackBtn = (ImageView) view.findViewById(R.id.top_back_btn);
        topTitle = (GMTextView) view.findViewById(R.id.top_product_title);

        topCloseBtn.setOnClickListener(this);
        topBackBtn.setOnClickListener(this);
        topBar.setOnClickListener(this);

        // These lookups use this view's own findViewById, which finds the same children, since
        // inflate attached the layout to this view.
        topPopular = (GMTextView) findViewById(R.id.top_popular);
        topPopularSelected = (TextView) findViewById(R.id.top_popular_selected);
        topAtoz = (GMTextView) findViewById(R.id.top_atoz_btn);
        topAtozSelected = (TextView) findViewById(R.id.top_atoz_selected);
        topRelease = (GMTextView) findViewById(R.id.top_release_btn);
        topReleaseSelected = (TextView) findViewById(R.id.top_release_selected);

        topPopular.setOnClickListener(this);
        topAtoz.setOnClickListener(this);
        topRelease.setOnClickListener(this);

        topOrderLayout = (ScalableLayout) findViewById(R.id.top_order_layout);
        topGenreTitleLayout = (GenreTitleLayout) view.findViewById(R.id.top_title_by_genre);
        topGenreTitleLayout.setOnClickListener(this);
    }

    /**
     * Only 1 shows the sort options. Any other value, including 0, removes them from the layout
     * with GONE.
     */
    public void visibleTopOrder(int visible) {
        if(visible == 1)    topOrderLayout.setVisibility(View.VISIBLE);
        else                topOrderLayout.setVisibility(View.GONE);
    }

    /**
     * Both title views get the text, so switching with setModeIsGenre keeps the same name.
     */
    public void setTitle(String title) {
        topTitle.setText(title);

        topGenreTitleLayout.setGenreName(title);
    }

    /**
     * Resets all three options to grey bcbcbc with hidden markers, then highlights the chosen one
     * in white with its marker: 0 is popular, 1 is A–Z, 2 is release. Any other value leaves none
     * highlighted.
     */
    public void changeLayout(int current) {
        topPopularSelected.setVisibility(View.GONE);
        topAtozSelected.setVisibility(View.GONE);
        topReleaseSelected.setVisibility(View.GONE);

        topPopular.setTextColor(getResources().getColor(R.color.bcbcbc));
        topAtoz.setTextColor(getResources().getColor(R.color.bcbcbc));
        topRelease.setTextColor(getResources().getColor(R.color.bcbcbc));

        if(current == 0) {
            topPopular.setTextColor(Color.WHITE);
            topPopularSelected.setVisibility(View.VISIBLE);
        } else if (current == 1) {
            topAtoz.setTextColor(Color.WHITE);
            topAtozSelected.setVisibility(View.VISIBLE);
        } else if (current == 2) {
            topRelease.setTextColor(Color.WHITE);
            topReleaseSelected.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After this call exactly one of the plain title and the genre title is visible.
     */
    public void setModeIsGenre(boolean isGenre) {
        if(isGenre) {
            topTitle.setVisibility(View.GONE);
            topGenreTitleLayout.setVisibility(View.VISIBLE);
        } else {
            topTitle.setVisibility(View.VISIBLE);
            topGenreTitleLayout.setVisibility(View.GONE);
        }
    }


    /**
     * A NullPointerException follows if setListener was never called.
     */
    @Override
    public void onClick(View view) {
        listener.onTopButtonEvent(view.getId());
    }

}
