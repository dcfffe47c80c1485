/*
 * Builds coupon rows from VoucherItem entries: a title, a detail text assembled from the voucher's
 * content, remaining count and a type-specific benefit, a "valid until" line, and a time-left
 * label hidden when DateUtil returns null. The caller creates it with a context and resource id,
 * then supplies vouchers through setData and a listener through setClickListener. A tap anywhere
 * on a row reaches the ItemClickListener with that resource id and the adapter position.
 */
package net.fentanix.cookietv.popup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.VoucherItem;
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.TextFormatter;

@Deprecated
public class PopCouponListAdapter extends RecyclerView.Adapter<PopCouponListAdapter.CustomViewHolder> {

    private Context mContext;
    private ItemClickListener clickListener;

    /**
     * Returned with every click so a shared listener can identify this list.
     */
    private int resourceId;
    private int selectedPosition = -1;

    private boolean hiddenRadioBtn = false;

    /**
     * Null until setData; getItemCount then reports zero rows.
     */
    private List<VoucherItem> voucherList;

    public PopCouponListAdapter(Context context, int resourceId) {

        this.mContext = context;
        this.resourceId = resourceId;
    }

    /**
     * Replaces the list without notifying; the caller triggers the redraw.
     */
    public void setData(List<VoucherItem> voucherList)
    {
        this.voucherList = voucherList;
    }

    public void setSelectionPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_coupon_item, parent, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        VoucherItem voucherItem = this.voucherList.get(position);

        holder.couponTitle.setText(voucherItem.getTitle());

        // Null content becomes an empty string, so later concatenation never writes "null"; the
        // newline is added only after real content, putting count and benefit on the next line.
        String contents = voucherItem.getContent() != null ? voucherItem.getContent() : "";

        if(contents != null && !contents.isEmpty()) contents += "\n";


        // Records whether the count was written so the benefit gets a " / " separator only when
        // something precedes it on that line.
        boolean isCount = false;

        // The count appears only for enabled vouchers with a usable count above zero; a disabled
        // voucher or a zero count leaves it out.
        if(voucherItem.isEnabled() && this.voucherList.get(position).getUsableCount() > 0)
        {
            contents += mContext.getResources().getString(R.string.left) + this.voucherList.get(position).getUsableCount();

            isCount = true;
        }


        // Types are compared ignoring case and an unmatched type adds nothing; content "Welcome",
        // usable count 3 and a RATE of 10 give "Welcome", a newline, the left label with 3, then "
        // / 10% " and the discount-rate label.
        if(this.voucherList.get(position).getType().equalsIgnoreCase("RATE"))
        {
            if(isCount) contents += " / ";

            // The cast truncates, so an amount of 15.5 shows as 15%.
            contents += (int)this.voucherList.get(position).getAmount() + "% " + mContext.getResources().getString(R.string.coupon_discount_rate);
        }
        else if(this.voucherList.get(position).getType().equalsIgnoreCase("QUANTITY"))
        {
            if(isCount) contents += " / ";

            // The amount is truncated to an int before TextFormatter.returnDecimal formats it.
            contents += TextFormatter.getInstance().returnDecimal((int)this.voucherList.get(position).getAmount()) + " " + mContext.getResources().getString(R.string.coupon_discount_quantity);
        }
        else if(this.voucherList.get(position).getType().equalsIgnoreCase("DURATION"))
        {
            if(isCount) contents += " / ";

            // No spaces are inserted, so the number sits directly between the extension label and
            // the days label.
            contents += mContext.getResources().getString(R.string.extention_of_period) + (int)this.voucherList.get(position).getAmount() + mContext.getResources().getString(R.string.days);
        }
        else if(this.voucherList.get(position).getType().equalsIgnoreCase("REAL_COOKIE"))
        {
            if(isCount) contents += " / ";

            contents += (int)this.voucherList.get(position).getAmount() + " " + mContext.getResources().getString(R.string.coupon_real_cookies_filled);
        }
        else if(this.voucherList.get(position).getType().equalsIgnoreCase("FREE_COOKIE"))
        {
            if(isCount) contents += " / ";

            contents += (int)this.voucherList.get(position).getAmount() + " " + mContext.getResources().getString(R.string.coupon_bonus_cookies_filled);
        }


        holder.couponDetail.setText(contents);

        // The same expiry value feeds both the absolute "valid until" date and the relative time
        // left below.
        String formattedDate = DateUtil.getInstnance().getExpireDate(voucherItem.getExpireDt());
        holder.validUntil.setText(mContext.getResources().getString(R.string.valid_until) + " "+ formattedDate);

        String duration = DateUtil.getInstnance().getTimeLeft(voucherItem.getExpireDt());
        Logger.i("timeLeft : " +duration);



        // Both branches set visibility, so a recycled holder that hid the label shows it again
        // when a value exists.
        if(duration == null)
        {

            holder.couponDuration.setVisibility(View.GONE);
        }

        else
        {
            holder.couponDuration.setText(duration);
            holder.couponDuration.setVisibility(View.VISIBLE);
        }

    }

    public void hiddenRadio(boolean hiddenRadioBtn)
    {
        this.hiddenRadioBtn = hiddenRadioBtn;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return voucherList != null ? voucherList.size() : 0;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected LinearLayout couponItemLayout;
        protected GMTextView couponTitle;
        protected GMTextView couponDetail;
        protected GRTextView couponDuration;

        protected LinearLayout voucherLayout;
        protected GMTextView validUntil;

        public CustomViewHolder(View view) {
            super(view);

            couponItemLayout = (LinearLayout) view.findViewById(R.id.couon_item_layout);
            couponTitle = (GMTextView) view.findViewById(R.id.coupon_title);
            couponDetail = (GMTextView) view.findViewById(R.id.coupon_detail);
            couponDuration = (GRTextView) view.findViewById(R.id.coupon_duration);

            voucherLayout = (LinearLayout)view.findViewById(R.id.voucher_layout);
            validUntil =(GMTextView) view.findViewById(R.id.valid_until);

            // The whole item view takes taps, unlike the payment adapters, which listen on an
            // inner container.
            view.setOnClickListener(this);


        }


        @Override
        public void onClick(View v) {

            // getAdapterPosition gives the row's current position, or RecyclerView.NO_POSITION
            // while it is being removed.
            if (clickListener != null) clickListener.onClick(v, resourceId, getAdapterPosition());
        }
    }

}
