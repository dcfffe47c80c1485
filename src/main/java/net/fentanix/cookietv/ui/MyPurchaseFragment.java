/*
 * Shows the user's purchased products in a vertical list, loaded page by page from the remote
 * purchase-list call and appended to productList. onCreateView resets paging and fetches page 1.
 * onBottomScrolled fetches the next page when the enclosing NestedScrollView is scrolled down to
 * its end and the server's full list size is larger than page*pageSize. Once the whole list is
 * loaded, a placeholder product with id "NO_SALE" is appended. A runnable started in onResume
 * checks each second whether the list and the bottom message layout fit inside the fragment view,
 * and if so it swaps that placeholder for the visible message layout.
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
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.LibraryBottomMessageLayout;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.main.DetailActivity;
import net.fentanix.cookietv.model.dao.ProductListResult;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.ui.adapter.RecycleMyItemAdapter;
import net.fentanix.cookietv.util.AutoCheckingUser;
import net.fentanix.cookietv.util.DataChecker;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 구매한 VOD를 가져와서 그리드 형태로 보여준다.
 */
public class MyPurchaseFragment extends ParentFragment implements ItemClickListener, View.OnClickListener {
    private Activity activity;
    /**
     * One-based page number. It is stepped back by one when a request for a later page fails, so
     * the next bottom scroll asks for the same page again.
     */
    private int page = 1;
    /**
     * Items requested per call. onBottomScrolled also multiplies it by page to estimate how many
     * items were requested so far, e.g. page 2 gives 60.
     */
    private int pageSize = 30;

    private List<Product> productList = new ArrayList<Product>();
    /**
     * The latest response body, stored even when it is null or an error. onBottomScrolled needs it
     * to be non-null, so no further page is requested before the first response or after a null
     * body.
     */
    private ProductListResult result;

    private RecycleMyItemAdapter gridAdapter;

    private View view;

    private RecyclerView productGridView;
    private LibraryBottomMessageLayout libraryBottomMessageLayout;

    private boolean firstChannelGroupSetting = false;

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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.my_library_fragment, container, false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

        productGridView = (RecyclerView)view.findViewById(R.id.grid_list);
        productGridView.setLayoutManager(mLayoutManager);

        gridAdapter = new RecycleMyItemAdapter(activity, null, R.id.grid_list);
        gridAdapter.setViewType(16);
        productGridView.setAdapter(gridAdapter);
        gridAdapter.setClickListener(this);
        // The list does not scroll by itself; the outer NestedScrollView scrolls everything, and
        // paging is measured on that scroller in onBottomScrolled.
        productGridView.setNestedScrollingEnabled(false);

        libraryBottomMessageLayout = (LibraryBottomMessageLayout)view.findViewById(R.id.library_bottom_message);

