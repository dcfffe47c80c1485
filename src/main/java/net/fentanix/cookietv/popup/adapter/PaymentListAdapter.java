/*
 * Shows an array of payment method names as single-choice rows in the shared payment_item layout,
 * highlighting the row at the stored selected position with a tinted background and selected radio
 * drawable. The caller passes the names and a resource id, may replace the array through setData,
 * and moves the highlight with setSelectionPosition, which rebinds all rows. Row taps reach the
 * ItemClickListener with that resource id and the adapter position, which indexes the same array
 * the caller supplied. PaymentListAdapterNew binds the same layout from PaymentOption objects.
 */
package net.fentanix.cookietv.popup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.listener.ItemClickListener;

@Deprecated
public class PaymentListAdapter extends RecyclerView.Adapter<PaymentListAdapter.CustomViewHolder> {

    private Context mContext;
    private ItemClickListener clickListener;

    /**
     * Row titles in display order; a null array gives zero rows.
     */
    private String[] payment;

    private int resourceId;
    /**
     * -1 matches no position, so nothing is highlighted until setSelectionPosition runs.
     */
    private int selectedPosition = -1;

    public PaymentListAdapter(Context context, String[] payment, int resourceId) {

        this.payment = payment;
        this.mContext = context;
        this.resourceId = resourceId;
    }

    /**
     * Swaps the array without notifying; rows change on the next rebind.
     */
    public void setData(String[] list)
    {
        payment = list;
    }

    /**
     * notifyDataSetChanged rebinds every row so the old highlight is cleared and the new one
     * drawn.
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

        // Each branch sets both background and radio, so recycled holders carry no stale
        // selection.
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

        // position is below payment.length because getItemCount bounds it.
        holder.paymentTitle.setText(payment[position]);

    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return payment != null ? payment.length : 0;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected LinearLayout paymentLinear;
        protected LinearLayout extraCookieLayout;
        protected ImageView paymentRadio;
        protected GMTextView paymentTitle;

        public CustomViewHolder(View view) {
            super(view);

            paymentLinear = (LinearLayout) view.findViewById(R.id.payment_linear);
            paymentRadio = (ImageView) view.findViewById(R.id.payment_toggle);
            paymentTitle = (GMTextView) view.findViewById(R.id.payment_title);
            paymentLinear.setOnClickListener(this);


        }


        @Override
        public void onClick(View v) {

            // Passes the resource id given at construction, not a view id, so a shared listener
            // can tell this list apart.
            if (clickListener != null) clickListener.onClick(v, resourceId, getAdapterPosition());
        }
    }

}
