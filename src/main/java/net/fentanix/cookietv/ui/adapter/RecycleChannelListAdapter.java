/*
 * Lists channels, each with an icon, the current programme, a catch-up icon and a badge for tier
 * 2, and colours each row by selection and by whether a session exists and the channel is free or
 * watchable. Taps on the row or the catch-up icon reach the ItemClickListener, and a touch-down on
 * the catch-up icon first reports its raw screen Y through onTouchPosition. Dragging reorders
 * channelList by adjacent swaps; moves onto position 0 and moves of a channel numbered 0 are
 * refused. Once a drag that moved something finishes, onFinished hands the reordered list to the
 * ChannelListOrderListener. Loaded icons are tracked weakly so recycleHalf can free half of them
 * on an out-of-memory error.
 */
package net.fentanix.cookietv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.listener.ChannelListOrderListener;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.listener.ItemTouchHelperAdapter;
import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.util.DimensionUtils;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.RecycleUtils;

public class RecycleChannelListAdapter extends RecyclerView.Adapter<RecycleChannelListAdapter.CustomViewHolder> implements  ItemTouchHelperAdapter {

    private Context mContext;
    private List<Channel> channelList;
    private ItemClickListener clickListener;
    private int resourceId;
    private ImageView channelIcon;
    private GRTextView channelProgramTime;
    private GRTextView channelProgramName;
    private ImageView catchupButton;
    /**
     * Icons loaded from a URL, oldest first, held weakly so discarded views can still be
     * collected.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<>();
    /**
     * -1 selects no row, since adapter positions start at 0.
     */
    private int selectedPosition = -1;
    /**
     * True by default, so channels without a schedule show blank text; setNoScheduleMode writes
     * this field directly, so passing false turns on the unavailable message and hides the
     * catch-up icon.
     */
    private boolean scheduleRefreshMode = true;
    /**
     * Set by onItemMove and cleared by onFinished, so the order listener fires once per drag that
     * actually moved a channel.
     */
    private boolean isChannelMoved = false;
    /**
     * True only during the retry bind, so a second out-of-memory error in the same bind is printed
     * instead of retried.
     */
    private boolean isRetryingBind = false;
    private ChannelListOrderListener orderListener;

    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        protected FrameLayout frame;
        protected ImageView channelIcon;
        protected ImageView badge;
        protected GRTextView channelProgramTime;
        protected GRTextView channelProgramName;
        protected ImageView catchupButton;
        protected TextView background;


