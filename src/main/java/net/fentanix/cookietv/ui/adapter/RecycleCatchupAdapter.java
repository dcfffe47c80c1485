/*
 * Shows an array of catch-up days, each as a weekday and a day number, and marks one row as
 * selected with a visible selection bar. A tap stores the tapped position, rebinds every row
 * through setSelection and then reports the tap to the ItemClickListener. The row whose day
 * matches today's catch-up day from DateUtil is drawn in white, the rest in color35ffff.
 */
package net.fentanix.cookietv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ssomai.android.scalablelayout.ScalableLayout;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.CatchupDays;
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.Logger;

public class RecycleCatchupAdapter extends RecyclerView.Adapter<RecycleCatchupAdapter.CustomViewHolder> {

    private Context mContext;
    private CatchupDays[] days;
    private ItemClickListener clickListener;
    private int resourceId;
    /**
     * Public and starts at 0, so the first row carries the bar until something else is selected;
     * writing it directly, without setSelection, leaves bound rows showing the old bar until they
     * rebind.
     */
    public int selectionPosition = 0;

    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        protected ScalableLayout layout;
        protected GRTextView weekDay;
        protected GRTextView numDay;
        protected TextView selectionBar;

        public CustomViewHolder(View view){
            super(view);
            this.layout = (ScalableLayout) view.findViewById(R.id.date_layout);
            this.weekDay = (GRTextView) view.findViewById(R.id.days);
            this.numDay = (GRTextView) view.findViewById(R.id.num_days);
            this.selectionBar = (TextView) view.findViewById(R.id.selection_bar);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Stored before setSelection so the listener below receives the new selection;
            // setSelection writes the same value and then rebinds all rows.
            selectionPosition = getAdapterPosition();
            setSelection(getAdapterPosition());
            if (clickListener != null) {
                clickListener.onClick(v, resourceId, selectionPosition);
            }
        }

    }

    public void setData(CatchupDays[] days) {
        this.days = days;
    }

    public RecycleCatchupAdapter(Context context, CatchupDays[] days, int resourceId){
        this.days = days;
        this.mContext = context;
        this.resourceId = resourceId;
    }

    public void setSelection(int position) {
        selectionPosition = position;
        // Rebinding every row is what moves the bar off the old selection, since each row decides
        // its bar only in onBindViewHolder.
        notifyDataSetChanged();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.catchup_date, null);
        CustomViewHolder customViewHolder = new CustomViewHolder(view);
        return customViewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i){
        // Marking holders as not recyclable keeps RecyclerView from returning them to its pool for
        // reuse.
        customViewHolder.setIsRecyclable(false);

            CatchupDays dayData =days[i];

            // Rows are matched to today only by comparing the getDay strings, ignoring case.
            if(DateUtil.getInstnance().getTodayCatchupDate().getDay().equalsIgnoreCase(dayData.getDay())){
                customViewHolder.weekDay.setTextColor(Color.WHITE);
                customViewHolder.numDay.setTextColor(Color.WHITE);
            }else{
                customViewHolder.weekDay.setTextColor(mContext.getResources().getColor(R.color.color35ffff));
                customViewHolder.numDay.setTextColor(mContext.getResources().getColor(R.color.color35ffff));
            }

            customViewHolder.weekDay.setText(dayData.getDayOfWeek());
            customViewHolder.numDay.setText(dayData.getDay());

            Logger.i("selectionPosition : "+selectionPosition);

            // Exactly one row shows the bar while selectionPosition is within the array; a value
            // outside it leaves every bar hidden.
            if(selectionPosition==i){
                customViewHolder.selectionBar.setVisibility(View.VISIBLE);
            }else{
                customViewHolder.selectionBar.setVisibility(View.GONE);
            }

    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public int getItemCount(){
        // A null array counts as zero rows.
        return (null != days ? days.length : 0);
    }
}
