/*
 * Binds a list of vouchers into pop_promo_item rows of a RecyclerView. The caller supplies the
 * list through setData, and getItemCount reports zero until then. onCreateViewHolder inflates a
 * row, and the holder looks up its views once; onBindViewHolder then fills those views from
 * voucherList at the bound position. Each bind picks an icon and label pattern from the voucher
 * issue type and a benefit figure and caption from the voucher type. It also shows or hides the
 * usage footer by the remaining count. setData only swaps the reference without notifying, so a
 * caller that replaces the list must refresh the adapter itself.
 */
package net.fentanix.cookietv.popup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.VoucherItem;
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.TextFormatter;

public class PopCouponListAdapterNew extends RecyclerView.Adapter<PopCouponListAdapterNew.CustomViewHolder> {
    /**
     * Null until setData is called; the adapter holds the caller's list reference itself, not a
     * copy.
     */
    private List<VoucherItem> voucherList;
    private Context mContext;
    private ItemClickListener clickListener;
    /**
     * Starts at -1 and changes only through setSelectionPosition.
     */
    private int selectedPosition = -1;
    /**
     * Handed unchanged to ItemClickListener.onClick together with the clicked view and the row
     * position.
     */
    private int resourceId;

    public PopCouponListAdapterNew(Context context, int resourceId) {
        this.mContext = context;
        this.resourceId = resourceId;
    }

    public void setData(List<VoucherItem> voucherList){
        this.voucherList = voucherList;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int i) {
        // Inflating against viewGroup with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving attachment to the RecyclerView.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_promo_item, viewGroup, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        // RecyclerView only binds positions below getItemCount, so a null list leads to no binds
        // at all.
        VoucherItem item = voucherList.get(position);
        // Null and empty content both hide the line. Setting GONE explicitly keeps a recycled
        // holder from showing the previous voucher's text.
        if(item.getContent() != null && !item.getContent().equalsIgnoreCase("")){
            holder.promotionContent.setVisibility(View.VISIBLE);
            holder.promotionContent.setText(item.getContent());
        } else {
            holder.promotionContent.setVisibility(View.GONE);
        }

        // The issue type must not be null, since equals is called on it. CATEGORY, PRODUCT and VIP
        // all get the VOD icon with the blue pattern, CHANNEL_PACKAGE gets the channel icon with
        // red, and any other value falls through to the cookie icon with yellow. Matching is case
        // sensitive, so "category" takes the yellow branch.
        if(item.getVoucherIssueType().equals("CATEGORY")){ // vod icon
            holder.promoIcon.setImageDrawable(mContext.getDrawable(R.drawable.icon_promo_vod));
            holder.promoLabel.setBackground(mContext.getResources().getDrawable(R.drawable.pattern_blue));
            // Clips the label's content to its outline, which by default comes from its background
            // drawable.
            holder.promoLabel.setClipToOutline(true);
            holder.promotionTitle.setText(item.getTitle());
        } else if(item.getVoucherIssueType().equals("PRODUCT") || item.getVoucherIssueType().equals("VIP")){
            holder.promoIcon.setImageDrawable(mContext.getDrawable(R.drawable.icon_promo_vod));
            holder.promoLabel.setBackground(mContext.getResources().getDrawable(R.drawable.pattern_blue));
            holder.promoLabel.setClipToOutline(true);
            holder.promotionTitle.setText(item.getTitle());
        } else if(item.getVoucherIssueType().equals("CHANNEL_PACKAGE")){ // channel icon
            holder.promoIcon.setImageDrawable(mContext.getDrawable(R.drawable.icon_promo_channel));
            holder.promoLabel.setBackground(mContext.getResources().getDrawable(R.drawable.pattern_red));
            holder.promoLabel.setClipToOutline(true);
            holder.promotionTitle.setText(item.getTitle());
        } else{
            holder.promoIcon.setImageDrawable(mContext.getDrawable(R.drawable.icon_promo_cookie));
            holder.promoLabel.setBackground(mContext.getResources().getDrawable(R.drawable.pattern_yellow));
            holder.promoLabel.setClipToOutline(true);
            holder.promotionTitle.setText(item.getTitle());
        }

        // Only shown when uses remain; hidden otherwise, so a recycled holder drops the previous
        // voucher's count and dates.
        if(item.getUsableCount() > 0){
            holder.bottomContainer.setVisibility(View.VISIBLE);
            holder.remainingCount.setText(item.getUsableCount()+"");
            // Both the issue and expiry dates go through getExpireDate, so the range reads as
            // issued ~ expiry in one format.
            holder.validUntil.setText(DateUtil.getInstnance().getExpireDate(item.getIssuedDt())+" ~ " + DateUtil.getInstnance().getExpireDate(item.getExpireDt()));
        } else {
            holder.bottomContainer.setVisibility(View.GONE);
        }

        // A count of 0 or 1 takes the singular string and anything above 1 the plural. For
        // example, 1 gives remaining_coupon and 3 gives remaining_coupons, each followed by a
        // space.
        if(item.getUsableCount() <= 1){
            holder.remainingText.setText(mContext.getResources().getString(R.string.remaining_coupon)+" ");
        } else {
            holder.remainingText.setText(mContext.getResources().getString(R.string.remaining_coupons)+" ");
        }

        // Type comparison ignores case. RATE shows the amount cast to int with a percent sign, so
        // 12.7 becomes "12% ". The other four types pass the truncated amount through
        // returnDecimal. A type matching none of the five leaves benefit and benefitDesc as the
        // recycled holder last set them.
        if (voucherList.get(position).getType().equalsIgnoreCase("RATE")) {
            holder.benefit.setText((int) voucherList.get(position).getAmount() + "% ");
            holder.benefitDesc.setText(mContext.getResources().getString(R.string.coupon_discount_rate));
        } else if (voucherList.get(position).getType().equalsIgnoreCase("QUANTITY")) {
            holder.benefit.setText(TextFormatter.getInstance().returnDecimal((int) voucherList.get(position).getAmount()));
            holder.benefitDesc.setText(mContext.getResources().getString(R.string.coupon_discount_quantity));
        } else if (voucherList.get(position).getType().equalsIgnoreCase("DURATION")) {
            holder.benefit.setText(TextFormatter.getInstance().returnDecimal((int) voucherList.get(position).getAmount()));
            holder.benefitDesc.setText(mContext.getResources().getString(R.string.coupon_duration));
        } else if (voucherList.get(position).getType().equalsIgnoreCase("REAL_COOKIE")) {
            holder.benefit.setText(TextFormatter.getInstance().returnDecimal((int) voucherList.get(position).getAmount()));
            holder.benefitDesc.setText(mContext.getResources().getString(R.string.coupon_real_cookies_filled));
        } else if (voucherList.get(position).getType().equalsIgnoreCase("FREE_COOKIE")) {
            holder.benefit.setText(TextFormatter.getInstance().returnDecimal((int) voucherList.get(position).getAmount()));
            holder.benefitDesc.setText(mContext.getResources().getString(R.string.coupon_bonus_cookies_filled));
        }
    }

