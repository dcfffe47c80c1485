/*
 * Shows an array of Channel objects as a grid of square images, with one ImageView per cell that
 * Picasso loads. getView reuses convertView through a ViewHolder kept in the view's tag. Each
 * image view that starts a load is added to a weak-reference list, and recycleHalf and recycle
 * hand that list to RecycleUtils. An OutOfMemoryError during binding trims the older half of that
 * list, requests a collection and binds the same position once more.
 */
package net.fentanix.cookietv.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.util.RecycleUtils;

@Deprecated
public class ChannelPurchaseGridAdapter  extends ArrayAdapter {

    private Channel[] channelList;
    /**
     * Weak references to image views that started a Picasso load, oldest first. An entry is
     * appended on every such bind, so a reused view can appear more than once.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
    /**
     * True only during the single retry in getView, so an OutOfMemoryError inside that retry
     * returns the cell instead of retrying again.
     */
    private boolean mRetryingBind = false;

    public ChannelPurchaseGridAdapter(Context context, int resource) {
        super(context, resource);
    }

    /**
     * Keeps the array by reference and does not call notifyDataSetChanged; getCount and getItem
     * read this array in place of ArrayAdapter's own list.
     */
    public void setData(Channel[] channelList){
        this.channelList = channelList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        ViewHolder holder;

        if( v == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.channel_purchase_layout, parent, false);
            holder.channelImg = (ImageView) v.findViewById(R.id.channel_icon);
            v.setTag(holder);
        }else{
            holder = (ViewHolder) v.getTag();
        }

        try{
            // A null or empty URL loads nothing, so a recycled cell is cleared and its pending
            // load cancelled.
            if( channelList[position].getSquareImageUrl() != null && channelList[position].getSquareImageUrl() != null && channelList[position].getSquareImageUrl().length() > 0 ){
                Picasso.get().load(channelList[position].getSquareImageUrl()).into(holder.channelImg);
                mRecycleList.add(new WeakReference<View>(holder.channelImg));
            }else{
                Picasso.get().cancelRequest(holder.channelImg);
                holder.channelImg.setImageDrawable(null);
            }
        }catch( OutOfMemoryError error ){
            recycleHalf();
            System.gc();
            if( !mRetryingBind ){
                mRetryingBind = true;
                try{
                    // Retries once. The nested call runs with the flag set, so a second
                    // OutOfMemoryError there only trims and returns, and finally clears the flag
                    // for later binds.
                    return getView(position,v,parent);
                }finally{
                    mRetryingBind = false;
                }
            }
        }catch( Exception e ){
            // Any other failure, such as a position past the array end, is printed and the cell is
            // returned as bound so far.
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

    public void recycleHalf(){
        // Integer halving: with 5 entries halfSize is 2, so the two oldest are passed on and
        // removed; with 0 or 1 entries nothing is removed.
        int halfSize = mRecycleList.size()/2;
        // The sublist is handed over before the removals, because removing first would shift newer
        // entries into the range it covers.
        RecycleUtils.recursiveRecycle(mRecycleList.subList(0,halfSize));
        for( int i=0; i<halfSize; i++ ){
            mRecycleList.remove(0);
        }
    }

    public void recycle(){
        // Passes every tracked reference but leaves them all in the list.
        RecycleUtils.recursiveRecycle(mRecycleList);
    }
}
