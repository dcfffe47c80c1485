/*
 * Supplies the pages of a ViewPager of featured products. Each page is a scaled layout with a
 * player view underneath and a Picasso-loaded poster on top. A tap on a page branches on product
 * type: VOD items and some banners post fragment-change events on the bus, while events and other
 * banners start activities; most taps also enqueue a page-watch log call. One SimpleExoPlayer is
 * shared across pages. setPlaying releases the previous player, builds a new one for the chosen
 * page and hides that page's poster once ready, while resetPlayer and clearCurrentPositionView
 * detach players and show posters again. Player and poster views sit in SparseArrays keyed by page
 * position, filled in instantiateItem and read by the playback methods.
 */
package net.fentanix.cookietv.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.main.EventActivity;
import net.fentanix.cookietv.main.MyMenuActivity;
import net.fentanix.cookietv.main.ProductActivity;
import net.fentanix.cookietv.model.dao.BannerDetailResult;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.vo.Banner;
import net.fentanix.cookietv.model.vo.Event;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.SelectLanguage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The page position is the key into every SparseArray below and also the index into featured, so
 * the two must stay aligned.
 */
public class FeaturedAdapter extends PagerAdapter {


    /**
     * Used to build views and start activities; createPopupHandler casts it to Activity, so it
     * must be one whenever a popup is needed.
     */
    private Context context;

    /**
     * Read by position both when a page is built and again inside its click listener at tap time,
     * so a list swapped in by setData changes what an existing page opens.
     */
    private List<Product> featured;

    /**
     * Only exposed through isInit and setInit.
     */
    private boolean isInit = false;
    /**
     * Set only while instantiateItem retries after an OutOfMemoryError, so the retry itself cannot
     * start a second one.
     */
    private boolean isRetryingItem = false;
    /**
     * Created lazily by createPopupHandler and then reused for every popup.
     */
    private PopupHandler popupHandler;
    /**
     * Page most recently passed to setPlaying; setPrevPage shows this page's poster.
     */
    private int currPosition = 0;

    /**
     * The single player shared by all pages; setPlaying replaces it and resetPlayer releases it
     * and sets it to null.
     */
    private SimpleExoPlayer player;
    /**
     * Counts endings reached with playWhenReady true since the last setPlaying call, which resets
     * it to 0.
     */
    private int playCount = 0;

    /**
     * Holds the pager container under each built position; destroyItem removes the entry.
     */
    private SparseArray<View> views = new SparseArray<>();
    /**
     * Player view of each page by position; clearCurrentPositionView and resetPlayer detach these
     * views but keep the entries.
     */
    private SparseArray<SimpleExoPlayerView> playerViewList = new SparseArray<>();
   /**
    * Poster of each page by position; playback methods toggle their visibility to cover or reveal
    * the video.
    */
   private SparseArray<ImageView> posterViews = new SparseArray<>();


