/*
 * Lists PaymentOption entries as single-choice rows, highlighting the row at the stored selection,
 * and adds per-row extras: an extra-cookie block with rate and end date when the option carries
 * one and home mode is off, otherwise a credit-card row shown only for the option whose code is
 * "CBB". The caller builds it with a list and resource id, may switch home mode through setIsHome
 * and the list through setData, and moves the highlight with setSelectionPosition, which rebinds
 * every row. Taps on a row container reach the ItemClickListener with the resource id and adapter
 * position.
 */
package net.fentanix.cookietv.popup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.layout.ExtraCookieLayout;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.PaymentOption;

public class PaymentListAdapterNew extends RecyclerView.Adapter<PaymentListAdapterNew.CustomViewHolder> {

    private Context mContext;
    private ItemClickListener clickListener;

    /**
     * A null list gives zero rows, so onBindViewHolder never reads it while null.
     */
    private List<PaymentOption> list;

    /**
     * When true, the extra-cookie block stays hidden even for options that have one.
     */
    private boolean isHome = false;

    private int resourceId;
    private int selectedPosition = -1;

    public PaymentListAdapterNew(Context context, List<PaymentOption> list, int resourceId) {

        this.mContext = context;
        this.resourceId = resourceId;
        this.list = list;
    }

    public void setData(List<PaymentOption> list)
    {
        this.list = list;
    }

    /**
     * Stores the flag without notifying; it affects rows bound after this call.
     */
    public void setIsHome(boolean isHome) {
        this.isHome = isHome;
    }

    /**
     * -1 at start matches no row; this call stores the position and rebinds all rows.
     */
    public void setSelectionPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.payment_item, parent, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        // Both branches set background and radio so recycled holders show no stale selection.
        if(position == selectedPosition)
        {
            holder.paymentLinear.setBackgroundColor(mContext.getResources().getColor(R.color.white_selection));
            holder.paymentRadio.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_radio_selected));
        }
        else
        {
            holder.paymentLinear.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.paymentRadio.setImageDrawable(mContext.getResources().getDrawable(R.drawable.null_divider));
        }

        holder.paymentTitle.setText(list.get(position).getPayment());

        // The extra-cookie block appears only when the option has one and the list is not in home
        // mode. The credit-card row is hidden whenever the extra-cookie block is shown.
        if(list.get(position).getExtraCookie() != null && !isHome)
        {
            holder.extraCookieLayout.setVisibility(View.VISIBLE);
            holder.creditCard.setVisibility(View.GONE);

            // The rate and date views are looked up inside the extra-cookie block on every bind.
            GMTextView extravRateView = (GMTextView) holder.extraCookieLayout.findViewById(R.id.extracookie_rate);
            GRTextView extraValidDateView = (GRTextView) holder.extraCookieLayout.findViewById(R.id.extracookie_valid_date);

            // The cast drops any fraction, so a rate of 12.7 shows as "12".
            int extraRate = (int) list.get(position).getExtraCookie().getRate();

            extravRateView.setText(extraRate+"");

            // getEndDt is read as milliseconds since the epoch and printed as two-digit day,
            // two-digit month and four-digit year, separated by dots, in the device's default time
            // zone.
            Date date = new Date();
            date.setTime(list.get(position).getExtraCookie().getEndDt());
            SimpleDateFormat df2 = new SimpleDateFormat("dd.MM.yyyy");

            extraValidDateView.setText(df2.format(date));


        }
        else
        {
            // Hiding the block here keeps a recycled holder from showing another option's extra
            // cookie.
            holder.extraCookieLayout.setVisibility(View.GONE);

            // The code check ignores case, so "cbb" also shows the credit-card row.
            if(list.get(position).getCode().equalsIgnoreCase("CBB"))
                holder.creditCard.setVisibility(View.VISIBLE);
            else holder.creditCard.setVisibility(View.GONE);

        }



    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected LinearLayout paymentLinear;
        protected ImageView paymentRadio;
        protected GMTextView paymentTitle;
        protected ExtraCookieLayout extraCookieLayout;
        protected LinearLayout creditCard;

        public CustomViewHolder(View view) {
            super(view);

            paymentLinear = (LinearLayout) view.findViewById(R.id.payment_linear);
            paymentRadio = (ImageView) view.findViewById(R.id.payment_toggle);
            paymentTitle = (GMTextView) view.findViewById(R.id.payment_title);
            paymentLinear.setOnClickListener(this);

            extraCookieLayout = (ExtraCookieLayout) view.findViewById(R.id.extra_cookie);

            // Shown or hidden on every bind by onBindViewHolder, so it never keeps a recycled
            // row's state.
            creditCard = (LinearLayout) view.findViewById(R.id.credit_card);


        }


        @Override
        public void onClick(View v) {

            if (clickListener != null) clickListener.onClick(v, resourceId, getAdapterPosition());
        }
    }

}
