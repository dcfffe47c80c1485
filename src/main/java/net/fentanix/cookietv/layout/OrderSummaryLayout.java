/*
 * Shows an order confirmation card. init inflates the layout and caches its views, and setData
 * fills in the item, address and price fields and stores the grand total. Taps on the two edit
 * views are passed to a CookieHomeListener with a section code. getPriceText formats every amount,
 * and getTotalPrice returns the total from the last setData call.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.listener.CookieHomeListener;

public class OrderSummaryLayout extends LinearLayout implements View.OnClickListener {
    private GRTextView addressTV;
    private GRTextView itemEdit;
    private GRTextView shippingEdit;
    private ImageView itemImage;
    private GMTextView itemNameTV;
    private GRTextView itemSinglePriceTV;
    private GRTextView quantityTV;
    private GRTextView itemTotalPriceTV;
    private GMTextView basePriceTV;
    private GMTextView shippingPriceTV;
    private GMTextView totalPriceTV;
    /**
     * Section codes passed to setIsEdit: 0 for the item edit view and 1 for the shipping edit
     * view.
     */
    private static int PURCHASED_ITEM = 0;
    private static int SHIPPING = 1;
    private CookieHomeListener listener;
    /**
     * Both totals are set only in setData and stay 0 until it runs, so getTotalPrice returns 0
     * before then.
     */
    private int itemTotalPrice;
    private int totalPrice;


    public OrderSummaryLayout(Context context) {
        super(context);
        init();
    }

    public OrderSummaryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderSummaryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public OrderSummaryLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init(){
        // Inflating into this view makes it the parent, so the lookups below search the children
        // just added.
        View rootView = inflate(getContext(), R.layout.order_confirmation_layout, this);
        itemEdit = (GRTextView) rootView.findViewById(R.id.order_confirmation_item_edit);
        itemEdit.setOnClickListener(this);
        shippingEdit = (GRTextView) rootView.findViewById(R.id.order_confirmation_shipping_edit);
        shippingEdit.setOnClickListener(this);
        itemImage = (ImageView) rootView.findViewById(R.id.order_confirmation_item_image);
        // Clips the image to its background outline, so loaded pictures follow that shape.
        itemImage.setClipToOutline(true);
        itemNameTV = (GMTextView) rootView.findViewById(R.id.order_confirmation_item_name);
        itemSinglePriceTV = (GRTextView) rootView.findViewById(R.id.order_confirmation_item_single_price);
        quantityTV = (GRTextView) rootView.findViewById(R.id.order_confirmation_item_quantity);
        itemTotalPriceTV = (GRTextView) rootView.findViewById(R.id.order_confirmation_item_total_price);
        addressTV = (GRTextView) rootView.findViewById(R.id.order_confirmation_shipping_address);
        basePriceTV = (GMTextView) rootView.findViewById(R.id.order_confirmation_price_based);
        shippingPriceTV = (GMTextView) rootView.findViewById(R.id.order_confirmation_price_shipping);
        totalPriceTV = (GMTextView) rootView.findViewById(R.id.order_confirmation_price_total);
    }

    public void setListener(CookieHomeListener listener){
        this.listener = listener;
    }

    public void setData(String imageUrl, String itemName, int singlePrice, int quantity, int itemTotalPrice
            , String address, int shippingPrice){
        // Glide loads the image asynchronously into itemImage, so the picture can appear after the
        // text fields.
        Glide.with(getContext()).load(imageUrl).into(itemImage);
        itemNameTV.setText(itemName);
        itemSinglePriceTV.setText(getPriceText(singlePrice));
        quantityTV.setText(quantity + "");
        this.itemTotalPrice = itemTotalPrice;
        itemTotalPriceTV.setText(getPriceText(this.itemTotalPrice));
        addressTV.setText(address);
        basePriceTV.setText(getPriceText(this.itemTotalPrice));
        // The grand total is the item total plus shipping, e.g. 12000 + 2000 = 14000, shown as
        // "14,000". The base price line shows the item total alone.
        totalPrice = this.itemTotalPrice + shippingPrice;
        // Zero shipping shows the word Free. Any other value gets the Kyat suffix, which the base
        // and total lines do not get.
        if(shippingPrice == 0){
            shippingPriceTV.setText("Free");
        }else{
            shippingPriceTV.setText(getPriceText(shippingPrice) + " Kyat");
        }
        totalPriceTV.setText(getPriceText(totalPrice));
    }

    @Override
    public void onClick(View v) {
        // Only the two edit views register this class as their click listener. setListener must
        // have been called before either one is tapped.
        switch (v.getId()){
            case R.id.order_confirmation_item_edit:
                listener.setIsEdit(PURCHASED_ITEM);
                break;
            case R.id.order_confirmation_shipping_edit:
                listener.setIsEdit(SHIPPING);
                break;
        }
    }

    /**
     * Values below 1000, negatives included, are returned unchanged. Otherwise one comma goes
     * before the last three digits, e.g. 25000 → "25" + "," + "000" = "25,000". Only one comma is
     * ever added.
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

    public int getTotalPrice(){
        return totalPrice;
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setItemEditVisible(int visible){
        itemEdit.setVisibility(visible);
    }
}
