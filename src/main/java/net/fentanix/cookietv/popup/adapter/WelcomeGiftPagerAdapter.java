/*
 * Fills a RecyclerView with one portrait poster per gift, loading each image from its URL with
 * Picasso. The list is held by reference and replaced by setData, and getItemCount treats a null
 * list as empty.
 */
package net.fentanix.cookietv.popup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.model.vo.WelcomeGiftVO;

public class WelcomeGiftPagerAdapter extends RecyclerView.Adapter<WelcomeGiftPagerAdapter.PagerVH> {

    private Context context;
    private List<WelcomeGiftVO> list;

    public WelcomeGiftPagerAdapter(Context context, List<WelcomeGiftVO> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<WelcomeGiftVO> list){
        this.list = list;
    }

    @Override
    public PagerVH onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.welcome_gift_image_pager, viewGroup, false);
        PagerVH vh = new PagerVH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(PagerVH pagerVH, int i) {
        // Picasso loads asynchronously and ties the request to the ImageView, so a recycled
        // holder's earlier load is replaced instead of landing on the wrong item.
        Picasso.get().load(list.get(i).getPosterPortraitByStbUrl()).into(pagerVH.poster);
    }

    @Override
    public int getItemCount() {
        int dataCount = 0;
        if (list != null){
            dataCount = list.size();
        }
        return dataCount;
    }

    class PagerVH extends RecyclerView.ViewHolder{
        protected ImageView poster;
        public PagerVH(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.welcome_gift_poster);
            // Clips the drawn poster to the view's outline, so it takes the shape of its
            // background, such as rounded corners.
            poster.setClipToOutline(true);
        }
    }
}
