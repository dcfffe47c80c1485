/*
 * Supplies rows for a list of scheduled programs, showing each program's catch-up start time and
 * name, and styles the text color and a circle marker by selection, live or past state, and
 * catch-up mode. The list is held in its own field rather than in ArrayAdapter's storage, so
 * getCount and getItem read only what setData supplied. setIsCachup switches between two styling
 * rules for selected and past rows, and setSelectionPosition marks one row. Neither setter nor
 * setData notifies the list, so the caller redraws it afterwards. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package net.fentanix.cookietv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.vo.Schedule;
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.Logger;

public class CatchupListAdapter extends ArrayAdapter {
    /**
     * 0 selects the plain styling; any other value turns on the catch-up styling, where a row's
     * text color depends on whether its schedule has a URL.
     */
    private int isCachup = 0;
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private List<Schedule> scheduleList;
    /**
     * -1 matches no row, so no row is styled as selected until setSelectionPosition is called.
     */
    private int selectedPosition = -1;

    public CatchupListAdapter(Context context, int layoutResourceId) {
        // The layout id given to the superclass is not used for rows; getView always inflates
        // catchup_item.
        super(context, layoutResourceId);
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public void setIsCachup(int value){
        this.isCachup = value;
    }

    public void setData(List<Schedule> mScheduleList) {
        this.scheduleList = mScheduleList;
    }

    public void setSelectionPosition(int position) {
        Logger.i("catchup position : position : "+position);
        this.selectedPosition = position;
    }


    @Override
    public int getCount() {
        return scheduleList == null ? 0 : scheduleList.size();
    }

    @Override
    public Object getItem(int position) {
        // With no data this returns null; a position past the end throws IndexOutOfBoundsException
        // from the list.
        return scheduleList == null ? null : scheduleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row gets its views looked up once and stored as the tag; a recycled row takes
        // them back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.catchup_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.channelProgramTime = (GRTextView) convertView.findViewById(R.id.ch_program_time);
            viewHolder.channelProgramName = (GRTextView) convertView.findViewById(R.id.ch_program_name);
            viewHolder.circle = (TextView) convertView.findViewById(R.id.circle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every branch below sets both text colors and the circle background, so a recycled row
        // never keeps the styling of the program it showed before. Any exception, such as one from
        // a null list, is printed, and the row is returned with whatever was set before it.
        try {
            viewHolder.channelProgramName.setText(scheduleList.get(position).getName());
            viewHolder.channelProgramTime.setText(scheduleList.get(position).getCatchupStart());
            final Schedule schedule = scheduleList.get(position);

            Logger.i("selected Position : " + selectedPosition);
            // The selected row is checked first and takes precedence over the live and past
            // checks.
            if (selectedPosition == position) {
                if(isCachup == 0) {
                    viewHolder.channelProgramTime.setTextColor(parent.getResources().getColor(R.color.color35ffff));
                    viewHolder.channelProgramName.setTextColor(parent.getResources().getColor(R.color.color35ffff));
                    viewHolder.circle.setBackground(parent.getResources().getDrawable(R.drawable.circle_foc));
                }else{
                    // In catch-up mode a program with a non-empty URL gets white text, while a
                    // null or empty URL keeps the color35ffff color. For example, a URL of "" has
                    // length 0 and falls to the else branch.
                    if(scheduleList.get(position).getUrl() != null){
                        if(scheduleList.get(position).getUrl().length() > 0) {
                            viewHolder.channelProgramTime.setTextColor(Color.WHITE);
                            viewHolder.channelProgramName.setTextColor(Color.WHITE);
                        }else{
                            viewHolder.channelProgramTime.setTextColor(parent.getResources().getColor(R.color.color35ffff));
                            viewHolder.channelProgramName.setTextColor(parent.getResources().getColor(R.color.color35ffff));
                        }
                    }else {
                        viewHolder.channelProgramTime.setTextColor(parent.getResources().getColor(R.color.color35ffff));
                        viewHolder.channelProgramName.setTextColor(parent.getResources().getColor(R.color.color35ffff));
                    }
                    viewHolder.circle.setBackground(parent.getResources().getDrawable(R.drawable.circle_foc));
                }
            } else {
                // Live is tested before past, so a program for which DateUtil reports both gets
                // the live marker.
                if (DateUtil.getInstnance().isLive(schedule.getStartDt(),schedule.getDuration())) {
                    //is live?
                    viewHolder.channelProgramTime.setTextColor(parent.getResources().getColor(R.color.color35ffff));
                    viewHolder.channelProgramName.setTextColor(parent.getResources().getColor(R.color.color35ffff));
                    viewHolder.circle.setBackground(parent.getResources().getDrawable(R.drawable.circle_live));
                } else if (DateUtil.getInstnance().isPrev(schedule.getStartDt(),schedule.getDuration())) {
                    // Past programs always get the circle_disable_catchup marker; only their text
                    // color depends on the mode and, in catch-up mode, on the URL as above.
                    if(isCachup == 0) {
                        viewHolder.channelProgramTime.setTextColor(parent.getResources().getColor(R.color.color35ffff));
                        viewHolder.channelProgramName.setTextColor(parent.getResources().getColor(R.color.color35ffff));
                        viewHolder.circle.setBackground(parent.getResources().getDrawable(R.drawable.circle_disable_catchup));
                    }else{
                        if(scheduleList.get(position).getUrl() != null){
                            if(scheduleList.get(position).getUrl().length() > 0) {
                                viewHolder.channelProgramTime.setTextColor(Color.WHITE);
                                viewHolder.channelProgramName.setTextColor(Color.WHITE);
                            }else{
                                viewHolder.channelProgramTime.setTextColor(parent.getResources().getColor(R.color.color35ffff));
                                viewHolder.channelProgramName.setTextColor(parent.getResources().getColor(R.color.color35ffff));
                            }
                        }else {
                            viewHolder.channelProgramTime.setTextColor(parent.getResources().getColor(R.color.color35ffff));
                            viewHolder.channelProgramName.setTextColor(parent.getResources().getColor(R.color.color35ffff));
                        }
                        viewHolder.circle.setBackground(parent.getResources().getDrawable(R.drawable.circle_disable_catchup));
                        }
                } else {
                    // A program that is not selected, live or past gets color35ffff text and the
                    // circle_disable_catchup marker.
                    viewHolder.channelProgramTime.setTextColor(parent.getResources().getColor(R.color.color35ffff));
                    viewHolder.channelProgramName.setTextColor(parent.getResources().getColor(R.color.color35ffff));
                    viewHolder.circle.setBackground(parent.getResources().getDrawable(R.drawable.circle_disable_catchup));
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        private GRTextView channelProgramTime;
        private GRTextView channelProgramName;
        private TextView circle;
    }

}
