/*
 * Renders one selectable plan option row: a radio icon, a day count, the current price and, when
 * discounted, a struck-through original price with a discount percentage. The row is filled either
 * from a single priced item (setData) or from a bundle box (setBundleData). Both fill methods
 * share the same views and record the row index and an isBundle flag. onClick later hands these to
 * the PlanItemDetailListener with the clicked view id, so the listener can tell which source list
 * the index belongs to.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ssomai.android.scalablelayout.ScalableLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.listener.PlanItemDetailListener;
import net.fentanix.cookietv.model.vo.BoxList;
import net.fentanix.cookietv.model.vo.CombinedPriceList;
import net.fentanix.cookietv.model.vo.CombinedProductList;
import net.fentanix.cookietv.model.vo.VoucherItem;

public class PlanItemDetailLayout extends LinearLayout implements View.OnClickListener {

    private PlanItemDetailListener listener;
    private int index;
    /**
     * True after setBundleData and false after setData, so the listener knows whether index points
     * into the bundle list or the single-item list.
     */
    private boolean isBundle = false;
    private LinearLayout detailFrame;
    private ImageView radioBtn;
    private GRTextView daysTv;
    private GRTextView freeCouponTv;
    private GRTextView priceTv;
    private GRTextView originalPriceTv;
    private GRTextView discountPercentTv;
    private ScalableLayout discountLayout;

    public PlanItemDetailLayout(Context context) {
        super(context);

        init();
    }

    public PlanItemDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public PlanItemDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public PlanItemDetailLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    /**
     * Inflates plan_item_detail_layout into this view. Only the detail frame gets this class as
     * its click listener. Every constructor calls this, so the views exist before either fill
     * method runs.
     */
    public void init(){
        View view = inflate(getContext(), R.layout.plan_item_detail_layout, this);

        detailFrame = (LinearLayout) view.findViewById(R.id.plan_detail_frame);
        detailFrame.setOnClickListener(this);

        radioBtn = (ImageView) view.findViewById(R.id.plan_detail_radio);
        daysTv = (GRTextView) view.findViewById(R.id.plan_detail_days);
        freeCouponTv = (GRTextView) view.findViewById(R.id.plan_detail_free_coupon);
        priceTv = (GRTextView) view.findViewById(R.id.plan_detail_price);
        originalPriceTv = (GRTextView) view.findViewById(R.id.plan_detail_original_price);
        discountLayout = (ScalableLayout) view.findViewById(R.id.plan_detail_discount_layout);
        discountPercentTv = (GRTextView) view.findViewById(R.id.plan_detail_discount_percent);
    }

    public void setData(CombinedPriceList item, VoucherItem voucherItem, int index) {
        // Only the row at index 0 is checked here. setData never unchecks the radio, so
        // deselecting another row takes setRadioBtn(false).
        if(index == 0)  setRadioBtn(true);
        freeCouponTv.setVisibility(View.GONE);

        // 이용일수
        String days = item.getPriceType().replace("DAY_","") + " " + getResources().getString(R.string.days);
        // For a price type of DAY_30, stripping DAY_ leaves 30, which is shown as "30 " followed
        // by the localized days word.
        daysTv.setText(days);

        priceTv.setText(setPriceString(item.getPrice()));

        // The discount block shows only when an original price is known (non-zero) and higher than
        // the current price. Otherwise both views are hidden, so a reused row shows no leftover
        // discount.
        if(item.getOriginalPrice() != 0 && item.getPrice() < item.getOriginalPrice()) {
            originalPriceTv.setVisibility(View.VISIBLE);
            discountLayout.setVisibility(View.VISIBLE);

            originalPriceTv.setText(setPriceString(item.getOriginalPrice()));
            originalPriceTv.setPaintFlags(originalPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // Percent off is 100 minus the rounded price ratio. Price 7000 over original 10000
            // gives 0.7, which becomes 70 after rounding, so 30 is shown. The float cast keeps the
            // integer division from truncating to 0.
            int discountPercent = 100 - Math.round(((float) item.getPrice() / item.getOriginalPrice()) * 100);
            discountPercentTv.setText(discountPercent+"");
        } else {
            originalPriceTv.setVisibility(View.GONE);
            discountLayout.setVisibility(View.GONE);
        }

        // Stored after the views are filled. isBundle false marks the index as one into the
        // single-item list.
        this.index = index;
        isBundle = false;
    }

    public void setBundleData(BoxList item, int index) {
        freeCouponTv.setVisibility(View.GONE);

        // Turns a name like "30-day Package" into "30": " Package" is removed first, then the
        // hyphen, then "day".
        String days = item.getName().replace(" Package","").replace("-","").replace("day","");

        // Only the first combined product is read. An empty combined product list throws
        // IndexOutOfBoundsException here.
        List<CombinedPriceList> priceList = item.getCombinedProducts().get(0).getPriceList();

        // Orders the price list by price ascending, so the cheapest entry ends up at index 0. An
        // empty price list makes the following get(0) throw.
        Collections.sort(priceList, new Comparator<CombinedPriceList>() {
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

        CombinedPriceList defaultPrice = priceList.get(0);

        days = days + " " + getResources().getString(R.string.days);
        daysTv.setText(days);
        // Unlike setData, the shown price is the bundle's total price, not a per-item price.
        priceTv.setText(setPriceString(item.getTotalPrice()));

        // Same visibility rule as setData, but the percentage is the bundle's own discount rate
        // rounded rather than computed from the two prices. A rate of 29.6, for example, shows 30.
        if(item.getRetailPrice() != 0 && item.getTotalPrice() < item.getRetailPrice()) {
            originalPriceTv.setVisibility(View.VISIBLE);
            discountLayout.setVisibility(View.VISIBLE);

            discountPercentTv.setText(Math.round(item.getDiscountRate()) +"");
            originalPriceTv.setText(setPriceString(item.getRetailPrice()));
            originalPriceTv.setPaintFlags(originalPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            originalPriceTv.setVisibility(View.GONE);
            discountLayout.setVisibility(View.GONE);
        }

        this.index = index;
        isBundle = true;
    }

    /**
     * Inserts a comma before the last three digits, so 12500 becomes "12,500". Values below 1000,
     * including negatives, are returned unchanged, which keeps substring from getting a negative
     * index.
     */
    public String setPriceString(int price) {
        if(price < 1000)    return price+"";

        String priceStr = Integer.toString(price);
        String priceUnder = priceStr.substring(priceStr.length()-3);
        String priceUpper = priceStr.substring(0, priceStr.length()-3);

        return priceUpper +","+ priceUnder;
    }

    /**
     * true shows the selected radio drawable, false the normal one.
     */
    public void setRadioBtn(boolean flag) {
        if(flag) {
            radioBtn.setImageDrawable(getResources().getDrawable(R.drawable.radio_check_selected));
        } else {
            radioBtn.setImageDrawable(getResources().getDrawable(R.drawable.radio_check_nor));
        }
    }


    public PlanItemDetailListener getListener() {
        return listener;
    }

    public void setListener(PlanItemDetailListener listener) {
        this.listener = listener;
    }

    /**
     * Forwards the clicked view id, this row's index and the bundle flag. A NullPointerException
     * follows if setListener was never called.
     */
    @Override
    public void onClick(View view) {
        listener.onSelectedItem(view.getId(), index, isBundle);
    }

}
