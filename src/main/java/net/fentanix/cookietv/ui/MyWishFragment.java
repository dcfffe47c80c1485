/*
 * Shows the user's wish list for the current profile in a vertical list, fetched 30 at a time
 * through getFavoriteList and appended to wishList. onCreateView fetches page 1. onBottomScrolled
 * requests the next page at the end of the NestedScrollView, and isLoading blocks a second request
 * while one is in flight. A long press opens a delete popup carrying the row position, and
 * deleteWishList removes that row on the server and then locally. A tap opens DetailActivity with
 * the product as Gson JSON, and the handled button ids either post fragment-change events on the
 * bus or finish the activity.
 */
package net.fentanix.cookietv.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.LibraryBottomMessageLayout;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.main.DetailActivity;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.FavoriteResult;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.ui.adapter.RecycleMyItemAdapter;
import net.fentanix.cookietv.util.AutoCheckingUser;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 찜한 VOD 목록보여주는 화면 Fragment
 */
public class MyWishFragment extends ParentFragment implements ItemClickListener, View.OnClickListener {
    private Activity activity;
    /**
     * One-based page number. It is stepped back by one whenever a later page does not return code
     * 100 or fails on the network.
     */
    private int page = 1;
    private int pageSize = 30;
    /**
     * Accumulated rows. Their indices match the adapter positions passed to onClick, onLongClick
     * and deleteWishList.
     */
    private List<Product> wishList = new ArrayList<Product>();

    private RecyclerView wishGridView;
    /**
     * Assigned only from a response with code 100. A failed page therefore keeps the previous full
     * list size for paging, and the field stays null until the first success.
     */
    private FavoriteResult favoriteResult;
    /**
     * True from the start of getData until either callback runs, so bottom scrolls during a
     * request do not start another one.
     */
    private boolean isLoading = false;

    private View view;

    private RecycleMyItemAdapter gridAdapter;

    private LibraryBottomMessageLayout libraryBottomMessageLayout;

