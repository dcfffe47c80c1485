/*
 * Shows a list of price options as rows, each with a formatted amount and a radio-style image that
 * follows the item's selected flag. A tap on a row's container reports the adapter position and
 * the resource id given at construction to the registered ItemClickListener. setRadioBtn marks
 * only the given position as selected in the shared list and rebinds every row, so the images
 * follow the flags.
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
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.TelenorPrice;
import net.fentanix.cookietv.util.Logger;

public class TelenorPriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    private Context context;
    private List<TelenorPrice> priceList;
    private ItemClickListener listener;
    /**
     * Passed back unchanged as the second argument of every click callback, so one listener can
     * tell this list's clicks apart from others.
     */
    private int resourceId;

    public TelenorPriceAdapter(Context context, List<TelenorPrice> item, int resourceId) {
        this.context = context;
        this.priceList = item;
        this.resourceId = resourceId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every row inflates the same price layout, not the constructor's resourceId; attachToRoot
        // is false because RecyclerView adds the view to the parent itself.
        View itemView = inflater.inflate(R.layout.telenor_price_layout, viewGroup, false);
        RecyclerView.ViewHolder vh = new PriceHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final PriceHolder holder = (PriceHolder) viewHolder;
        // Strips every "CKTV_" and puts a comma before the last three characters, e.g.
        // "CKTV_10000" becomes "10" + "," + "000" = "10,000", shown as "10,000k" in the price view
        // and "10,000" in the other; what remains must be at least three characters long, or
        // substring throws.
        String cookieText = priceList.get(i).getProductCode().replaceAll("CKTV_", "");
        String cookieLast = cookieText.substring(cookieText.length() - 3);
        cookieText = cookieText.substring(0, cookieText.length() - 3) + "," + cookieLast;
        holder.telPrice.setText(cookieText +"k");
        holder.telCookie.setText(cookieText);
        // The image is set in both branches because holders are recycled and would otherwise keep
        // the previous row's state.
        if (priceList.get(i).isSelected()){
            holder.radioBtn.setImageDrawable(context.getDrawable(R.drawable.radio_check_selected));
        } else {
            holder.radioBtn.setImageDrawable(context.getDrawable(R.drawable.radio_check_nor));
        }
    }

    @Override
    public int getItemCount() {
        int dataCount = 0;
        // A null list gives zero rows rather than an exception.
        if (priceList != null){
            dataCount = priceList.size();
        }
        return dataCount;
    }

    public void setData(List<TelenorPrice> item){
        this.priceList = item;
    }

    public void setListener(ItemClickListener listener){
        this.listener = listener;
    }

    public void setRadioBtn(int position){
        // A position outside the list clears every selection; the flags are written into the
        // caller's TelenorPrice objects, since the list is held by reference, not copied.
        for (int i = 0; i < priceList.size(); i++){
            if (i == position){
                priceList.get(i).setSelected(true);
            } else {
                priceList.get(i).setSelected(false);
            }
            Logger.i("----------------PriceList select : " + i + ", " + priceList.get(i).isSelected());
        }
        // Rebinds all rows so each radio image is redrawn from the updated flags.
        notifyDataSetChanged();
    }

    class PriceHolder extends RecyclerView.ViewHolder{
        public LinearLayout priceContainer;
        public ImageView radioBtn;
        public GRTextView telPrice;
        public GRTextView telCookie;
        public PriceHolder(View itemView) {
            super(itemView);
            priceContainer = itemView.findViewById(R.id.price_container);
            radioBtn = itemView. findViewById(R.id.radio_btn);
            telPrice = itemView.findViewById(R.id.telenor_price);
            telCookie = itemView.findViewById(R.id.telenor_cookie);

            priceContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition reads the holder's position at tap time, and RecyclerView
                    // reports NO_POSITION (-1) while the row is being removed or not yet laid out.
                    if(listener != null){
                        listener.onClick(view, resourceId, getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
    }
}
