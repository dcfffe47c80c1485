/*
 * Shows a list of Channel objects as a grid of square images, reusing cells through a ViewHolder
 * kept in the view's tag and loading each image with Picasso. Views that start a load are
 * registered with RPClientController. An OutOfMemoryError during binding frees half of that
 * controller's views, requests a collection and binds the same position once more.
 */
package net.fentanix.cookietv.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.util.Logger;

@Deprecated
public class PurchaseGridAdapter extends ArrayAdapter {

    private List<Channel> channelList;
    /**
     * Set only while the single retry in getView runs.
     */
    private boolean isRetryingBind = false;

    public PurchaseGridAdapter(Context context, int resource) {
        super(context, resource);
    }

    public void setData( List<Channel> channelList ){
        // Keeps the list by reference and does not notify the grid.
        this.channelList = channelList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        if( v == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.channel_purchase_grid_layout, parent, false);
            holder.channelImg = (ImageView) v.findViewById(R.id.channel_icon);
            v.setTag(holder);
        }else{
            holder = (ViewHolder) v.getTag();
        }

        try{
            // Runs before the URL check, so a null list or an out-of-range position fails here and
            // the Exception handler below catches it.
            Logger.i("adapter channel : " + channelList.get(position).getName());
            // Only a non-empty URL starts a load; otherwise the image view keeps whatever it last
            // showed.
            if( channelList.get(position).getSquareImageUrl() != null && channelList.get(position).getSquareImageUrl().length() > 0 ) {
                Picasso.get().load(channelList.get(position).getSquareImageUrl()).into(holder.channelImg);
                RPClientController.getInstance().addViewRecycle( holder.channelImg );
            }
        }catch( OutOfMemoryError error ){
            RPClientController.getInstance().recycleHalf();
            System.gc();
            if( !isRetryingBind ){
                isRetryingBind = true;
                try{
                    // One retry only: the flag is set for the nested call and cleared in finally.
                    return getView(position,v,parent);
                }finally{
                    isRetryingBind = false;
                }
            }
        }catch( Exception e ){
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public int getCount() {
        // Null until setData is called, and counted as empty.
        if( channelList == null )
            return 0;
        return channelList.size();
    }

    @Override
    public Object getItem(int position) {
        if( channelList == null )
            return null;
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class ViewHolder{
        private ImageView channelImg;
    }
}
