/*
 * Renders VoucherItem rows for a coupon list: a title, an end date reformatted from a compact
 * string, and a detail line worded by voucher type, with the remaining use count appended. One row
 * at a time can be marked through setSelectionPosition, which shows a radio image on it, and
 * hiddenRadio switches every row to a plain white background with no radio. NON_VOUCHER rows
 * replace the voucher details with a single no-voucher text. Taps anywhere on a row go to the
 * ItemClickListener with the row position and the resourceId given at construction.
 */
package net.fentanix.cookietv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.VoucherItem;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.TextFormatter;

public class RecycleCouponListAdapter extends RecyclerView.Adapter<RecycleCouponListAdapter.CustomViewHolder> {

    private Context mContext;

    private List<VoucherItem> voucherList;
    private int resourceId;
    private ItemClickListener clickListener;
    /**
     * -1 matches no adapter position, so no row shows the selected image until
     * setSelectionPosition is called.
     */
    private int selectedPosition = -1;
    /**
     * Read on every bind; hiddenRadio does not notify, so it must be set before rows are bound or
     * followed by a refresh.
     */
    private boolean hiddenRadioBtn = false;

    public RecycleCouponListAdapter(Context context, int id){
        this.mContext = context;
        this.resourceId = id;
    }

    public void setData(List<VoucherItem> voucherList) {
        this.voucherList = voucherList;
    }

    public void setSelectionPosition(int position){
        selectedPosition = position;
        // A full refresh is needed because the previously selected row must also be rebound to
        // lose its selected image.
        notifyDataSetChanged();
    }