        public CustomViewHolder(View view){
            super(view);
            this.frame = (FrameLayout) view.findViewById(R.id.frame);
            this.channelIcon = (ImageView) view.findViewById(R.id.ch_icon);
            this.channelProgramTime = (GRTextView) view.findViewById(R.id.ch_program_time);
            this.channelProgramName = (GRTextView) view.findViewById(R.id.ch_program_name);
            this.catchupButton = (ImageView) view.findViewById(R.id.catchup_schedule_icon);
            this.background = (TextView) view.findViewById(R.id.channel_list_back);
            this.badge = (ImageView) view.findViewById(R.id.channel_item_badge);
            frame.setOnClickListener(this);
            catchupButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the press is reported; returning false leaves the touch unconsumed, so
                    // the click listener set below still receives the tap.
                    if(event.getAction()==MotionEvent.ACTION_DOWN){
                        Logger.i("event. get Y : "+event.getY()+" / "+event.getYPrecision()+" / "+event.getRawY());
                        if (clickListener != null) {
                            // getRawY is measured on the screen, not within the icon as getY is.
                            clickListener.onTouchPosition(v, resourceId, getAdapterPosition(), (int)event.getRawY());
                        }
                    }
                    return false;
                }
            });
            // The catch-up icon and the row frame share onClick; the listener can tell them apart
            // by the view it is given.
            catchupButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Logger.i("---- position : "+getAdapterPosition());
            if (clickListener != null) {
                clickListener.onClick(v, resourceId, getAdapterPosition());
            }
        }

    }

    public void setSelectionPosition(int position){
        this.selectedPosition = position;
    }

    /**
     * Stores the flag as scheduleRefreshMode without notifying, so it applies from the next bind.
     */
    public void setNoScheduleMode(boolean scheduleRefreshMode){
        this.scheduleRefreshMode = scheduleRefreshMode;
    }

    public void setData(List<Channel> channelList) {
        this.channelList = channelList;
    }

    public List<Channel> getChannelList(){return channelList;}

    public void setChannelOrderListener(ChannelListOrderListener orderListener){
        this.orderListener = orderListener;
    }

    public RecycleChannelListAdapter(Context context, List<Channel> channelList, int resourceId){
        this.channelList = channelList;
        this.mContext = context;
        this.resourceId = resourceId;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // without adding the row, which RecyclerView does itself.
        View layout = inflater.inflate(R.layout.channel_item, parent, false);

        return new CustomViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i){

        Channel data = channelList.get(i);
        try {
            // Both texts are made visible again for reused holders before the schedule decides
            // their content.
            customViewHolder.channelProgramName.setVisibility(View.VISIBLE);
            customViewHolder.channelProgramTime.setVisibility(View.VISIBLE);
            if (channelList.get(i).getImageUrl() != null) {
                if (channelList.get(i).getImageUrl().length() > 0) {
                    // Picasso treats a width of 0 as keep the aspect ratio, so icons are scaled to
                    // a 30dp height; at a density of 2.0 that is 60 px.
                    int imgHeight = (int) DimensionUtils.getInstance(mContext).dpToPx(30);
                    Picasso.get().load(channelList.get(i).getImageUrl()).resize(0, imgHeight).into(customViewHolder.channelIcon);
                    mRecycleList.add(new WeakReference<View>(customViewHolder.channelIcon));
                }else{
                    // An empty URL loads the null_divider drawable, which replaces a reused
                    // holder's old icon; such icons are not tracked.
                    Picasso.get().load(R.drawable.null_divider).into(customViewHolder.channelIcon);

                }

            }else{
                Picasso.get().load(R.drawable.null_divider).into(customViewHolder.channelIcon);
            }
            // With a schedule, name, time and the catch-up icon are shown; without one, the
            // outcome depends on scheduleRefreshMode.
            if (data.getSchedule() != null) {
                customViewHolder.channelProgramName.setText(data.getSchedule().getName());
                customViewHolder.channelProgramTime.setText(data.getSchedule().getApplyDurationTime());
                customViewHolder.catchupButton.setVisibility(View.VISIBLE);
            }else{
                // In refresh mode only the texts are cleared, and the catch-up icon keeps the
                // visibility set by the holder's previous bind.
                if(scheduleRefreshMode){
                    customViewHolder.channelProgramName.setText("");
                    customViewHolder.channelProgramTime.setText("");
                }else {
                    customViewHolder.channelProgramName.setText(mContext.getResources().getString(R.string.schedule_information_is_not_available));
                    customViewHolder.channelProgramTime.setText("--:-- ~ --:--");
                    customViewHolder.catchupButton.setVisibility(View.GONE);

                }
            }

            // The selected row gets white text, a white icon tint and the selected background,
            // whatever its free or watchable state.
            if(selectedPosition==i){
                customViewHolder.channelProgramTime.setTextColor(Color.WHITE);
                customViewHolder.channelProgramName.setTextColor(Color.WHITE);
                customViewHolder.channelIcon.setColorFilter(Color.WHITE);
                customViewHolder.background.setBackground(mContext.getDrawable(R.drawable.channel_list_back_selected));
            }else{
                // Free is checked before watchable, and both need a non-null session id; e.g. free
                // 0, watchable 1 with a session gives white text, while the same channel with no
                // session gives color_666666.
                if(data.getFree()==1&&RPClientController.getInstance().getSessionId()!=null){
                    customViewHolder.channelProgramTime.setTextColor(mContext.getResources().getColor(R.color.white));
                    customViewHolder.channelProgramName.setTextColor(mContext.getResources().getColor(R.color.white));
                    // A colour filter of 0 is fully transparent, so it removes the white tint a
                    // reused selected holder may carry.
                    customViewHolder.channelIcon.setColorFilter(0);
                    customViewHolder.background.setBackground(mContext.getDrawable(R.drawable.channel_list_back));
                }else{
                    //액티브 없는데 권한 있으면
                    if(data.getWatchable()==1&&RPClientController.getInstance().getSessionId()!=null){
                        customViewHolder.channelProgramTime.setTextColor(mContext.getResources().getColor(R.color.white));
                        customViewHolder.channelProgramName.setTextColor(mContext.getResources().getColor(R.color.white));
                        customViewHolder.channelIcon.setColorFilter(0);
                        customViewHolder.background.setBackground(mContext.getDrawable(R.drawable.channel_list_back));
                    }else{
                        customViewHolder.channelProgramTime.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                        customViewHolder.channelProgramName.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                        customViewHolder.channelIcon.setColorFilter(0);
                        customViewHolder.background.setBackground(mContext.getDrawable(R.drawable.channel_list_back));
                    }

                }
            }
            Logger.i("----------------gettier : "+data.getTier());
            // Only tier 2 shows the badge; every other tier hides it, which also clears it on
            // reused holders.
            if(data.getTier()==2){
                customViewHolder.badge.setVisibility(View.VISIBLE);
            }else{
                customViewHolder.badge.setVisibility(View.GONE);
            }
        }catch (OutOfMemoryError e){
            // Recycling and collection run only on the first failure, and the retry runs inside
            // the guarded block so the flag is cleared even if it throws.
            if(!isRetryingBind){
                isRetryingBind = true;
                try{
                    recycleHalf();
                    System.gc();
                    onBindViewHolder(customViewHolder, i);
                }finally {
                    isRetryingBind = false;
                }
            }else{
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public int getItemCount(){
        return (null != channelList ? channelList.size() : 0);
    }


    @Override
    public void onItemDismiss(int position) {

    }


    @Override
    public void onItemMove(int fromPosition, int toPosition) {

        // Nothing may move onto the first position, so whatever channel sits there stays first.
        if(toPosition==0){
            return;
        }

        // A channel whose number is 0 cannot be dragged from any position.
        if(channelList!=null&&channelList.get(fromPosition).getNumber()==0){
            return;
        }

        try{
            // Adjacent swaps slide the dragged channel, e.g. moving 3 to 1 in [A,B,C,D] swaps
            // (3,2) then (2,1), giving [A,D,B,C].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(channelList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(channelList, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
            // Marked only after a successful move, so refused moves leave onFinished with nothing
            // to report.
            isChannelMoved = true;
            Logger.i("---- item moved");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFinished(){
        if(isChannelMoved){
            isChannelMoved = false;
            // Called without a null check, so setChannelOrderListener must be called before any
            // drag can move a channel.
            orderListener.changedChannelList(channelList);
        }
    }

    public void recycleHalf(){
        // Integer division: with 4 tracked icons, removeCnt is 2, so the two oldest are recycled
        // and removed from the front; with 1 icon nothing is done.
        int removeCnt = mRecycleList.size()/2;
        // The sublist is a live view of mRecycleList, so it is used before the removals below
        // change the list.
        RecycleUtils.recursiveRecycle(mRecycleList.subList(0, removeCnt));
        for(int i=0; i<removeCnt; i++){
            mRecycleList.remove(0);
        }
    }

    public void recycle(){
        // Recycles every tracked icon but leaves the entries in mRecycleList.
        RecycleUtils.recursiveRecycle(mRecycleList);
    }

}
