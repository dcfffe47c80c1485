/*
 * Binds a list of Trade records into rows of a history list, picking per row between a product
 * layout (product purchases and gifts, with poster, payment detail and prices) and a single line
 * for cookie trades (cookie gifts, gift cancels, the join bonus and cookie purchases). setData
 * supplies the list, and getCount, getItem and getView read it directly rather than through
 * ArrayAdapter's own storage. Each bound row wires two cancel buttons to giftCancel or
 * giftProductCancel. These call the server through RPClientController, show a progress dialog
 * while the call runs, then report through a PopupHandler that createHandler builds on first use.
 * On success they also notify the GiftCancelListener, so setListener must be called before a
 * cancel can succeed.
 */
package net.fentanix.cookietv.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.listener.GiftCancelListener;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.vo.Trade;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.TopPrice;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 이용내역
 *
 */
public class HistoryAdapter extends ArrayAdapter {

    /**
     * Rows shown by the adapter, held by reference; null counts as an empty list for getCount and
     * getItem.
     */
    private List<Trade> tradeList;
    /**
     * Told after a server cancel returns result code 100, from either cancel method.
     */
    private GiftCancelListener listener;
    /**
     * Built on first need by createHandler and reused for every later popup from either cancel
     * flow.
     */
    private PopupHandler popupHandler;
    /**
     * True only while retryView is running a second bind, so an OutOfMemoryError inside that bind
     * cannot start yet another retry.
     */
    private boolean mRetryingBind = false;

    /**
     * Used for string resources, and cast to Activity when the popup handler is built.
     */
    private final Context mContext;
    /**
     * Fetched once here, but getView inflates through the parent's context instead.
     */
    private final LayoutInflater mLayoutInflater;

