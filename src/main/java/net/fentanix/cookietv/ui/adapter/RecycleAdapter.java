/*
 * Shows products as poster thumbnails with a localized title and reports poster taps to an
 * ItemClickListener with the resourceId and the position. Each poster view that starts a Picasso
 * load is tracked through a weak reference, so recycleHalf and recycle can later hand those views
 * to RecycleUtils. If an OutOfMemoryError happens during a bind, half of the tracked views are
 * released and the bind is tried once more. The page fields only store paging numbers that the
 * caller sets and reads back.
 */
package net.fentanix.cookietv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.util.RecycleUtils;
import net.fentanix.cookietv.util.SelectLanguage;

public class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.CustomViewHolder> {
    private List<Product> productList;
    private ItemClickListener clickListener;
    private Context mContext;
    private int resourceId;
    private int titleColor;
    private int detailColor;
    /**
     * Weak references keep the list from holding detached poster views in memory, though entries
     * stay in the list until recycleHalf removes them.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
    /**
     * Allows only one nested retry after an OutOfMemoryError, so a second failure inside the retry
     * does not recurse again.
     */
    private boolean mRetryingBind = false;
    private int page = 0;
    private int pageSize = 0;
    private int totalSize = 0;

    public RecycleAdapter(Context mContext, List<Product> productList, int resourceId) {
        this.productList = productList;
        this.mContext = mContext;
        this.resourceId = resourceId;
    }

    /**
     * The title color is applied only when resourceId is the also-like list.
     */
    public void setColor(int titleColor, int detailColor) {
        this.titleColor = titleColor;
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

    /**
     * Only stores these values for the caller's paging logic; nothing in this adapter reads them.
     */
    public void setPageInfo(int page, int pageSize, int totalSize) {
        this.page = page;
        this.pageSize = pageSize;
        this.totalSize = totalSize;

    }

    /**
     * Does not notify, so the caller must redraw after replacing the list.
     */
    public void setData(List<Product> productList) {
        this.productList = productList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_item_new, null);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        Product product = productList.get(position);

        // Cancels any pending load and clears the image, so a reused holder never shows the
        // previous product's poster while a new one loads or when there is no URL.
        Picasso.get().cancelRequest(holder.poster);
        holder.poster.setImageDrawable(null);
        if (product.getPosterPortraitUrl() != null) {
            try {
                // An empty URL leaves the poster blank and is not tracked.
                if (product.getPosterPortraitUrl().length() > 0) {
                    mRecycleList.add(new WeakReference<View>(holder.poster));
                    Picasso.get().load(product.getPosterPortraitUrl()).into(holder.poster);
                }
            }catch (java.lang.OutOfMemoryError e){
                // free half of the tracked views and retry the bind once
                recycleHalf();
                System.gc();
                if (!mRetryingBind) {
                    mRetryingBind = true;
                    try {
                        onBindViewHolder(holder,position);
                    } finally {
                        mRetryingBind = false;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        holder.title.setText(SelectLanguage.getInstance().getProductName(product));

        if (resourceId == R.id.also_like_listview) {
            holder.title.setTextColor(titleColor);
        }

    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public List<Product> getData() {
        return this.productList;
    }

    @Override
    public int getItemCount() {
        return (null != productList ? productList.size() : 0);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected ImageView poster;
        protected GRTextView title;
        protected LinearLayout layout;
        protected GRTextView release;
        protected GRTextView genre;

        public CustomViewHolder(View view) {
            super(view);

            this.layout = (LinearLayout) view.findViewById(R.id.vod_layout);
            this.poster = (ImageView) view.findViewById(R.id.poster);
            this.title = (GRTextView) view.findViewById(R.id.vod_title);
            // Only the poster reports taps; the title and the rest of the row do not.
            this.poster.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            if (clickListener != null)
                clickListener.onClick(view, resourceId, getAdapterPosition());

        }
    }

    /**
     * Releases the oldest half of the tracked views and drops them from the list, so 5 tracked
     * views give releaseSize 2: views 0 and 1 are recycled and removed and 3 remain. With 0 or 1
     * tracked views nothing happens.
     */
    public void recycleHalf(){
        int releaseSize = mRecycleList.size()/2;

        // The sublist is a view of mRecycleList, so it is recycled before the removal loop shifts
        // the entries.
        RecycleUtils.recursiveRecycle(mRecycleList.subList(0,releaseSize));
        for(int i  = 0 ; i<releaseSize ; i++){
            mRecycleList.remove(0);
        }
    }

    /**
     * Hands every tracked view to RecycleUtils without clearing the list, so later calls see the
     * same entries again.
     */
    public void recycle(){
        RecycleUtils.recursiveRecycle(mRecycleList);
    }

}