    public VoucherItem getDataPosition(int position){
        if(voucherList != null){
            // Returns null only when no list has been set; a position outside the list still
            // throws from List.get.
            return voucherList.get(position);
        }else{
            return null;
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false applies the item's XML layout params while
        // leaving the attaching to the RecyclerView.
        View mainGroup = inflater.inflate(R.layout.coupon_item, parent, false);
        return new CustomViewHolder(mainGroup);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        VoucherItem item = voucherList.get(position);
        // Visibility and background are set in both branches because holders are reused between
        // rows and would otherwise keep the previous row's state.
        if(hiddenRadioBtn){
            holder.couopnRadioButton.setVisibility(View.GONE);
            holder.couponItemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }else{
            holder.couopnRadioButton.setVisibility(View.VISIBLE);
            holder.couponItemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white_selection));
        }
        // The unselected branch also sets an image so a reused holder that last showed the
        // selected row does not keep the radio image.
        if(position == selectedPosition){
            holder.couopnRadioButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_radio_selected));
        }else{
            holder.couopnRadioButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.null_divider));
        }
        holder.couponTitle.setText(item.getTitle());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date today = new Date();
        if(voucherList.get(position).getExpireDt() != null){
            try {
                Date expireDate = dateFormat.parse(voucherList.get(position).getExpireDt());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // End date is yyyyMMdd..., shown as dd.MM.yyyy
        String expireDate = "";
        if(item.getEndDt() != null && item.getEndDt().length() > 0) {
            String dateString = item.getEndDt();
            // Characters 6 to 7 become the day, 4 to 5 the month and 0 to 3 the year; a non-empty
            // value shorter than 8 characters makes substring throw.
            expireDate = dateString.substring(6, 8) + "." + dateString.substring(4, 6) + "." + dateString.substring(0, 4);
        }
        holder.couponExpireDate.setText(expireDate);
        // Reset on every bind because a reused holder may last have shown a NON_VOUCHER row with
        // these visibilities swapped.
        holder.voucherLayout.setVisibility(View.VISIBLE);
        holder.nonVoucherSelect.setVisibility(View.GONE);
        Logger.i("--------voucherList getUsableCount : " + item.getUsableCount());
        // getType must be non-null here. The amount is cast to int, so any fractional part is
        // dropped before it is shown as a percentage.
        if(voucherList.get(position).getType().equalsIgnoreCase("RATE")){
            holder.couponDetail.setText((int) voucherList.get(position).getAmount() + "% " + mContext.getResources().getString(R.string.coupon_discount_rate));
        }else if(voucherList.get(position).getType().equalsIgnoreCase("QUANTITY")){
            holder.couponDetail.setText(TextFormatter.getInstance().returnDecimal((int) voucherList.get(position).getAmount()) + " " + mContext.getResources().getString(R.string.coupon_discount_quantity));
        }else if(voucherList.get(position).getType().equalsIgnoreCase("DURATION")){
            holder.couponDetail.setText(TextFormatter.getInstance().returnDecimal((int) voucherList.get(position).getAmount()) + " " + mContext.getResources().getString(R.string.coupon_duration));
        }else if(voucherList.get(position).getType().equalsIgnoreCase("REAL_COOKIE")){
            holder.couponDetail.setText(TextFormatter.getInstance().returnDecimal((int) voucherList.get(position).getAmount()) + " " + mContext.getResources().getString(R.string.coupon_real_cookies_filled));
        }else if(voucherList.get(position).getType().equalsIgnoreCase("FREE_COOKIE")){
            holder.couponDetail.setText(TextFormatter.getInstance().returnDecimal((int) voucherList.get(position).getAmount()) + " " + mContext.getResources().getString(R.string.coupon_bonus_cookies_filled));
        }else if(voucherList.get(position).getType().equalsIgnoreCase(Constants.NON_VOUCHER)){
            holder.nonVoucherSelect.setText(mContext.getResources().getString(R.string.non_voucher));
            holder.voucherLayout.setVisibility(View.GONE);
            holder.nonVoucherSelect.setVisibility(View.VISIBLE);
        }

        // The suffix is appended to the detail text set just above, so it must run after the type
        // branches. A count of 1 uses the singular string and higher counts the plural one: a
        // count of 3 gives the detail text followed by a space, an opening bracket, the
        // remaining_coupons string, a space, 3 and a closing bracket. A count of 0 or below leaves
        // the detail unchanged.
        if(voucherList.get(position).getUsableCount() > 0) {
            String selectedValue = "";
            if(voucherList.get(position).getUsableCount() == 1) {
                selectedValue = holder.couponDetail.getText().toString() + " (" + mContext.getResources().getString(R.string.remaining_coupon)
                        + " " + voucherList.get(position).getUsableCount() + ")";
            }else{
                selectedValue = holder.couponDetail.getText().toString() + " (" + mContext.getResources().getString(R.string.remaining_coupons)
                        + " " + voucherList.get(position).getUsableCount() + ")";
            }
            Logger.i("--------voucherList string : " + selectedValue);
            holder.couponDetail.setText(selectedValue);
        }
    }

    /**
     * Only stores the flag; see hiddenRadioBtn for when it takes effect.
     */
    public void hiddenRadio(boolean hiddenRadioBtn){
        this.hiddenRadioBtn = hiddenRadioBtn;
    }

    public void setClickListener(ItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // Without a list the adapter reports no rows.
        return voucherList != null ? voucherList.size():0;
    }

    /**
     * The row layout is the only view with a click handler, so a tap anywhere on the row selects
     * by position.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        protected LinearLayout couponItemLayout;
        protected ImageView couopnRadioButton;
        protected GMTextView couponTitle;
        protected GMTextView couponDetail;
        protected GRTextView couponExpireDate;
        protected LinearLayout voucherLayout;
        protected GMTextView nonVoucherSelect;

        public CustomViewHolder(View itemView) {
            super(itemView);
            couponItemLayout = (LinearLayout) itemView.findViewById(R.id.couon_item_layout);
            couopnRadioButton = (ImageView) itemView.findViewById(R.id.coupon_toggle);
            couponTitle =  (GMTextView) itemView.findViewById(R.id.coupon_title);
            couponDetail = (GMTextView) itemView.findViewById(R.id.coupon_detail);
            couponExpireDate = (GRTextView) itemView.findViewById(R.id.coupon_expire_date);
            voucherLayout = (LinearLayout) itemView.findViewById(R.id.voucher_layout);
            nonVoucherSelect = (GMTextView) itemView.findViewById(R.id.non_select);
            couponItemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(clickListener != null){
                // The listener gets RecyclerView.NO_POSITION if the holder is no longer bound to
                // an adapter position.
                clickListener.onClick(v, resourceId, getAdapterPosition());
            }
        }
    }
}
