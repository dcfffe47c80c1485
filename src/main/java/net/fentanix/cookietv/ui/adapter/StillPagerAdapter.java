/*
 * Pages through an array of still-image URLs in a ViewPager, inflating a still_pager view for each
 * page and loading its image with Picasso. instantiateItem returns the page view itself as the
 * key. That is why isViewFromObject compares by identity and destroyItem can remove the key
 * directly.
 */
package net.fentanix.cookietv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import net.fentanix.cookietv.R;

public class StillPagerAdapter extends PagerAdapter {
    Context context;
    LayoutInflater inflater;
    String[] stills;

    public StillPagerAdapter(Context context, LayoutInflater inflater, String[] stills) {
        this.context = context;
        this.inflater = inflater;
        this.stills = stills;
    }

    @Override
    public int getCount() {
        // The page count follows the array length.
        return stills.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Picasso loads asynchronously, so the page is added to the container before its image
        // arrives.
        View v = inflater.inflate(R.layout.still_pager, null);
        ImageView image = (ImageView) v.findViewById(R.id.still_imageview);
        Picasso.get()
                .load(stills[position])
                .into(image);

        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
