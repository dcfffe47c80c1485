/*
 * Shows user profiles as circular avatars with nicknames, and the row of the active profile gets a
 * white border and a separate name view. An edit mode, switched by showRadioBtn and hideRadioBtn,
 * shows a check container and an edit icon and darkens every avatar. The check image for SUB
 * profiles follows each item's checked flag, which setRadioBtnCheck changes before it redraws. The
 * profile body and the edit icon both report clicks to the ItemClickListener with the same
 * resourceId and the row position.
 */
package net.fentanix.cookietv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.UserProfile;

public class ProfilesAdapter extends RecyclerView.Adapter {
    private Context context;
    private ItemClickListener clickListener;
    private List<UserProfile> profileList;
    private int resourceId;
    /**
     * This is a global edit-mode flag read by every bind, so changing it through showRadioBtn or
     * hideRadioBtn redraws all rows.
     */
    private boolean checkBtnVisible = false;

    /**
     * Holds whichever holder was bound most recently, and each onBindViewHolder overwrites it.
     */
    private ProfileVH vh;

    public ProfilesAdapter(Context context, List<UserProfile> profiles, int resId) {
        this.context = context;
        this.profileList = profiles;
        this.resourceId = resId;
    }

    /**
     * Does not notify, so the caller must trigger a redraw after replacing the list.
     */
    public void setData(List<UserProfile> profiles) {
        this.profileList = profiles;
    }

    /**
     * Stores the checked state on the UserProfile itself, so it survives when holders are reused;
     * a SUB row's check image then follows it on the next bind.
     */
    public void setRadioBtnCheck(int position, boolean check) {
        profileList.get(position).setChecked(check);
        notifyDataSetChanged();
    }

    public void setClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    class ProfileVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout profileLayout;
        public RelativeLayout checkBtnLayout;
        public ImageView checkBtn;
        public CircleImageView image;
        public RelativeLayout addIcon;
        public ImageView editIcon;
        public GRTextView nickName;
        public GMTextView nickNameSelect;

        public ProfileVH(View rowView) {
            super(rowView);
            profileLayout = (LinearLayout) rowView.findViewById(R.id.profile_layout);

            checkBtnLayout = (RelativeLayout) rowView.findViewById(R.id.profile_layout_check_container);
            checkBtn = (ImageView) rowView.findViewById(R.id.profile_layout_check);
            image = (CircleImageView) rowView.findViewById(R.id.profile_layout_image);
            addIcon = (RelativeLayout) rowView.findViewById(R.id.profile_layout_add);

            editIcon = (ImageView) rowView.findViewById(R.id.profile_layout_edit);
            // The edit icon and the profile body share this handler and the same resourceId, so
            // the listener must tell them apart by the view's id.
            editIcon.setOnClickListener(this);
            nickName = (GRTextView) rowView.findViewById(R.id.profile_layout_name);
            nickNameSelect = (GMTextView) rowView.findViewById(R.id.profile_layout_name_selection);

            profileLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onClick(v, resourceId, getAdapterPosition());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.profile_layout, null);
        return new ProfileVH(rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        vh = (ProfileVH) holder;
        if (profileList != null) {
            vh.addIcon.setVisibility(View.GONE);
            Glide.with(context)
                    .load(profileList.get(position).getProfile().getImageUrl())
                    .into(vh.image);
            vh.nickName.setText(profileList.get(position).getNickName());
            vh.nickNameSelect.setText(profileList.get(position).getNickName());

            // A MAIN profile keeps its check space but hides the mark (INVISIBLE). Types other
            // than MAIN and SUB leave checkBtn as it was.
            if (profileList.get(position).getType().equalsIgnoreCase("MAIN")) {
                vh.checkBtn.setVisibility(View.INVISIBLE);
            } else if (profileList.get(position).getType().equalsIgnoreCase("SUB")) {
                vh.checkBtn.setVisibility(View.VISIBLE);
                if (profileList.get(position).isChecked()) {
                    vh.checkBtn.setImageResource(R.drawable.radio_check_selected);
                } else {
                    vh.checkBtn.setImageResource(R.drawable.radio_check_nor);
                }
            }

            // The row whose id matches the active profile id from RPClientController, compared
            // ignoring case, shows the selection name view and a white border.
            if (profileList.get(position).getId().equalsIgnoreCase(RPClientController.getInstance().getUserProfileId())) {
                vh.nickName.setVisibility(View.GONE);
                vh.nickNameSelect.setVisibility(View.VISIBLE);
                vh.image.setBorderColor(context.getResources().getColor(R.color.white));
                // Turns 2dp into pixels for the screen density, so at a density of 3.0 the border
                // is 6 px wide.
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
                vh.image.setBorderWidth(px);
            } else {
                vh.nickName.setVisibility(View.VISIBLE);
                vh.nickNameSelect.setVisibility(View.GONE);
                // Only the width is reset here, which is enough to hide the border on a reused
                // holder whose color was set earlier.
                vh.image.setBorderWidth(0);
            }

            if (checkBtnVisible) {
                vh.checkBtnLayout.setVisibility(View.VISIBLE);
                vh.editIcon.setVisibility(View.VISIBLE);
                // Multiplying by mid-grey darkens each avatar while editing, and
                // setColorFilter(null) below undoes it, so reused holders do not stay darkened.
                vh.image.setColorFilter(Color.parseColor("#999999"), PorterDuff.Mode.MULTIPLY);
            } else {
                vh.checkBtnLayout.setVisibility(View.GONE);
                vh.editIcon.setVisibility(View.GONE);
                vh.image.setColorFilter(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return (null != profileList ? profileList.size() : 0);
    }

    public void showRadioBtn() {
        checkBtnVisible = true;
        notifyDataSetChanged();
    }

    public void hideRadioBtn() {
        checkBtnVisible = false;
        notifyDataSetChanged();
    }

}
