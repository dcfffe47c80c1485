/*
 * Shows a list of banners as poster images, loading each poster URL through Picasso and passing
 * poster taps to an ItemClickListener with this adapter's resourceId and the tapped position.
 * Posters that were given a load are kept as weak references, so recycleHalf or recycle can hand
 * them to RecycleUtils when memory runs short. Page number, page size and total count are only
 * stored by setPageInfo and read back through the getters. setData swaps the list without
 * notifying the RecyclerView, so a refresh has to be requested separately.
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
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.Banner;
import net.fentanix.cookietv.util.RecycleUtils;

public class RecycleBannerAdapter extends RecyclerView.Adapter<RecycleBannerAdapter.CustomViewHolder> {

    private Context mContext;
    private List<Banner> bannerList;
    private ItemClickListener clickListener;
    private int resourceId;
    /**
     * Posters that received a Picasso load, oldest first; the references are weak, so discarded
     * views can still be garbage-collected while listed here.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<>();
    /**
     * Set only during the nested retry in onBindViewHolder, so a failed bind is retried at most
     * once instead of recursing.
     */
    private boolean mRetryingBind = false;
    private int titleColor;
    private int detailColor;
    private int page = 0;
    private int pageSize = 0;
    private int totalSize = 0;

    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        protected LinearLayout layout;
        protected ImageView poster;
        protected GRTextView   title;
        protected GRTextView   genre;
        protected GRTextView   release;

        public CustomViewHolder(View view){
            super(view);
            this.layout = (LinearLayout) view.findViewById(R.id.vod_layout);
            this.poster = (ImageView) view.findViewById(R.id.poster);
            // Only the poster gets a click listener, so taps elsewhere in the item do not reach
            // clickListener.
            this.poster.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition is the holder's current position and can be
                // RecyclerView.NO_POSITION (-1) while a removal is still pending layout.
                clickListener.onClick(v, resourceId, getAdapterPosition());
            }
        }

    }

    public RecycleBannerAdapter(Context context, List<Banner> bannerList, int resourceId){
        this.bannerList = bannerList;
        this.mContext = context;
        this.resourceId = resourceId;
    }

    public void setColor(int titleColor, int detailColor){
        this.titleColor = titleColor;
        this.detailColor = detailColor;
    }

    public int getPage() { return this.page;}
    public int getPageSize() { return this.pageSize;}
    public int getTotalSize() { return this.totalSize;}

    public void setPageInfo(int page, int pageSize, int totalSize) {
        this.page = page;
        this.pageSize = pageSize;
        this.totalSize = totalSize;
    }

    public void setData(List<Banner> movieListDataList) {
        this.bannerList = movieListDataList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_item_new, null);
        CustomViewHolder customViewHolder = new CustomViewHolder(view);
        return customViewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int i){
        Banner bannerData = bannerList.get(i);
        try {

            // Cancelling the pending request and clearing the drawable first stops a reused holder
            // from showing, or later receiving, the previous banner's poster.
            Picasso.get().cancelRequest(customViewHolder.poster);
            customViewHolder.poster.setImageDrawable(null);
            // A null or empty URL leaves the poster blank and untracked.
            if (bannerData.getImageUrl() != null) {
                if (bannerData.getImageUrl().length() > 0) {
                    // The view is tracked before the load starts, and a reused poster gains one
                    // more entry on each bind with a non-empty URL.
                    mRecycleList.add(new WeakReference<View>(customViewHolder.poster));
                    Picasso.get().load(bannerData.getImageUrl()).into(customViewHolder.poster);
                }
            }
        }catch (OutOfMemoryError e){
            // On out-of-memory, the shared client controller trims its tracked views and a
            // collection is requested before the bind is retried once.
            RPClientController.getInstance().recycleHalf();
            System.gc();
            // An out-of-memory error inside the retry reaches this check with the flag set and is
            // dropped; finally clears the flag even if the retry throws.
            if (!mRetryingBind) {
                mRetryingBind = true;
                try {
                    onBindViewHolder(customViewHolder, i);
                } finally {
                    mRetryingBind = false;
                }
            }
        }catch (Exception e){
            // Other exceptions are printed, and the holder keeps whatever state the bind had
            // reached.
            e.printStackTrace();
        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public int getItemCount(){
        return (null != bannerList ? bannerList.size() : 0);
    }

    public void recycleHalf(){
        // Integer division: with 5 tracked views removeCnt is 2, so the two oldest are recycled
        // and removed from the front; with a single view nothing is done.
        int removeCnt = mRecycleList.size()/2;
        // The sublist is a live view of mRecycleList, so it is used before the removals below
        // change the backing list.
        RecycleUtils.recursiveRecycle(mRecycleList.subList(0, removeCnt));
        for(int i=0; i<removeCnt; i++){
            mRecycleList.remove(0);
        }
    }

    public void recycle(){
        // Hands every tracked view to RecycleUtils but leaves the entries in mRecycleList.
        RecycleUtils.recursiveRecycle(mRecycleList);
    }
}