    /**
     * The resource id only reaches ArrayAdapter; getView always inflates history_adapter itself.
     */
    public HistoryAdapter(Context context, int resource) {
        super(context, resource);

        this.mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so the caller has to trigger the
     * refresh.
     */
    public void setData(List<Trade> tradeList) {
        this.tradeList = tradeList;
    }


    @Override
    public int getCount() {
        // A null list reads as zero rows, so the adapter can be attached to its list view before
        // any data arrives.
        if(tradeList == null){
            return 0;
        }
        return tradeList.size();
    }

    @Override
    public Object getItem(int position) {
        if(tradeList == null){
            return null;
        }
        return tradeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, which matches hasStableIds returning false.
        return 0;
    }

    public void setListener(GiftCancelListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder mViewHolder;
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(parent.getContext().LAYOUT_INFLATER_SERVICE);

        // A new row looks up all child views once and stores them in a ViewHolder tag; a recycled
        // row reuses that holder. Because a recycled row keeps the visibility, text and colors of
        // the trade it last showed, that state stays unless a branch below sets it again.
        if (convertView == null) {
            view = inflater.inflate(R.layout.history_adapter, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.historyDefault = (ScalableLayout) view.findViewById(R.id.history_default);
            mViewHolder.transactionDate = (GRTextView) view.findViewById(R.id.transaction_date);
            mViewHolder.transactionName1 = (GRTextView) view.findViewById(R.id.transaction_name1);
            mViewHolder.transactionName2 = (GRTextView) view.findViewById(R.id.transaction_name2);
            mViewHolder.transactionName = (GRTextView) view.findViewById(R.id.transaction_name);
            mViewHolder.cancel = (GMTextView) view.findViewById(R.id.cancel);
            mViewHolder.transactionPrice = (GRTextView) view.findViewById(R.id.transaction_price);
            mViewHolder.productLayout = (LinearLayout) view.findViewById(R.id.product_layout);
            mViewHolder.paymentDetail = (ScalableLayout) view.findViewById(R.id.payment_detail);
            mViewHolder.poster = (ImageView) view.findViewById(R.id.poster);
            mViewHolder.purchaseTitle = (GSTextView) view.findViewById(R.id.purchase_title);
            mViewHolder.amount = (GRTextView) view.findViewById(R.id.amount);
            mViewHolder.pricePurchase = (GMTextView) view.findViewById(R.id.price_purchase);
            mViewHolder.purchaseTitleC = (GSTextView) view.findViewById(R.id.purchase_title_c);
            mViewHolder.amountC = (GRTextView) view.findViewById(R.id.amount_c);
            mViewHolder.pricePurchaseC = (GMTextView) view.findViewById(R.id.price_purchase_c);
            mViewHolder.cancelGift = (GMTextView) view.findViewById(R.id.cancel_gift);
            mViewHolder.paymentDate = (GMTextView) view.findViewById(R.id.payment_date);
            mViewHolder.itemPrice = (GMTextView) view.findViewById(R.id.item_price);
            mViewHolder.discountLayer = (ScalableLayout) view.findViewById(R.id.discount_layout);
            mViewHolder.discountPrice = (GMTextView) view.findViewById(R.id.discount_price);
            mViewHolder.couponName = (GMTextView) view.findViewById(R.id.coupon_name);
            mViewHolder.couponPrice = (GMTextView) view.findViewById(R.id.coupon_price);
            mViewHolder.totalPrice = (GMTextView) view.findViewById(R.id.total_price);

            view.setTag(mViewHolder);
        } else {
            view = convertView;
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Read outside the try, so only errors raised while binding are caught below; the final
        // copy is what the click listeners capture, which ties each button to this row's trade.
        final Trade trade = tradeList.get(position);
        try {
            Logger.i("HISTORY_VIEW START ADAPTER");

            // Both cancel buttons start hidden on every bind, and only the branches below that
            // check cancellable turn one back on.
            mViewHolder.cancel.setVisibility(View.GONE);
            mViewHolder.cancelGift.setVisibility(View.GONE);

            // With a null trade or trade type none of the branches run, so the row keeps whatever
            // the recycled view last showed apart from the hidden buttons.
            if (trade != null && trade.getTradeType() != null) {
                // Product trades show the product block with the single title line and the payment
                // detail panel; the two-line title is hidden until a gift branch asks for it.
                if (trade.getTradeType().equalsIgnoreCase("GIFT_PRODUCT") || trade.getTradeType().equalsIgnoreCase("BUY_PRODUCT")) {
                    mViewHolder.productLayout.setVisibility(View.VISIBLE);
                    mViewHolder.transactionName.setVisibility(View.VISIBLE);
                    mViewHolder.transactionName1.setVisibility(View.GONE);
                    mViewHolder.transactionName2.setVisibility(View.GONE);

                    mViewHolder.transactionDate.setText(DateUtil.getInstnance().getUnixTimeToString(trade.getCreatedDt()));

                    // Reset to black on each product bind because a received gift below turns it
                    // blue, and the view may be recycled for another trade.
                    mViewHolder.totalPrice.setTextColor(Color.BLACK);

                    mViewHolder.paymentDetail.setVisibility(View.VISIBLE);

                    // Three gift cases. With no recipient id, the row uses the generic gift-to
                    // title and shows the product-gift cancel button only when cancellable is
                    // non-zero. With a recipient equal to the signed-in user, it is a received
                    // gift: a two-line title with the sender's name and a blue total. With any
                    // other recipient, it is a sent gift with the recipient's name.
                    if (trade.getTradeType().equalsIgnoreCase("GIFT_PRODUCT")) {
                        if (trade.getToUserId() == null) {
                            mViewHolder.transactionName.setText(mContext.getString(R.string.history_vod_gift_to));
                            if (trade.getCancellable() == 0) {
                                mViewHolder.cancelGift.setVisibility(View.GONE);
                            } else {
                                mViewHolder.cancelGift.setVisibility(View.VISIBLE);
                            }

                        } else if (trade.getToUserId().equalsIgnoreCase(RPClientController.getInstance().getUserId())) {
                            mViewHolder.transactionName1.setText(mContext.getResources().getString(R.string.history_vod_gift_from));
                            mViewHolder.transactionName2.setText(trade.getFromUserName());
                            mViewHolder.transactionName1.setVisibility(View.VISIBLE);
                            mViewHolder.transactionName2.setVisibility(View.VISIBLE);

                            mViewHolder.transactionName.setVisibility(View.GONE);
                            mViewHolder.totalPrice.setTextColor(Color.BLUE);
                        } else {
                            mViewHolder.transactionName1.setText(mContext.getResources().getString(R.string.history_vod_gift_to));
                            mViewHolder.transactionName2.setText(trade.getToUserName());
                            mViewHolder.transactionName1.setVisibility(View.VISIBLE);
                            mViewHolder.transactionName2.setVisibility(View.VISIBLE);
                            mViewHolder.transactionName.setVisibility(View.GONE);

                        }

                        try{

                            // The poster loads only for a non-empty URL, scaled to 162 by 213, and
                            // the target view is then registered with RPClientController through
                            // addViewRecycle.
                            if (trade.getPayment().getPosterPortraitUrl() != null && trade.getPayment().getPosterPortraitUrl().length() > 0) {

                                Picasso.get().load(trade.getPayment().getPosterPortraitUrl()).resize(162, 213).into(mViewHolder.poster);
                                RPClientController.getInstance().addViewRecycle(mViewHolder.poster);
                            }
                        }catch (OutOfMemoryError e){
                            RPClientController.getInstance().recycleHalf();
                            System.gc();
                            retryView(position, view, parent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // Shown for every product gift, whether or not a URL was loaded just now.
                        mViewHolder.poster.setVisibility(View.VISIBLE);
                    } else {
                        // Product purchases split on payment type. VD uses the poster and the
                        // plain title, amount and price views. Every other type switches to the
                        // C-suffixed views, and VT, CA, CO and CP also hide the poster and set
                        // their own title.
                        if (trade.getPayment().getPaymentType().equalsIgnoreCase("VD")) {
                            try{

                                if (trade.getPayment().getPosterPortraitUrl() != null && trade.getPayment().getPosterPortraitUrl().length() > 0) {

                                    Picasso.get().load(trade.getPayment().getPosterPortraitUrl()).resize(162, 213).into(mViewHolder.poster);
                                    RPClientController.getInstance().addViewRecycle(mViewHolder.poster);
                                }
                            }catch (OutOfMemoryError e){
                                RPClientController.getInstance().recycleHalf();
                                System.gc();
                                retryView(position, view, parent);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            mViewHolder.poster.setVisibility(View.VISIBLE);
                            mViewHolder.transactionName.setText(mContext.getResources().getString(R.string.history_vod_purchase));
                            mViewHolder.purchaseTitle.setText(trade.getPayment().getProductName());
                            mViewHolder.pricePurchase.setText(TopPrice.instance.decFormat(trade.getPayment().getPrice()));

                            // Only the plain amount and the C views are toggled here;
                            // purchaseTitle and pricePurchase keep their current visibility.
                            mViewHolder.amount.setVisibility(View.VISIBLE);
                            mViewHolder.amountC.setVisibility(View.GONE);
                            mViewHolder.purchaseTitleC.setVisibility(View.GONE);
                            mViewHolder.pricePurchaseC.setVisibility(View.GONE);

                        } else {
                            mViewHolder.amountC.setVisibility(View.VISIBLE);
                            mViewHolder.purchaseTitleC.setVisibility(View.VISIBLE);
                            mViewHolder.pricePurchaseC.setVisibility(View.VISIBLE);

                            mViewHolder.amount.setVisibility(View.GONE);
                            mViewHolder.purchaseTitle.setVisibility(View.GONE);
                            mViewHolder.pricePurchase.setVisibility(View.GONE);
                            mViewHolder.purchaseTitleC.setText(trade.getPayment().getProductName());
                            mViewHolder.pricePurchaseC.setText(TopPrice.instance.decFormat(trade.getPayment().getPrice()));

                            // VT also hides the whole payment detail panel, while CA, CO and CP
                            // keep it visible.
                            if (trade.getPayment().getPaymentType().equalsIgnoreCase("VT")) {
                                mViewHolder.poster.setVisibility(View.GONE);
                                mViewHolder.transactionName.setText(mContext.getResources().getString(R.string.history_vip_purchase));
                                mViewHolder.paymentDetail.setVisibility(View.GONE);

                            } else if (trade.getPayment().getPaymentType().equalsIgnoreCase("CA")) {
                                mViewHolder.poster.setVisibility(View.GONE);
                                mViewHolder.transactionName.setText(mContext.getResources().getString(R.string.history_category_purchase));

                            } else if (trade.getPayment().getPaymentType().equalsIgnoreCase("CO")) {
                                mViewHolder.poster.setVisibility(View.GONE);
                                mViewHolder.transactionName.setText(mContext.getResources().getString(R.string.history_combined_purchase));

                            } else if (trade.getPayment().getPaymentType().equalsIgnoreCase("CP")) {
                                mViewHolder.poster.setVisibility(View.GONE);
                                mViewHolder.transactionName.setText(mContext.getResources().getString(R.string.history_tv_plan_purchase));

                            }
                        }
                    }

                    // Shared by every product row: the trade amount on top, then the buy time, the
                    // original price and the paid price from the payment record.
                    mViewHolder.transactionPrice.setText(TopPrice.instance.decFormat(trade.getAmount()));
                    mViewHolder.paymentDate.setText(DateUtil.getInstnance().getUnixTimeToHHMMDD(trade.getPayment().getBuyDt()));
                    mViewHolder.itemPrice.setText(TopPrice.instance.decFormat(trade.getPayment().getOrignalPrice()));
                    mViewHolder.totalPrice.setText(TopPrice.instance.decFormat(trade.getPayment().getPrice()));

                    Logger.i("HISTORY_VIEW GIFT SET DATA END");

                } else if (trade.getTradeType().equalsIgnoreCase("GIFT")
                        || trade.getTradeType().equalsIgnoreCase("GIFT_CANCEL")
                        || trade.getTradeType().equalsIgnoreCase("FIRST_JOIN")
                        || trade.getTradeType().equalsIgnoreCase("BUY")
                ) {
                    // Cookie trades hide the product block and default to the single title line;
                    // the GIFT and BUY cases below may switch to the two-line title.
                    mViewHolder.productLayout.setVisibility(View.GONE);

                    mViewHolder.transactionDate.setText(DateUtil.getInstnance().getUnixTimeToString(trade.getCreatedDt()));
                    mViewHolder.transactionName1.setVisibility(View.GONE);
                    mViewHolder.transactionName2.setVisibility(View.GONE);
                    mViewHolder.transactionName.setVisibility(View.VISIBLE);

                    if (trade.getTradeType().equalsIgnoreCase("GIFT")) {
                        // The sign of the amount tells direction. A positive amount, for example
                        // 500, is cookies received: gift-from title in blue. Zero or negative is a
                        // sent gift in black.
                        if (trade.getAmount() > 0) {
                            mViewHolder.transactionName.setText(mContext.getString(R.string.history_cookie_gift_from));
                            mViewHolder.transactionPrice.setTextColor(Color.BLUE);
                        } else {
                            // A sent gift that can no longer be cancelled shows the two-line title
                            // with the recipient's name. A cancellable one keeps the single
                            // generic title, and its cancel button is shown further down.
                            if (trade.getCancellable() == 0) {
                                mViewHolder.transactionName1.setVisibility(View.VISIBLE);
                                mViewHolder.transactionName2.setVisibility(View.VISIBLE);
                                mViewHolder.transactionName.setVisibility(View.GONE);
                                mViewHolder.transactionName1.setText(mContext.getResources().getString(R.string.history_cookie_gift_to));
                                mViewHolder.transactionName2.setText(trade.getToUserName());
                                mViewHolder.transactionName.setVisibility(View.GONE);
                            } else {
                                mViewHolder.transactionName.setText(mContext.getResources().getString(R.string.history_cookie_gift_to));
                            }
                            mViewHolder.transactionPrice.setTextColor(Color.BLACK);
                        }
                    } else if (trade.getTradeType().equalsIgnoreCase("BUY")) {
                        mViewHolder.transactionName1.setVisibility(View.VISIBLE);
                        mViewHolder.transactionName2.setVisibility(View.VISIBLE);
                        mViewHolder.transactionName.setVisibility(View.GONE);
                        mViewHolder.transactionName1.setText(mContext.getResources().getString(R.string.history_cookie_purchase));
                        // The second line shows the billing record's pg value.
                        mViewHolder.transactionName2.setText(trade.getBilling().getPg());
                        mViewHolder.transactionPrice.setTextColor(Color.BLUE);
                    }else if (trade.getTradeType().equalsIgnoreCase("GIFT_CANCEL")) {
                    	mViewHolder.transactionName.setText(mContext.getResources().getString(R.string.history_gift_cookie_cancel));
                        mViewHolder.transactionPrice.setTextColor(Color.BLUE);
                    } else if (trade.getTradeType().equalsIgnoreCase("FIRST_JOIN")) {
                        mViewHolder.transactionName.setText(mContext.getResources().getString(R.string.history_event_bonus));
                        mViewHolder.transactionPrice.setTextColor(Color.BLUE);
                    }

                    mViewHolder.transactionPrice.setText(TopPrice.instance.decFormat(trade.getAmount()));

                    // Only cookie trades use the plain cancel button; for any of the four types it
                    // shows when cancellable is non-zero.
                    if (trade.getCancellable() == 0) {
                        mViewHolder.cancel.setVisibility(View.GONE);
                    } else {
                        mViewHolder.cancel.setVisibility(View.VISIBLE);
                    }
                }
            }
            Logger.i("HISTORY_VIEW START ADAPTER END");

            // Listeners are set again on every bind so a recycled row's buttons act on this row's
            // trade id, not on the trade the view showed before.
            mViewHolder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    giftCancel(trade.getTradeId());
                }
            });

            mViewHolder.cancelGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    giftProductCancel(trade.getTradeId());
                }
            });
        }catch (OutOfMemoryError e){
            // Same recovery as the poster catch. The retry runs once, and the row is returned as
            // bound so far.
            RPClientController.getInstance().recycleHalf();
            System.gc();
            retryView(position, view, parent);
            e.printStackTrace();
        }catch (Exception e){
        	e.printStackTrace();
        }
        // Returned even after a caught error, so a failed bind still gives the list a row to show.
        return view;
    }

