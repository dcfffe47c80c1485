/*
 * Binds an array of help titles into RecyclerView rows inflated from help_item. Each row's holder
 * registers itself as the row's click handler and forwards taps to an external ItemClickListener.
 * The listener receives the tapped view, the resource id given at construction and the adapter
 * position.
 */
package net.fentanix.cookietv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ssomai.android.scalablelayout.ScalableLayout;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.listener.ItemClickListener;

public class HelpListAdapter extends RecyclerView.Adapter<HelpListAdapter.CustomViewHolder> {


    private Context mContext;
    private String[] helps;
    /**
     * -1 means no row is selected; setSelectionPosition stores the value and redraws every row.
     */
    private int selectedPosition = -1;
    /**
     * Passed back unchanged as the second argument of each click, so a shared listener can tell
     * which list was tapped.
     */
    private int resourceId;


    public HelpListAdapter(Context context, String[] helps, int resourceId){
        this.helps = helps;
        this.mContext = context;
        this.resourceId = resourceId;
    }

    /**
     * Swaps the array without notifying, so the caller must call a notify method before rows
     * reflect it.
     */
    public void setData(String[] helps){

        this.helps = helps;
    }

    public void setSelectionPosition(int position){

        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.help_item, parent, false);
        CustomViewHolder gvh = new CustomViewHolder(view);

        return gvh;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

        // The position indexes the array directly, so it must stay below helps.length.
        holder.helpTitle.setText(helps[position]);
    }

    private ItemClickListener clickListener;

    public void setClickListener(ItemClickListener clickListener){

        this.clickListener = clickListener;
    }
    // 데이터 개수만큼 아이템을 생성한다.
    @Override
    public int getItemCount() {
        // A null array gives zero rows.
        if(helps != null){
            return helps.length;
        }else{
            return 0;
        }
    }


    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected ScalableLayout helpLayout;
        protected GMTextView helpTitle;

        public CustomViewHolder(View view) {
            super(view);

            this.helpLayout = (ScalableLayout)view.findViewById(R.id.help_layer);
            this.helpTitle = (GMTextView)view.findViewById(R.id.help_title);
            view.setOnClickListener(this);

        }

        /**
         * This onClick is registered on itemView in the constructor. getAdapterPosition can be
         * NO_POSITION during layout changes.
         */
        @Override
        public void onClick(View view) {

            // Taps made before setClickListener is called are ignored.
            if (clickListener != null){
                clickListener.onClick(view, resourceId, getAdapterPosition());
            }
        }
    }
}
