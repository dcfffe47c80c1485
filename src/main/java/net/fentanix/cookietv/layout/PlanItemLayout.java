/*
 * Older plan card that shows a combined product's name, its cheapest price with a thousands comma,
 * and a background chosen from the plan name. Clicks on the card or its included-channel label go
 * to a PurchasePlanItemListener. setData sorts the product's price list before reading entry 0. It
 * also attaches the given channel list to the product's channel package, which this view then
 * keeps. The click index comes from setIndex, separately from setData, so both must be called for
 * a click to report the right card.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.listener.PurchasePlanItemListener;
import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.model.vo.ChannelPackage;
import net.fentanix.cookietv.model.vo.CombinedPriceList;
import net.fentanix.cookietv.model.vo.CombinedProductList;

@Deprecated
public class PlanItemLayout extends LinearLayout implements View.OnClickListener {

    private PurchasePlanItemListener listener;
    private int index;
    private CombinedProductList list;
    private ChannelPackage channelPackage;
    private LinearLayout planItemFrame;
    private GMTextView planName;
    private GRTextView planPrice;
    private GRTextView planDays;
    private GRTextView includeChannel;

    public PlanItemLayout(Context context) {
        super(context);

        init();
    }

    public PlanItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public PlanItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public PlanItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    /**
     * Both the card frame and the include label use this class as click listener, and the listener
     * tells them apart by view id.
     */
    public void init() {
        View view = this.inflate(this.getContext(), R.layout.plan_item_layout, this);

        planItemFrame = (LinearLayout) view.findViewById(R.id.purchase_plan_item_frame);
        planItemFrame.setOnClickListener(this);

        planName = (GMTextView) view.findViewById(R.id.purchase_plan_name);
        planPrice = (GRTextView) view.findViewById(R.id.purchase_plan_price);
        planDays = (GRTextView) view.findViewById(R.id.purchase_plan_days);
        includeChannel = (GRTextView) view.findViewById(R.id.purchase_plan_include);
        includeChannel.setOnClickListener(this);
    }

    public void setData(CombinedProductList item, List<Channel> channelList) {
        // Sorts the list from getPriceList ascending by price. The get(0) below relies on that
        // list keeping this order, so it reads the lowest price.
        Collections.sort(item.getPriceList(), new Comparator<CombinedPriceList>() {
            @Override
            public int compare(CombinedPriceList o1, CombinedPriceList o2) {
                if (o1.getPrice() > o2.getPrice()) {
                    return 1;
                } else if (o1.getPrice() < o2.getPrice()) {
                    return -1;
                }
                return 0;
            }
        });

        planName.setText(item.getName());

        // Splits off the last three digits of the cheapest price, so 9900 becomes "9,900". A price
        // with fewer than three digits makes substring throw StringIndexOutOfBoundsException, and
        // an empty price list throws at get(0).
        String priceStr = Integer.toString(item.getPriceList().get(0).getPrice());
        String priceUnder = priceStr.substring(priceStr.length()-3);
        String priceUpper = priceStr.substring(0, priceStr.length()-3);
        priceStr = priceUpper +","+ priceUnder;

        planPrice.setText(priceStr);
        // The channel list is set on the product's package before the package is stored here, so
        // getChannelPackage returns it with channels attached.
        item.getChannelPackage().setChannelList(channelList);
        setChannelPackage(item.getChannelPackage());

        // Names containing "Lite", "lite" or "Light" get the grey rounded background; all others
        // get the standard one.
        if(item.getName().contains("Lite") || item.getName().contains("lite") || item.getName().contains("Light")) {
            planItemFrame.setBackground(getResources().getDrawable(R.drawable.select_plan_round_grey));
        } else {
            planItemFrame.setBackground(getResources().getDrawable(R.drawable.select_plan_round));
        }

        this.list = item;
    }

    public ChannelPackage getChannelPackage() {
        return channelPackage;
    }

    public void setChannelPackage(ChannelPackage channelPackage) {
        this.channelPackage = channelPackage;
    }

    public PurchasePlanItemListener getListener() {
        return listener;
    }

    public void setListener(PurchasePlanItemListener listener) {
        this.listener = listener;
    }

    /**
     * Index reported by onClick. It is not set by setData.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Sends the clicked view id and stored index. A NullPointerException follows if no listener
     * was set.
     */
    @Override
    public void onClick(View view) {
        listener.onSelectedItem(view.getId(), index);
    }

}
