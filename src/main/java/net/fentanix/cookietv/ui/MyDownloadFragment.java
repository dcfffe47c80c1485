/*
 * Lists the user's downloaded products and acts on taps on their rows. onResume clears the list
 * and setUi rebuilds it from the stored download records, dropping adult items the user's
 * preference does not allow, then sorts it. A runnable posted on resume refreshes the adapter each
 * second and, by comparing measured heights, either shows the separate bottom message layout or
 * appends a "NO_SALE" placeholder row to the list; it stops rescheduling once onPause sets
 * isPaused. Row taps go to makeDownload, which starts, pauses or plays a download depending on its
 * state, asking the server first when a finished download is not locally watchable, while delete
 * taps save the row index for deleteItem and show a confirmation popup.
 */
package net.fentanix.cookietv.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovex.sdk.downloader.Download;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.download.DownloadManager;
import net.fentanix.cookietv.download.DownloadUtil;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.LibraryBottomMessageLayout;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.main.DRMPlayerActivity;
import net.fentanix.cookietv.main.adapter.DownloadAdapter;
import net.fentanix.cookietv.model.dao.CheckWatchableResult;
import net.fentanix.cookietv.model.vo.ActiveSubscription;
import net.fentanix.cookietv.model.vo.PopupVO;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.model.vo.UserPreference;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.util.DataChecker;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.SelectLanguage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Works as its adapter's click listener and as a plain view click listener, and receives bus
 * events between onResume and onPause.
 */
public class MyDownloadFragment  extends ParentFragment implements ItemClickListener, View.OnClickListener {

    private Activity activity;
    private DownloadAdapter downloadGridAdapter;
    private RecyclerView downloadGridView;
    private View view;
    private int page = 1;
    private int pageSize = 30;
    /**
     * Backs the adapter; setUi, refreshProduct, addBottomMessage and removeMessageLayout all
     * change it and then pass it back through setData.
     */
    private List<Product> assetList = new ArrayList<>();
    /**
     * Maps each key to a JSON-serialized Product; setUi replaces it with the controller's map.
     */
    HashMap<String, String> allDownloads = new HashMap<>();
    private LibraryBottomMessageLayout libraryBottomMessageLayout;
    private PopupHandler popupHandler;
    /**
     * Set in onPause and cleared in onResume; the per-second runnable reschedules itself only
     * while this is false.
     */
    private boolean isPaused = false;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Kept for building the adapter and popups, reading resources and launching the player.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.download_fragment, container, false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        downloadGridView = view.findViewById(R.id.grid_list);
        downloadGridView.setLayoutManager(layoutManager);
        // The adapter gets assetList and the fragment as its click listener, so row taps arrive in
        // onClick(View, int, int).
        downloadGridAdapter = new DownloadAdapter(activity, assetList, R.id.grid_list);
        downloadGridView.setAdapter(downloadGridAdapter);
        downloadGridAdapter.setClickListener(this);

        // Keeps the RecyclerView from taking part in nested scrolling with a scrolling parent.
        downloadGridView.setNestedScrollingEnabled(false);

        libraryBottomMessageLayout   = (LibraryBottomMessageLayout) view.findViewById(R.id.library_bottom_message);
        libraryBottomMessageLayout.setVisibleText(View.VISIBLE, View.GONE);