    public FeaturedAdapter(Context context, List<Product> featured){
        this.context = context;
        this.featured = featured;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller must refresh
     * the pager.
     */
    public void setData(List<Product> featured){
        this.featured = featured;
    }

    @Override
    public Object instantiateItem(View container, final int position) {

        // Both children are placed in this 1080 by 1330 base space, so each fills the whole page
        // at any screen size.
        final ScalableLayout layout = new ScalableLayout(context, 1080, 1330);

        final ImageView posterView = new ImageView(context);
        posterView.setScaleType(ImageView.ScaleType.FIT_XY);
        posterView.setVisibility(View.VISIBLE);

        try{
            // Event and non-event items load the poster the same way, and the view is registered
            // with RPClientController so it can be recycled later. A null URL leaves the poster
            // empty, and a null type throws an exception that the generic catch below absorbs, so
            // the page is built without a poster.
            if (featured.get(position).getType().equalsIgnoreCase(Constants.PRODUCT_EVENT)){
                if (featured.get(position).getImageUrl() != null){
                    Picasso.get().load(featured.get(position).getImageUrl()).into(posterView);
                    RPClientController.getInstance().addViewRecycle(posterView);
                }
            }else{
                if (featured.get(position).getImageUrl() != null){
                    Picasso.get().load(featured.get(position).getImageUrl()).into(posterView);
                    RPClientController.getInstance().addViewRecycle(posterView);
                }
            }
        } catch(OutOfMemoryError e){
            // Frees half of the registered views and requests garbage collection before the retry.
            RPClientController.getInstance().recycleHalf();
            java.lang.System.gc();
            // Retried once; if that fails too, the page is built below without its poster.
            if (!isRetryingItem){
                isRetryingItem = true;
                try{
                    // The retry builds and returns the whole page; finally clears the flag so a
                    // later page gets its own retry.
                    return instantiateItem(container, position);
                }finally{
                    isRetryingItem = false;
                }
            }
        }catch (Exception e){

            e.printStackTrace();
        }
        // Each page gets its own view, but it has no player until setPlaying attaches one.
        SimpleExoPlayerView playerView = new SimpleExoPlayerView(context);

        playerViewList.put(position, playerView);
        // The player view is added first and the poster second, so the poster draws on top and
        // hides the video until STATE_READY makes it GONE.
        layout.addView(playerView, 0, 0, 1080, 1330);
        layout.addView(posterView, 0, 0, 1080, 1330);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Gson gson = new Gson();
                Logger.i("_______________ featured type : " + featured.get(position).getType());
                if (featured.get(position).getType().equalsIgnoreCase(Constants.PRODUCT_VOD)){

                    // Without a session, popup 207 is shown and the return also skips the watch
                    // log below.
                    if (RPClientController.getInstance().getSessionId() == null){

                        createPopupHandler();
                        popupHandler.generatePopup(new DialogAddEvent(207, null));
                        return;

                    }else{

                        Product vod = featured.get(position).getVod();
                        String vodInfo = gson.toJson(vod);

                        // SINGLE opens fragment 4. PACKAGE opens fragment 6 or 7 depending on the
                        // series flag. Any other type or series value posts nothing but still
                        // sends the watch log.
                        if (vod.getType().equalsIgnoreCase(Constants.PRODUCT_SINGLE)){

                            BusProvider.getInstance().post(new FragmentChangeEvent(4, "VOD_DETAIL", vodInfo));

                        }else if (vod.getType().equalsIgnoreCase(Constants.PRODUCT_PACKAGE)){

                            if (vod.getSeries() == Constants.PACKAGE_NO_SERIES){

                                BusProvider.getInstance().post(new FragmentChangeEvent(6, "PACKAGE", vodInfo));

                            }else if (vod.getSeries() == Constants.PACKAGE_SERIES){

                                BusProvider.getInstance().post(new FragmentChangeEvent(7, "SERIES", vodInfo));
                            }
                        }
                    }

                }else if (featured.get(position).getType().equalsIgnoreCase(Constants.PRODUCT_EVENT)){

                    Logger.i("__________________________ EVENT " );
                    // Records fragment 1 "VOD" as the main current view, then starts EventActivity
                    // with the whole product as JSON under "event".
                    RPClientController.getInstance().setMainCurrentView(new FragmentChangeEvent(1, "VOD"));
                    String categoryData = gson.toJson(featured.get(position));
                    Logger.i("-----categoryData : " + categoryData);
                    Intent intent = new Intent(context, EventActivity.class);
                    intent.putExtra("event", categoryData);
                    context.startActivity(intent);


                }else if (featured.get(position).getType().equalsIgnoreCase(Constants.PRODUCT_BANNER)){

                    final Banner banner = featured.get(position).getBanner();
                    // VOD and EVENT banners need a detail request first; every other banner type
                    // is handled locally from the banner fields.
                    if (banner.getType().equalsIgnoreCase("VOD") || banner.getType().equalsIgnoreCase("EVENT")){

                        Call<BannerDetailResult> call = RPClientController.getInstance().getRpClient().getBannerDetail(banner.getId());
                        call.enqueue(new Callback<BannerDetailResult>() {
                            @Override
                            public void onResponse(Call<BannerDetailResult> call, Response<BannerDetailResult> response) {

                                BannerDetailResult result = response.body();
                                // Result code "100" is success; a null body or any other code
                                // shows the system_error popup.
                                if (result != null && result.getResultCode().equalsIgnoreCase("100")){

                                    Gson gson = new Gson();

                                    // The two type checks are separate ifs, not else-if, but one
                                    // string cannot equal both "VOD" and "EVENT", so at most one
                                    // branch runs.
                                    if (result.getType().equalsIgnoreCase("VOD")){

                                        // This runs asynchronously after the watch log was already
                                        // sent, so only the popup is shown here.
                                        if (RPClientController.getInstance().getSessionId() == null){

                                            createPopupHandler();
                                            popupHandler.generatePopup(new DialogAddEvent(207, null));

                                        }else if (result.getBannerVods().size() > 0){

                                            // Only the first banner VOD is used; an empty list
                                            // opens nothing.
                                            Product vod = result.getBannerVods().get(0);
                                            String vodInfo = gson.toJson(vod);

                                            if (vod.getType().equalsIgnoreCase(Constants.PRODUCT_SINGLE)){

                                                BusProvider.getInstance().post(new FragmentChangeEvent(4, "VOD_DETAIL", vodInfo));

                                            }else if (vod.getType().equalsIgnoreCase(Constants.PRODUCT_PACKAGE)){

                                                if (vod.getSeries() == Constants.PACKAGE_NO_SERIES){

                                                    BusProvider.getInstance().post(new FragmentChangeEvent(6, "PACKAGE", vodInfo));

                                                }else if (vod.getSeries() == Constants.PACKAGE_SERIES){

                                                    BusProvider.getInstance().post(new FragmentChangeEvent(7, "SERIES", vodInfo));
                                                }
                                            }
                                        }
                                    }

                                    if (result.getType().equalsIgnoreCase("EVENT")){

                                        // Wraps the event in a new Product so EventActivity gets
                                        // the same "event" extra shape as a direct event tap.
                                        Event event = result.getEvent();

                                        Product product = new Product();
                                        product.setEvent(event);

                                        String categoryData = gson.toJson(product);
                                        Intent intent = new Intent(context, EventActivity.class);
                                        intent.putExtra("event", categoryData);
                                        context.startActivity(intent);
                                    }

                                }else{

                                    createPopupHandler();
                                    popupHandler.showPopup(new DialogAddEvent(107, context.getResources().getString(R.string.system_error)));
                                }
                            }

                            @Override
                            public void onFailure(Call<BannerDetailResult> call, Throwable t) {


                                createPopupHandler();
                                popupHandler.showPopup(new DialogAddEvent(107, context.getResources().getString(R.string.network_error)));
                            }
                        });

                    }else if (banner.getType().equalsIgnoreCase("VOD_LIST")){

                        // A VOD_LIST banner becomes a Product built from the banner's name, id,
                        // type and detail image, and opens as package fragment 6.
                        Product vod = new Product();
                        vod.setName(banner.getName());
                        vod.setProductId(banner.getId());
                        vod.setType(banner.getType());
                        vod.setPosterLandscapeUrl(banner.getDetailImageUrl());

                        String vodInfo = gson.toJson(vod);

                        BusProvider.getInstance().post(new FragmentChangeEvent(6, "PACKAGE", vodInfo));

                    }else if(banner.getType().equalsIgnoreCase("CATEGORY")){

                        // Passes the target category id, the fixed api "CATEGORY" and the category
                        // name localized by SelectLanguage.
                        Intent intent = new Intent(context, ProductActivity.class);
                        intent.putExtra("categoryId", banner.getTargetCategory().getId());
                        intent.putExtra("api", "CATEGORY");
                        intent.putExtra("keyword", SelectLanguage.getInstance().getCategoryName(banner.getTargetCategory()));
                        context.startActivity(intent);

                    }else if (banner.getType().equalsIgnoreCase("EVENT_LIST_LINK")){

                        // Opens MyMenuActivity with the promotion flag set.
                        Intent intent = new Intent(context, MyMenuActivity.class);
                        intent.putExtra("promotion", true);
                        context.startActivity(intent);

                    }

                }
                // Logged for every tap that reaches here, including banner types that open
                // nothing; the response and any failure are ignored.
                RPClientController.getInstance().getRpClient().pageWatchLog("FEATURED", featured.get(position).getId(), RPClientController.getInstance().getUserId()).enqueue(new Callback<DefaultResult>() {
                    @Override
                    public void onResponse(Call<DefaultResult> call, final Response<DefaultResult> response) {

                    }

                    @Override
                    public void onFailure(Call<DefaultResult> call, Throwable t) {

                    }
                });
            }
        });


        ((ViewPager)container).addView(layout , 0);

        // Stores the pager container itself under the position, not the page layout.
        views.put(position, container);
        posterViews.put(position, posterView);
        // This layout is the key object for the page; isViewFromObject matches it by identity.
        return layout;
    }

    /**
     * Creates the handler at most once, casting context to Activity; a non-Activity context throws
     * ClassCastException.
     */
    public void createPopupHandler(){

        if (popupHandler == null){

            popupHandler = new PopupHandler((Activity) context);
        }
    }


    /**
     * Shows the poster of currPosition, the page last given to setPlaying. Calling this before
     * setPlaying moves currPosition restores the outgoing page's cover.
     */
    public void setPrevPage(int currItem) {

        try{

            ImageView poster = posterViews.get(currPosition);
            if (poster != null){
                poster.setVisibility(View.VISIBLE);
            }

        }catch(Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Restarts playback on one page. It shows posters, records the page, resets the replay count,
     * picks a URL by type, releases any old player and attaches a new one to that page's view. Any
     * exception is printed and playback does not start.
     */
    public void setPlaying(int currItem) {

        try{

            Logger.i("Play video featured");

            // Uses i directly as the key, so posters stored under keys 0 to size-1 are shown; with
            // keys 0, 1 and 2 all three become visible.
            for (int i = 0; i < posterViews.size(); i++){
                ImageView poster = posterViews.get(i);
                if (poster != null){
                    poster.setVisibility(View.VISIBLE);
                }
            }

            currPosition = currItem;
            playCount = 0;

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context , "COOKIE_FETURED");
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

            String vodUrl = "";
            // VOD items play the nested vod's promotion video; EVENT items play the product's own
            // video URL.
            if (featured.get(currPosition).getType().equalsIgnoreCase("VOD")){

                vodUrl = featured.get(currPosition).getVod().getPromotionVideoUrl();

            }else if (featured.get(currPosition).getType().equalsIgnoreCase("EVENT")){

                vodUrl = featured.get(currPosition).getVideoUrl();
            }

            final ExtractorMediaSource videoSource =
                    new ExtractorMediaSource(Uri.parse(vodUrl), dataSourceFactory, extractorsFactory, null, null);
            final DefaultTrackSelector trackSelector =
                    new DefaultTrackSelector(videoTrackSelectionFactory);

            // The old player is paused and released before the new one is created, so at most one
            // player is held at a time.
            if (player != null){
                player.setPlayWhenReady(false);
                player.release();
                player = null;
            }

            final ImageView poster = posterViews.get(currPosition);
            SimpleExoPlayerView playerView = playerViewList.get(currItem);

            player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);

            if (playerView == null){
                playerView = new SimpleExoPlayerView(context);
                Logger.i("currPosition : " + currPosition);
                playerViewList.put(currPosition, playerView);
            }

            playerView.setVisibility(View.VISIBLE);
            // Playback has no on-screen controls; the view takes focus.
            playerView.setUseController(false);
            playerView.requestFocus();
            // The player is attached to the view before prepare so the first frames render into
            // it.
            playerView.setPlayer(player);
            player.prepare(videoSource);
            player.setPlayWhenReady(true);
            player.addListener(new Player.DefaultEventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest) {
                    super.onTimelineChanged(timeline, manifest);
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    super.onTracksChanged(trackGroups, trackSelections);
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    super.onLoadingChanged(isLoading);
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                    Logger.i("playWhenReady : " + playWhenReady + " / " + playbackState);
                    // The first READY state hides the poster so the video shows through.
                    if(playbackState == Player.STATE_READY){
                        if (poster != null){
                            poster.setVisibility(View.GONE);
                        }
                    }
                    else if (playbackState == Player.STATE_ENDED){

                        // Worked case: the first ending with playWhenReady true makes playCount 1
                        // and seeks to 0. The next ending makes it 2, which clears the view and
                        // shows the poster. An ending while paused leaves playCount at 0, which
                        // also goes straight to the else branch.
                        if (playWhenReady){
                            playCount++;
                        }

                        // replay once from the start, then fall back to the poster
                        if (playCount == 1){
                            player.seekTo(0);
                        }else{

                            // Detaches the player from this page's view and hides it; the player
                            // itself stays allocated until the next setPlaying or resetPlayer.
                            clearCurrentPositionView(currItem);
                            if (poster != null) {
                                poster.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    super.onPlayerStateChanged(playWhenReady, playbackState);
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                    super.onRepeatModeChanged(repeatMode);
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                    super.onShuffleModeEnabledChanged(shuffleModeEnabled);
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {

                    Logger.i("error : " + error.getMessage());
                    super.onPlayerError(error);
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                    super.onPositionDiscontinuity(reason);
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    super.onPlaybackParametersChanged(playbackParameters);
                }

                @Override
                public void onSeekProcessed() {
                    super.onSeekProcessed();
                }
            });

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the shared player, detaches and hides every stored player view, shows
     * every stored poster, then notifies the pager. keyAt is used so keys with gaps are still
     * covered.
     */
    public void resetPlayer(){

        if (player != null){

            player.setPlayWhenReady(false);
            player.stop();
            player.release();
            player.clearVideoSurface();
            player = null;

            Logger.i("----- player clear destroy");
        }

        if (playerViewList != null){

            for(int i = 0 ; i < playerViewList.size() ; ++i) {
                int key = playerViewList.keyAt(i);
                if (playerViewList.get(key) != null){

                    Logger.i(" destroy PlayerView key : " + key);

                    playerViewList.get(key).setPlayer(null);
                    // The video surface is hidden as well as the view, so no last frame stays
                    // visible over the poster.
                    playerViewList.get(key).getVideoSurfaceView().setVisibility(View.GONE);
                    playerViewList.get(key).setVisibility(View.GONE);
                    playerViewList.get(key).clearFocus();
                }
            }
        }

        if (posterViews != null){

            for (int i = 0 ; i < posterViews.size() ; i++){

                int key = posterViews.keyAt(i);
                if (posterViews.get(key) != null){
                    posterViews.get(key).setVisibility(View.VISIBLE);
                }
            }
        }

        // getItemPosition is not overridden, so PagerAdapter's default POSITION_UNCHANGED keeps
        // the existing pages in place.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of an exception.
        if (featured == null){
            return 0;
        }else{
            return featured.size();
        }
    }

    /**
     * Returns null when no list is set; an out-of-range position throws from List.get.
     */
    public Product getProduct(int position){

        if (featured == null){
            return null;
        }else{
            return featured.get(position);
        }
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Not a PagerAdapter override; returns 0 for every position.
     */
    public long getItemId(int position) {
        return 0;
    }


    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    /**
     * The parameter shadows the field of the same name, and only the argument is used. The stored
     * player view is detached, its surface and view are hidden and focus is cleared; posters are
     * left as they are.
     */
    public void clearCurrentPositionView(int currPosition){

        if (playerViewList != null){
            if (playerViewList.get(currPosition) != null){

                Logger.i("PlayerView key destory Item : " + currPosition);
                playerViewList.get(currPosition).setPlayer(null);
                playerViewList.get(currPosition).getVideoSurfaceView().setVisibility(View.GONE);
                playerViewList.get(currPosition).setVisibility(View.GONE);
                playerViewList.get(currPosition).clearFocus();
            }
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
        // Forgets the stored container and detaches the page's player view; the posterViews and
        // playerViewList entries stay.
        views.remove(position);
        clearCurrentPositionView(position);
    }



}
