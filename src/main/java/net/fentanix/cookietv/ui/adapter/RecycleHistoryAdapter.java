/*
 * Binds a list of Trade records into RecyclerView rows. Each row's layout holds three alternative
 * views (package, gift product and default purchase), and at most one of them is made visible. The
 * trade type, and for BUY_PRODUCT also the payment type, decides which view receives setData and
 * is shown. A gift-cancel event from the gift or default view is forwarded to the listener given
 * to setClickListener. setData only swaps the list reference and does not notify the RecyclerView.
 */
package net.fentanix.cookietv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.HistoryDefaultPurchase;
import net.fentanix.cookietv.layout.HistoryGiftProduct;
import net.fentanix.cookietv.layout.HistoryPackage;
import net.fentanix.cookietv.listener.GiftCancelListener;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.Trade;

public class RecycleHistoryAdapter extends RecyclerView.Adapter<RecycleHistoryAdapter.CustomViewHolder> {

    private List<Trade> tradeList;
    private Context mContext;
    private int resourceId;
    private ItemClickListener clickListener;
    /**
     * Guards the out-of-memory retry in onBindViewHolder, so a rebind that fails again does not
     * recurse a second time.
     */
    private boolean mRetryingBind = false;

    public RecycleHistoryAdapter(Context context, List<Trade> tradeList, int id){
        this.tradeList = tradeList;
        this.mContext = context;
        this.resourceId = id;
    }

    public void setData(List<Trade> tradeList) {
        this.tradeList = tradeList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.history_recycle_adapter, parent, false);
        CustomViewHolder vh = new CustomViewHolder(v);
        return vh;
    }

    /**
     * Holds all three alternative views and registers itself as the cancel listener on the gift
     * and default views; the package view gets no listener here.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder implements GiftCancelListener {

        public HistoryPackage historyPackage;
        public HistoryGiftProduct historyGiftProduct;
        public HistoryDefaultPurchase historyDefaultPurchase;

        public CustomViewHolder(View view) {
            super(view);
            historyPackage = view.findViewById(R.id.history_package);
            historyGiftProduct = view.findViewById(R.id.history_gift);
            historyDefaultPurchase = view.findViewById(R.id.history_default);
            historyDefaultPurchase.setListener(this);
            historyGiftProduct.setListener(this);
        }

        @Override
        public void onGiftCancel() {
            // Passes a null view and zero id and position, so the listener learns that a cancel
            // happened but not which row raised it.
            clickListener.onClick(null,0,0);
        }
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        // Marks the holder as not recyclable, so RecyclerView will not reuse it for another
        // position while this flag is set.
        holder.setIsRecyclable(false);
        try{
            // All three views are hidden first, so a trade that matches no branch, or throws
            // partway through, leaves the row blank.
            holder.historyDefaultPurchase.setVisibility(View.GONE);
            holder.historyGiftProduct.setVisibility(View.GONE);
            holder.historyPackage.setVisibility(View.GONE);

            Trade trade = tradeList.get(position);
            // Comparisons are case-insensitive, so "gift_product" also selects the gift view; a
            // null trade type throws a NullPointerException, which the catch below prints.
            if(trade.getTradeType().equalsIgnoreCase("GIFT_PRODUCT") || trade.getTradeType().equalsIgnoreCase("GIFT_PRODUCT_CANCEL")){
                holder.historyGiftProduct.setData(trade);
                holder.historyGiftProduct.setVisibility(View.VISIBLE);
                holder.historyDefaultPurchase.setVisibility(View.GONE);
                holder.historyPackage.setVisibility(View.GONE);
            }else if(trade.getTradeType().equalsIgnoreCase("BUY_PRODUCT")){
                // For BUY_PRODUCT the payment type picks the view: VD and BD go to the gift view,
                // and VT, CP, CO and CA go to the package view; any other payment type leaves all
                // three hidden.
                if(trade.getPayment().getPaymentType().equalsIgnoreCase("VD")){
                    holder.historyGiftProduct.setData(trade);
                    holder.historyGiftProduct.setVisibility(View.VISIBLE);
                    holder.historyDefaultPurchase.setVisibility(View.GONE);
                    holder.historyPackage.setVisibility(View.GONE);
                }else if(trade.getPayment().getPaymentType().equalsIgnoreCase("VT") || trade.getPayment().getPaymentType().equalsIgnoreCase("CP")
                || trade.getPayment().getPaymentType().equalsIgnoreCase("CO") || trade.getPayment().getPaymentType().equalsIgnoreCase("CA")){
                    holder.historyPackage.setData(trade);
                    holder.historyGiftProduct.setVisibility(View.GONE);
                    holder.historyDefaultPurchase.setVisibility(View.GONE);
                    holder.historyPackage.setVisibility(View.VISIBLE);
                }else if(trade.getPayment().getPaymentType().equalsIgnoreCase("BD")){
                    holder.historyGiftProduct.setData(trade);
                    holder.historyGiftProduct.setVisibility(View.VISIBLE);
                    holder.historyDefaultPurchase.setVisibility(View.GONE);
                    holder.historyPackage.setVisibility(View.GONE);
                }
            }else if(trade.getTradeType().equalsIgnoreCase("GIFT") || trade.getTradeType().equalsIgnoreCase("GIFT_CANCEL")
            || trade.getTradeType().equalsIgnoreCase("FIRST_JOIN") || trade.getTradeType().equalsIgnoreCase("BUY") || trade.getTradeType().equalsIgnoreCase("FREE")
            || trade.getTradeType().equalsIgnoreCase("RECOMMENDED") || trade.getTradeType().equalsIgnoreCase("RECOMMEND")
            || trade.getTradeType().equalsIgnoreCase("BY_ADMIN") || trade.getTradeType().equalsIgnoreCase("CHARGE_BY_COUPON")||
            trade.getTradeType().equalsIgnoreCase("DAILY_CHECK_IN")){
                holder.historyDefaultPurchase.setData(trade);
                holder.historyDefaultPurchase.setVisibility(View.VISIBLE);
                holder.historyGiftProduct.setVisibility(View.GONE);
                holder.historyPackage.setVisibility(View.GONE);
            }else{
                // Any trade type not named above falls through to the package view, e.g. an
                // unrecognised type string.
                holder.historyPackage.setData(trade);
                holder.historyDefaultPurchase.setVisibility(View.GONE);
                holder.historyGiftProduct.setVisibility(View.GONE);
                holder.historyPackage.setVisibility(View.VISIBLE);
            }

        }catch(OutOfMemoryError e) {
            // On out-of-memory, asks the RPClientController singleton to recycleHalf and requests
            // garbage collection, then rebinds this holder once; the flag is reset in finally so a
            // later bind may retry again, and the error is printed either way.
            RPClientController.getInstance().recycleHalf();
            System.gc();
            if(!mRetryingBind){
                mRetryingBind = true;
                try{
                    onBindViewHolder(holder,position);
                }finally{
                    mRetryingBind = false;
                }
            }
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (tradeList != null ? tradeList.size() : 0);
    }

}
