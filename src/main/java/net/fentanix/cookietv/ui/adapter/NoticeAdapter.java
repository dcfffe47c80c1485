/*
 * Drives a RecyclerView of notices, each row with a title, a date, an HTML-rendered body that can
 * collapse, a new badge and an optional right arrow. Each bind reads the NotiData at that
 * position, so visual state lives in the data items and not in the holders. descriptionShow and
 * readNoti change an item and then redraw the whole list. Row clicks go to the ItemClickListener,
 * together with the adapter's resourceId and the row position. For types other than NORMAL, the
 * bind decides from the linked content whether the row body stays clickable and shows an arrow.
 */
package net.fentanix.cookietv.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.dao.NotiData;
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.Logger;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.CustomViewHolder> {
    private List<NotiData> list;
    private ItemClickListener clickListener;
    private Context mContext;
    /**
     * Only setSelectionPosition writes this, and that call also redraws every row.
     */
    private int selectedPosition = -1;
    private int resourceId;


    /**
     * resourceId is passed back on every click, so one listener can tell which list a click came
     * from.
     */
    public NoticeAdapter(Context mContext, List<NotiData> list, int resourceId) {
        this.list = list;
        this.mContext = mContext;
        this.resourceId = resourceId;
    }

    /**
     * Does not notify the RecyclerView, so the caller must refresh after swapping the list.
     */
    public void setData(List<NotiData> list){
        this.list = list;
    }

    public void setSelectionPosition(int position){
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(R.layout.noti_item_new, parent, false);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // Holders are never reused, so clearing a click listener below affects only this row and
        // cannot carry over to another notice.
        holder.setIsRecyclable(false);
        NotiData notiData = list.get(position);

        holder.notiTitle.setText(notiData.getTitle());
        holder.notiTitle2.setText(notiData.getTitle());

        // Any read value other than 1 counts as unread: it shows the unread title view and the new
        // badge and hides the read title view.
        if (list.get(position).getRead() != 1) {
            holder.notiTitle.setVisibility(View.VISIBLE);
            holder.notiTitle2.setVisibility(View.GONE);
            holder.notiNew.setVisibility(View.VISIBLE);
        } else {
            holder.notiTitle.setVisibility(View.GONE);
            holder.notiTitle2.setVisibility(View.VISIBLE);
            holder.notiNew.setVisibility(View.GONE);
        }


        String dateCreated = notiData.getCreatedDt();
        holder.notiDate.setText(DateUtil.getInstnance().getExpireDate(dateCreated));

        // Both a real newline and the two-character backslash-n sequence become <br>, so
        // Html.fromHtml keeps the line breaks either way.
        String content = notiData.getContent();
        String replaceContent = content.replace("\n", "<br>");
        replaceContent = replaceContent.replace("\\n", "<br>");
        holder.notiDes.setText(Html.fromHtml(replaceContent));
        // The arrow starts hidden on every bind and is shown only by the linked-content branches
        // below, so NORMAL notices never show it.
        holder.arrow.setVisibility(View.INVISIBLE);
        // A true isShow means the body is collapsed (GONE) and gets the down icon, and a false one
        // means it is expanded with the up icon.
        if(list.get(position).isShow()){
            holder.notiLinear.setVisibility(View.GONE);
            holder.arrowDown.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_list_down));
        }else {
            holder.notiLinear.setVisibility(View.VISIBLE);
            holder.arrowDown.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_list_up));
        }


        //-----------------링크가 연결된 상세창은 arrow 를 붙이고 , 비활성 링크는 click 이벤트를 해제한다 -------------------//
        Logger.i("model get Type : title : "+notiData.getTitle() + " / "+ notiData.getType()+ " / "+ "NORMAL");
        if( !notiData.getType().equalsIgnoreCase("NORMAL")) {
            Gson gson = new Gson();
            Logger.i("================ notific data type : "+ list.get(position).getType());
            // A VOD not in service, or a CHANNEL or EVENT that is not enabled, loses the body
            // click listener and gets no arrow. The title frame's listener stays in place, so the
            // title can still be clicked.
            if( list.get(position).getType().equalsIgnoreCase("VOD") && !list.get(position).getVod().isInService()){
                holder.notiLinear.setOnClickListener(null);
            }else if(list.get(position).getType().equalsIgnoreCase("CHANNEL") && !list.get(position).getChannel().isEnabled()){
                holder.notiLinear.setOnClickListener(null);
            }else if(list.get(position).getType().equalsIgnoreCase("EVENT") && !list.get(position).getEvent().isEnabled()){
                holder.notiLinear.setOnClickListener(null);
            }else if(list.get(position).getType().equalsIgnoreCase("CATEGORY")) {
                if(list.get(position).getCategory() != null && list.get(position).getCategory().getEndDt() != null && list.get(position).getCategory().getEndDt().length() > 0) {
                    try {
                        String endDtStr = list.get(position).getCategory().getEndDt();
                        // The date parses to the start of that day, so a category ending today
                        // already counts as expired, because that moment is before the current
                        // time.
                        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                        Date expireDate = dateFormat.parse(endDtStr);
                        Logger.i("--------------expireDate : "+expireDate.toString());
                        Date todayDate = new Date();
                        if (expireDate.before(todayDate)) {
                            holder.notiLinear.setOnClickListener(null);
                        } else {
                            holder.arrow.setVisibility(View.VISIBLE);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        holder.arrow.setVisibility(View.VISIBLE);
                    }
                }else{
                    holder.arrow.setVisibility(View.VISIBLE);
                }
            }else{
                holder.arrow.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Toggles the collapse flag on the item and redraws every row, because the bind reads the flag
     * back.
     */
    public void descriptionShow(int position){
        list.get(position).setShow(!list.get(position).isShow());
        notifyDataSetChanged();
    }

    /**
     * Marks the notice as read (1) so that the next bind switches it to the read title and hides
     * the badge.
     */
    public void readNoti(int position){
        list.get(position).setRead(1);
        notifyDataSetChanged();
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return (null != list ? list.size() : 0);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected GMTextView notiTitle;
        protected GRTextView notiTitle2;
        protected GRTextView notiDate;
        protected GRTextView notiDes;
        protected RelativeLayout notiTitleFrame;
        protected ImageView arrow;
        protected ImageView arrowDown;
        protected LinearLayout notiLinear;
        protected ImageView notiNew;

        public CustomViewHolder(View view) {
            super(view);

            this.notiDate = (GRTextView) view.findViewById(R.id.push_date);
            this.notiDes = (GRTextView) view.findViewById(R.id.noti_des);
            this.notiTitle = (GMTextView) view.findViewById(R.id.title);
            this.arrow = (ImageView) view.findViewById(R.id.arrow_right);
            this.notiLinear = (LinearLayout) view.findViewById(R.id.noti_linear);
            // The body and the title frame share one handler, so the listener must look at the
            // clicked view's id to tell them apart.
            this.notiLinear.setOnClickListener(this);
            this.notiTitleFrame = (RelativeLayout) view.findViewById(R.id.noti_title_frame);
            this.notiTitleFrame.setOnClickListener(this);

            this.notiTitle2 = (GRTextView) view.findViewById(R.id.title_read);

            this.arrowDown = (ImageView) view.findViewById(R.id.arrow_down);
            this.notiNew = (ImageView) view.findViewById(R.id.noti_new);

        }


        @Override
        public void onClick(View view) {
            // getAdapterPosition is used so the reported position matches the current data, not
            // the one from when the row was bound.
            if (clickListener != null)
                clickListener.onClick(view, resourceId, getAdapterPosition());
        }
    }

}
