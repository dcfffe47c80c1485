package net.fentanix.cookietv.ui.adapter;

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
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.util.SelectLanguage;

/**
 * Grid or list adapter for VOD posters; it keeps its own product list and ignores ArrayAdapter's
 * storage.
 */
public class VodItemAdapter extends ArrayAdapter {

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private List<Product> productList;
    private boolean mRetryingBind = false;

    /**
     * @param context Context (activity)
     * @param listView The main view resource id.
     */

    public  VodItemAdapter(Context context, int listView){
        super(context, listView);
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list without notifying; call notifyDataSetChanged afterwards.
     */
    public void setData(List<Product> productList) { this.productList = productList; }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        return productList == null ? 0 : productList.size();
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return The data at the specified position.
     */
    @Override
    public Object getItem(int position) {
        // Out-of-range positions still throw from the list.
        return productList == null ? null : productList.get(position);
    }

    /**
     * Row ids are not used; always returns 0.
     *
     * @param position The position of the item within the adapter's data set.
     * @return Always 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Indicates whether the item ids are stable across changes to the
     * underlying data.
     *
     * @return True if the same id always refers to the same object.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters defined in the layout
     * drawable resource id, unless you use {@link LayoutInflater#inflate(int, ViewGroup, boolean)}
     * to specify a root view and to prevent attachment to the root.
     *
     * @param position    The position of the item within the adapter's data set of the item whose view we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view is non-null and of an appropriate type before using. If it is not possible to convert this view to display the correct data, this method can create a new view.
     * @param parent      The parent that this view will eventually be attached to.
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        // Views are reused via convertView, with the ViewHolder kept in the tag to avoid repeated
        // findViewById.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.vod_item, parent, false);
            holder = new ViewHolder();
            holder.poster = (ImageView) convertView.findViewById(R.id.poster);
            holder.title = (GRTextView) convertView.findViewById(R.id.vod_title);
            holder.genre = (GRTextView) convertView.findViewById(R.id.genre);
            holder.release = (GRTextView) convertView.findViewById(R.id.releases);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        try {
            if (productList.get(position).getPosterPortraitUrl() != null && productList.get(position).getPosterPortraitUrl().length() > 0) {
                Picasso.get()
                        .load(productList.get(position).getPosterPortraitUrl())
                        .into(holder.poster);
                // Registered after the load starts so recycleHalf can release it under memory
                // pressure.
                RPClientController.getInstance().addViewRecycle(holder.poster);
            } else {
                Picasso.get().cancelRequest(holder.poster);
                holder.poster.setImageDrawable(null);
            }
        } catch (OutOfMemoryError oom) {
            RPClientController.getInstance().recycleHalf();
            System.gc();
            // The retry's returned view is discarded; this call continues and fills the text
            // fields itself.
            if (!mRetryingBind) {
                mRetryingBind = true;
                try {
                    getView(position, convertView, parent);
                } finally {
                    mRetryingBind = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs outside the try, so a null productList or bad position throws to the caller here.
        holder.title.setText(SelectLanguage.getInstance().getProductName(productList.get(position)));
        holder.genre.setText(productList.get(position).getGenre());
        holder.release.setText(productList.get(position).getReleaseYear());

        return convertView;
    }

    private class ViewHolder {
        private ImageView poster;
        private GRTextView title;
        private GRTextView genre;
        private GRTextView release;
    }
}
