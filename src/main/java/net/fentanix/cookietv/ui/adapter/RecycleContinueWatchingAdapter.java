/*
 * Binds a list of Product records into continue-watching rows. Each row shows a portrait poster
 * loaded through Picasso, a localized title, and a progress bar whose width comes from the watched
 * offset over the duration. Poster views that get a load are kept as weak references in
 * mRecycleList, so the owner can release half of them with recycleHalf or all of them with
 * recycle, and onBindViewHolder calls recycleHalf itself when decoding runs out of memory. Paging
 * values are only stored for the caller, and poster clicks and long clicks go to an
 * ItemClickListener together with the resourceId given at construction.
 */
package net.fentanix.cookietv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.util.DimensionUtils;
import net.fentanix.cookietv.util.RecycleUtils;
import net.fentanix.cookietv.util.SelectLanguage;

public class RecycleContinueWatchingAdapter extends RecyclerView.Adapter<RecycleContinueWatchingAdapter.CustomViewHolder>{

    private Context mContext;
    /**
     * Grows by one entry for each bind that starts a poster load and shrinks only in recycleHalf,
     * which drops the oldest entries first; weak references let views that were already released
     * be collected.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<>();
    /**
     * Guards the out-of-memory retry so that onBindViewHolder calls itself at most one level deep.
     */
    private boolean mRetryingBind = false;

    /**
     * Paging state is only stored through setPageInfo and read through the getters; nothing in
     * this adapter uses it to load data.
     */
    private int page = 0;
    private int pageSize = 0;
    private int totalSize = 0;

    private List<Product> productList;
    /**
     * Passed unchanged to the listener so that one listener shared by several lists can tell which
     * list a click came from.
     */
    private int resourceId;
    private ItemClickListener clickListener;
    private int titleColor;
    private int detailColor;

    public RecycleContinueWatchingAdapter(Context context, List<Product> productList, int id){
        this.productList = productList;
        this.mContext = context;
        this.resourceId = id;
    }

    public void setColor(int color, int detailColor){
        this.titleColor = color;
        this.detailColor = detailColor;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setPageInfo(int page, int pageSize, int totalSize) {
        this.page = page;
        this.pageSize = pageSize;
        this.totalSize = totalSize;
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView, so the caller must trigger a
     * refresh after calling this.
     */
    public void setData(List<Product> productList) {
        this.productList = productList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.continue_item_new, null);
        CustomViewHolder holder = new CustomViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        Product product = productList.get(position);
        // A recycled holder may still have a pending request for its previous product, so that
        // request is cancelled and the old image cleared before the new poster loads.
        Picasso.get().cancelRequest(holder.poster);
        holder.poster.setImageDrawable(null);
        if (product.getPosterPortraitUrl() != null) {
            try {
                if (product.getPosterPortraitUrl().length() > 0) {
                    // The view is tracked before the load starts, so it can be reached by
                    // recycleHalf even when this load is the one that fails.
                    mRecycleList.add(new WeakReference<View>(holder.poster));
                    Picasso.get().load(product.getPosterPortraitUrl()).into(holder.poster);
                }
            }catch (OutOfMemoryError oe){
                // Free half of the tracked views and retry binding
                recycleHalf();
                // Asks the VM to collect the bitmaps released just above before the retry.
                Runtime.getRuntime().gc();
                // This retries the same bind once after freeing half of the tracked posters.
                if (!mRetryingBind) {
                    mRetryingBind = true;
                    try {
                        onBindViewHolder(holder, position);
                    } finally {
                        mRetryingBind = false;
                    }
                }
            }catch (Exception ne){
                ne.printStackTrace();
            }
        }

        holder.title.setText(SelectLanguage.getInstance().getProductName(product));

        // Progress bar width in dp (0..90), at least 2
        int offset = 0;
        if(product.getDuration() > 0) {
            // For example, offset 1800 with duration 3600 gives 1800 * 90 / 3600 = 45 dp, half of
            // the full 90 dp bar.
            offset = (int) Math.round((double) (product.getOffset() * 90L / product.getDuration()));
        }
        // This also covers a zero or unknown duration, which skips the calculation and leaves
        // offset at 0, so every row still shows a small bar.
        if(offset == 0){
            offset = 2;
        }

        // This constructor copies only width and height from the current params and drops any
        // RelativeLayout rules, so the BELOW rule must be added again on the next lines.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(holder.offset.getLayoutParams());
        p.width = (int) DimensionUtils.getInstance(mContext).dpToPx(offset);
        p.height = (int) DimensionUtils.getInstance(mContext).dpToPx(5);
        p.addRule(RelativeLayout.BELOW, R.id.poster);
        holder.offset.setLayoutParams(p);
    }

    public void setClickListener(ItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    public List<Product> getData(){
        return productList;
    }

    @Override
    public int getItemCount() {
        // Without a list the adapter reports no rows instead of throwing.
        return productList != null ?productList.size(): 0;
    }

    public void recycleHalf(){
        // With 7 tracked views, count is 3, so the three oldest are recycled and then removed, and
        // 4 remain; the subList view is handed over before any removal, so it still covers those
        // same entries.
        int count = mRecycleList.size()/2;
        RecycleUtils.recursiveRecycle(mRecycleList.subList(0,count));
        for(int i=0; i<count; i++) {
            mRecycleList.remove(0);
        }
    }


    public void recycle(){
        // Unlike recycleHalf, this leaves every entry in the list after recycling.
        RecycleUtils.recursiveRecycle(mRecycleList);
    }

    /**
     * Only the poster has click and long-click handlers, so taps on the title or progress bar do
     * not reach the listener.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        protected LinearLayout layout;
        protected ImageView poster;
        protected GRTextView title;
        protected TextView offset;

        public CustomViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.vod_layout);
            poster = (ImageView) itemView.findViewById(R.id.poster);
            title = (GRTextView) itemView.findViewById(R.id.vod_title);
            offset = (TextView) itemView.findViewById(R.id.offset);
            poster.setOnClickListener(this);
            poster.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(clickListener != null){
                // getAdapterPosition returns RecyclerView.NO_POSITION while the holder is detached
                // from the adapter data, and the listener receives that value unchanged.
                clickListener.onClick(v, resourceId, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if(clickListener != null){
                clickListener.onLongClick(v, resourceId, getAdapterPosition());
            }
            // Returning false leaves the long press unconsumed, so the view may also deliver its
            // normal click when the press ends.
            return false;
        }
    }
}
