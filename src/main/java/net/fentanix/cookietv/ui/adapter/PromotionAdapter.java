/*
 * Shows promotion events as an image with a localized title and sends taps on a row's container to
 * an ItemClickListener with the resourceId and the row position. The title comes from
 * SelectLanguage and Picasso loads the thumbnail.
 */
package net.fentanix.cookietv.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.PromotionVO;
import net.fentanix.cookietv.util.SelectLanguage;

public class PromotionAdapter extends RecyclerView.Adapter<PromotionAdapter.PromotionVH> {

    private int resourceId;
    private List<PromotionVO> eventList;
    private ItemClickListener listener;

    /**
     * With this constructor the list is null and the count is zero, and setListener must be called
     * before any row is tapped, because onClick calls the listener directly.
     */
    public PromotionAdapter(){}

    public PromotionAdapter(int resourceId, List<PromotionVO> events, ItemClickListener clickListener) {
        this.resourceId = resourceId;
        this.eventList = events;
        this.listener = clickListener;
    }

    class PromotionVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected ConstraintLayout container;
        protected ImageView eventImage;
        protected GRTextView eventTitle;

        public PromotionVH(View view) {
            super(view);

            container = view.findViewById(R.id.promotion_item_container);
            container.setOnClickListener(this);
            eventImage = view.findViewById(R.id.promotion_item_image);
            eventTitle = view.findViewById(R.id.promotion_item_event_name);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition reports the row's current position in the data.
            listener.onClick(view, resourceId, getAdapterPosition());
        }
    }

    @Override
    public PromotionAdapter.PromotionVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.promotion_item, parent, false);
        return new PromotionVH(view);
    }

    @Override
    public void onBindViewHolder(PromotionAdapter.PromotionVH holder, int position) {
        PromotionVO event = eventList.get(position);

        // SelectLanguage chooses which name of the promotion to show, so the title follows the
        // app's language setting.
        holder.eventTitle.setText(SelectLanguage.getInstance().getPromotionName(event));
        Picasso.get().load(event.getThumbnail_image_url()).into(holder.eventImage);
    }

    @Override
    public int getItemCount() {
        return (null != eventList ? eventList.size() : 0);
    }

    /**
     * Unlike the other setters, this one redraws the list at once.
     */
    public void setData(List<PromotionVO> eventList) {
        this.eventList = eventList;
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener listener){
        this.listener = listener;
    }

}