        // Each new view starts from an empty list, with no placeholder flag and page 1, so rows
        // from a previous view are not carried over.
        productList.clear();
        isIncludeNoSale = false;
        page = 1;
        getMyData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // Runs the fit check at once. The runnable then reschedules itself every 1000 ms until
        // onPause sets isPaused.
        productGridView.postDelayed(onEverySecond, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void createPopupHandler(){
        // Created lazily on the first error and reused for every later popup.
        if(popupHandler == null){
            popupHandler = new PopupHandler(activity);
        }
    }

    private CookieProgressDialog dialog = null;
    /**
     * Only hides the dialog; the same instance is shown again by later requests.
     */
    public void dialogDissmiss(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    public void getMyData(){
        // One progress dialog is shared by every page request. It is shown before the call and
        // dismissed in both callbacks.
        if(dialog == null) {
            dialog = new CookieProgressDialog(getActivity());
        }
        dialog.show();

        Call<ProductListResult> call = RPClientController.getInstance().getRpClient().getPurchaseList(RPClientController.getInstance().getPlatformId(),pageSize,page,"A",
                RPClientController.getInstance().getTimezone());
        if(call == null) {
            createPopupHandler();
            popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
        } else {
            call.enqueue(new Callback<ProductListResult>() {
                @Override
                public void onResponse(Call<ProductListResult> call, Response<ProductListResult> response) {
                    dialogDissmiss();
                    // Assigned before any checks, so a null body also clears the paging
                    // information used by onBottomScrolled.
                    result = response.body();
                    if(result != null){
                        if(result.getResultCode() != null){
                            if(result.getResultCode().equalsIgnoreCase("100")) {
                                // Page 1 replaces the list and later pages append to it.
                                if(page == 1){
                                    productList.clear();
                                }

                                for(Product product : result.getList()) {
                                    Logger.i("Product name : " + product.getName());
                                    productList.add(product);
                                }

                                // When the accumulated count reaches the server's full size,
                                // addBottomMessage appends the placeholder and pushes the data;
                                // otherwise the list is simply refreshed. Example: full size 45
                                // with pages of 30 gives 30 < 45 on page 1 (refresh only) and 45
                                // on page 2 (placeholder added).
                                if(result.getFullListSize() <= productList.size()){
                                    addBottomMessage();
                                } else {
                                    gridAdapter.setData(productList);
                                    gridAdapter.notifyDataSetChanged();
                                }

                            }else if(result.getResultCode().equalsIgnoreCase("305")){
                                //session
                                if(page > 1) page -= 1;
                                // Code 305 is handled as an expired session. The page is stepped
                                // back first, and the shown dialog is handed to retryLogon.
                                // sessionCheckFragment then reloads only when page is 1.
                                AutoCheckingUser ac = new AutoCheckingUser(activity);
                                dialog.show();
                                ac.retryLogon(dialog);
                            }else{
                                createPopupHandler();
                                // Any other result code is shown inside brackets after the system
                                // error text.
                                popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)+ "[ " + response.body().getResultCode() + "]"));
                            }
                        } else {
                            createPopupHandler();
                            popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
                        }
                    } else {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
                    }
                }
                @Override
                public void onFailure(Call<ProductListResult> call, Throwable t) {
                    dialogDissmiss();
                    // A network failure also steps a later page back, so scrolling retries it.
                    if(page > 1) page -= 1;
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.network_error)));
                }

            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onClick(View v, int Id, int i) {
        Gson gson = new Gson();
        // i is the adapter position and is used directly as an index into productList.
        Product product = productList.get(i);
        String productStr = gson.toJson(product);

        // Type and series decide which detail view is recorded on the controller: single gives 4
        // "VOD_DETAIL", package without series gives 6, package with series gives 7. For any other
        // combination nothing is recorded, but DetailActivity is still started.
        if(product.getType().equalsIgnoreCase(Constants.PRODUCT_SINGLE)){
            RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(4, "VOD_DETAIL", productStr));
        }else if(product.getType().equalsIgnoreCase(Constants.PRODUCT_PACKAGE)){
            if(product.getSeries() == Constants.PACKAGE_NO_SERIES){
                RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(6, "PACKAGE", productStr));
            }else if(product.getSeries() == Constants.PACKAGE_SERIES){
                RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(7, "SERIES", productStr));
            }
        }

        //Intent
        Intent intent = new Intent(activity, DetailActivity.class);
        // DetailActivity receives the same Gson JSON under the "productStr" key.
        intent.putExtra("productStr", productStr);
        startActivity(intent);
    }

    @Override
    public void onLongClick(View v, int Id, int i) {

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void sessionCheckFragment(int status){
        // Reloads only on page 1. Example: a 305 on page 2 steps page back to 1, so this call
        // fetches page 1 again and clears the list.
        if(page == 1) {
            getMyData();
        }
    }

    @Override
    public void billTry(PurchaseInfo purchaseInfo) {
    }

    @Override
    public void onTouchPosition(View v, int aInt, int position, int view_type) {
    }

    /**
     * Set when the placeholder is appended, so addBottomMessage adds at most one.
     * removeMessageLayout clears it.
     */
    boolean isIncludeNoSale = false;
    public void addBottomMessage(){
        if(isIncludeNoSale){
            return;
        }
        // The placeholder is a bare Product carrying only the id "NO_SALE"; removeMessageLayout
        // finds it by that id.
        Product product = new Product();
        product.setProductId("NO_SALE");
        productList.add(product);

        gridAdapter.setData(productList);
        gridAdapter.notifyDataSetChanged();

        isIncludeNoSale = true;
    }

    /**
     * Returns true when the list height plus the message height is less than the root view height.
     * Example: 800 + 200 < 1200 is true. Before layout all heights are 0, and 0 < 0 is false. An
     * exception is logged and gives false.
     */
    public boolean drawMessage(){
        boolean bool = false;
        try{
            int detailViewHeight = view.getMeasuredHeight();
            int wishListHeight = libraryBottomMessageLayout.getMeasuredHeight();
            int viewHeight = productGridView.getMeasuredHeight();

            Logger.i("listview height : " + viewHeight + " / " + detailViewHeight + " / " + wishListHeight);
            if((viewHeight+wishListHeight) < detailViewHeight){
                bool = true;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return bool;
    }
    public void removeMessageLayout(){
        isIncludeNoSale = false;
        // Clears the flag even if no placeholder is found, then removes only the first "NO_SALE"
        // entry and stops.
        if(DataChecker.getInstance().isNotListEmpty(productList)) {
            for (int i = 0; i < productList.size(); i++) {
                if (productList.get(i).getProductId().equalsIgnoreCase("NO_SALE")) {
                    productList.remove(i);
                    gridAdapter.setData(productList);
                    gridAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private boolean isPaused = false;
    /**
     * When the content fits, the placeholder row is removed and the bottom message layout is made
     * visible instead. Nothing in this loop hides the layout again.
     */
    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            if(drawMessage()){
                removeMessageLayout();
                libraryBottomMessageLayout.setVisibility(View.VISIBLE);
            }

            if (!isPaused) productGridView.postDelayed(onEverySecond, 1000);
        }
    };

    @Override
    public void onBottomScrolled(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The last child is the scrolled content. diff is how far it can scroll, e.g. 3000 − 1200
        // = 1800.
        View view = (View) nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
        if (view == null) {
            return;
        }

        int diff = (view.getMeasuredHeight() - nestedScrollView.getMeasuredHeight());
        // Fires only on a downward move at or past the end. It then needs full size >
        // page*pageSize. Example: with 75 items, page 2 gives 75 > 60, so page 3 is fetched; on
        // page 3, 75 > 90 is false and paging stops.
        if (scrollY >= (diff) && scrollY>oldScrollY) {
            if(result != null && (result.getFullListSize() > (page*pageSize) )) {
                // The placeholder is taken out before the next page is appended, so it does not
                // end up between pages.
                removeMessageLayout();
                page += 1;
                getMyData();
            }
        }
    }
}
