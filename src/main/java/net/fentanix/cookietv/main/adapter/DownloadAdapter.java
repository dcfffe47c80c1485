/*
 * Binds a list of Product objects to download rows in a RecyclerView, showing a local poster, a
 * title and a status line driven by the Download record that DownloadManager holds for the
 * product's id. The record's state picks which of the progress circle, download icon, download
 * image and play button are visible. It also sets the status text, from queued and in-progress
 * sizes to size and expiry dates once complete. A product whose id is "NO_SALE" shows the bottom
 * message layout in place of the row. Taps on the row's buttons and a long press on the delete
 * item go to the ItemClickListener together with resourceId and the adapter position.
 */
package net.fentanix.cookietv.main.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branovex.sdk.downloader.Download;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Picasso;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.download.DownloadManager;
import net.fentanix.cookietv.download.DownloadUtil;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.FontAwesomeView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.LibraryBottomMessageLayout;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.RecycleUtils;
import net.fentanix.cookietv.util.SelectLanguage;
import net.fentanix.cookietv.util.SizeFomatter;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.CustomViewHolder> {

    /**
     * Held by reference; neither the constructor nor setData notifies the RecyclerView when it
     * changes.
     */
    private List<Product> productList;
    private Context mContext;
    private boolean isLight;
    /**
     * Passed back unchanged with every click, so the listener can tell which adapter raised it.
     */
    private int resourceId;
    private int titleColor;
    private int bodyColor;
    private List<WeakReference<View>> mRecycleList = new ArrayList<>();
    /**
     * Set only during the single rebind after an OutOfMemoryError, so a second failure inside that
     * rebind does not recurse again.
     */
    private boolean mRetryingBind = false;
    private ItemClickListener clickListener;
    private int watchable = 0;

    public DownloadAdapter(Context mContext, List<Product> productList,int resourceId) {
        this.productList = productList;
        this.mContext = mContext;
        this.resourceId = resourceId;
    }

    public void setWatchable(int watchable){
        this.watchable = watchable;
    }

    /**
     * Logs the new size but does not call notifyDataSetChanged, so a visible list changes only
     * after a notify call.
     */
    public void setData( List<Product> productList ){
        this.productList = productList;
        if( productList != null ){
            Logger.i("--------------- product list size = "+productList.size());
        }
    }

    public void setColor( boolean isLight, int titleColor, int bodyColor ){
        this.isLight = isLight;
        this.titleColor = titleColor;
        this.bodyColor = bodyColor;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //Inflate the layout, initialize the View Holder
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.download_item, null);
        CustomViewHolder vh = new CustomViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position){
        Product product = productList.get(position);
        // Marks the holder as not recyclable, so RecyclerView discards it rather than reusing it
        // for another position.
        holder.setIsRecyclable(false);

        // The product id must be non-null, because this comparison runs outside the try below.
        // "NO_SALE" matches in any letter case.
        if( !product.getProductId().equalsIgnoreCase("NO_SALE")) {
            holder.messageLayout.setVisibility(View.GONE);
            holder.downloadItemView.setVisibility(View.VISIBLE);

            try{
                // The poster is read from a file named after the product id inside that product's
                // download folder, so an id P1 gives the path folder + "/P1".
                Uri uri = Uri.fromFile(new File(DownloadUtil.getDownloadFolder(product.getProductId()) + "/" + product.getProductId()));
                Picasso.get().load(uri).into(holder.poster);

                holder.title.setText(SelectLanguage.getInstance().getProductName(product));
                // A null record means no download exists for this product, and the else branch
                // below then shows the download image and the progress circle.
                Download download = DownloadManager.getInstance().getDownload(product.getProductId());
                if (download != null) {
                    // Both are hidden first; only the completed branch turns the play button back
                    // on.
                    holder.downloadImage.setVisibility(View.GONE);
                    holder.playBtn.setVisibility(View.GONE);
                    // download states: 3 completed, 0 queued, 1 downloading, 4 and 2 paused/failed
                    if (download.getState() == 3) {
                        holder.downloadProgress.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.playBtn.setVisibility(View.VISIBLE);
                        // The completed status starts with the estimated size in MB as the
                        // downloaded size.
                        String downInfo = mContext.getResources().getString(R.string.downloaded_size) + " " + SizeFomatter.getInstance().getMb(download.getEstimatedSize()) + "MB";
                        // When the file is still watchable, a watched product shows its download
                        // expiry date and an unwatched one shows its online expiry date. Otherwise
                        // the expired label lists both dates.
                        if (DownloadManager.getInstance().isWatchable(product.getProductId())) {
                            if (product.isWatched()) {
                                // User type "VT" formats the download expiry with
                                // downloadExpireLocalOn, and any other type uses downloadExpireOn.
                                if (product.getUserType().equalsIgnoreCase("VT")) {
                                    holder.expireDt.setText(downInfo + "\n" + mContext.getResources().getString(R.string.valid_until) + " " + DateUtil.getInstnance().downloadExpireLocalOn(product.getDownloadExpireDate()));
                                } else {
                                    holder.expireDt.setText(downInfo + "\n" + mContext.getResources().getString(R.string.valid_until) + " " + DateUtil.getInstnance().downloadExpireOn(product.getDownloadExpireDate()));
                                    Logger.i(" ------------------expiredatelog 1 : " + DateUtil.getInstnance().downloadExpireOn(product.getDownloadExpireDate()));
                                }
                            } else {
                                holder.expireDt.setText(downInfo + "\n" + mContext.getResources().getString(R.string.valid_until) + " " + DateUtil.getInstnance().downloadExpireLocalOn(product.getDownloadOnlineExpireDate()));
                                Logger.i(" ------------------expiredatelog 2 : " + DateUtil.getInstnance().downloadExpireOn(product.getDownloadOnlineExpireDate()));
                            }
                        } else {
                            holder.expireDt.setText(downInfo + "\n" + mContext.getResources().getString(R.string.expired) + " " + DateUtil.getInstnance().downloadExpireOn(product.getDownloadExpireDate()) + " / " + DateUtil.getInstnance().downloadExpireLocalOn(product.getDownloadOnlineExpireDate()));
                            Logger.i(" ------------------expiredatelog 3 : " + DateUtil.getInstnance().downloadExpireOn(product.getDownloadExpireDate()));
                        }
                    } else if (download.getState() == 0) {
                        // Queued downloads reset the circle to 0 and show the standby string.
                        holder.downloadProgress.setProgress(0);
                        holder.downloadProgress.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.expireDt.setText(mContext.getResources().getString(R.string.standby));
                    } else if (download.getState() == 1) {
                        // The division is done in double, so an estimate of 0 gives infinity or
                        // NaN instead of throwing. For example, 450 of 500 bytes gives 90.
                        double percent = ((double) download.getDownloadedSize() / (double) download.getEstimatedSize()) * 100;
                        // The cap keeps a running download below 100: 499 of 500 gives 99.8, shown
                        // as 99. Infinity also becomes 99, while NaN fails the comparison and
                        // casts to 0.
                        percent = percent > 99 ? 99 :percent;
                        // The capped value is written back onto the Product as well as onto the
                        // circle.
                        product.setDownloadPer((int) percent);
                        holder.downloadProgress.setProgress((int) percent);
                        holder.downloadProgress.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setVisibility(View.VISIBLE);

                        long downloadedSize = download.getDownloadedSize();
                        long downloadedEs = download.getEstimatedSize();
                        Logger.i("downloadedSize : " + downloadedSize + " / EstimatedSize : " + downloadedEs);
                        // The shown downloaded size is capped at 99% of the estimate, matching the
                        // capped percent. With an estimate of 1000 and 995 downloaded, 990 is
                        // shown.
                        double i = downloadedEs * (double) 0.99;
                        if( downloadedSize > i )
                            downloadedSize = (long) i;

                        holder.expireDt.setText(SizeFomatter.getInstance().getMb(downloadedSize) + "MB / " + SizeFomatter.getInstance().getMb(downloadedEs) + "MB");

                        // These sizes feed only the log line below. An out-of-range selected
                        // quality index there throws after the status text is already set, and the
                        // Exception handler catches it.
                        long mVideoSize = download.getSize(0, download.getSelectedVideoTrackQuality());
                        long mAudioSize = download.getSize(1, download.getSelectedVideoTrackQuality());
                        Logger.i("Downloaded Size : " + download.getDownloadedSize() + " / Video Size : " + mVideoSize + ", Audio Size : " + mAudioSize + " / EstimatedSize : " + download.getEstimatedSize() + " / Bitrate : " + download.getVideoTrackQualities()[download.getSelectedVideoTrackQuality()].getBitrate() + " / Height : " + download.getVideoTrackQualities()[download.getSelectedVideoTrackQuality()].getHeight());
                    } else if (download.getState() == 4) {
                        // States 4 and 2 show the same pause text and do not update the circle's
                        // progress value.
                        holder.downloadProgress.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.expireDt.setText(mContext.getResources().getString(R.string.pause));
                    } else if (download.getState() == 2) {
                        holder.downloadProgress.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.expireDt.setText(mContext.getResources().getString(R.string.pause));
                    }
                } else {
                    // No record: the download image and progress circle are shown, and the status
                    // line is hidden.
                    holder.downloadImage.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.expireDt.setVisibility(View.GONE);
                    holder.playBtn.setVisibility(View.GONE);
                }
                // cWidth is the length of the watched-position bar. It stays 0 unless both
                // duration and offset are positive, so a zero duration never reaches the division.
                int cWidth = 0;
                if (product.getDuration() > 0 && product.getOffset() > 0) {
                    // Example: an offset of 30,000,000 and a duration of 60 give 30 * 132 / 60 =
                    // 66.
                    cWidth = (int) Math.ceil(((product.getOffset() / 1000000) * 132) / product.getDuration());
                }
                Logger.i("cWidth : " + cWidth);

                // Only widths 1 to 134 draw the bar. The view is removed before being added back
                // because a view that already has a parent cannot be added again.
                if (cWidth > 0 && cWidth < 135) {
                    holder.downloadItemView.removeView(holder.offset);
                    holder.downloadItemView.addView(holder.offset, 65, 297, cWidth, 5);
                    holder.offset.setVisibility(View.VISIBLE);
                } else {
                    holder.offset.setVisibility(View.GONE);
                }
            }catch( OutOfMemoryError error ){
                // On OutOfMemoryError, frees half of the views tracked by the shared controller,
                // requests a collection, then binds the same position again, once.
                RPClientController.getInstance().recycleHalf();
                System.gc();
                // The flag limits this to one nested rebind. If that rebind also runs out of
                // memory, it trims again and returns, and finally clears the flag for later binds.
                if( !mRetryingBind ){
                    mRetryingBind = true;
                    try{
                        onBindViewHolder(holder,position);
                    }finally{
                        mRetryingBind = false;
                    }
                }
            }catch( Exception e ){
                // Other failures are printed, and the row keeps whatever views were set before the
                // exception.
                e.printStackTrace();
            }
        } else {
            holder.messageLayout.setVisibility(View.VISIBLE);
            holder.downloadItemView.setVisibility(View.GONE);
        }
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != productList ? productList.size() : 0);
    }

    /**
     * View Holder Class to handle Recycler View.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        protected ImageView poster;
        protected ScalableLayout downloadItemView;
        protected GRTextView title;
        protected TextView deleteItem;
        protected GRTextView expireDt;
        protected ImageView playBtn;
        protected ImageView downloadImage;
        protected FontAwesomeView downloadIcon;
        protected CircularProgressBar downloadProgress;
        protected TextView offset;
        protected LibraryBottomMessageLayout messageLayout;

        /**
         * Looks up every row view once. The progress circle, play button, download icon and
         * download image share onClick, and only the delete item gets a long-click handler.
         */
        public CustomViewHolder(View view) {
            super(view);

            this.poster = (ImageView) view.findViewById(R.id.poster);
            this.downloadItemView = (ScalableLayout) view.findViewById(R.id.download_item_view);
            this.title = (GRTextView) view.findViewById(R.id.title);
            this.deleteItem = (TextView) view.findViewById(R.id.delete_item);
            this.expireDt = (GRTextView) view.findViewById(R.id.expire_dt);
            this.playBtn = (ImageView) view.findViewById(R.id.download_play);
            this.downloadImage = (ImageView) view.findViewById(R.id.download_icon_image);
            this.downloadIcon = (FontAwesomeView) view.findViewById(R.id.download_icon);
            this.downloadProgress = (CircularProgressBar) view.findViewById(R.id.circle_download);
            this.downloadProgress.setOnClickListener(this);
            this.playBtn.setOnClickListener(this);
            this.downloadIcon.setOnClickListener(this);
            this.downloadImage.setOnClickListener(this);
            this.deleteItem.setOnLongClickListener(this);
            this.offset = (TextView) view.findViewById(R.id.offset);

            this.messageLayout = (LibraryBottomMessageLayout) view.findViewById(R.id.bottom_message_adapter);
        }


        @Override
        public void onClick(View v) {
            // Reads the adapter's listener at click time, so a listener set after binding still
            // receives clicks. getAdapterPosition can be RecyclerView.NO_POSITION while a layout
            // update is pending.
            ItemClickListener listener = clickListener;
            if (listener != null) {
                listener.onClick(v,resourceId,getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            ItemClickListener listener = clickListener;
            if(listener!=null){
                listener.onClick(v,resourceId,getAdapterPosition());
            }
            // Returns false, reporting the long press as not consumed. The delete item reaches the
            // listener through the same onClick method, told apart by the view argument.
            return false;
        }
    }

    public void recycleHalf(){
        // Same halving as the other adapters: 5 entries pass on and drop the 2 oldest.
        int halfSize = mRecycleList.size()/2;
        // The sublist is used before the removals, so the removals cannot change which entries it
        // covers.
        RecycleUtils.recursiveRecycle(mRecycleList.subList(0,halfSize));
        for( int i=0; i<halfSize; i++ ){
            mRecycleList.remove(0);
        }
    }

    public void recycle(){
        // Passes all tracked references and leaves the list unchanged.
        RecycleUtils.recursiveRecycle(mRecycleList);
    }
}
