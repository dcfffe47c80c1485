/*
 * Renders townships as single-choice rows, each showing the township name, with a tinted
 * background and selected radio drawable on the row whose position matches the stored selection.
 * The caller supplies the list and a resource id at construction, may swap the list through
 * setData, and moves the highlight with setSelectionPosition, which rebinds every row. A tap on a
 * row's container goes to the registered ItemClickListener with that resource id and the row's
 * adapter position, so one listener can tell which list the tap came from. The row layout's
 * extra-cookie block is always hidden here.
 */
package net.fentanix.cookietv.popup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.layout.ExtraCookieLayout;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.TownshipList;

public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.CustomViewHolder> {

    private Context mContext;
    private ItemClickListener clickListener;

    /**
     * Backing rows; a null list makes getItemCount report zero rows, so nothing is bound.
     */
    private List<TownshipList> list;

    private boolean isHome = false;

    /**
     * Handed back unchanged with every click so a listener shared by several lists can tell which
     * one fired.
     */
    private int resourceId;
    /**
     * Starts at -1, which no position equals, so no row is highlighted until setSelectionPosition
     * is called.
     */
    private int selectedPosition = -1;

    public CityListAdapter(Context context, List<TownshipList> list, int resourceId) {

        this.mContext = context;
        this.resourceId = resourceId;
        this.list = list;
    }

    /**
     * Swaps the reference only and does not notify the RecyclerView, so visible rows change on the
     * next rebind, such as the one setSelectionPosition triggers.
     */
    public void setData(List<TownshipList> list)
    {
        this.list = list;
    }

    public void setIsHome(boolean isHome) {
        this.isHome = isHome;
    }

    /**
     * notifyDataSetChanged rebinds every row, so both the old and new selected rows redraw; moving
     * from 2 to 5 clears row 2 and highlights row 5.
     */
    public void setSelectionPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still applies the layout params from the XML.
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.payment_item, parent, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        // Both branches set the background and the radio image, so a recycled holder never keeps
        // the look of the row it showed before.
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

        holder.paymentTitle.setText(list.get(position).getName());

        // payment_item carries an extra-cookie block; township rows always hide it.
        holder.extraCookieLayout.setVisibility(View.GONE);

    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Inner, not static, so onClick reads the adapter's current clickListener and resourceId at
     * tap time.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected LinearLayout paymentLinear;
        protected ImageView paymentRadio;
        protected GMTextView paymentTitle;
        protected ExtraCookieLayout extraCookieLayout;

        public CustomViewHolder(View view) {
            super(view);

            paymentLinear = (LinearLayout) view.findViewById(R.id.payment_linear);
            paymentRadio = (ImageView) view.findViewById(R.id.payment_toggle);
            paymentTitle = (GMTextView) view.findViewById(R.id.payment_title);
            // Only the container takes taps, not the whole item view.
            paymentLinear.setOnClickListener(this);

            extraCookieLayout = (ExtraCookieLayout) view.findViewById(R.id.extra_cookie);


        }


        @Override
        public void onClick(View v) {

            // The listener is looked up at tap time, so it can be set after holders exist;
            // getAdapterPosition can be RecyclerView.NO_POSITION while the row is being removed.
            if (clickListener != null) clickListener.onClick(v, resourceId, getAdapterPosition());
        }
    }

}
