/*
 * Fills one day cell of a daily check grid. The layout is inflated once per construction, and the
 * setters then fill a date image, an icon loaded from a URL, and either a status message or a
 * numeric amount. setStateMessage and setAmount share one slot: each makes its own text visible
 * and hides the other, so whichever is called last is shown.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.squareup.picasso.Picasso;

import net.fentanix.cookietv.R;

public class WeekItemLayout extends ConstraintLayout {
    private ImageView date;
    private ImageView checkImage;
    private GSTextView stateMessage;
    private GSTextView amount;

    public WeekItemLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public WeekItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeekItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        View view = inflate(getContext(), R.layout.daily_check_date_item, this);
        date = (ImageView) view.findViewById(R.id.daily_check_item_week);
        checkImage = (ImageView) view.findViewById(R.id.daily_check_item_icon);
        stateMessage = (GSTextView) view.findViewById(R.id.daily_check_item_checked_message);
        amount = (GSTextView) view.findViewById(R.id.daily_check_item_amount);
    }

    /**
     * resource is a drawable resource id, and it is loaded through Picasso instead of being set on
     * the view directly.
     */
    public void setDate(int resource){
        Picasso.get().load(resource).into(date);
    }

    public void setCheckImage(String url){
        Picasso.get().load(url).into(checkImage);
        // In the shown code, the icon is made visible only by this call.
        checkImage.setVisibility(VISIBLE);
    }

    public void setStateMessage(String s){
        stateMessage.setText(s);
        stateMessage.setVisibility(VISIBLE);
        amount.setVisibility(GONE);
    }

    public void setAmount(int amount){
        // The int is converted to plain decimal digits with no grouping, so 1500 shows as "1500".
        this.amount.setText(Integer.toString(amount));
        this.amount.setVisibility(VISIBLE);
        this.stateMessage.setVisibility(GONE);
    }

}
