/*
 * Lists channels, each with an icon, the current programme name and its time, and highlights the
 * row at selectedPosition with a focus background. Icons are loaded through Picasso and tracked by
 * weak reference, so recycleHalf can release the older half when a bind runs out of memory. As an
 * ItemTouchHelperAdapter it reorders channelList in place on drag and removes entries on dismiss,
 * notifying the RecyclerView of each change. The list is kept as passed to the constructor or
 * setData, so these edits change the caller's list object.
 */
package net.fentanix.cookietv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.listener.ItemTouchHelperAdapter;
import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.RecycleUtils;

public class RecycleChannelLandAdapter extends RecyclerView.Adapter<RecycleChannelLandAdapter.CustomViewHolder>  implements  ItemTouchHelperAdapter {

    private Context mContext;
    private List<Channel> channelList;
    private ItemClickListener clickListener;
    private int resourceId;
    private ImageView channelIcon;
    private GRTextView channelProgramTime;
    private GRTextView channelProgramName;
    private ImageView catchupButton;
    /**
     * Icons that received a Picasso load, oldest first, held weakly so discarded views can still
     * be collected.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<>();
    /**
     * True only while the retry bind in the out-of-memory handler runs, limiting retries to one
     * per failure.
     */
    private boolean mRetryingBind = false;
    /**
     * -1 highlights no row, because adapter positions start at 0.
     */
    private int selectedPosition = -1;

    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        protected LinearLayout frame;
        protected ImageView channelIcon;
        protected GRTextView channelProgramTime;
        protected GRTextView channelProgramName;

        public CustomViewHolder(View view){
            super(view);
            this.frame = (LinearLayout) view.findViewById(R.id.land_channel_bg);
            this.channelIcon = (ImageView) view.findViewById(R.id.channel_land_img);
            this.channelProgramTime = (GRTextView) view.findViewById(R.id.ch_program_time);
            this.channelProgramName = (GRTextView) view.findViewById(R.id.ch_program_name);
            // The whole row frame takes the click, not only the icon.
            frame.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Logger.i("----- click listener on");
            if (clickListener != null) {
                clickListener.onClick(v, resourceId, getAdapterPosition());
            }
        }

    }

    /**
     * Only stores the position; rows change their highlight when they are next bound.
     */
    public void setSelectionPosition(int position){
        this.selectedPosition = position;
    }

    public void setData(List<Channel> channelList) {
        this.channelList = channelList;
    }

    public List<Channel> getChannelList(){return channelList;}

    public RecycleChannelLandAdapter(Context context, List<Channel> channelList, int resourceId){
        this.channelList = channelList;
        this.mContext = context;
        this.resourceId = resourceId;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // to the row without adding it, which RecyclerView does itself.
        View layout = inflater.inflate(R.layout.channel_list_land, parent, false);

        return new CustomViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i){

            Channel data = channelList.get(i);
        customViewHolder.channelIcon.invalidate();
            // Both texts are shown again first because a holder reused from a channel without a
            // schedule had its time hidden.
            customViewHolder.channelProgramName.setVisibility(View.VISIBLE);
            customViewHolder.channelProgramTime.setVisibility(View.VISIBLE);
            try {
                customViewHolder.channelProgramName.setVisibility(View.VISIBLE);
                Picasso.get().cancelRequest(customViewHolder.channelIcon);
                customViewHolder.channelIcon.setImageDrawable(null);
                if (channelList.get(i).getImageUrl() != null) {
                    if (channelList.get(i).getImageUrl().length() > 0) {
                        // The icon is loaded before it is tracked; an empty or null URL leaves the
                        // icon of a recycled holder cleared.
                        Picasso.get().load(channelList.get(i).getImageUrl()).into(customViewHolder.channelIcon);
                        mRecycleList.add(new WeakReference<View>(customViewHolder.channelIcon));
                    }
                }
                // With a schedule, the programme name and its time are shown; without one, a fixed
                // message replaces the name and the time is hidden.
                if (data.getSchedule() != null) {
                    Logger.i("schedule channel Name : "+data.getName());
                    customViewHolder.channelProgramName.setText(data.getSchedule().getName());
                    customViewHolder.channelProgramTime.setText(data.getSchedule().getApplyDurationTime());
                }else{
                    Logger.i("no schedule channel Name : "+data.getName());
                    customViewHolder.channelProgramName.setText(mContext.getResources().getString(R.string.schedule_information_is_not_available));
                    customViewHolder.channelProgramTime.setVisibility(View.GONE);
                }

                // The selected row gets the focus background with white time text; every other row
                // gets the plain background and dimmer text colours, which also resets a reused
                // holder.
                if(selectedPosition==i){
                    customViewHolder.frame.setBackgroundColor(mContext.getResources().getColor(R.color.land_channel_list_bg_focus));
                    customViewHolder.channelProgramTime.setTextColor(Color.WHITE);
                    customViewHolder.channelProgramName.setTextColor(mContext.getResources().getColor(R.color.color70ffff));
                }else{
                    customViewHolder.frame.setBackgroundColor(mContext.getResources().getColor(R.color.color60_000));
                    customViewHolder.channelProgramTime.setTextColor(mContext.getResources().getColor(R.color.color20ffff));
                    customViewHolder.channelProgramName.setTextColor(mContext.getResources().getColor(R.color.color45ffff));
                }
            }catch (OutOfMemoryError e){
                // Frees the older half of this adapter's tracked icons, then retries the bind once.
                recycleHalf();
                System.gc();
                // Unlike the banner adapter, this handler frees half of this adapter's own tracked
                // icons each time it runs, even when the retry itself fails again.
                if (!mRetryingBind) {
                    mRetryingBind = true;
                    try {
                        onBindViewHolder(customViewHolder, i);
                    } finally {
                        mRetryingBind = false;
                    }
                }
            }catch (Exception e){
                // Other exceptions are printed, leaving the row partly bound.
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
        // The entry is removed before notifying so the RecyclerView's count matches the list; an
        // out-of-range position makes remove throw.
        channelList.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public void onItemMove(int fromPosition, int toPosition) {

        // Adjacent swaps slide the moved item across, e.g. moving 1 to 3 in [A,B,C,D] swaps (1,2)
        // then (2,3), giving [A,C,D,B], which matches what notifyItemMoved reports.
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
    }

    @Override
    public void onFinished(){

    }

    public void recycleHalf(){
        // Integer division: with 7 tracked icons, removeCnt is 3, so the three oldest are recycled
        // and removed from the front.
        int removeCnt = mRecycleList.size()/2;
        // The sublist is a live view of mRecycleList, so it is used before the removals below
        // change the list.
        RecycleUtils.recursiveRecycle(mRecycleList.subList(0, removeCnt));
        for(int i=0; i<removeCnt; i++){
            mRecycleList.remove(0);
        }
    }

    public void recycle(){
        // Recycles every tracked icon but keeps the entries listed.
        RecycleUtils.recursiveRecycle(mRecycleList);
    }

}