        return view;
    }

    /**
     * Sets the process-wide default locale and the fragment's resource configuration from the
     * controller's language code, so strings read later (popup messages, the delete text) come in
     * that language.
     */
    public void applyLanguage(){
        String lang = RPClientController.getInstance().getLang();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Detaching the adapter drops the view's link to it before the view field is cleared.
        downloadGridView.setAdapter(null);
        downloadGridView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before setUi and any popup so their resource strings use the current language.
        applyLanguage();

        // Paired with the unregister in onPause.
        BusProvider.getInstance().register(this);

        // setUi only appends, so the list must be emptied first or every resume would duplicate
        // each download.
        assetList.clear();
        setUi();
        libraryBottomMessageLayout.setVisibility(View.VISIBLE);

        if(downloadGridAdapter != null) downloadGridAdapter.notifyDataSetChanged();

        // Must be cleared before the post below, otherwise the runnable would run once and not
        // reschedule.
        isPaused = false;

        // A delay of zero runs the first tick on the next pass of the main loop instead of waiting
        // a second.
        downloadGridView.postDelayed(onEverySecond, 0);

    }

    public void setUi(){
        Gson gson = new Gson();
        try {
            // Runs before the records are read from the controller.
            DownloadManager.getInstance().checkDownloadFile();
            allDownloads.clear();
            allDownloads = RPClientController.getInstance().getAllDownload();
            for(Object key : allDownloads.keySet()){
                String col_id = key.toString();
                // Each map value is JSON parsed into a Product.
                Product product = gson.fromJson(allDownloads.get(col_id), Product.class);
                // An adult item is skipped only when a preference exists and the user is not a
                // verified adult or has parental control on; with no preference the item is kept.
                if(product.isAdultContent()){
                    UserPreference userPreference =  RPClientController.getInstance().getUserPreference();
                    if(userPreference != null){
                        if(!userPreference.isVerifiedAdult()) continue;
                        if(userPreference.isParentalControl()) continue;
                    }
                }
                // For "VT" items both expiry dates are overwritten with the expiry of each "VT"
                // active subscription; with several such subscriptions the last one in the list
                // wins.
                if(product.getUserType().equalsIgnoreCase("VT")){
                    if(RPClientController.getInstance().getActiveSubscriptionList() != null){
                        for(ActiveSubscription activeSubscription : RPClientController.getInstance().getActiveSubscriptionList()){
                            if(activeSubscription.getType().equalsIgnoreCase("VT")){
                                product.setDownloadDeleteDate(activeSubscription.getExpireDt());
                                product.setDownloadOnlineExpireDate(activeSubscription.getExpireDt());
                                product.setUserType("VT");
                            }
                        }
                    }
                }
                assetList.add(product);
            }

            // Order comes from Product's own compareTo.
            Collections.sort(assetList);
            downloadGridAdapter.setData(assetList);
            downloadGridAdapter.notifyDataSetChanged();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        isPaused = true;
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Holds the row index that onClick saves before showing the delete confirmation; deleteItem
     * acts on it.
     */
    int deletePosition = 0;
    public void deleteItem(){
        Product product = assetList.get(deletePosition);
        // Removes the record by product id, then the list is cleared and rebuilt from the
        // remaining records.
        DownloadManager.getInstance().deleteDownload(product.getProductId());

        assetList.clear();
        setUi();
    }

    public Product getProduct(int position){
        // Returns null only when the list is empty; an index beyond its end still throws.
        if(DataChecker.getInstance().isNotListEmpty(assetList)){
            return assetList.get(position);
        }

        return null;
    }

    @Override
    public void onStart()
    {
        super.onStart();

    }

    @Override
    public void onStop()
    {
        super.onStop();
        // The download service is unbound on every stop.
        DownloadManager.getInstance().unbindDownloadService();
    }

    @Override
    public void onClick(View view, int position, int type) {
        if (view.getId() == R.id.download_play || view.getId() == R.id.circle_download || view.getId() == R.id.download_icon) {
            makeDownload(type);
        }else if(view.getId() == R.id.delete_item){
            try{
                // Saved so deleteItem knows which row to remove once the popup is confirmed.
                deletePosition = type;
                createPopupHandler();
                String productName = SelectLanguage.getInstance().getProductName(assetList.get(type));
                String message = getResources().getString(R.string.download_delete_text)+ " "+productName;
                DialogAddEvent dialogAddEvent = new DialogAddEvent(119, message,  206, type);
                dialogAddEvent.setPopupVO(new PopupVO("", message));
                popupHandler.showPopup(dialogAddEvent);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void billTry(PurchaseInfo purchaseInfo) {

    }

    @Override
    public void onLongClick(View view, int position, int type) {

    }

    @Override
    public void onBottomScrolled(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

    }

    /**
     * Popups share one lazily created handler, so each path that shows a popup calls this first.
     */
    public void createPopupHandler(){
        if(popupHandler == null)popupHandler = new PopupHandler(activity);
    }

    public void openNoticeExpiredProduct(int position){
        createPopupHandler();
        String msg = activity.getResources().getString(R.string.download_expiration_notice_message);
        popupHandler.showPopup(new DialogAddEvent( 144, msg, null, position ));
    }

    /**
     * With no Download record, permissions are checked and the download is started; with a record,
     * state 3 leads to playback, states 2 and 4 show a popup carrying the product, state 1 pauses
     * the download, and any other state does nothing.
     */
    public void makeDownload(int position){
        try{
            Product product = assetList.get(position);
            Download download = DownloadManager.getInstance().getDownload(product.getProductId());
            if(download == null){
                DownloadUtil.checkAndAskPermissions(activity);
                DownloadManager.getInstance().makeDownloadAsset(product);
            }else{
                int status = download.getState();
                if(status == 3){
                    // A download that is not locally watchable needs the server's approval; the
                    // callback runs later, holding the product, download and position captured
                    // here.
                    if( !DownloadManager.getInstance().isWatchable(product.getProductId()) ){
                        RPClientController.getInstance().getRpClient()
                                .productCheckWatchable(RPClientController.getInstance().getPlatformId(),
                                product.getProductId(), RPClientController.getInstance().getUserProfileId())
                                .enqueue(new Callback<CheckWatchableResult>() {
                                    @Override
                                    public void onResponse(Call<CheckWatchableResult> call, Response<CheckWatchableResult> response) {
                                        if (response != null) {
                                            if (response.body() != null) {
                                                // Result code "100" with watchable equal to 1 plays
                                                // the file; with any other watchable value the
                                                // expired-product notice is shown for this row.
                                                if(response.body().getResultCode().equalsIgnoreCase("100")){
                                                    if(response.body().getWatchable() == 1){
                                                        goDownloadPlay(product, download);
                                                    }else{
                                                        openNoticeExpiredProduct(position);
                                                    }
                                                }else if(response.body().getResultCode().equalsIgnoreCase("305")){
                                                    createPopupHandler();
                                                    popupHandler.showPopup(new DialogAddEvent (107, activity.getResources().getString(R.string.session_timeout_retry_login)) );
                                                }else {
                                                    createPopupHandler();
                                                    // Other result codes show the system error text
                                                    // followed by the code in brackets, for example
                                                    // "[500]".
                                                    popupHandler.showPopup(new DialogAddEvent (107, activity.getResources().getString(R.string.system_error)+"["+response.body().getResultCode()+"]") );
                                                }
                                            }else{
                                                createPopupHandler();
                                                popupHandler.showPopup(new DialogAddEvent (107, activity.getResources().getString(R.string.system_error)) );
                                            }
                                        }else{
                                            createPopupHandler();
                                            popupHandler.showPopup(new DialogAddEvent (107, activity.getResources().getString(R.string.system_error)) );
                                        }
                                    }
                                    @Override
                                    public void onFailure(Call<CheckWatchableResult> call, Throwable t) {
                                        createPopupHandler();
                                        // A failed request shows the offline expired-product
                                        // message instead of a generic error.
                                        popupHandler.showPopup(new DialogAddEvent (107, activity.getResources().getString(R.string.offline_expired_product)) );
                                    }
                                });
                    }else{
                        goDownloadPlay(product, download);
                    }
                }else if(status == 2 || status == 4){
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(136, product));
                }else if(status == 1){
                    DownloadManager.getInstance().pauseDownload(product.getProductId());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            createPopupHandler();
            popupHandler.showPopup(new DialogAddEvent (107, getResources().getString(R.string.system_error)) );
        }
    }

    /**
     * The product travels to the player as a JSON string, along with fixed view type and play mode
     * extras.
     */
    public void goDownloadPlay(Product product, Download download){
        Gson gson = new Gson();
        String data = gson.toJson(product);
        Intent intent = new Intent(activity, DRMPlayerActivity.class);
        intent.putExtra("viewType", 8);
        intent.putExtra("playMod", "VOD_PLAY");
        intent.putExtra("productStr", data);
        // Clears the player's static flag before each launch.
        DRMPlayerActivity.oneMore = false;
        // The local manifest, DRM configuration, resume offset, id and folder are added only for a
        // download in state 3; otherwise the player gets only the product extras.
        if(download != null && download.getState() == 3){
            String folder = DownloadUtil.getDownloadFolder(download.getId());
            intent.putExtra("INTENT_URL", download.getLocalManifestUrl());
            intent.putExtra("INTENT_DRM_CONFIGURATION", download.getDrmConfiguration());
            intent.putExtra("INTENT_POSITION_TO_PLAY", DownloadManager.getInstance().getDownloadOffset(download.getId()));
            intent.putExtra("INTENT_DOWNLOAD_ID", download.getId());
            intent.putExtra("INTENT_DOWNLOAD_FOLDER", folder);
        }
        startActivity(intent);
    }

    private boolean goLoginBool = false;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back and close both finish the hosting activity.
        if (id == R.id.back_btn || id == R.id.close_btn) {
            activity.finish();
        }
    }

    /**
     * Every product whose id matches, ignoring case, gets both expiry dates set to the given date,
     * its watched flag cleared and user type "VD", and is saved back through the controller before
     * the adapter is refreshed.
     */
    public void refreshProduct(String ProductId, String expireDate){
        if(assetList != null){
            for (Product product : assetList) {
                if (product.getProductId().equalsIgnoreCase(ProductId)) {
                    product.setDownloadDeleteDate(expireDate);
                    product.setDownloadOnlineExpireDate(expireDate);
                    product.setIsWatched(false);
                    product.setUserType("VD");
                    RPClientController.getInstance().updateDownload(product);
                }
            }
            downloadGridAdapter.setData( assetList);
            downloadGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each tick redraws all rows, then chooses where the bottom message goes. For example, a view
     * of 1000 px, a list of 600 px and a message of 200 px gives 1000 > 800, so any placeholder is
     * removed and the separate layout is shown; with a 900 px list, 1000 > 1100 fails and the
     * placeholder row is appended instead.
     */
    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {

            if(downloadGridAdapter != null){
                downloadGridAdapter.notifyDataSetChanged();
            }

            boolean tempAdded = drawMessage();
            if(tempAdded){
                removeMessageLayout();
                libraryBottomMessageLayout.setVisibility(View.VISIBLE);
            }else{
                addBottomMessage();
            }

            // Since onPause only sets the flag, one tick already posted can still run after
            // pausing.
            if(!isPaused) downloadGridView.postDelayed(onEverySecond, 1000);
        }
    };

    // Appends a placeholder row so the bottom message is shown inside the list
    public void addBottomMessage(){
        // The flag stops a second placeholder being appended on every later tick while the list
        // stays too tall.
        if(isIncludeNoSale){
            return;
        }

        // The placeholder is a Product with only its id set to "NO_SALE", which
        // removeMessageLayout searches for.
        Product product = new Product();
        product.setProductId("NO_SALE");
        assetList.add(product);
        downloadGridAdapter.setData( assetList);
        downloadGridAdapter.notifyDataSetChanged();

        isIncludeNoSale = true;
    }

    public boolean drawMessage(){
        boolean isDraw = false;
        try{
            // Measured heights are zero before the first layout pass, so early ticks get 0 > 0,
            // return false and add the placeholder.
            int viewLayoutHeight = view.getMeasuredHeight();
            int messageLayoutHeight = libraryBottomMessageLayout.getMeasuredHeight();
            int listViewHeight = downloadGridView.getMeasuredHeight();

            Logger.i("listview height : "+listViewHeight + " / "+ viewLayoutHeight + " / "+ messageLayoutHeight);
            if(viewLayoutHeight > (listViewHeight + messageLayoutHeight)){
                isDraw = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isDraw;
    }

    boolean isIncludeNoSale = false;
    public void removeMessageLayout(){
        // Cleared first, so the next addBottomMessage may append again even when no placeholder
        // was found.
        isIncludeNoSale = false;
        if(DataChecker.getInstance().isNotListEmpty(assetList)){
            for(int i = 0; i < assetList.size(); i ++){
                Product product = assetList.get(i);
                if(product.getProductId().equalsIgnoreCase("NO_SALE")){
                    // Only the first "NO_SALE" row is removed; returning right after removal also
                    // avoids iterating over the shifted list.
                    assetList.remove(i);
                    downloadGridAdapter.setData( assetList);
                    downloadGridAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void onTouchPosition(View v, int x, int y, int action) {

    }

    @Override
    public void sessionCheckFragment(int type) {

    }

}
