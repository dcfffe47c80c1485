/*
 * Binds Banner images to big banner cards in a RecyclerView and keeps weak references to each
 * poster it starts loading into, so those views can be released later through recycleHalf or
 * recycle. Each bind cancels any pending Picasso load for the reused poster, clears it, and starts
 * the new load. An OutOfMemoryError triggers RPClientController.recycleHalf, a GC request and one
 * retry of the same bind. The page fields are only stored for callers, and poster clicks go to the
 * ItemClickListener with the constructor's resourceId.
 */
package net.fentanix.cookietv.layout.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.Banner;
import net.fentanix.cookietv.util.RecycleUtils;

public class RecycleBigBannerAdapter extends RecyclerView.Adapter<RecycleBigBannerAdapter.CustomViewHolder> {
    private List<Banner> bannerList;
    private Context mContext;
    private ItemClickListener clickListener;
    private int resourceId;

    /**
     * One entry is added per bind that starts an image load, and only recycleHalf removes entries.
     * Because the references are weak, the list does not keep collected views alive.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
    /**
     * This flag limits the out-of-memory retry to one level, so a second OutOfMemoryError inside
     * the retried bind does not recurse again.
     */
    private boolean mRetryingBind = false;

    private int page = 0;
    private int pageSize = 0;
    private int totalSize = 0;

    private int titleColor, detailColor;

    public RecycleBigBannerAdapter(Context context, List<Banner> dataList, int resourceId) {
        this.bannerList = dataList;
        this.mContext = context;
        this.resourceId = resourceId;
    }

    public void setColor(int titleColor, int detailColor){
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
     * The values are stored as given without checks, and nothing in this class reads them except
     * the getters.
     */
    public void setPageInfo(int pageNumber, int pageSize, int totalSize) {
        this.page = pageNumber;
        this.pageSize = pageSize;
        this.totalSize = totalSize;
    }

    public void setData(List<Banner> list) {
        this.bannerList = list;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = (View) LayoutInflater.from(parent.getContext()).inflate(R.layout.big_banner_item, parent, false);
        CustomViewHolder holder = new CustomViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

        Banner product = bannerList.get(position);

        // Cancelling first keeps an earlier load for a reused holder from landing on the new row,
        // and clearing removes the old banner while the new one loads.
        Picasso.get().cancelRequest(holder.poster);
        holder.poster.setImageDrawable(null);
        // A null or empty URL leaves the poster blank and adds nothing to mRecycleList.
        if (product.getImageUrl() != null) {
            try {
                if (product.getImageUrl().length() > 0) {
                    mRecycleList.add(new WeakReference<View>(holder.poster));
                    Picasso.get().load(product.getImageUrl()).into(holder.poster);
                }
            } catch (OutOfMemoryError e) {
                RPClientController.getInstance().recycleHalf();
                System.gc();
                if (!mRetryingBind) {
                    mRetryingBind = true;
                    try {
                        // The retry runs the whole bind again, including the cancel and the clear.
                        // The finally block resets the flag even if the retry throws, so each
                        // later OutOfMemoryError can retry once.
                        onBindViewHolder(holder, position);
                    } finally {
                        mRetryingBind = false;
                    }
                }
            } catch (Exception e) {
                // Any other exception is printed and the bind ends there.
                e.printStackTrace();
            }
        }
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return (null != bannerList ? bannerList.size() : 0);
    }



    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected ImageView poster;
        protected GRTextView title;
        protected GRTextView release;
        protected GRTextView genre;

        public CustomViewHolder(View view) {
            super(view);
            this.poster = (ImageView) view.findViewById(R.id.poster);
            poster.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(v, resourceId, getAdapterPosition());
            }

        }
    }

    /**
     * The oldest half, rounded down, is recycled and then dropped: with 7 references, the first 3
     * go to RecycleUtils and are removed, leaving 4. The entries are removed only after
     * recursiveRecycle returns, because the sublist is a view backed by mRecycleList.
     */
    public void recycleHalf() {
        int size = mRecycleList.size();
        size = size / 2;
        RecycleUtils.recursiveRecycle(mRecycleList.subList(0, size));
        for (int i = 0; i < size; i++) {
            mRecycleList.remove(0);
        }

    }

    /**
     * Every tracked reference is passed on, but all of them stay in the list, so a later
     * recycleHalf sees them again.
     */
    public void recycle() {
        RecycleUtils.recursiveRecycle(mRecycleList);
    }

}
