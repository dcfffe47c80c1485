/*
 * Shows account details as a RecyclerView list of label and value rows, looking each value up in
 * the map by its label text. A row click goes to the optional ItemClickListener together with the
 * resourceId given at construction and the row's position. setData swaps both the labels and the
 * map, then redraws the whole list.
 */
package net.fentanix.cookietv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.listener.ItemClickListener;

public class MyAccountAdapter extends RecyclerView.Adapter<MyAccountAdapter.MyAccountVH> {
    /**
     * Values keyed by label text; its size, not the labels array, sets the row count.
     */
    private HashMap<String, String> hashMap;
    private String[] labels;
    /**
     * Passed unchanged to every click callback, so one listener can tell which list a click came
     * from.
     */
    private int resourceId;
    private Context context;

    private ItemClickListener listener;

    class MyAccountVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected LinearLayout layout;
        protected GRTextView label;
        protected GRTextView data;
        protected ImageView arrow;

        public MyAccountVH(View v) {
            super(v);
            layout = (LinearLayout) v.findViewById(R.id.my_account_list_item_layout);
            label = (GRTextView) v.findViewById(R.id.my_account_list_item_label);
            data = (GRTextView) v.findViewById(R.id.my_account_list_item_data);
            arrow = (ImageView) v.findViewById(R.id.my_account_list_item_arrow);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored while no listener is set. getAdapterPosition gives the row's
            // current position, which is NO_POSITION while the adapter is changing.
            if (listener != null) {
                listener.onClick(v, resourceId, getAdapterPosition());
            }
        }
    }

    public MyAccountAdapter(Context context, String[] labels, HashMap<String, String> hashMap, int resourceId) {
        this.context = context;
        this.labels = labels;
        this.hashMap = hashMap;
        this.resourceId = resourceId;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MyAccountVH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.my_account_list_item, parent, false);
        return new MyAccountVH(v);
    }


    @Override
    public void onBindViewHolder(MyAccountVH holder, int position) {
        // labels must have at least as many entries as hashMap, because the row count comes from
        // the map. A label missing from the map gives null text.
        holder.label.setText(labels[position]);
        holder.data.setText(hashMap.get(labels[position]));

        // The arrow is hidden for the user_code and provider labels, for rows 0 and 3, and for
        // every row when the current profile is not the main one. INVISIBLE rather than GONE keeps
        // the arrow's space in the row.
        if(labels[position].equalsIgnoreCase(context.getResources().getString(R.string.user_code))
                || labels[position].equalsIgnoreCase(context.getResources().getString(R.string.provider))
                || position == 0
                || position == 3
                || !RPClientController.getInstance().isMainProfile()){
            holder.arrow.setVisibility(View.INVISIBLE);
        }else{
            holder.arrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null map gives an empty list.
        return hashMap != null ? hashMap.size() : 0;
    }

    /**
     * notifyDataSetChanged rebinds every row; no change to a single item is reported.
     */
    public void setData(String[] labels, HashMap<String, String> hashMap) {
        this.labels = labels;
        this.hashMap = hashMap;
        notifyDataSetChanged();
    }
}
