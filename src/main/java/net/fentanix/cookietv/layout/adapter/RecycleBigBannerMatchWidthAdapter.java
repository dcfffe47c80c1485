/*
 * Binds a list of Banner objects to rows inflated from big_banner_match_width_item, loads each
 * banner's image URL into the poster with Picasso, and reports poster clicks to an
 * ItemClickListener. Each poster that gets a load is kept by weak reference, so recycleHalf and
 * recycle can pass it to RecycleUtils. If a bind runs out of memory, the adapter calls
 * RPClientController's recycleHalf, requests garbage collection and retries the bind once. The
 * page fields are only stored and returned.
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

public class RecycleBigBannerMatchWidthAdapter extends RecyclerView.Adapter<RecycleBigBannerMatchWidthAdapter.CustomViewHolder> {

    /**
     * May be null, and then getItemCount reports zero rows.
     */
    private List<Banner> bannerList;
    /**
     * Not used for inflation; it is only passed on to the click listener.
     */
    private int resourceId;
    private Context mContext;
    private ItemClickListener clickListener;
    private int titleColor, detailColor;
    /**
     * Gains an entry on every bind with a non-empty URL, so a reused poster can appear more than
     * once, with the oldest entries at the front.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<>();
    /**
     * True while the single out-of-memory retry runs, so a second failure does not recurse again.
     */
    private boolean mRetryingBind = false;

    private int page=0;
    private int pageSize=0;
    private int totalSize=0;

    public RecycleBigBannerMatchWidthAdapter(Context context, List<Banner> bannerList, int resource) {
        this.bannerList = bannerList;
        this.mContext = context;
        this.resourceId = resource;
    }

    public void setColor(int t, int d) {
        titleColor = t;
        detailColor = d;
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
    public void setPageInfo(int p,int pz,int t){
        page=p;
        pageSize=pz;
        totalSize=t;
    }

    /**
     * Replaces the list without notifying observers, so the caller must refresh the RecyclerView.
     */
    public void setData(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.big_banner_match_width_item, parent, false);

        return new CustomViewHolder(view);
    }


    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

        Banner b = bannerList.get(position);

        // Cancelling and clearing first stop a load for the row's previous banner from landing
        // here, and leave the poster blank when the URL is null or empty.
        Picasso.get().cancelRequest(holder.poster);
        holder.poster.setImageDrawable(null);
        if (b.getImageUrl() != null) {
            try {
                if (b.getImageUrl().length() > 0) {
                    mRecycleList.add(new WeakReference<View>(holder.poster));
                    Picasso.get().load(b.getImageUrl()).into(holder.poster);
                }

            } catch (OutOfMemoryError oof) {
                RPClientController.getInstance().recycleHalf();
                System.gc();
                // If the retried bind throws again, this flag is still true, so the nested catch
                // only cleans up and returns; finally resets the flag.
                if (!mRetryingBind) {
                    mRetryingBind = true;
                    try {
                        onBindViewHolder(holder, position);
                    } finally {
                        mRetryingBind = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public int getItemCount() {
        return bannerList != null ? bannerList.size() : 0;
    }


    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected ImageView poster;
        protected GRTextView title;
        protected GRTextView genre;
        protected GRTextView release;


        public CustomViewHolder(View view) {
            super(view);

            poster = (ImageView) view.findViewById(R.id.poster);
            poster.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // Passes resourceId as the listener's position argument and the adapter position,
                // which can be NO_POSITION (-1) after removal, as the item id.
                clickListener.onClick(view, resourceId, getAdapterPosition());
            }
        }
    }

    public void recycleHalf() {
        // Integer halving: with 5 entries the first 2 are recycled and removed; with 1 entry
        // nothing happens.
        int size = mRecycleList.size() / 2;
        // Recycling must come before the removals, because the sub-list is a view onto the entries
        // being removed.
        RecycleUtils.recursiveRecycle(mRecycleList.subList(0, size));
        for (int i = 0; i < size; i++) {
            mRecycleList.remove(0);
        }

    }

    public void recycle() {
        // Recycles every remembered view but keeps the list, so a later recycleHalf passes some of
        // them again.
        RecycleUtils.recursiveRecycle(mRecycleList);
    }
}
