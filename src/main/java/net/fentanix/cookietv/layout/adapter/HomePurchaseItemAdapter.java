/*
 * Binds BoxList products to purchase cards in a RecyclerView. Each card shows the name, an
 * optional description and the total price, and when the item is discounted, the struck-through
 * retail price and a whole-number discount percentage. getPriceText formats both price labels.
 * Clicks on a card reach the ItemClickListener with the resourceId passed at construction, so one
 * listener can serve several lists.
 */
package net.fentanix.cookietv.layout.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ssomai.android.scalablelayout.ScalableLayout;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.BoxList;

public class HomePurchaseItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<BoxList> list;
    private ItemClickListener listener;
    /**
     * This id is passed back with every click to identify the list the click came from.
     */
    private int resourceId;

    public HomePurchaseItemAdapter(){}

    public HomePurchaseItemAdapter(Context context, List<BoxList> list, int resourceId){
        this.context = context;
        this.list = list;
        this.resourceId = resourceId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.home_item, viewGroup,false);
        return new HomeItemVH(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        HomeItemVH vh = (HomeItemVH) viewHolder;
        String name = list.get(i).getName();

        int originalPrice = list.get(i).getRetailPrice();
        int discountedPrice = list.get(i).getTotalPrice();

        // A retail price of zero, or a total equal to or above the retail price, counts as no
        // discount. Hiding both views in that case also resets a reused holder that showed a
        // discount before.
        if(originalPrice==0 || discountedPrice>=originalPrice){
            vh.originalPrice.setVisibility(View.GONE);
            vh.discountLayout.setVisibility(View.GONE);
        } else {
            vh.discountLayout.setVisibility(View.VISIBLE);
            vh.percentImage.setImageDrawable(context.getResources().getDrawable(R.drawable.discount_percent_en));
            vh.originalPrice.setVisibility(View.VISIBLE);
            vh.originalPrice.setText(getPriceText(originalPrice));
            // OR-ing keeps the label's existing paint flags and adds the strike-through.
            vh.originalPrice.setPaintFlags(vh.originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // Worked case: retail 10000 and total 7500 give a ratio of 0.75, which rounds to 75,
            // so the badge shows 25. Float division and Math.round avoid the truncation that
            // integer division would cause.
            float divide = (float) discountedPrice / (float) originalPrice;
            int percentDiscount = 100 - Math.round(divide * 100);
            vh.percent.setText(percentDiscount + "");
        }

        vh.name.setText(name);

        // A null or empty description hides the label; a description made only of spaces is still
        // shown.
        if(list.get(i).getDescription()==null || list.get(i).getDescription().equalsIgnoreCase("") || list.get(i).getDescription().length()==0){
            vh.description.setVisibility(View.GONE);
        } else {
            vh.description.setVisibility(View.VISIBLE);
            vh.description.setText(list.get(i).getDescription());
        }

        vh.price.setText(getPriceText(list.get(i).getTotalPrice()));
    }

    @Override
    public int getItemCount() {
        return list!=null ? list.size() : 0;
    }

    /**
     * Values below 1000, negative ones included, come back as plain digits. Otherwise one comma is
     * placed before the last three digits, so 12500 becomes "12,500".
     */
    public String getPriceText(int price){
        if(price < 1000){
            return price + "";
        } else {
            String s = price + "";
            String lastThree = s.substring(s.length()-3);
            String before = s.substring(0, s.length()-3);

            return before+","+lastThree;
        }
    }

    public void setData(List<BoxList> list){
        this.list = list;
    }

    public void setListener(ItemClickListener listener){
        this.listener = listener;
    }

    public class HomeItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected RelativeLayout layout;
        protected GMTextView name;
        protected GRTextView originalPrice;
        protected GRTextView price;
        protected GRTextView description;
        protected ScalableLayout discountLayout;
        protected ImageView percentImage;
        protected GRTextView percent;

        public HomeItemVH(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.home_item_layout);
            layout.setOnClickListener(this);

            name = (GMTextView) view.findViewById(R.id.home_item_name);
            originalPrice = (GRTextView) view.findViewById(R.id.home_item_original_price);
            price = (GRTextView) view.findViewById(R.id.home_item_price);
            description = (GRTextView) view.findViewById(R.id.home_item_description);

            discountLayout = view.findViewById(R.id.plan_detail_discount_layout);
            percentImage = view.findViewById(R.id.plan_detail_percent_image);
            percent = view.findViewById(R.id.plan_detail_discount_percent);
        }

        @Override
        public void onClick(View v) {
            // Without a listener, clicks do nothing. The reported position is the holder's current
            // adapter position, which is -1 while a layout update is pending.
            if(listener!=null)
                listener.onClick(v, resourceId, getAdapterPosition());
        }
    }
}