    @Override
    public int getItemCount() {
        // The null check lets the list render empty before setData is called.
        return voucherList != null ? voucherList.size() : 0;
    }

    /**
     * Caches the row's views so each bind avoids repeated findViewById lookups.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        protected LinearLayout container;
        protected LinearLayout itemContainer;
        protected LinearLayout promoLabel;
        protected ImageView promoIcon;
        protected GMTextView promotionTitle;
        protected GRTextView promotionContent;
        protected GSTextView benefit;
        protected GRTextView benefitDesc;
        protected GRTextView validUntil;
        protected GRTextView remainingText;
        protected GRTextView remainingCount;
        protected LinearLayout bottomContainer;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            promoLabel = itemView.findViewById(R.id.promo_label_background);
            promoIcon = itemView.findViewById(R.id.promo_icon);
            promotionTitle = itemView.findViewById(R.id.promotion_title);
            promotionContent = itemView.findViewById(R.id.promotion_content);
            benefit = itemView.findViewById(R.id.benefit);
            benefitDesc = itemView.findViewById(R.id.benefit_desc);
            validUntil = itemView.findViewById(R.id.promo_valid_until);
            remainingCount = itemView.findViewById(R.id.remaining_coupon_count);
            container = itemView.findViewById(R.id.promo_item_container);
            itemContainer = itemView.findViewById(R.id.coupon_item_layout);
            bottomContainer = itemView.findViewById(R.id.promo_item_bottom_container);
            remainingText = itemView.findViewById(R.id.remaining_coupon_text);

        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // getAdapterPosition is read at click time, so it reflects list changes made since
                // the bind. It is -1 (RecyclerView.NO_POSITION) while the row is being removed.
                clickListener.onClick(view, resourceId, getAdapterPosition());
            }
        }
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectionPosition(int selectedPosition) {
        // notifyDataSetChanged rebinds every visible row so all of them see the new value.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
