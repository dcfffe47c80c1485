/*
 * Binds a list of Banner entries to coming soon cards in a RecyclerView. Each bind picks the name
 * and description that match the client's current language. When the banner has VODs, it also
 * shows a play button and the first VOD's description, and it loads the banner image with Picasso.
 * Clicks on the card container or on the image go to the ItemClickListener with R.id.category_list
 * as the source id, along with the holder's adapter position.
 */
package net.fentanix.cookietv.layout.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.dao.ProductDetailResult;
import net.fentanix.cookietv.model.vo.Banner;
import net.fentanix.cookietv.util.SelectLanguage;

public class ComingSoonAdapter extends RecyclerView.Adapter<ComingSoonAdapter.ComingSoonVH> {

    private Context context;
    private List<Banner> list;
    private ItemClickListener listener;

    public ComingSoonAdapter(Context context, List<Banner> list) {
        this.context = context;
        this.list = list;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only the list reference is swapped here; the RecyclerView is not notified, so the caller has
     * to trigger the refresh.
     */
    public void setData(List<Banner> list){
        this.list = list;
    }

    @NonNull
    @Override
    public ComingSoonVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.coming_soon_item, viewGroup, false);
        return new ComingSoonVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ComingSoonVH holder, int position) {
        Banner dto = list.get(position);

        // The language code is compared case-insensitively: "en" uses the plain name and
        // description, and "my" uses the Mm variants. Any other code sets neither text, so a
        // reused holder keeps the text it had before.
        if(RPClientController.getInstance().getLang().equalsIgnoreCase("en")){
            holder.title.setText(dto.getName());
            holder.date.setText(dto.getDescription());
        } else if(RPClientController.getInstance().getLang().equalsIgnoreCase("my")){
            holder.title.setText(dto.getNameMm());
            holder.date.setText(dto.getDescriptionMm());
        }

        // A null list of VODs and an empty one are both treated as having nothing to play.
        if (dto.getBannerVods() != null && !dto.getBannerVods().isEmpty()) {
            holder.playBtn.setVisibility(View.VISIBLE);
            // Only the first element of getBannerVods is read. The description is cleared when the
            // play button is hidden.
            holder.description.setText(SelectLanguage.getInstance().getDescription((ProductDetailResult) dto.getBannerVods().get(0)));
        }else {
            holder.playBtn.setVisibility(View.GONE);
            holder.description.setText("");
        }

        Picasso.get().load(dto.getImageUrl()).into(holder.image);

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the list shows nothing instead of failing.
        return list != null ? list.size() : 0;
    }

    class ComingSoonVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected ConstraintLayout container;
        protected ImageView image, playBtn;
        protected GMTextView title;
        protected GRTextView date;
        protected GRTextView description;

        public ComingSoonVH(View itemView) {
            super(itemView);

            container = (ConstraintLayout) itemView.findViewById(R.id.coming_soon_container);
            // Both the container and the image forward clicks, so a tap on either reports the same
            // row.
            container.setOnClickListener(this);

            image = (ImageView) itemView.findViewById(R.id.coming_soon_image);
            image.setOnClickListener(this);

            playBtn = (ImageView) itemView.findViewById(R.id.coming_soon_play_btn);
            title = (GMTextView) itemView.findViewById(R.id.coming_soon_title);
            date = (GRTextView) itemView.findViewById(R.id.coming_soon_release_date);
            description = (GRTextView) itemView.findViewById(R.id.coming_soon_description);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the holder's current position, which can differ from the
            // position it was bound at after the list changes. It returns NO_POSITION (-1) while a
            // layout update is pending.
            listener.onClick(v, R.id.category_list, getAdapterPosition());
        }
    }
}
