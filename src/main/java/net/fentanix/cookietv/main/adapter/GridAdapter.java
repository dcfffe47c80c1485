/*
 * Shows an array of Channel objects as a grid of square channel images that Picasso loads, reusing
 * cells through a ViewHolder kept in the view's tag. Each image view that starts a load is
 * registered with the shared RPClientController. An OutOfMemoryError while binding asks that
 * controller to free half of its registered views, requests a collection and binds the same
 * position once more.
 */
package net.fentanix.cookietv.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.util.Logger;

public class GridAdapter extends ArrayAdapter {

    private Channel[] channelList;
    /**
     * True only during the single retry in getView, so an OutOfMemoryError inside the retry
     * returns the cell instead of retrying again.
     */
    private boolean isRetryingBind = false;

    public GridAdapter(Context context, int resource) {
        super(context, resource);
    }

    public void setData(Channel[] channelList){
        // Stores the array by reference without notifying the grid; getCount and getItem read it
        // in place of ArrayAdapter's own list.
        this.channelList = channelList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if( v == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.channel_grid_layout, parent, false);
            holder.channelImg = (ImageView) v.findViewById(R.id.channel_icon);
            v.setTag(holder);
        }else{
            holder = (ViewHolder) v.getTag();
        }

        try{
            // A null or empty URL skips loading, so a recycled cell is cleared and its pending
            // load cancelled.
            if( channelList[position].getSquareImageUrl() != null && channelList[position].getSquareImageUrl() != null && channelList[position].getSquareImageUrl().length() > 0 ){
                Logger.i("channelList[position] / " + position + " / " + channelList[position].getName() );
                Picasso.get().load(channelList[position].getSquareImageUrl()).into(holder.channelImg);
                // Registration happens on every load, so a reused cell is handed to the controller
                // again each time it is bound.
                RPClientController.getInstance().addViewRecycle( holder.channelImg );
            }else{
                Picasso.get().cancelRequest(holder.channelImg);
                holder.channelImg.setImageDrawable(null);
            }
        }catch( OutOfMemoryError error ){
            RPClientController.getInstance().recycleHalf();
            System.gc();
            if( !isRetryingBind ){
                isRetryingBind = true;
                try{
                    return getView(position,v,parent);
                }finally{
                    // Runs whether the retry returns or throws, so a later bind can retry again.
                    isRetryingBind = false;
                }
            }
        }catch( Exception e ){
            // Other failures, such as a position past the array end, are printed and the cell is
            // returned as it stands.
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public int getCount() {
        if( channelList == null )
            return 0;
        return channelList.length;
    }

    @Override
    public Object getItem(int position) {
        // Null until setData has been called.
        if( channelList == null )
            return null;
        return channelList[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class ViewHolder{
        private ImageView channelImg;
    }
}
