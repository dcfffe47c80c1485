/*
 * Lists Product entries as library rows with a poster, a title and two description lines, loading
 * posters through Picasso. A product whose id is NO_SALE is shown as the bottom message layout
 * instead of the item. The description lines depend on the viewType field: 10 shows actors and
 * genres, and any other value shows purchase and expiry dates. Each poster ImageView that starts a
 * load is tracked as a weak reference in mRecycleList, which recycleHalf and recycle hand to
 * RecycleUtils; recycleHalf also backs the single retry after an out-of-memory error during bind.
 */
package net.fentanix.cookietv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.LibraryBottomMessageLayout;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.RecycleUtils;
import net.fentanix.cookietv.util.SelectLanguage;

public class RecycleMyItemAdapter extends RecyclerView.Adapter<RecycleMyItemAdapter.CustomViewHolder> {

    private List<Product> productList;
    private Context mContext;
    private int resourceId;
    private ItemClickListener clickListener;
    private int titleColor;
    private int detailColor;
    /**
     * Grows by one entry for each poster load, so the same ImageView can appear many times as
     * holders are rebound; weak references let views that are no longer used be collected.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<>();
    private boolean mRetryingBind = false;
    /**
     * Separate from the viewType parameter of onCreateViewHolder; it stays -1 until setViewType is
     * called, and only the value 10 changes the description lines.
     */
    private int viewType = -1;

    public RecycleMyItemAdapter(Context context, List<Product> productList, int id){
        this.productList = productList;
        this.mContext = context;
        this.resourceId = id;
    }

    public void setColor(int titleColor,int detailColor){
        this.titleColor = titleColor;
        this.detailColor = detailColor;
    }

    public void setViewType(int viewType){
        this.viewType = viewType;
    }

    public void setData(List<Product> productList) {
        this.productList = productList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the row's top-level layout attributes are not turned into
        // LayoutParams; RecyclerView supplies default ones when it attaches the view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_item, null);
        CustomViewHolder vh = new CustomViewHolder(v);
        return vh;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        protected ScalableLayout layout;
        protected ImageView poster;
        protected GRTextView title;
        protected GRTextView des1;
        protected GRTextView des2;
        protected LibraryBottomMessageLayout messageLayout;

        public CustomViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.download_item_view);
            messageLayout = view.findViewById(R.id.bottom_message_adapter);
            poster = view.findViewById(R.id.poster);
            title = view.findViewById(R.id.title);
            des1 = view.findViewById(R.id.des1);
            des2 = view.findViewById(R.id.des2);
            layout.setOnClickListener(this);
            layout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onClick(view, resourceId, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (clickListener != null) {
                clickListener.onLongClick(view,resourceId,getAdapterPosition());
            }
            // Returning false leaves the long press unconsumed, so the click listener can also
            // fire when the press ends.
            return false;
        }
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        Product product = productList.get(position);
        // The NO_SALE check is case-insensitive; a null product id throws here, because no try
        // block covers this line.
        if(!product.getProductId().equalsIgnoreCase("NO_SALE")) {
            holder.layout.setVisibility(View.VISIBLE);
            holder.messageLayout.setVisibility(View.GONE);

            // Cancelling the pending load and clearing the image first stops a rebound holder from
            // showing, or later receiving, the previous product's poster.
            Picasso.get().cancelRequest(holder.poster);
            holder.poster.setImageDrawable(null);
            if (product.getPosterPortraitUrl() != null) {
                try {
                    if (product.getPosterPortraitUrl().length() > 0) {
                        mRecycleList.add(new WeakReference<View>(holder.poster));
                        Picasso.get().load(product.getPosterPortraitUrl()).into(holder.poster);
                    }
                } catch (OutOfMemoryError e) {
                    recycleHalf();
                    System.gc();
                    // Retries once after freeing memory.
                    if (!mRetryingBind) {
                        mRetryingBind = true;
                        try {
                            // The retry rebinds the whole holder; when it returns, this call
                            // continues and sets the title and descriptions again.
                            onBindViewHolder(holder, position);
                        } finally {
                            mRetryingBind = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            holder.title.setText(SelectLanguage.getInstance().getProductName(product));
            if (viewType == 10) {
                String ActorName = product.getActor();
                String genreName = product.getGenre();

                // A null actor or genre reaches setText unchanged; otherwise each '|' becomes a
                // comma, e.g. "A|B" becomes "A,B".
                if (ActorName != null)
                    ActorName = ActorName.replace("|", ",");
                if (genreName != null)
                    genreName = genreName.replace("|", ",");

                holder.des1.setText(ActorName);
                holder.des2.setText(genreName);

            } else {
                holder.des1.setText(mContext.getResources().getString(R.string.purchased_on) + " " + DateUtil.getInstnance().downloadExpireLocalOn(product.getBuyDt()));
                // A watchable value of 1 shows the expiry date; any other value shows the expired
                // string instead.
                if (product.getWatchable() == 1)
                    holder.des2.setText(mContext.getResources().getString(R.string.valid_until) + " " + DateUtil.getInstnance().downloadExpireLocalOn(product.getExpireDt()));
                else {
                    holder.des2.setText(mContext.getResources().getString(R.string.expired));
                }
            }
        }else{
            holder.layout.setVisibility(View.GONE);
            holder.messageLayout.setVisibility(View.VISIBLE);

        }
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return (productList != null ? productList.size() : 0);
    }

    /**
     * With 5 tracked views, len / 2 is 2: the two oldest entries are recycled and then removed
     * from the front, leaving 3; with 0 or 1 entries nothing happens. Recycling uses the subList
     * view before the removals change the backing list.
     */
    public void recycleHalf() {
        int len = mRecycleList.size();
        RecycleUtils.recursiveRecycle(mRecycleList.subList(0, len / 2));

        for (int i = 0; i < len / 2; i++) {
            mRecycleList.remove(0);
        }
    }

    public void recycle() {
        // Hands every tracked reference to RecycleUtils; the entries stay in the list afterwards.
        RecycleUtils.recursiveRecycle(mRecycleList);
    }
}