    /**
     * Runs getView again after an OutOfMemoryError, once.
     */
    private void retryView(int position, View view, ViewGroup parent){
        // The retried call binds into the same view and its return value is dropped, because that
        // view is what the outer call returns. The finally block clears the flag even if the retry
        // throws, so a later row can retry again.
        if (!mRetryingBind) {
            mRetryingBind = true;
            try {
                getView(position, view, parent);
            } finally {
                mRetryingBind = false;
            }
        }
    }

    /**
     * 팝업핸들러 구현
     */
    public void createHandler(){
        // Built on first use only, from mContext cast to Activity; a context that is not an
        // Activity throws ClassCastException here.
        if(popupHandler == null){
            popupHandler = new PopupHandler((Activity) mContext);
        }
    }

    @Override
    public boolean hasStableIds() {
        // Consistent with getItemId giving 0 to every row.
        return false;
    }


    /**
     * Cancels a cookie gift. It shows a progress dialog and sends the cancel with the current
     * platform id. On result code 100 it pauses the dialog, notifies the listener and shows a
     * completion popup; any other result, or a transport failure, shows an error popup instead.
     * Retrofit delivers these callbacks on Android's main thread, so the dialog and popups can be
     * used directly.
     */
    public void giftCancel(String tradeId){
        final CookieProgressDialog dialog = new CookieProgressDialog(getContext());
        dialog.show();
        RPClientController.getInstance().getRpClient().giftCookieCancel(RPClientController.getInstance().getPlatformId(), tradeId).enqueue(new Callback<DefaultResult>() {

            @Override
            public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                // response.body() is null on HTTP errors, which take the error branch.
                if (response.body() != null && response.body().getResultCode().equalsIgnoreCase("100")) {
                    dialog.setPause();
                    createHandler();
                    listener.onGiftCancel();
                    popupHandler.showPopup(new DialogAddEvent(108, mContext.getResources().getString(R.string.complete)));
                } else {
                    dialog.setPause();
                    createHandler();
                    popupHandler.showPopup(new DialogAddEvent(108, mContext.getResources().getString(R.string.system_error)));
                }
            }

            @Override
            public void onFailure(Call<DefaultResult> call, Throwable t) {
                dialog.setPause();
                createHandler();
                popupHandler.showPopup(new DialogAddEvent(108, mContext.getResources().getString(R.string.network_error)));
            }
        });
    }

    /**
     * Same flow as giftCancel, but for product gifts. The popup handler is created before the
     * branch, the dialog is paused only after the popup is shown, and success shows the
     * gift-cancelled message.
     */
    public void giftProductCancel(String tradeId){
        final CookieProgressDialog dialog = new CookieProgressDialog(getContext());
        dialog.show();
        RPClientController.getInstance().getRpClient().giftProductCancel(RPClientController.getInstance().getPlatformId(), tradeId).enqueue(new Callback<DefaultResult>() {

            @Override
            public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
            	createHandler();
                if (response.body() != null && response.body().getResultCode().equalsIgnoreCase("100")) {
                    listener.onGiftCancel();
                    popupHandler.showPopup(new DialogAddEvent(108, mContext.getResources().getString(R.string.gift_canceld)));
                } else {
                    popupHandler.showPopup(new DialogAddEvent(108, mContext.getResources().getString(R.string.system_error)));
                }

                dialog.setPause();
            }

            @Override
            public void onFailure(Call<DefaultResult> call, Throwable t) {
            	dialog.setPause();
                createHandler();
                popupHandler.showPopup(new DialogAddEvent(108, mContext.getResources().getString(R.string.network_error)));
            }
        });
    }

    /**
     * Holds each row's child views so a recycled row skips findViewById; one instance is stored as
     * the tag of each inflated row.
     */
    private class ViewHolder {
        public GRTextView transactionName;
        public GMTextView cancel;
        public GRTextView transactionPrice;
        public LinearLayout productLayout;
        public ScalableLayout paymentDetail;
        public GSTextView purchaseTitle;
        public GRTextView amount;
        public GMTextView pricePurchase;
        public GRTextView transactionName1;
        public GSTextView purchaseTitleC;
        public GRTextView amountC;
        public GMTextView pricePurchaseC;
        public GMTextView paymentDate;
        public GMTextView itemPrice;
        public GMTextView discountPrice;
        public GMTextView couponPrice;
        public GMTextView totalPrice;
        public GMTextView couponName;
        public ImageView poster;
        public GMTextView cancelGift;
        public ScalableLayout discountLayer;
        public GRTextView transactionName2;
        public GRTextView transactionDate;
        public ScalableLayout historyDefault;

    }
}