    private PopupHandler popupHandler;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.my_library_fragment, container, false);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

        gridAdapter = new RecycleMyItemAdapter(activity, null, R.id.grid_list);
        gridAdapter.setViewType(10);

        wishGridView = (RecyclerView) view.findViewById(R.id.grid_list);
        wishGridView.setLayoutManager(mLayoutManager);
        wishGridView.setAdapter(gridAdapter);
        wishGridView.setNestedScrollingEnabled(false);
        gridAdapter.setClickListener(this);

        libraryBottomMessageLayout = (LibraryBottomMessageLayout)view.findViewById(R.id.library_bottom_message);
        libraryBottomMessageLayout.setVisibility(View.GONE);


        // Starts each new view from an empty list and page 1.
        wishList.clear();
        page = 1;
        this.getData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private CookieProgressDialog dialog = null;
    public void dialogDissmiss(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    public void getData() {
        // Set before the call is made, so onBottomScrolled ignores further scrolls until the
        // callbacks clear it.
        isLoading = true;
        if(dialog == null) {
            dialog = new CookieProgressDialog(getActivity());
        }
        if(dialog != null) {
            dialog.show();
        }

        Call<FavoriteResult> call = RPClientController.getInstance().getRpClient().getFavoriteList(pageSize,page,"",RPClientController.getInstance().getUserProfileId());
        call.enqueue(new Callback<FavoriteResult>() {
                         @Override
                         public void onResponse(Call<FavoriteResult> call, Response<FavoriteResult> response) {
                             dialogDissmiss();
                             isLoading = false;
                             // This local variable shadows the field. The field is updated below
                             // only on code 100.
                             FavoriteResult favoriteResult = response.body();
                             if(favoriteResult != null){
                                 if(favoriteResult.getResultCode() != null){
                                     if(favoriteResult.getResultCode().equalsIgnoreCase("100")) {
                                         // Page 1 replaces the list and later pages append to it.
                                         if(page == 1){
                                             wishList.clear();
                                         }

                                         for(Product product : favoriteResult.getList()) {
                                             Logger.i("wish Product name : " + product.getName() + " / " + product.getType() + " / " + product.getSeries());
                                             wishList.add(product);
                                         }

                                         MyWishFragment.this.favoriteResult = favoriteResult;
                                         gridAdapter.setData(wishList);
                                         gridAdapter.notifyDataSetChanged();

                                     }else if(favoriteResult.getResultCode().equalsIgnoreCase("305")){
                                         //session
                                         AutoCheckingUser ac = new AutoCheckingUser(activity);
                                         // Code 305 is handled as an expired session. The dialog
                                         // is shown again and passed to retryLogon.
                                         // sessionCheckFragment reloads only when page is 1.
                                         if(dialog != null){
                                             dialog.show();
                                         }
                                         ac.retryLogon(dialog);
                                     }else{
                                         createPopupHandler();
                                         popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
                                     }
                                 } else {
                                     createPopupHandler();
                                     popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
                                 }
                             } else {
                                 createPopupHandler();
                                 popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
                             }
                             // Every outcome other than code 100 steps a later page back. Example:
                             // page 3 failing with 305 becomes page 2. The kept full size still
                             // exceeds 60, so the next bottom scroll requests page 3 again. Page 1
                             // never goes below 1.
                             if((favoriteResult == null || !"100".equalsIgnoreCase(favoriteResult.getResultCode())) && page > 1){
                                 page -= 1;
                             }
                         }
                         @Override
                         public void onFailure(Call<FavoriteResult> call, Throwable t) {
                             dialogDissmiss();
                             isLoading = false;
                             // A network failure uses the same rollback, so scrolling retries the
                             // page.
                             if(page > 1){
                                 page -= 1;
                             }
                             createPopupHandler();
                             popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.network_error)));
                         }

                     }
        );
    }

    public void createPopupHandler(){
        if(popupHandler == null){
            popupHandler = new PopupHandler(activity);
        }
    }


    @Override
    public void onClick(View v, int Id, int i) {

        Gson gson = new Gson();
        // i is the adapter position, used directly as an index into wishList.
        Product product = wishList.get(i);
        String productStr = gson.toJson(product);

        // Type and series decide which detail view is recorded: single gives 4, package without
        // series gives 6, package with series gives 7. For other combinations nothing is recorded,
        // but DetailActivity still starts.
        if(product.getType().equalsIgnoreCase(Constants.PRODUCT_SINGLE)){
            RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(4, "VOD_DETAIL", productStr));
        }else if(product.getType().equalsIgnoreCase(Constants.PRODUCT_PACKAGE)){
            if(product.getSeries() == Constants.PACKAGE_NO_SERIES){
                Logger.i("_____ Package view");
                RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(6, "PACKAGE", productStr));
            }else if(product.getSeries() == Constants.PACKAGE_SERIES){
                Logger.i("_____ Series view productStr : " + productStr);
                RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(7, "SERIES", productStr));
            }
        }

        //Intent
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("productStr", productStr);
        startActivity(intent);
    }

    @Override
    public void onLongClick(View v, int Id, int i) {
        // Popup type 127 carries the wish_delete text, the value 10 and the tapped position i;
        // deleteWishList takes a position of the same kind.
        createPopupHandler();
        Logger.i("position : " + i);
        popupHandler.showPopup(new DialogAddEvent(127, activity.getResources().getString(R.string.wish_delete), 10, i));
    }

    @Override
    public void onClick(View view) {
        // Each handled id maps to one action: three post a FragmentChangeEvent on the bus and
        // close_btn finishes the activity. Other ids are ignored.
        switch (view.getId()){
            case R.id.wishlist_btn :
                BusProvider.getInstance().post(new FragmentChangeEvent(10, "WISHLIST"));
                break;

            case R.id.purchase_btn :
                BusProvider.getInstance().post(new FragmentChangeEvent(16, "PURCHASED_LIST"));
                break;

            case R.id.close_btn :
                activity.finish();
                break;

            case R.id.tv_download :
                BusProvider.getInstance().post(new FragmentChangeEvent(18, "DOWNLOAD"));
                break;

        }
    }

    @Override
    public void sessionCheckFragment(int status){
        // Reloads after a session check only when on page 1, which restarts the list from the top.
        if(page == 1) {
            getData();
        }
    }

    @Override
    public void billTry(PurchaseInfo purchaseInfo) {
    }

    /**
     * The productId is read before the request, so an out-of-range position throws inside the try
     * and nothing is sent. On success, the row at the same position is removed, not a row looked
     * up by id.
     */
    public void deleteWishList(int position){
        if(wishList != null){
            try {
                String productId = wishList.get(position).getProductId();

                RPClientController.getInstance().getRpClient().deleteFavorite(productId, RPClientController.getInstance().getUserProfileId()).enqueue(new Callback<DefaultResult>() {
                    @Override
                    public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                        // The list changes only for a non-null body with code 100. Other codes and
                        // network failures leave the list unchanged and show no popup.
                        if(response.body() != null && response.body().getResultCode().equalsIgnoreCase("100")) {
                            Logger.i("delete item 2: "+ wishList.get(position).getName() + " / " + position);
                            wishList.remove(position);
                            gridAdapter.setData(wishList);
                            gridAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<DefaultResult> call, Throwable t) {

                    }
                });

            }catch (Exception e){

            }
        }
    }

    @Override
    public void onTouchPosition(View v, int aInt, int position, int view_type) {

    }

    @Override
    public void onBottomScrolled(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        // The last child is the scrolled content. diff is how far it can scroll, e.g. 2500 − 1000
        // = 1500.
        View view = (View) nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
        if (view == null) {
            return;
        }

        int diff = (view.getMeasuredHeight() - nestedScrollView.getMeasuredHeight());
        // Fires only on a downward move at or past the end. It also needs no request in flight and
        // a known full size above page*pageSize. Example: with 50 items, page 1 gives 50 > 30, so
        // page 2 is fetched; on page 2, 50 > 60 is false and paging stops.
        if (scrollY >= (diff) && scrollY>oldScrollY) {
            if(!isLoading && favoriteResult != null && (favoriteResult.getFullListSize() > (page*pageSize) )) {
                page += 1;
                getData();
            }
        }
    }
}
