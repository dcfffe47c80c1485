/*
 * Header row that inflates genre_title into this FrameLayout. It provides setters for the genre
 * name text and for the arrow image's visibility and rotation. Every constructor runs init, so the
 * title and arrow references are set before any setter can be called.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.fentanix.cookietv.R;

public class GenreTitleLayout extends FrameLayout {

    private View view;
    private GMTextView title;
    private ImageView arrow;

    public GenreTitleLayout(Context context) {
        super(context);
        init();
    }

    public GenreTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GenreTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GenreTitleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init(){
         view =  inflate(getContext(), R.layout.genre_title,this);
         title = view.findViewById(R.id.genre_name);
         arrow = view.findViewById(R.id.arrow);
    }

    public void setGenreName(String name){
        // Pads each slash with spaces, so "Kids/Family" shows as "Kids / Family". A null name
        // throws because replace is called on it.
        title.setText(name.replace("/", " / "));
    }

    public void setVisibleArrow(boolean isVisible){
        if(isVisible){
            arrow.setVisibility(VISIBLE);
        }else {
            // GONE also gives up the arrow's layout space, unlike INVISIBLE.
            arrow.setVisibility(GONE);
        }

    }

    public void setArrowDirection(int d) {
        // The value is in degrees and widened to float. For example, 180 turns the arrow to face
        // the opposite way from 0.
        arrow.setRotation(d);
    }
}
