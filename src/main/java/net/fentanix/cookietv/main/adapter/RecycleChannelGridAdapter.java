/*
 * Shows one square channel image per grid cell from a list of Channel objects. onCreateViewHolder
 * inflates a fixed layout, and each CustomViewHolder looks up its ImageView once. onBindViewHolder
 * registers that view with the shared RPClientController and loads the channel's square image URL
 * into it with Picasso. If binding runs out of memory, it calls recycleHalf on the controller,
 * requests garbage collection and binds the same position one more time, with mRetryingBind
 * stopping any deeper retry.
 */
package net.fentanix.cookietv.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.util.Logger;

@Deprecated
public class RecycleChannelGridAdapter extends RecyclerView.Adapter<RecycleChannelGridAdapter.CustomViewHolder> {

    /**
     * The list is kept by reference, so a caller that changes it changes what the grid reads. It
     * may be null, which getItemCount reports as zero items.
     */
    private List<Channel> channelList;
    private int titleColor = Color.BLACK;
    private int detailColor;
    private int resourceId;

    private ItemClickListener clickListener;
    private Context mContext;
    private boolean mRetryingBind = false;

    public RecycleChannelGridAdapter(Context context, List<Channel> channels, int resourceId) {
        this.channelList = channels;
        this.mContext = context;
        this.resourceId = resourceId;
    }

    public void setColor(int titleColor, int detailColor) {
        this.titleColor = titleColor;
        this.detailColor = detailColor;
    }

    public void setData(List<Channel> channels) {
        this.channelList = channels;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.channel_purchase_grid_layout, null);
        CustomViewHolder customViewHolder = new CustomViewHolder(view);
        return customViewHolder;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder{

        protected ImageView poster;

        public CustomViewHolder(View itemView) {
            super(itemView);
            // The holder finds the image view once here, so binds reuse it instead of searching
            // the layout each time.
            this.poster = itemView.findViewById(R.id.channel_icon);
        }

    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int position) {
        Channel channel = channelList.get(position);
        try {
            Logger.i("adapter channel : " + channelList.get(position).getName());

            // A null URL skips both the registration and the load. An empty URL still registers
            // the view but loads nothing into it, because Picasso is only called when the length
            // is above zero.
            if (channelList.get(position).getSquareImageUrl() != null) {
                RPClientController.getInstance().addViewRecycle(customViewHolder.poster);

                if (channelList.get(position).getSquareImageUrl().length() > 0) {
                    Picasso.get()
                            .load(channelList.get(position).getSquareImageUrl())
                            .into(customViewHolder.poster);
                }

            }

        } catch (OutOfMemoryError e) {
            // free cached bitmaps and retry the bind
            RPClientController.getInstance().recycleHalf();
            System.gc();
            // Binds the same position again, once, after the release above.
            if (!mRetryingBind) {
                // The flag is set before the nested call. A second OutOfMemoryError in that call
                // reaches this catch with the flag true, so it cleans up again but does not
                // recurse. The finally block clears the flag, so a later failing bind still gets
                // its one retry.
                mRetryingBind = true;
                try {
                    onBindViewHolder(customViewHolder, position);
                } finally {
                    mRetryingBind = false;
                }
            }
        } catch (Exception e) {
            // Other exceptions inside the try are printed and the cell is left as it was. The get
            // call above the try can still throw on a bad position.
            e.printStackTrace();
        }
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty grid instead of throwing.
        return (channelList != null ? channelList.size() : 0);
    }
}
