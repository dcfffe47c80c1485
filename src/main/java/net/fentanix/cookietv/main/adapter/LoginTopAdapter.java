/*
 * Feeds a ViewPager one full-size ImageView per image URL. Each view is built fresh in
 * instantiateItem and is itself the page key. A tap on any page posts an OnClickEvent on the
 * shared bus, and every image is registered with RPClientController before Picasso starts loading
 * it. An OutOfMemoryError while building a page frees half of the controller's registered views,
 * requests a collection and builds the page once more.
 */
package net.fentanix.cookietv.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.OnClickEvent;
import net.fentanix.cookietv.io.RPClientController;

@Deprecated
public class LoginTopAdapter extends PagerAdapter {

    private List<String> images;
    private Context context;
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
    /**
     * Only set and read through setInit and isInit.
     */
    private boolean isInit = false;
    private boolean isRetryingItem = false;

    public LoginTopAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;

    }

    @Override
    public int getCount() {
        if( images == null )
            return 0;
        return images.size();
    }

    public long getItemId(int position) {
        return 0;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean isInit) {
        this.isInit = isInit;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, so an identity comparison is enough.
        return view ==  object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View container, final int position) {

        // A new ImageView is created for every page, and no page view is reused.
        ImageView image = new ImageView(context);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        image.setLayoutParams(layoutParams);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new OnClickEvent());
            }
        });
        try{
            RPClientController.getInstance().addViewRecycle( image );
            // A null or empty URL skips the load and leaves a blank page, which is still added to
            // the pager.
            if( images.get(position) != null && images.get(position).length() > 0 ){
                Picasso.get().load(images.get(position)).into(image);
            }

        }catch( OutOfMemoryError error ){
            RPClientController.getInstance().recycleHalf();
            System.gc();
            if( !isRetryingItem ){
                isRetryingItem = true;
                try{
                    // The first attempt returns here before reaching addView, so only the retried
                    // image is added to the pager. The first image stays registered with the
                    // controller.
                    return instantiateItem(container,position);
                }finally{
                    isRetryingItem = false;
                }
            }
        }catch( Exception e ){
            e.printStackTrace();
        }

        ((ViewPager) container).addView(image, 0);

        // Returned as the page key that isViewFromObject compares against.
        return image;
    }
}
