/*
 * Lists townships as selectable rows in a RecyclerView, reusing the payment_item layout with its
 * radio image and title. The selected index lives in selectedPosition; setSelectionPosition
 * changes it and redraws all rows. onBindViewHolder gives the matching row a highlighted
 * background and selected radio, and resets every other row to white with an empty indicator. A
 * tap on a row forwards resourceId and the row position to the ItemClickListener, which may then
 * call setSelectionPosition.
 */
package net.fentanix.cookietv.popup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.layout.ExtraCookieLayout;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.Township;

public class StreetListAdapter extends RecyclerView.Adapter<StreetListAdapter.CustomViewHolder> {
    private List<Township> list;
    private Context mContext;
    private ItemClickListener clickListener;
    private boolean isHome = false;
    /**
     * -1 matches no row, so nothing is highlighted until setSelectionPosition is called with a
     * valid index.
     */
    private int selectedPosition = -1;
    private int resourceId;

    public StreetListAdapter(Context context, List<Township> list, int resourceId) {
        this.mContext = context;
        this.resourceId = resourceId;
        this.list = list;

    }

    public void setData(List<Township> list) {
        this.list = list;
    }

    public void setIsHome(boolean home){
        isHome = home;
    }

    public void setSelectionPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.payment_item, viewGroup, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int i) {

        // Both branches set the background and the radio, so a recycled holder never keeps another
        // row's highlight. For example, with selectedPosition 2, row 2 gets white_selection and
        // btn_radio_selected, while rows 0, 1 and 3 get white and null_divider.
        if (i == selectedPosition) {
            holder.paymentLinear.setBackgroundColor(mContext.getResources().getColor(R.color.white_selection));
            holder.paymentRadio.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_radio_selected));

        } else {
            holder.paymentLinear.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.paymentRadio.setImageDrawable(mContext.getResources().getDrawable(R.drawable.null_divider));
        }
        holder.paymentTitle.setText(list.get(i).getTownship());
        // The extra cookie area of the shared layout is hidden for every township row.
        holder.extraCookieLayout.setVisibility(View.GONE);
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


        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            this.paymentLinear = itemView.findViewById(R.id.payment_linear);
            this.paymentRadio = itemView.findViewById(R.id.payment_toggle);
            this.paymentTitle = itemView.findViewById(R.id.payment_title);
            // Only taps on paymentLinear are forwarded to onClick.
            paymentLinear.setOnClickListener(this);
            extraCookieLayout = itemView.findViewById(R.id.extra_cookie);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at tap time and passed on as is, including -1 if the row
            // is being removed.
            if (clickListener != null) clickListener.onClick(view, resourceId, getAdapterPosition());
        }
    }
}
