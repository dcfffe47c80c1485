/*
 * Builds one expandable row of the purchase history: a summary line with date, label and amount,
 * and a detail block with plan name, payment date, item price, total and an optional voucher
 * discount. init inflates the row layout and caches its child views, so it must have run before
 * setData fills them from a Trade. Clicking the summary row toggles the detail block between shown
 * and gone.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ssomai.android.scalablelayout.ScalableLayout;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.model.vo.Trade;
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.PlanNameUtil;
import net.fentanix.cookietv.util.SelectLanguage;
import net.fentanix.cookietv.util.TopPrice;

public class HistoryPackage extends LinearLayout implements View.OnClickListener {

    private View view;

    private LinearLayout detailLayout;
    private ScalableLayout listLayout;
    private GRTextView transactionDate,transactionName,transactionName1,transactionName2,transactionPrice;
    private GMTextView price , paymentDate,itemName ,itemPrice, totalPrice , discountPrice , couponPrice , couponName ;
    private ScalableLayout discountLayer;
    private GSTextView purchaseTitle;
    private GMTextView cancel;
    private ImageView poster;

    public HistoryPackage(Context context) {
        super(context);
        init();
    }

    public HistoryPackage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HistoryPackage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HistoryPackage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init(){
        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The null check keeps a repeated init call from inflating a second copy, but the lookups
        // below still run again and re-register the click listener.
        if(view == null) {
            view = layoutInflater.inflate(R.layout.history_package_purchase_item, (ViewGroup) this.getRootView());
        }
        detailLayout = view.findViewById(R.id.detail_layout);
        listLayout = view.findViewById(R.id.list_layout);
        // Only the summary row listens for clicks, and onClick uses it to open or close
        // detailLayout.
        listLayout.setOnClickListener(this);
        transactionDate  = view.findViewById(R.id.transaction_date);
        transactionName  = view.findViewById(R.id.transaction_name);
        transactionPrice = view.findViewById(R.id.transaction_price);
        transactionName1 = view.findViewById(R.id.transaction_name1);
        transactionName2 = view.findViewById(R.id.transaction_name2);
        purchaseTitle = view.findViewById(R.id.purchase_title);
        price = view.findViewById(R.id.price_purchase);
        paymentDate = view.findViewById(R.id.payment_date);
        itemName = view.findViewById(R.id.item_price_txt);
        itemPrice = view.findViewById(R.id.item_price);
        totalPrice = view.findViewById(R.id.total_price);
        discountLayer = view.findViewById(R.id.discount_layout);
        discountPrice = view.findViewById(R.id.discount_price);
        couponName = view.findViewById(R.id.coupon_name);
        couponPrice = view.findViewById(R.id.coupon_price);
    }

    public void setData(Trade trade){
        // The summary date comes from the trade's creation time, while the detail block below uses
        // the payment's buy time.
        transactionDate.setText(DateUtil.getInstnance().getUnixTimeToString(trade.getCreatedDt()));
        // Payment type "CA" gets the category-purchase label, compared ignoring case; every other
        // type is labelled as a TV plan purchase.
        if (trade.getPayment().getPaymentType().equalsIgnoreCase("CA")){
            transactionName.setText(getContext().getResources().getString(R.string.history_category_purchase));
        }else{
            // A zero-priced plan purchase is shown through the two-part name views with a
            // "Promotion" tag instead of the single name view.
            if(trade.getPayment().getPrice()!= 0){
                transactionName.setText(getContext().getResources().getString(R.string.history_tv_plan_purchase));
            }else{
                transactionName1.setText(getContext().getResources().getString(R.string.history_tv_plan_purchase));
                transactionName2.setText("Promotion");
                transactionName2.setVisibility(GONE);
                transactionName1.setVisibility(VISIBLE);
                transactionName2.setVisibility(VISIBLE);
            }
        }
        // The summary amount is taken from the trade itself, not from the payment price that the
        // detail block shows.
        transactionPrice.setText(TopPrice.instance.decFormat(trade.getAmount()));

        // For payment type "CO" the title is built from the payment's product name by
        // PlanNameUtil; otherwise SelectLanguage picks the display name from the whole payment
        // object.
        if (trade.getPayment().getPaymentType().equalsIgnoreCase("CO")){
            purchaseTitle.setText(PlanNameUtil.generatePlanName(trade.getPayment().getProductName()));
            itemName.setText(PlanNameUtil.generatePlanName(trade.getPayment().getProductName()));
        }else{
            purchaseTitle.setText(SelectLanguage.getInstance().getPaymentProductName(trade.getPayment()));
            itemName.setText(SelectLanguage.getInstance().getPaymentProductName(trade.getPayment()));
        }
        // Price and total both show the payment price, while the item price shows the original
        // price before any voucher.
        price.setText(TopPrice.instance.decFormat(trade.getPayment().getPrice()));
        paymentDate.setText(DateUtil.getInstnance().getUnixTimeToHHMMDD(trade.getPayment().getBuyDt()));
        itemPrice.setText(TopPrice.instance.decFormat(trade.getPayment().getOrignalPrice()));
        totalPrice.setText(TopPrice.instance.decFormat(trade.getPayment().getPrice()));

        try {
            // An empty voucher name hides the discount rows. If getVoucherName returns null,
            // length() throws a NullPointerException, which the catch below turns into the same
            // hidden state.
            if (trade.getPayment().getVoucherName().length() == 0){
                discountLayer.setVisibility(GONE);
            }else {
                couponName.setText(trade.getPayment().getVoucherName());
                // The discount is the original price minus the paid price. For example, 15000
                // original and 12000 paid gives 3000, which is shown in both the discount and the
                // coupon field.
                int discount = trade.getPayment().getOrignalPrice() - trade.getPayment().getPrice();
                discountPrice.setText(TopPrice.instance.decFormat(discount ));
                couponPrice.setText(TopPrice.instance.decFormat(discount ));
                discountLayer.setVisibility(VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
            discountLayer.setVisibility(GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Only list_layout is handled. It flips detailLayout between VISIBLE and GONE, so each
        // click opens or closes the detail block.
        switch (v.getId()){
            case R.id.list_layout:
                if (detailLayout.getVisibility() == View.VISIBLE){
                    detailLayout.setVisibility(GONE);
                }else{
                    detailLayout.setVisibility(VISIBLE);
                }
                break;
        }
    }
}
