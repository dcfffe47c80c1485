/*
 * Binds a list of Product episodes into series_item rows for a RecyclerView. Each bind fills the
 * poster, title, description and duration, sets the download ring and icon from the
 * DownloadManager record for the product id, and sizes a watched-progress bar from the stored
 * offset. Colours come from setColor and are read on every bind. Every tappable view in a row
 * reports to one ItemClickListener with this adapter's resourceId and the row position, so the
 * caller tells the controls apart by the view passed in. An out-of-memory error while binding
 * frees tracked images and retries the bind once.
 */
package net.fentanix.cookietv.ui.adapter;

import android.content.Context;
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

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.download.DownloadManager;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.DownloadProgress;
import net.fentanix.cookietv.layout.FontAwesomeView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.SelectLanguage;

public class RecycleSeriesAdapter extends RecyclerView.Adapter<RecycleSeriesAdapter.CustomViewHolder> {

    private List<Product> productList;
    private Context mContext;
    private ItemClickListener clickListener;
    /**
     * Set by setColor and read on every bind, so a change only shows on rows bound afterwards.
     */
    private boolean isLight;
    private int titleColor, bodyColor;
    /**
     * resourceId is handed back with every click so that a listener shared by several lists can
     * tell this one apart.
     */
    private int resourceId, watchable = 0;
    private boolean isSvod = false;
    /**
     * Guards the out-of-memory retry in onBindViewHolder so that a second failure during the retry
     * does not start another retry.
     */
    private boolean mRetryingBind = false;

    public RecycleSeriesAdapter(Context context, List<Product> productList, int resourceId) {
        this.productList = productList;
        this.mContext = context;
        this.resourceId = resourceId;
    }

    public void setWatchable(int watchable) {
        this.watchable = watchable;
    }

    public void setDownload(boolean isSvod) {
        this.isSvod = isSvod;
    }

    /**
     * Only swaps the list reference; the RecyclerView redraws only after the caller notifies the
     * adapter.
     */
    public void setData(List<Product> productList) { this.productList = productList; }

