/*
 * Supplies the pages of a channel list for a RecyclerView, showing each channel's current schedule
 * name, a login or plan message and a mute icon, and lets the user reorder channels by dragging.
 * The message text and the premium badge come from setMessageType, and the mute state from
 * setVolumeIcon. Both are stored in fields that onBindViewHolder reads, so they take effect on the
 * next bind. A drag calls onItemMove for each step and onFinished once at the end, which hands the
 * reordered list to the ChannelListOrderListener. Clicks on a page go to the ItemClickListener
 * together with the adapter's resourceId.
 */
package net.fentanix.cookietv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.listener.ChannelListOrderListener;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.listener.ItemTouchHelperAdapter;
import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.util.Logger;

public class ChannelPagerAdapter extends RecyclerView.Adapter<ChannelPagerAdapter.CustomViewHolder>
        implements ItemTouchHelperAdapter {

    private Context mContext;
    private List<Channel> channelList;
    private ItemClickListener clickListener;
    private int resourceId;
    private GRTextView channelProgramTime, channelProgramName;
    private ImageView channelIcon;
    private ImageView catchupButton;
    private int selectedPosition=-1;
    private boolean isMute;
    private ChannelListOrderListener orderListener;
    private String previewMessage;
    /**
     * When non-null, the preview view is made visible for logged-in users on a channel they cannot
     * watch; it is set by setMessageType or setPremiumPackagePurchaseMessage.
     */
    public String premiumPackagePurchaseMessage=null;

    /**
     * Set by any move and cleared in onFinished, so the order listener hears once per drag, and
     * not at all when nothing moved.
     */
    private boolean isChannelMoved = false;

    public ChannelPagerAdapter(Context context, List<Channel> channelList, int resourceId) {
        this.channelList = channelList;
        this.mContext = context;
        this.resourceId = resourceId;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView; the caller triggers the
     * redraw.
     */
    public void setData(List<Channel> channelList) {
        this.channelList = channelList;
    }

    public void setSelectionPosition(int position) {
        this.selectedPosition = position;
    }

    public List<Channel> getChannelList() {
        return channelList;
    }

    public void setChannelOrderListener(ChannelListOrderListener listener){
        this.orderListener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is fixed; resourceId is only passed on to the click listener.
        View view = inflater.inflate(R.layout.channel_pager_item, parent, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        Channel channel = channelList.get(position);

        try {

            if (channel.getSchedule() != null) {
                holder.schedule.setText(channel.getSchedule().getName());
            }else{
                holder.schedule.setText("");
            }
            // A null session id is taken as not logged in.
            if(RPClientController.getInstance().getSessionId() == null){
                // User not logged in
                if(channel.getNumber() == 1 && channel.getFree() == 1){
                    // If this is the first channel and it is a free channel && User not logged in , then There is no preview/plan message.
                    holder.preview.setVisibility(View.GONE);
                    holder.plan.setVisibility(View.GONE);
                }else {
                    holder.preview.setVisibility(View.GONE);
                    // Every channel except a free channel numbered 1 shows the login message to a
                    // logged-out user, whatever previewMessage holds.
                    holder.plan.setText(mContext.getResources().getString(R.string.need_to_log_in_channel));
                    holder.plan.setVisibility(View.VISIBLE);
                }
            }else{
                // User logged in
                if(channel.getWatchable() == 1 || channel.getFree() == 1){
                    // If this is a watchable channel or it is a free channel && User logged in , then There is no preview/plan message.
                    holder.preview.setVisibility(View.GONE);
                    holder.plan.setVisibility(View.GONE);
                }else {
                    // The preview view is hidden first and shown only when a premium message is
                    // set, so a recycled page does not keep it visible.
                    holder.preview.setVisibility(View.GONE);
                    if(premiumPackagePurchaseMessage != null){
                        holder.preview.setVisibility(View.VISIBLE);
                    }

                    // previewMessage is whatever setMessageType last stored, and it is null before
                    // any call.
                    holder.plan.setText(previewMessage);
                    holder.plan.setVisibility(View.VISIBLE);
                }
            }

            // When muted, the mute icon is hidden entirely; when unmuted, it is shown with the
            // volume_on drawable.
            if (isMute) {
                holder.verticalMute.setVisibility(View.GONE);
            } else {
                holder.verticalMute.setVisibility(View.VISIBLE);
                holder.verticalMute.setImageDrawable(mContext.getResources().getDrawable(R.drawable.volume_on));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setVolumeIcon(boolean isMute){
        this.isMute = isMute;
    }

    public void setMessageType(int userStatus, String channlPakcageName){
        // Each recognised status sets both messages; any other status leaves the previous messages
        // in place. For example, CHANNEL_SCREEN_USER_STATUS_NOT_PREMIUM_CHANNEL with package name
        // Basic sets the premium message to "*Basic " followed by the R.string.only text.
        if(userStatus == Constants.CHANNEL_SCREEN_USER_STATUS_NOT_LOGIN) {
            premiumPackagePurchaseMessage = null;
            previewMessage = mContext.getResources().getString(R.string.need_to_log_in_channel);

        }else if(userStatus == Constants.CHANNEL_SCREEN_USER_STATUS_NOTHING_PURCHASE) {
            premiumPackagePurchaseMessage = null;
            previewMessage = mContext.getResources().getString(R.string.need_to_make_purchase_channels);
        }else if(userStatus == Constants.CHANNEL_SCREEN_USER_STATUS_NOT_PREMIUM_CHANNEL){
            premiumPackagePurchaseMessage = "*"+channlPakcageName+" "+mContext.getResources().getString(R.string.only);
            previewMessage = mContext.getResources().getString(R.string.need_to_make_purchase_channels);
        }else if(userStatus == Constants.CHANNEL_SCREEN_USER_STATUS_PREVIEW){
            premiumPackagePurchaseMessage = mContext.getResources().getString(R.string.preview);
            previewMessage = mContext.getResources().getString(R.string.find_your_plan);
        }
    }

    public void setClickListener(ItemClickListener clickListener) {

        this.clickListener = clickListener;
    }

    public String getPreviewMessage(){
        return this.previewMessage;
    }

    public String getPremiumPackagePurchaseMessage(){
        return this.premiumPackagePurchaseMessage;
    }

    public void setPremiumPackagePurchaseMessage(String premiumPackagePurchaseMessage){
        this.premiumPackagePurchaseMessage = premiumPackagePurchaseMessage;
    }

    @Override
    public int getItemCount() {
        return channelList != null ? channelList.size() : 0;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected FrameLayout pagerFrame;
        protected GRTextView preview;
        protected GRTextView plan;
        protected GSTextView schedule;
        protected ImageView verticalShare;
        protected ImageView verticalMute;

        public CustomViewHolder(View view) {
            super(view);
            this.pagerFrame = view.findViewById(R.id.pager_frame);
            this.preview = view.findViewById(R.id.preview);
            this.plan = view.findViewById(R.id.plan);
            this.schedule = view.findViewById(R.id.schedule);
            this.verticalShare = view.findViewById(R.id.vertical_share);
            this.verticalMute = view.findViewById(R.id.vertical_mute);
            // Taps on the plan message, the page frame and the mute icon all go to onClick, and
            // the listener tells them apart by the view it receives.
            this.plan.setOnClickListener(this);
            this.pagerFrame.setOnClickListener(this);
            this.verticalMute.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Logger.i("---- position : "+getAdapterPosition());
            if (clickListener != null) {
                // The position is read at click time, so it reflects moves made after binding.
                clickListener.onClick(view, resourceId, getAdapterPosition());
            }
        }
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves the item by swapping neighbours one step at a time, which shifts the items in
        // between by one place. For example, moving from 1 to 4 swaps (1,2), (2,3) and (3,4): the
        // item lands at 4, and the items that were at 2 to 4 move to 1 to 3.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(channelList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(channelList, i, i - 1);
            }
        }
        // Notifying after the swaps lets the RecyclerView animate the single move so it matches
        // the new list order.
        notifyItemMoved(fromPosition, toPosition);
        isChannelMoved = true;

        Logger.i("---- item moved");
    }

    @Override
    public void onFinished() {
        if(isChannelMoved){
            isChannelMoved = false;
            // orderListener must be set with setChannelOrderListener before a drag moves an item,
            // since it is called here without a null check.
            orderListener.changedChannelList(channelList);
        }

        Logger.i("---- finish ordered");
    }

}
