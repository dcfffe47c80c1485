/*
 * Shows Trailer entries as trailer_item rows in a RecyclerView. Each bind clears any earlier
 * poster load, loads the trailer image, and shows the play button only when the trailer has a
 * non-empty URL. Taps on the poster and the play button go to one ItemClickListener with this
 * adapter's resourceId and the row position. An out-of-memory error while binding frees tracked
 * images and rebinds once.
 */
package net.fentanix.cookietv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.Trailer;
import net.fentanix.cookietv.util.Logger;

public class RecycleTrailerAdapter extends RecyclerView.Adapter<RecycleTrailerAdapter.CustomViewHolder> {

    private List<Trailer> trailerList;
    private Context mContext;
    private ItemClickListener clickListener;
    private int resourceId;
    /**
     * Set only during the out-of-memory retry, so a failure inside the retry is not retried again.
     */
    private boolean mRetryingBind = false;

    public RecycleTrailerAdapter(Context context, List<Trailer> trailerList, int resourceId) {
        this.trailerList = trailerList;
        this.mContext = context;
        this.resourceId = resourceId;
    }

    /**
     * Only replaces the reference; the list redraws after the caller notifies the adapter.
     */
    public void setData(List<Trailer> trailerList) {
        this.trailerList = trailerList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //Inflate the layout, initialize the View Holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trailer_item, null);
        CustomViewHolder customViewHolder = new CustomViewHolder(v);
        return customViewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

        //Use the provided View Holder on the onCreateViewHolder method to populate the current row on the RecyclerView
        Trailer ocsPromo = trailerList.get(position);
        try {
            // Cancelling and clearing first stops a reused holder from showing the previous
            // trailer's poster or receiving its late load.
            Picasso.get().cancelRequest(holder.poster);
            holder.poster.setImageDrawable(null);
            if (ocsPromo.getImg() != null) {
                // Registered with RPClientController so that recycleHalf can release it when
                // memory runs out.
                RPClientController.getInstance().addViewRecycle(holder.poster);
                Picasso.get().load(ocsPromo.getImg()).into(holder.poster);
            }
            Logger.i("trailer / " + ocsPromo.getUrl());
            // A non-empty URL shows the play button; an empty or null URL hides it.
            if (ocsPromo.getUrl() != null) {
                if (ocsPromo.getUrl().length() > 0) {
                    holder.playPause.setVisibility(View.VISIBLE);
                } else {
                    holder.playPause.setVisibility(View.GONE);
                    // Points the poster back at the holder, the same listener the constructor gave
                    // it, so taps on the poster still reach clickListener.
                    holder.poster.setOnClickListener(holder);
                }
            } else {
                holder.playPause.setVisibility(View.GONE);
            }
        } catch (OutOfMemoryError oom) {
            // Releases half the tracked bitmaps, collects, and rebinds once.
            RPClientController.getInstance().recycleHalf();
            System.gc();
            // The flag limits this to one nested bind; a failure inside it still frees images and
            // collects, but does not retry again.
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

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        return trailerList != null ? trailerList.size() : 0;
    }

    //Create view holder for a RecyclerView as a inner class
    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        protected ImageView poster;
        protected ImageView playPause;
        protected GRTextView duration;

        public CustomViewHolder(View view) {

            super(view);
            poster = (ImageView)view.findViewById(R.id.snap);
            playPause = (ImageView)view.findViewById(R.id.play_pause);
            duration = (GRTextView)view.findViewById(R.id.duration);

            // The play button and the poster both route taps to this holder's onClick.
            playPause.setOnClickListener(this);
            poster.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are dropped when no listener is set. Otherwise the listener receives the tapped
            // view, resourceId and the current adapter position.
            if (clickListener != null){
                clickListener.onClick(v, resourceId, getAdapterPosition());
            }
        }
    }
}
