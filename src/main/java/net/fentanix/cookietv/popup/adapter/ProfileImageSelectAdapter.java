/*
 * Displays profile images for selection in a RecyclerView. Each profile's image URL is loaded with
 * Picasso into both the circular and the plain image view of profile_image_layout. Tapping the
 * circular image posts a DialogBackEvent carrying the tapped Profile on the bus from BusProvider,
 * which is how a choice leaves this adapter. The list comes from the constructor or setData, and a
 * null list shows no rows.
 */
package net.fentanix.cookietv.popup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.Profile;

public class ProfileImageSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<Profile> profiles;
    private ItemClickListener itemClickListener;
    private int resourceId;

    public ProfileImageSelectAdapter(Context context, List<Profile> profiles, int resourceId) {
        this.context = context;
        this.profiles = profiles;
        this.resourceId = resourceId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.profile_image_layout, viewGroup, false);
        return new ImgSelectVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ImgSelectVH ImgSelectVH = (ImgSelectVH) viewHolder;

        // The same URL is loaded into both views. Picasso cancels any earlier request into a
        // target when a new one starts, so a recycled holder does not end up showing the previous
        // profile's image.
        Picasso.get().load(profiles.get(i).getImageUrl()).into(ImgSelectVH.selectCiv);
        Picasso.get().load(profiles.get(i).getImageUrl()).into(ImgSelectVH.selectIv);
    }

    @Override
    public int getItemCount() {
        return profiles != null ? profiles.size() : 0;
    }

    /**
     * Only the reference is replaced; the caller must notify the adapter before visible rows
     * change.
     */
    public void setData(List<Profile> profiles) {
        this.profiles = profiles;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    class ImgSelectVH extends RecyclerView.ViewHolder implements View.OnClickListener{
        public GRTextView imageName;
        public CircleImageView selectCiv;
        public ImageView selectIv;
        public ImgSelectVH(@NonNull View itemView) {
            super(itemView);
            selectCiv = itemView.findViewById(R.id.profile_image_layout_civ);
            selectIv = itemView.findViewById(R.id.profile_image_layout_iv);
            // Taps are handled on the circular image only; the plain image has no listener here.
            selectCiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 is RecyclerView.NO_POSITION, seen when the holder is no longer bound to a
                    // row, for example during removal. The check keeps profiles.get from being
                    // called with it.
                    if(getAdapterPosition() != -1){
                        BusProvider.getInstance().post(new DialogBackEvent(0, 154, profiles.get(getAdapterPosition())));
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            if(itemClickListener != null){
                itemClickListener.onClick(v, resourceId, getAdapterPosition());
            }
        }
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

}
