/*
 * Renders one tier column of a plan comparison table. Each row kind has its own setter (title,
 * price, live TV, HBO, device), which fills in that section of the inflated layout, makes it
 * visible and stores the tier index in column. setSelected switches every section between the
 * highlighted and normal styles. A tap on the live TV image reports the image id and the stored
 * column to a PurchasePlanItemListener.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.listener.PurchasePlanItemListener;
import net.fentanix.cookietv.util.Logger;

public class PlanDescriptionColumnLayout extends LinearLayout {
    /**
     * Tier index 0 to 2, written by each setter. It stays 1 if no setter runs, and getColumn hands
     * it to click handlers.
     */
    private int column = 1;
    private ImageView title;
    private LinearLayout priceContainer;
    private ImageView priceIcon;
    private GMTextView price;
    private GRTextView days;
    private LinearLayout liveTVContainer;
    private ImageView liveTVImage;
    private ImageView hboCheck;
    private LinearLayout deviceContainer;
    private ImageView deviceImage;
    private GRTextView deviceType;
    private PurchasePlanItemListener listener;

    public PlanDescriptionColumnLayout(Context context) {
        super(context);
        init();
    }

    public PlanDescriptionColumnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlanDescriptionColumnLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PlanDescriptionColumnLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init(){
        View rootView = inflate(getContext(), R.layout.plan_description_column_layout, this);
        title = (ImageView) rootView.findViewById(R.id.plan_item_column_title);
        priceContainer = (LinearLayout) rootView.findViewById(R.id.plan_item_column_price_container);
        priceIcon = (ImageView) rootView.findViewById(R.id.plan_item_column_price_icon);
        price = (GMTextView) rootView.findViewById(R.id.plan_item_column_price_price);
        days = (GRTextView) rootView.findViewById(R.id.plan_item_column_price_days);
        liveTVContainer = (LinearLayout) rootView.findViewById(R.id.plan_item_column_livetv);
        liveTVImage = (ImageView) rootView.findViewById(R.id.plan_item_column_livetv_image);
        hboCheck = (ImageView) rootView.findViewById(R.id.plan_item_column_hbo);
        deviceContainer = (LinearLayout) rootView.findViewById(R.id.plan_item_column_device);
        deviceImage = (ImageView) rootView.findViewById(R.id.plan_item_column_device_image);
        deviceType = (GRTextView) rootView.findViewById(R.id.plan_item_column_device_text);
    }

    public void setListener(PurchasePlanItemListener listener){
        this.listener = listener;
    }

    public void setTitle(int column){
        // The language comes from the client controller singleton. "en" picks the plain drawables
        // and "my" picks the _mm ones. Any other code leaves the image unset but still makes the
        // title visible.
        if(RPClientController.getInstance().getLang().equalsIgnoreCase("en")) {
            if (column == 0) {
                title.setImageDrawable(getResources().getDrawable(R.drawable.plan_tierone_name_selector));
            } else if (column == 1) {
                title.setImageDrawable(getResources().getDrawable(R.drawable.plan_tiertwo_name_selector));
            } else if (column == 2) {
                title.setImageDrawable(getResources().getDrawable(R.drawable.plan_tierthree_name_selector));
            }
        }else if(RPClientController.getInstance().getLang().equalsIgnoreCase("my")){
            if (column == 0) {
                title.setImageDrawable(getResources().getDrawable(R.drawable.plan_tierone_name_selector_mm));
            } else if (column == 1) {
                title.setImageDrawable(getResources().getDrawable(R.drawable.plan_tiertwo_name_selector_mm));
            } else if (column == 2) {
                title.setImageDrawable(getResources().getDrawable(R.drawable.plan_tierthree_name_selector_mm));
            }
        }
        title.setVisibility(VISIBLE);
        this.column = column;
    }

    /**
     * The column argument is only stored. The text comes from getPriceText, e.g. 3500 → "3,500".
     */
    public void setPrice(int column, int price){
        this.price.setText(getPriceText(price));
        priceContainer.setVisibility(VISIBLE);
        this.column = column;
    }

    /**
     * Values under 1000 are returned unchanged; otherwise one comma goes before the last three
     * digits, e.g. 12000 → "12,000".
     */
    public String getPriceText(int price){
        String priceString;
        if(price < 1000){
            return price + "";
        }

        String priceText = price + "";
        priceString = priceText.substring(priceText.length() - 3);
        return priceText.substring(0, priceText.length() - 3) + "," + priceString;
    }

    public void setLiveTV(int column){
        liveTVContainer.setVisibility(VISIBLE);
        // Column 0 gets the selected-channel image, and columns 1 and 2 share the all-channel
        // image. Any language other than "en" falls back to the _mm drawables, whereas setTitle
        // needs "my" for them.
        if(column == 0){
            if(RPClientController.getInstance().getLang().equalsIgnoreCase("en")) {
                liveTVImage.setImageDrawable(getResources().getDrawable(R.drawable.selected_channel_en_selector));
            }else{
                liveTVImage.setImageDrawable(getResources().getDrawable(R.drawable.selected_channel_mm_selector));
            }
        }else if(column == 1){
            if(RPClientController.getInstance().getLang().equalsIgnoreCase("en")) {
                liveTVImage.setImageDrawable(getResources().getDrawable(R.drawable.all_channel_en_selector));
            }else {
            liveTVImage.setImageDrawable(getResources().getDrawable(R.drawable.all_channel_mm_selector));
        }
        }else if(column == 2){
            if(RPClientController.getInstance().getLang().equalsIgnoreCase("en")) {
                liveTVImage.setImageDrawable(getResources().getDrawable(R.drawable.all_channel_en_selector));
            }else {
            liveTVImage.setImageDrawable(getResources().getDrawable(R.drawable.all_channel_mm_selector));
            }
        }
        this.column = column;
        // The listener is read at tap time, so setListener must have been called by then.
        // getColumn() returns the index stored just above.
        liveTVImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelectedItem(liveTVImage.getId(), getColumn());
            }
        });
    }

    public void setHboCheck(int column){
        // Column 0 shows the cross icon and columns 1 and 2 the check icon. Any other index keeps
        // the layout's default image.
        if(column == 0){
            hboCheck.setImageDrawable(getResources().getDrawable(R.drawable.icon_x_selector));
        }else if(column == 1){
            hboCheck.setImageDrawable(getResources().getDrawable(R.drawable.icon_chk_selector));
        }else if(column == 2){
            hboCheck.setImageDrawable(getResources().getDrawable(R.drawable.icon_chk_selector));
        }
        hboCheck.setVisibility(VISIBLE);
        this.column = column;
    }

    public void setDevice(int column){
        // Columns 0 and 1 share the one-device image and the mobile-only text. Column 2 gets the
        // two-device image and the mobile plus Android TV text.
        if(column == 0){
            deviceImage.setImageDrawable(getResources().getDrawable(R.drawable.one_device_selector));
            deviceType.setText(getResources().getString(R.string.mobile_only));
        }else if(column == 1){
            deviceImage.setImageDrawable(getResources().getDrawable(R.drawable.one_device_selector));
            deviceType.setText(getResources().getString(R.string.mobile_only));
        }else if(column == 2){
            deviceImage.setImageDrawable(getResources().getDrawable(R.drawable.two_device_selector));
            deviceType.setText(getResources().getString(R.string.mobile_android_tv));
        }
        deviceContainer.setVisibility(VISIBLE);
        this.column = column;
    }

    /**
     * Overrides View.setSelected without calling super, so only the child views change state.
     * Selector drawables switch through their selected flags, and the text views switch between
     * the two color resources.
     */
    @Override
    public void setSelected(boolean selected){
        if(selected){
            title.setSelected(true);
            priceIcon.setSelected(true);
            price.setTextColor(getResources().getColor(R.color.ff5f00));
            days.setTextColor(getResources().getColor(R.color.ff5f00));
            liveTVImage.setSelected(true);
            hboCheck.setSelected(true);
            deviceImage.setSelected(true);
            deviceType.setTextColor(getResources().getColor(R.color.ff5f00));
        }else{
            title.setSelected(false);
            priceIcon.setSelected(false);
            price.setTextColor(getResources().getColor(R.color.color_666666));
            days.setTextColor(getResources().getColor(R.color.color_666666));
            liveTVImage.setSelected(false);
            hboCheck.setSelected(false);
            deviceImage.setSelected(false);
            deviceType.setTextColor(getResources().getColor(R.color.color_666666));
        }
    }

    /**
     * Logs on every call, including calls made from click handlers.
     */
    public int getColumn(){
        Logger.i("------------------selectedColumn columnLayout : " + column);
        return column;
    }
}
