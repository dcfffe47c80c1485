/*
 * Binds a user's orders to order-history rows: order id, formatted order date, first product image
 * loaded with Glide, localized product name, quantity, rounded total in Kyat, payment gateway, a
 * status label, recipient details and an optional delivery code. The caller creates it with a
 * context, then supplies orders through setData and a listener through setListener. Only the
 * tracking view in each row reports clicks, passing its own view id and the row's adapter
 * position. Holders are the untyped RecyclerView.ViewHolder and are cast back to MyOrderViewHolder
 * on bind.
 */
package net.fentanix.cookietv.popup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.BoxProductImage;
import net.fentanix.cookietv.model.vo.OrderList;
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.SelectLanguage;

public class MyOrderAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Null until setData is called; getItemCount then reports zero, so onBindViewHolder never
     * reads it while null.
     */
    private List<OrderList> list;
    private ItemClickListener listener;

    public MyOrderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the reference without notifying; the caller decides when the RecyclerView redraws.
     */
    public void setData(List<OrderList> list) {
        this.list = list;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_order_item, parent, false);
        MyOrderViewHolder viewHolder = new MyOrderViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder creates MyOrderViewHolder for every viewType.
        MyOrderViewHolder orderHolder = (MyOrderViewHolder) holder;

        OrderList orderList = list.get(position);

        orderHolder.orderNumber.setText(orderList.getId());

        // The stored order time is turned into display text by DateUtil's unix-time formatter.
        String orderDate = DateUtil.getInstnance().getUnixTimeToString(orderList.getOrderDate());
        orderHolder.orderDay.setText(orderDate);

        // Only the first image of the box product is shown; the element is cast to
        // BoxProductImage, and Glide loads the URL into the ImageView asynchronously.
        String imageUrl = ((BoxProductImage) orderList.getBoxProduct().getBoxProductImages().get(0)).getImageUrl();
        Glide.with(context).load(imageUrl).into(orderHolder.purchaseImage);

        orderHolder.itemName.setText(SelectLanguage.getInstance().boxProductName(orderList.getBoxProduct()));
        // Appending an empty string turns the number into text, so the CharSequence overload of
        // setText runs rather than the one taking a string resource id.
        orderHolder.quantity.setText(orderList.getQuantity() + "");
        // Math.round drops the fraction to the nearest whole amount: a total of 12500.6 shows as
        // "12501 Kyat".
        orderHolder.price.setText(Math.round(orderList.getTotalPrice()) + " Kyat");

        // The payment view shows the gateway name when one exists. Otherwise it is cleared so a
        // recycled holder shows no earlier text.
        if(orderList.getPg() != null && orderList.getPg().length() > 0) {

            String pgName = orderList.getPg();

            // Underscores become spaces for display, so a gateway code "A_B_C" shows as "A B C".
            if (pgName.contains("_")) pgName = pgName.replaceAll("_", " ");

            orderHolder.payment.setText(pgName);
        }
        else orderHolder.payment.setText("");

        String orderStatus = orderList.getBoxOrderStatus();
        // Reset to visible first because the fallback branch hides it; without this a recycled
        // holder hidden for an unknown status would stay hidden.
        orderHolder.status.setVisibility(View.VISIBLE);

        // Matching ignores case, so "ordered" and "ORDERED" give the same label; four statuses use
        // string resources and "CANCEL" uses fixed text.
        if(orderStatus.equalsIgnoreCase("ORDERED")) orderStatus = context.getResources().getString(R.string.order_received);
        else if(orderStatus.equalsIgnoreCase("PURCHASED")) orderStatus = context.getResources().getString(R.string.payment_received);
        else if(orderStatus.equalsIgnoreCase("IN_DELIVERY")) orderStatus = context.getResources().getString(R.string.item_in_transit);
        else if(orderStatus.equalsIgnoreCase("COMPLETED")) orderStatus = context.getResources().getString(R.string.delivery_completed);
        else if(orderStatus.equalsIgnoreCase("CANCEL")) orderStatus = "Canceled";
        else orderHolder.status.setVisibility(View.GONE);

        // For an unrecognized status the raw value is still written, but into the hidden view.
        orderHolder.status.setText(orderStatus);

        orderHolder.orderedName.setText(orderList.getName());
        orderHolder.phoneNumber.setText(orderList.getMobile());
        orderHolder.address.setText(orderList.getAddress());

        // The tracking link is shown on every row regardless of status.
        orderHolder.tracking.setVisibility(View.VISIBLE);

        // Any exception from the delivery block is printed and swallowed, leaving the rest of the
        // row bound.
        try {
            // The container hides only when both delivery and delivery code are null; if just
            // delivery is present, the code text is set from getDeliveryCode even when that is
            // null.
            if(orderList.getDelivery() == null && orderList.getDeliveryCode() == null)
            {
                orderHolder.deliveryCodeContainer.setVisibility(View.GONE);
            }
            else
            {
                orderHolder.deliveryCode.setText(orderList.getDeliveryCode());
                orderHolder.deliveryCodeContainer.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public class MyOrderViewHolder extends RecyclerView.ViewHolder {

        protected GRTextView orderNumber;
        protected GRTextView orderDay;
        protected ImageView purchaseImage;
        protected GRTextView itemName;
        protected GRTextView quantity;
        protected GRTextView price;
        protected GRTextView payment;
        protected GRTextView status;

        protected GRTextView orderedName;
        protected GRTextView phoneNumber;
        protected GRTextView address;
        protected GRTextView shippingOption;
        protected LinearLayout deliveryCodeContainer;
        protected GRTextView deliveryCode;

        protected GSTextView tracking;

        public MyOrderViewHolder(View view)  {
            super(view);

            orderNumber = (GRTextView) view.findViewById(R.id.my_order_order_number);
            orderDay = (GRTextView) view.findViewById(R.id.my_order_order_day);
            purchaseImage = (ImageView) view.findViewById(R.id.my_order_item_image);
            itemName = (GRTextView) view.findViewById(R.id.my_order_item_name);
            quantity = (GRTextView) view.findViewById(R.id.my_order_item_quantity);
            price = (GRTextView) view.findViewById(R.id.my_order_item_price);
            payment = (GRTextView) view.findViewById(R.id.my_order_item_payment);
            status = (GRTextView) view.findViewById(R.id.my_order_item_status);

            orderedName = (GRTextView) view.findViewById(R.id.my_order_order_name);
            phoneNumber = (GRTextView) view.findViewById(R.id.my_order_phone_number);
            address = (GRTextView) view.findViewById(R.id.my_order_address);
            shippingOption = (GRTextView) view.findViewById(R.id.my_order_shipping_option);
            deliveryCodeContainer = (LinearLayout) view.findViewById(R.id.my_order_delivery_code_container);
            deliveryCode = (GRTextView) view.findViewById(R.id.my_order_delivery_code);


            tracking = (GSTextView) view.findViewById(R.id.my_order_tracking);
            // The click listener reads the adapter's listener at tap time and passes view.getId(),
            // which is R.id.my_order_tracking, so a listener can compare against that id.
            tracking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(listener != null) listener.onClick(view, view.getId(), getAdapterPosition());
                }
            });

        }
    }
}