    public void setColor(boolean isLight, int titleColor, int bodyColor) {
        this.isLight = isLight;
        this.titleColor = titleColor;
        this.bodyColor = bodyColor;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //Inflate the layout, initialize the View Holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.series_item, null);
        CustomViewHolder customViewHolder = new CustomViewHolder(v);
        return customViewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

        //Use the provided View Holder on the onCreateViewHolder method to populate the current row on the RecyclerView
        holder.setIsRecyclable(false);
        Product productItem = productList.get(position);

        try {
            // The poster loads only when the first thumbnail URL exists and is non-empty.
            if (productItem.getThumbnailUrls() != null && productItem.getThumbnailUrls().size() > 0 && ((String) productItem.getThumbnailUrls().get(0)).length() > 0) {
                Picasso.get()
                        .load((String) productItem.getThumbnailUrls().get(0))
                        .into(holder.poster);
                // Registers the poster with RPClientController so that recycleHalf in the
                // out-of-memory path can release it.
                RPClientController.getInstance().addViewRecycle(holder.poster);
            }
            holder.desc.setText(productItem.getDescription());
            holder.title.setText(SelectLanguage.getInstance().getProductName(productItem));
            holder.duration.setText(DateUtil.getInstnance().formatDuration(productItem.getDuration()));
            holder.desc.setTextColor(bodyColor);
            holder.title.setTextColor(titleColor);
            holder.duration.setTextColor(titleColor);
            holder.playPause.setVisibility(View.VISIBLE);

            // Hidden by default; only the downloadable branch below may show it again.
            holder.downloadIcon.setVisibility(View.GONE);
            if(productItem.getDownloadable() == 1) {
                // A light theme gets the color_242424 family and a selected download image;
                // otherwise the row gets the color_f2f2f2/white pair and an unselected image.
                if(isLight) {
                    holder.downloadIcon.setTextColor(mContext.getResources().getColor(R.color.color_60242424));
                    holder.circleProgress.setBackgroundColor(mContext.getResources().getColor(R.color.color_60242424));
                    holder.circleProgress.setColor(mContext.getResources().getColor(R.color.color_242424));
                    holder.downloadImage.setSelected(true);
                } else {
                    holder.downloadIcon.setTextColor(mContext.getResources().getColor(R.color.color_f2f2f2));
                    holder.circleProgress.setBackgroundColor(mContext.getResources().getColor(R.color.color_f2f2f2));
                    holder.circleProgress.setColor(mContext.getResources().getColor(R.color.white));
                    holder.downloadImage.setSelected(false);
                }

                // The row's download controls depend on whether DownloadManager has a record for
                // this product id, and on that record's state number.
                Download download = DownloadManager.getInstance().getDownload(productItem.getProductId());
                if (download != null) {
                    // Any existing record hides the plain download image; the state then decides
                    // between showing the ring plus icon and showing nothing.
                    holder.downloadImage.setVisibility(View.GONE); //download_icon_image
                    // State 3 hides both the ring and the icon, leaving the row with no download
                    // control.
                    if (download.getState() == 3) {
                        holder.circleProgress.setVisibility(View.GONE); //circle_download
                        holder.downloadIcon.setVisibility(View.GONE); //download_icon_pause
                    } else if (download.getState() == 0) {
                        holder.downloadIcon.setText(mContext.getResources().getString(R.string.fa_download_stop));
                        holder.circleProgress.setProgress(0);
                        holder.circleProgress.setVisibility(View.VISIBLE); //circle_download
                        holder.downloadIcon.setVisibility(View.VISIBLE); //download_icon_pause
                    } else if(download.getState() == 1) {
                        // Progress is the downloaded size over the estimated size as a percentage,
                        // so 512 of 1024 bytes gives 50. It is capped at 99, so this state never
                        // shows a full ring. An estimated size of zero gives Infinity, which the
                        // cap turns into 99, or NaN when nothing has been downloaded, which casts
                        // to 0.
                        double percentage = ((double)download.getDownloadedSize() / download.getEstimatedSize()) * 100;
                        if(percentage > 99)
                            percentage = 99;
                        int progress = (int)percentage;
                        // Also stores the percentage on the product, so the product's value
                        // follows the last bind.
                        productItem.setDownloadPer(progress);
                        holder.circleProgress.setProgress(progress);
                        holder.downloadIcon.setText(mContext.getResources().getString(R.string.fa_download_download_pause));
                        holder.circleProgress.setVisibility(View.VISIBLE); //circle_download
                        holder.downloadIcon.setVisibility(View.VISIBLE); //download_icon_pause
                    } else if (download.getState() == 4) {
                        holder.downloadIcon.setText(mContext.getResources().getString(R.string.fa_download_stop));
                        holder.circleProgress.setVisibility(View.VISIBLE); //circle_download
                        holder.downloadIcon.setVisibility(View.VISIBLE); //download_icon_pause
                    } else if(download.getState() == 2) {
                        holder.downloadIcon.setText(mContext.getResources().getString(R.string.fa_download_stop));
                        holder.circleProgress.setVisibility(View.VISIBLE); //circle_download
                        holder.downloadIcon.setVisibility(View.VISIBLE); //download_icon_pause
                    }
                } else {
                    // When there is no record yet, the plain download image and the ring are shown
                    // and the font icon stays hidden.
                    holder.downloadIcon.setText(mContext.getResources().getString(R.string.fa_download_download));
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.downloadImage.setVisibility(View.VISIBLE); //download_icon_image
                    holder.circleProgress.setVisibility(View.VISIBLE); //circle_download
                }
            }

            // The progress bar's y position, in the ScalableLayout's scaled units.
            final float TOP = 225f;
            if (productItem.getOffset() > 0) {
                // width of the watched-progress bar, scaled to 331 units
                int width = 0;
                if (productItem.getDuration() > 0) {
                    // The watched fraction is multiplied by 331 in long arithmetic and integer
                    // division truncates, so an offset of 600 in a duration of 1800 gives 198600 /
                    // 1800 = 110. A duration of 0 skips this step and leaves width at 0.
                    width = (int) Math.ceil(productItem.getOffset() * 331L / productItem.getDuration());
                }

                // A minimum of 2 units keeps a sliver visible when the offset is tiny or the
                // duration is 0.
                if (width == 0)
                    width = 2;

                // The bar must be detached before addView, because Android rejects adding a view
                // that already has a parent. Re-adding it at x 50 with height 8 applies the new
                // width.
                holder.seriesLayout.removeView(holder.offset);
                holder.seriesLayout.addView(holder.offset, 50f, TOP, width, 8f);
                holder.offsetBak.setVisibility(View.VISIBLE);
                holder.offset.setVisibility(View.VISIBLE);
            } else {
                holder.offsetBak.setVisibility(View.GONE); //offset_bak
                holder.offset.setVisibility(View.GONE); //offset
            }

            // A downloadable flag of 0 also hides the ring, which the earlier block does not touch
            // for values other than 1.
            if(productItem.getDownloadable() == 0) {
                holder.downloadIcon.setVisibility(View.GONE); // download_icon_pause
                holder.circleProgress.setVisibility(View.GONE); //circle_download
            }

        } catch (OutOfMemoryError oom) {
            // Frees half the tracked images, then retries binding once.
            RPClientController.getInstance().recycleHalf();
            System.gc();
            // The flag allows only one nested retry; a failure inside it still frees images and
            // collects, but does not retry again.
            if (!mRetryingBind) {
                mRetryingBind = true;
                try {
                    onBindViewHolder(holder, position);
                } finally {
                    mRetryingBind = false;
                }
            }
        } catch (Exception e) {
            // Other exceptions are only printed, and the row keeps whatever was set before the
            // failure.
            e.printStackTrace();
        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so the RecyclerView shows nothing instead of failing.
        return productList != null ? productList.size() : 0;
    }

    //Create view holder for a RecyclerView as a inner class
    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        protected ScalableLayout seriesLayout;
        protected TextView offset;
        protected TextView offsetBak;
        protected ImageView poster;
        protected ImageView playPause;
        protected GRTextView duration;
        protected GRTextView title;
        protected GRTextView desc;
        protected ImageView downloadImage;
        protected FontAwesomeView downloadIcon;
        protected DownloadProgress downloadProgress;
        protected CircularProgressBar circleProgress;

        /**
         * Looks up the row views once and points the poster, play button, ring, download icon and
         * download image at this holder's onClick.
         */
        public CustomViewHolder(View view) {

            super(view);
            seriesLayout = (ScalableLayout)view.findViewById(R.id.series_layout);
            offset = (TextView) view.findViewById(R.id.offset);
            offsetBak = (TextView)view.findViewById(R.id.offset_bak);
            poster = (ImageView)view.findViewById(R.id.snap);
            playPause = (ImageView)view.findViewById(R.id.play_pause);
            duration = (GRTextView)view.findViewById(R.id.duration);
            title = (GRTextView)view.findViewById(R.id.title);
            desc = (GRTextView)view.findViewById(R.id.desc);

            downloadImage = (ImageView) view.findViewById(R.id.download_icon_image);
            downloadIcon = (FontAwesomeView) view.findViewById(R.id.download_icon_pause);
            circleProgress = (CircularProgressBar) view.findViewById(R.id.circle_download);
            circleProgress.setOnClickListener(this);

            downloadIcon.setOnClickListener(this);
            downloadImage.setOnClickListener(this);

            poster.setOnClickListener(this);
            poster.setOnClickListener(this);
            playPause.setOnClickListener(this);
            downloadIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored when no listener is set. getAdapterPosition gives the row's current
            // position, which can differ from the position it was bound at after the data changes.
            if (clickListener != null){
                clickListener.onClick(v, resourceId, getAdapterPosition());
            }
        }
    }
}
