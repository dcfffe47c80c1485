/*
 * Supplies a ViewPager with one image page per BoxProductImage and loads each image URL with
 * Picasso. instantiateItem returns the page view itself as the page's key object. That is why
 * isViewFromObject compares by identity and destroyItem can cast the key back to a View to remove
 * it.
 */
package net.fentanix.cookietv.layout.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.model.vo.BoxProductImage;
import net.fentanix.cookietv.util.Logger;

public class HomeImagePagerAdapter extends PagerAdapter {

    private Context context;
    private List<BoxProductImage> list;

    public HomeImagePagerAdapter(Context context, List<BoxProductImage> list){
        this.context = context;
        this.list = list;
    }

    /**
     * Only the reference is replaced, and the pager learns the new count only after
     * notifyDataSetChanged is called.
     */
    public void setData(List<BoxProductImage> list){
        this.list = list;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the page is added to the container explicitly a few lines
        // below.
        View view = inflater.inflate(R.layout.home_image_pager, container,false);
        ImageView im = view.findViewById(R.id.pager_image);
        Picasso.get().load(list.get(position).getImageUrl()).into(im);
        container.addView(view);

        Logger.i("--------------boximageurl : "+list.get(position).getImageUrl());

        return view;
    }

    @Override
    public int getCount() {
        return list!=null ? list.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }


}
