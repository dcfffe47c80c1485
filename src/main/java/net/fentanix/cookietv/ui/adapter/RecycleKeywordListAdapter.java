/*
 * Shows the keyword strings of one Keywords object as centred, outlined text items, one per array
 * element, all tinted with the object's detail colour. A tap is reported to the listener with this
 * adapter's resource id and the tapped position. getItemCount dereferences keywords, so it must be
 * non-null, although its keyword array may be null, which gives zero items.
 */
package net.fentanix.cookietv.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.layout.MyGRTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.Keywords;

public class RecycleKeywordListAdapter extends RecyclerView.Adapter<RecycleKeywordListAdapter.CustomViewHolder> {

    private Keywords keywords;
    private Context mContext;
    private int resourceId;
    private ItemClickListener clickListener;
    private int selectedPosition = -1;

    public RecycleKeywordListAdapter(Context context, Keywords keywords, int id){
        this.keywords = keywords;
        this.mContext = context;
        this.resourceId = id;
    }

    public void setData(Keywords keywords) {
        this.keywords = keywords;
    }

    public void setSelectionPosition(int p) {
        selectedPosition = p;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context passed to the constructor rather than the parent's context.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.keyword_item, parent, false);
        CustomViewHolder vh = new CustomViewHolder(v);
        return vh;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected MyGRTextView keyword;

        public CustomViewHolder(View view) {
            super(view);
            keyword = view.findViewById(R.id.keyword_item);
            keyword.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION while the row is being
                // removed; that value is passed on unchanged.
                clickListener.onClick(view, resourceId, getAdapterPosition());
            }
        }
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        // Each bind fetches the actor_stroke drawable again, sets a 1-pixel stroke in the detail
        // colour (setStroke takes pixels) and uses it as the background.
        GradientDrawable shape = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.actor_stroke);
        shape.setStroke(1, keywords.getDetailColor());
        holder.keyword.setBackground(shape);
        holder.keyword.setTextColor(keywords.getDetailColor());
        holder.keyword.setGravity(Gravity.CENTER);
        holder.keyword.setPadding(10,10,10,10);
        // The position indexes the keyword array directly, so it stays valid only while
        // getItemCount matches the array length.
        holder.keyword.setText(keywords.getKeyword()[position]);
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return (keywords.getKeyword() != null ? keywords.getKeyword().length : 0);
    }

}
