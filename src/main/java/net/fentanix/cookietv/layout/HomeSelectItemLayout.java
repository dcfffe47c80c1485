/*
 * Lets the user pick a purchasable box and a quantity on the home screen. callBoxData fetches the
 * box list asynchronously, shows the first box's images in a pager, sorts the list by total price
 * and fills a RecyclerView whose item clicks come back through onClick(View, int, int). Picking an
 * item hides the list and stores the selection in shared fields (selected box, prices, name,
 * product id, bundle flag). It then shows either the quantity controls or, for a bundle, the plan
 * information block. The plus and minus buttons recompute the total from the stored single price,
 * and the getters expose the current selection to the caller.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.PopErrorEvent;
import net.fentanix.cookietv.event.SelectLearnMoreEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.adapter.HomeImagePagerAdapter;
import net.fentanix.cookietv.layout.adapter.HomePurchaseItemAdapter;
import net.fentanix.cookietv.listener.CookieHomeListener;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.dao.BoxListResult;
import net.fentanix.cookietv.model.vo.BoxList;
import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.model.vo.ChannelPackage;
import net.fentanix.cookietv.model.vo.CombinedProductList;
import net.fentanix.cookietv.util.ImagePager;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeSelectItemLayout extends LinearLayout implements View.OnClickListener, ItemClickListener {

    private LinearLayout planInfo , quantityBottom ;
    private FrameLayout quantityTop ;
    private RecyclerView homeItemRecyclerView ;
    private HomePurchaseItemAdapter itemAdapter ;
    private ImagePager imagePager ;
    private HomeImagePagerAdapter imagePagerAdapter ;

    private ImageView minus , plus ;
    private GRTextView nameTV , learnMore ;
    private GMTextView singlePriceTV , quantityTV , totalPriceTV ;
    private String name , description;
    /**
     * quantity starts at 1 and the minus button never takes it below that; totalPrice is kept as
     * quantity times singlePrice.
     */
    private int quantity = 1 , singlePrice , totalPrice;

    private String productId ;
    private String imageUrl ;
    /**
     * The box currently chosen, set by an item click, by setQuantityData or by setBoxData.
     */
    private BoxList selectedBoxList;

    /**
     * Sorted ascending by total price once loaded, so positions reported by the adapter index this
     * sorted order.
     */
    private List<BoxList> boxList ;
    /**
     * Assigned only when a bundle box is clicked; selectLearnMore reads its first entry.
     */
    private List<CombinedProductList> combinedProductList ;

    private NestedScrollView scrollView ;
    private GRTextView descriptionTV ;
    private GMTextView bundleName ;
    private TabLayout pagerTab ;

    private CookieHomeListener listener ;

    /**
     * True after a bundle box was clicked and false after a plain box; read through getIsBundle.
     */
    private boolean isBundle = false ;

    public HomeSelectItemLayout(Context context) {
        super(context);
        init();
    }

    public HomeSelectItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeSelectItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HomeSelectItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init (){
        View view = inflate(getContext() , R.layout.home_select_item_layout,this);
        imagePager = view.findViewById(R.id.select_item_image_pager);
        pagerTab = view.findViewById(R.id.select_item_image_tab);

        // Links the tab indicator to the image pager so the tabs follow the pager's pages.
        pagerTab.setupWithViewPager(imagePager);
        scrollView = view.findViewById(R.id.scroll_view);
        quantityTop = view.findViewById(R.id.select_quantity_top);
        planInfo = view.findViewById(R.id.home_bundle_plan_information);
        quantityBottom = view.findViewById(R.id.select_quantity_bottom);
        minus = view.findViewById(R.id.select_quantity_minus);
        minus.setOnClickListener(this);
        plus = view.findViewById(R.id.select_quantity_plus);
        plus.setOnClickListener(this);
        nameTV = view.findViewById(R.id.select_quantity_name);
        singlePriceTV = view.findViewById(R.id.select_quantity_single_price);
        quantityTV = view.findViewById(R.id.select_quantity_quantity);
        totalPriceTV = view.findViewById(R.id.select_quantity_total_price);
        homeItemRecyclerView = view.findViewById(R.id.select_item_recycler);

        bundleName = view.findViewById(R.id.home_bundle_name);
        descriptionTV  = view.findViewById(R.id.home_bundle_description);
        learnMore = view.findViewById(R.id.home_bundle_learn_more);
        learnMore.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.select_quantity_minus:
                // Minus clamps at 1. For example, from 1 it goes to 0 and is reset to 1, so the
                // total stays equal to singlePrice.
                quantity -- ;
                if ( quantity <=1 ) {
                    quantity = 1;
                }
                quantityTV.setText("" + quantity);
                // The total is recomputed from the stored single price. For example, 3 times 12500
                // gives 37500, shown as "37,500".
                totalPrice = quantity * singlePrice ;
                totalPriceTV.setText(getPriceText(totalPrice));
                break;
            case R.id.select_quantity_plus:
                // Plus has no upper bound here.
                quantity ++ ;
                quantityTV.setText("" + quantity);
                totalPrice = quantity * singlePrice ;
                totalPriceTV.setText(getPriceText(totalPrice));
                break;
            case R.id.home_bundle_learn_more:
                selectLearnMore();
                break;
        }
    }

    public void callBoxData(){
        // The request runs asynchronously, and the fields and views below are filled only when the
        // callback reports success.
        Call<BoxListResult> res = RPClientController.getInstance().getRpClient().boxList(RPClientController.getInstance().getPlatformId(), "A");

        res.enqueue(new Callback<BoxListResult>() {
            @Override
            public void onResponse(Call<BoxListResult> call, Response<BoxListResult> response) {

                if (response != null) {
                    if (response.body() != null) {
                        // Result code "100" is the only one treated as success; any other code is
                        // shown in brackets after the system error text.
                        if (response.body().getResultCode().equalsIgnoreCase("100")) {
                            boxList = response.body().getList();
                            // A null list stops here without posting any message.
                            if (boxList == null) {
                                return;
                            }
                            if (boxList.size() > 0) {

                                // The image URL and the pager images come from the first box as
                                // received, before the sort below reorders the list.
                                imageUrl = boxList.get(0).getBoxProductImages().get(0).getImageUrl();
                                imagePagerAdapter = new HomeImagePagerAdapter(getContext(), boxList.get(0).getBoxProductImages());
                                imagePager.setAdapter(imagePagerAdapter);
                                imagePagerAdapter.notifyDataSetChanged();
                                imagePager.setCurrentItem(0);
                                // Sorting by total price puts the cheapest box first. The adapter
                                // and setQuantityData(0) both use this order, so the cheapest box
                                // is preselected.
                                Collections.sort(boxList, new Comparator<BoxList>() {
                                    @Override
                                    public int compare(BoxList o1, BoxList o2) {
                                        if(o1.getTotalPrice() > o2.getTotalPrice()) {
                                            return 1;
                                        }
                                        if(o1.getTotalPrice() < o2.getTotalPrice()) {
                                            return -1;
                                        }
                                        return 0 ;
                                    }
                                });

                                itemAdapter = new HomePurchaseItemAdapter(getContext() , boxList , R.id.select_item_recycler);
                                itemAdapter.setListener(HomeSelectItemLayout.this);
                                homeItemRecyclerView.setAdapter(itemAdapter);
                                setQuantityData(0);
                            } else {
                                // 무료요금제
                                BusProvider.getInstance().post(new PopErrorEvent(getResources().getString(R.string.free_service) , 1));
                            }
                        } else {
                            BusProvider.getInstance().post(new PopErrorEvent(getResources().getString(R.string.system_error) +  " ["+response.body().getResultCode()+"]") );
                        }
                    } else {
                        BusProvider.getInstance().post(new PopErrorEvent(getResources().getString(R.string.system_error)) );
                    }
                } else {
                    BusProvider.getInstance().post(new PopErrorEvent(getResources().getString(R.string.system_error)) );
                }

            }

            @Override
            public void onFailure(Call<BoxListResult> call, Throwable t) {
                // A transport failure gets the network error popup, separate from the system error
                // used for bad responses.
                BusProvider.getInstance().post(new PopErrorEvent(getResources().getString(R.string.network_error)) );
            }
        });
    }

    /**
     * Unlike setQuantityData, this takes the box from the caller and also updates imageUrl from
     * that box's first image. Quantity is left as it was.
     */
    public void setBoxData(BoxList boxList){
        selectedBoxList = boxList;
        imageUrl = selectedBoxList.getBoxProductImages().get(0).getImageUrl();
        singlePrice = selectedBoxList.getTotalPrice();
        totalPrice = singlePrice ;
        singlePriceTV.setText(getPriceText(singlePrice));
        totalPriceTV.setText(getPriceText(totalPrice));
        name = selectedBoxList.getName();
        nameTV.setText(name);
        productId = selectedBoxList.getId();
        description = selectedBoxList.getDescription();
    }

    /**
     * Fills the selection fields from the sorted boxList at the given position and resets the
     * total to the single price. Quantity itself is not reset here.
     */
    private void setQuantityData (int position){
        selectedBoxList = boxList.get(position);
        singlePrice = selectedBoxList.getTotalPrice();
        totalPrice = singlePrice ;
        singlePriceTV.setText(getPriceText(singlePrice));
        totalPriceTV.setText(getPriceText(totalPrice));
        name = selectedBoxList.getName();
        nameTV.setText(name);
        productId = selectedBoxList.getId();
        description = selectedBoxList.getDescription();
    }

    public void setListener(CookieHomeListener listener){
        this.listener = listener ;
    }

    /**
     * Parses the cached channel JSON from RPClientController into Channel objects. It keeps each
     * channel whose package id list contains channelPackageId, compared ignoring case, and the
     * break adds a channel at most once. Returns an empty list when the JSON parses to null or
     * nothing matches.
     */
    public List<Channel> getChannelList(String channelName , String channelPackageId){
        List<Channel> channelList = new ArrayList<Channel>();
        String channelListString = RPClientController.getInstance().getChannel();
        Channel[] channel = new Gson().fromJson(channelListString , Channel[].class);
        if (channel != null){
            for (Channel channel1 : channel){
                if(channel1.getChannelPackageIdList()!= null){
                    for(String channelPackageIdStr : channel1.getChannelPackageIdList()){
                        if (channelPackageIdStr.equalsIgnoreCase(channelPackageId)){
                            // add channel data
                            channelList.add(channel1);
                            break;
                        }
                    }
                }
            }
        }
        return  channelList;
    }

    public void selectLearnMore(){

        // Relies on combinedProductList, which the item-click handler assigns only for a bundle
        // box and whose first entry's channel list it replaces through getChannelList.
        ChannelPackage channelPackage = combinedProductList.get(0).getChannelPackage();
        // Copies the package's channel list into an array for the event posted on the bus.
        Channel[] channels = new Channel[channelPackage.getChannelList().size()];
        for (int i = 0 ; i < channels.length ; i++){
            Logger.i("----- channel [ " + i + " ] : " + channelPackage.getChannelList().get(i).getName());
            channels[i] = channelPackage.getChannelList().get(i);
        }
        BusProvider.getInstance().post(new SelectLearnMoreEvent(channels));
    }

    /**
     * Inserts a comma before the last three digits once price reaches 1000. For example, 12500
     * becomes "12,500" and 999 stays "999".
     */
    public String getPriceText (int price){
        String priceText ;
        if (price < 1000) {
            priceText = "" +price ;
        }else{
            priceText = "" + price ;
            String str = priceText.substring(priceText.length() - 3);
            priceText = priceText.substring(0, priceText.length() - 3) + "," + str ;
        }
        return priceText ;
    }

    public String getName() {
        return name;
    }

    /**
     * Falls back to the name when the description is null or empty.
     */
    public String getDescription(){
        if(description == null || description.length() == 0){
            return name ;
        }
        return description ;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getSinglePrice() {
        return singlePrice;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public String getProductId() {
        return productId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean getIsBundle (){
        return isBundle ;
    }

    public boolean isBottomLayoutVisible (){
        return quantityBottom.getVisibility() == View.VISIBLE ? true:false;
    }

    /**
     * Returns to the item list by hiding the quantity and plan blocks so that only the
     * RecyclerView is visible.
     */
    public void showSelectItem (){
        quantityTop.setVisibility(GONE);
        planInfo.setVisibility(GONE);
        quantityBottom.setVisibility(GONE);
        homeItemRecyclerView.setVisibility(View.VISIBLE);
    }

    /** ITEM CLICK METHOD **/
    @Override
    public void onClick(View view, int position, int viewPosition) {
        // The listener is called before any other step, so setListener must have been called
        // before an item can be clicked.
        listener.bundleClick();
        homeItemRecyclerView.setVisibility(View.GONE);
        quantityBottom.setVisibility(View.VISIBLE);
        // viewPosition indexes the price-sorted boxList.
        selectedBoxList = boxList.get(viewPosition);
        if (selectedBoxList.isIncludedBundleProduct()){
            combinedProductList = boxList.get(viewPosition).getCombinedProducts() ;
            // Only the first combined product's channel package is used. Its channel list is
            // rebuilt from the cached channel data and written back into that package.
            String channelPackageIdString = combinedProductList.get(0).getChannelPackage().getChannelPackageId();
            String channelPackageNameString = combinedProductList.get(0).getChannelPackage().getChannelPackageName();

            List<Channel> channelList = getChannelList(channelPackageNameString, channelPackageIdString);
            combinedProductList.get(0).getChannelPackage().setChannelList(channelList);
            quantityTop.setVisibility(GONE);
            planInfo.setVisibility(VISIBLE);
            isBundle = true ;
            String titleName = boxList.get(viewPosition).getName();
            // Breaks the title after each ampersand. For example, "A&B" becomes "A& ", a newline,
            // then "B".
            if (titleName.indexOf("&")> -1){
                titleName = titleName.replace("&" , "& \n");
            }
            bundleName.setText(titleName);
            descriptionTV.setText(boxList.get(viewPosition).getDescription());

            setQuantityData(viewPosition);
        }else{
            // A plain box shows the quantity controls and hides the plan information.
            quantityTop.setVisibility(VISIBLE);
            planInfo.setVisibility(GONE);
            setQuantityData(viewPosition);
            isBundle = false ;
        }
    }

    @Override
    public void onLongClick(View view, int position, int viewPosition) {

    }

    @Override
    public void onTouchPosition(View view, int position, int startX, int startY) {

    }

}
