/*
 * Shows a bottom bar holding two message text views. The caller sets the bar's background color
 * and each message's visibility.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.fentanix.cookietv.R;

public class LibraryBottomMessageLayout extends LinearLayout {

    private LinearLayout container ;
    /**
     * Holds the two message views in id order, so index 0 is message_1 and index 1 is the next id.
     */
    private ArrayList<GRTextView> messages = new ArrayList<>() ;

    public LibraryBottomMessageLayout(Context context) {
        super(context);
        init();
    }

    public LibraryBottomMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LibraryBottomMessageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LibraryBottomMessageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init (){
        View view = inflate(getContext() , R.layout.bottom_message_layout,this);
        container = view.findViewById(R.id.bottom_message_container);
        // message views use consecutive ids
        for (int i = 0 ; i < 2 ; i ++){
            GRTextView message = view.findViewById(R.id.message_1 + i);
            messages.add(message);
        }
    }

    public void setBottomMessageBackground(int color){
        container.setBackgroundColor(color);
    }

    public void setVisibleText (int category , int visible){
        // category is an index into messages and must be 0 or 1, otherwise ArrayList.get throws
        // IndexOutOfBoundsException. visible takes a View visibility constant such as VISIBLE or
        // GONE.
        messages.get(category).setVisibility(visible);
    }
}
