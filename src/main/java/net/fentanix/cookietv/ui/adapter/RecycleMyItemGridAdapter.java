/*
 * Lists Product entries as grid cells in one of two layouts chosen by fragmentCode: 0 uses the VOD
 * item with an optional watch-progress bar, and a positive value uses the library item with two
 * text lines. fragmentCode is fixed at construction and read by both onCreateViewHolder and the
 * holder constructor, so only the chosen layout's views are looked up and the other mode's fields
 * stay null. In library mode, WATCH shows only the title, HISTORY adds purchase and expiry dates,
 * and WISHLIST adds actors and genres. In VOD mode, setType(20) turns on a progress bar sized from
 * the product's offset and duration. Poster loads are tracked as weak references so that
 * recycleHalf can release the older half after an out-of-memory error.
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
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.DimensionUtils;
import net.fentanix.cookietv.util.RecycleUtils;
import net.fentanix.cookietv.util.SelectLanguage;

public class RecycleMyItemGridAdapter extends RecyclerView.Adapter<RecycleMyItemGridAdapter.CustomViewHolder> {

    private List<Product> productList;
    private Context mContext;
    private int resourceId;
    private ItemClickListener clickListener;
    private int detailColor;
    private List<WeakReference<View>> mRecycleList = new ArrayList<>();
    private boolean mRetryingBind = false;
    /**
     * 0 selects the VOD layout and 1 to 3 match the constants below; any larger value uses the
     * library layout but sets only the title.
     */
    private int fragmentCode = 0;
    /**
     * Opaque black until setColor is called; it is applied to every title on bind.
     */
    private int titleColor = 0xFF000000;
    /**
     * Only the value 20 shows the progress views in VOD mode.
     */
    private int type = -1;

    private static final int WATCH = 1;
    private static final int HISTORY = 2;
    private static final int WISHLIST = 3;

    public RecycleMyItemGridAdapter(Context context, List<Product> productList, int id){
        this.productList = productList;
        this.mContext = context;
        this.resourceId = id;
    }

    public RecycleMyItemGridAdapter(Context context, List<Product> productList, int id, int fragmentCode){
        this.productList = productList;
        this.mContext = context;
        this.resourceId = id;
        this.fragmentCode = fragmentCode;
    }

    public void setColor(int titleColor,int detailColor){
        this.titleColor = titleColor;
        this.detailColor = detailColor;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(List<Product> productList) {
        this.productList = productList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // The holder constructor looks up ids that belong to the layout inflated here, keyed on
        // the same fragmentCode.
        if(fragmentCode>0)
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_library_item, null);
        else
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_vod_item_new, null);

        CustomViewHolder vh = new CustomViewHolder(v,fragmentCode);
        return vh;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        protected LinearLayout layout;
        protected ImageView poster;
        protected GRTextView title;
        protected TextView offsetBack;
        protected TextView offset;
        protected ImageView continuePlay;

        protected GRTextView expireDataTop;
        protected GRTextView expireDataBottom;

        public CustomViewHolder(View view, int fragmentCode) {
            super(view);
            if(fragmentCode==0) {
                layout = view.findViewById(R.id.vod_layout);
                poster = view.findViewById(R.id.poster);
                title = view.findViewById(R.id.vod_title);
                offsetBack = view.findViewById(R.id.offset_bak);
                offset = view.findViewById(R.id.offset);
                continuePlay = view.findViewById(R.id.continue_play);
            }else{
                layout = view.findViewById(R.id.item_layout);
                poster = view.findViewById(R.id.poster);
                title = view.findViewById(R.id.my_library_item_title);
                expireDataTop = view.findViewById(R.id.expire_dt_top);
                expireDataBottom = view.findViewById(R.id.expire_dt_bottom);
            }
            // Both layouts provide a root layout view, so the click and long-click handlers attach
            // in either mode.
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
            // Returning false leaves the long press unconsumed, so a click can still follow when
            // the press ends.
            return false;
        }
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        Product product = productList.get(position);
        // Cancelling the pending request and clearing the image stops a rebound holder from
        // showing or receiving the previous product's poster.
        Picasso.get().cancelRequest(holder.poster);
        holder.poster.setImageDrawable(null);
        if (product.getPosterPortraitUrl() != null) {
            try {
                if (product.getPosterPortraitUrl().length() > 0) {
                    // Each load adds another reference, so the same ImageView can be tracked
                    // several times across rebinds.
                    mRecycleList.add(new WeakReference<View>(holder.poster));
                    if(fragmentCode==0)
                        Picasso.get().load(product.getPosterPortraitUrl()).into(holder.poster);
                    else
                        Picasso.get().load(product.getPosterPortraitUrl()).into(holder.poster);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // Frees the older half of the tracked posters, requests garbage collection, then
                // rebinds once; the flag is reset in finally so later binds may retry again.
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
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        holder.title.setText(SelectLanguage.getInstance().getProductName(product));

        holder.title.setTextColor(titleColor);
        if(fragmentCode>0){
            if (fragmentCode == WATCH) {

            } else if (fragmentCode == HISTORY) {
                // HISTORY uses fixed English text; a watchable value of 1 shows the expiry date,
                // and any other value shows "Expired".
                holder.expireDataTop.setText("Purchased on "+ DateUtil.getInstnance().downloadExpireLocalOn(product.getBuyDt()));
                if(product.getWatchable()==1) {
                    holder.expireDataBottom.setText("Valid until " + DateUtil.getInstnance().downloadExpireLocalOn(product.getExpireDt()));
                }else{
                    holder.expireDataBottom.setText("Expired");
                }

            } else if (fragmentCode == WISHLIST) {
                int actorIndex = product.getActor().indexOf("|");
                // Actors "A|B" become "A, B" and genres "X|Y" become "X Y"; a null actor or genre
                // throws here, because this section has no catch.
                String actorResult = product.getActor().replace("|", ", ");
                holder.expireDataTop.setText(actorResult);

                String Keyword =  product.getGenre().replace("|", " ");
                holder.expireDataBottom.setText(Keyword);
            }
        }else{
            // All three progress views are hidden on each bind, so a holder that showed progress
            // before hides it unless type is 20.
            holder.offset.setVisibility(View.GONE);
            holder.offsetBack.setVisibility(View.GONE);
            holder.continuePlay.setVisibility(View.GONE);
            if(type == 20){
                holder.offset.setVisibility(View.VISIBLE);
                holder.offsetBack.setVisibility(View.VISIBLE);
                holder.continuePlay.setVisibility(View.VISIBLE);

                // progress bar width in dp, scaled to 90 for the full duration
                int percent = 0;
                // The product is computed in long and divided as integers before the double cast,
                // so the quotient is already whole and rounding leaves it unchanged; e.g. offset
                // 450 of duration 1800 gives 40500 / 1800 = 22, i.e. 22 dp. A zero duration leaves
                // percent at 0.
                if(product.getDuration()>0)
                    percent= (int) Math.round((double) ((product.getOffset() * 90L) / product.getDuration()));

                // A zero result is raised to 2 dp so a thin sliver still shows at the start.
                if(percent==0) percent=2;
                // getLayoutParams returns plain ViewGroup.LayoutParams, which selects the
                // constructor that copies only width and height, so the BELOW rule is added again
                // below.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(holder.offset.getLayoutParams());
                params.width = (int)DimensionUtils.getInstance(mContext).dpToPx(percent);
                // Width and height are converted from dp to pixels, because LayoutParams sizes are
                // in pixels; the height is fixed at 5 dp.
                params.height = (int)DimensionUtils.getInstance(mContext).dpToPx(5);
                params.addRule(RelativeLayout.BELOW,R.id.poster);
                holder.offset.setLayoutParams(params);
            }
        }
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero cells.
        return (productList != null ? productList.size() : 0);
    }

    public void recycleHalf() {
        // With 7 tracked views, len / 2 is 3: the three oldest are recycled and removed from the
        // front, leaving 4; with 0 or 1 entries nothing happens.
        int len = mRecycleList.size();
        RecycleUtils.recursiveRecycle(mRecycleList.subList(0, len/2));

        for(int i=0; i< len/2; i++) {
            mRecycleList.remove(0);
        }
    }

    public void recycle() {
        // Hands every tracked reference to RecycleUtils; the entries stay in the list afterwards.
        RecycleUtils.recursiveRecycle(mRecycleList);
    }
}
