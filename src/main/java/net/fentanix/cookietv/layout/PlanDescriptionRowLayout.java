/*
 * Builds one row of the plan comparison table. Each of the title, price, live TV, HBO and device
 * builders stores the plan list and click listener, then appends one equally weighted
 * PlanDescriptionColumnLayout per plan. setVOD and setProfile hide the columns and show fixed text
 * instead. A column tap stores the tier in selectedColumn and forwards it to the
 * ItemClickListener. A tap on the live TV image of the tier already selected filters the cached
 * channel JSON by that plan's package and opens a channel popup instead. selectColumn lets the
 * owner highlight a tier in this row.
 */
package net.fentanix.cookietv.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.listener.PurchasePlanItemListener;
import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.model.vo.ChannelPackage;
import net.fentanix.cookietv.model.vo.CombinedPriceList;
import net.fentanix.cookietv.model.vo.CombinedProductList;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.util.Logger;

public class PlanDescriptionRowLayout extends LinearLayout implements PurchasePlanItemListener, View.OnClickListener {
    private GRTextView rowTitle;
    private LinearLayout columnContainer;
    /**
     * Columns in display order, where index i matches itemList.get(i). Each builder call appends,
     * so calling a builder twice on the same row doubles the columns.
     */
    private List<PlanDescriptionColumnLayout> columnList = new ArrayList<>();
    private GRTextView rowDescription;
    private ItemClickListener listener;
    private List<CombinedProductList> itemList;
    /**
     * Starts at 1, so the first live TV tap in column 1 opens the popup instead of only selecting
     * it.
     */
    private int selectedColumn = 1;
    private PopupHandler popupHandler;
    private Activity activity;

    public PlanDescriptionRowLayout(Context context) {
        super(context);
        // The context must be an Activity or this cast throws. The activity is kept to create the
        // PopupHandler.
        activity = (Activity) context;
        init();
    }

    public PlanDescriptionRowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        init();
    }

    public PlanDescriptionRowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;
        init();
    }

    public PlanDescriptionRowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        activity = (Activity) context;
        init();
    }

    public void init(){
        View rootView = inflate(getContext(), R.layout.plan_description_row_layout, this);
        rowTitle = (GRTextView) rootView.findViewById(R.id.plan_item_title);
        columnContainer = (LinearLayout) rootView.findViewById(R.id.plan_item_container);
        rowDescription = (GRTextView) rootView.findViewById(R.id.plan_item_description);
    }

    public void setListener(ItemClickListener listener){
        this.listener = listener;
    }

    public void setTitle( List<CombinedProductList> itemList, ItemClickListener listener){
        this.itemList = itemList;
        this.listener = listener;
        // The title row's label is hidden here; the column headers carry the tier drawables
        // instead.
        rowTitle.setVisibility(GONE);
        for(int i = 0; i < itemList.size(); i++){
            PlanDescriptionColumnLayout columnLayout = new PlanDescriptionColumnLayout(getContext());
            columnLayout.setOnClickListener(this);
            columnLayout.setTitle(i);
            columnLayout.setListener(this);
            columnList.add(columnLayout);
            // Width 0 with weight 1 gives each column an equal share of the row, e.g. three plans
            // take a third each.
            columnContainer.addView(columnList.get(i), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        }
    }

    public void setPrice(List<CombinedProductList> itemList, ItemClickListener listener){
        this.itemList = itemList;
        this.listener = listener;
        rowTitle.setVisibility(GONE);
        for(int i = 0; i < itemList.size(); i++){
            PlanDescriptionColumnLayout columnLayout = new PlanDescriptionColumnLayout(getContext());
            columnLayout.setOnClickListener(this);
            List<CombinedPriceList> priceList = itemList.get(i).getPriceList();
            // Sorts each plan's own price list in place by CombinedPriceList.compareTo and shows
            // the first entry. The list must hold at least one price, or get(0) throws.
            Collections.sort(priceList, new Comparator<CombinedPriceList>() {
                @Override
                public int compare(CombinedPriceList o1, CombinedPriceList o2) {
                    return o1.compareTo(o2);
                }
            });
            columnLayout.setPrice(i, priceList.get(0).getPrice());
            columnList.add(columnLayout);
            columnContainer.addView(columnList.get(i), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        }
    }

    public void setLiveTV(List<CombinedProductList> itemList, ItemClickListener listener){
        this.itemList = itemList;
        this.listener = listener;
        rowTitle.setText(getResources().getString(R.string.channel_title));
        for(int i = 0; i < itemList.size(); i++){
            PlanDescriptionColumnLayout columnLayout = new PlanDescriptionColumnLayout(getContext());
            columnLayout.setOnClickListener(this);
            columnLayout.setLiveTV(i);
            // In this file, only the live TV image calls onSelectedItem, so only this row's
            // columns need this listener to reach the popup path.
            columnLayout.setListener(this);
            columnList.add(columnLayout);
            columnContainer.addView(columnList.get(i), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        }
    }

    public void setVOD(){
        rowTitle.setText(getResources().getString(R.string.movie_title));
        columnContainer.setVisibility(GONE);
        rowDescription.setVisibility(VISIBLE);
        // Both strings go into one text view, separated by a newline.
        rowDescription.setText(getResources().getString(R.string.unlimited_streaming) + "\n" + getResources().getString(R.string.download_watch_later));
    }

    public void setHBO(List<CombinedProductList> itemList, ItemClickListener listener){
        this.itemList = itemList;
        this.listener = listener;
        rowTitle.setText("HBO Originals");
        for(int i = 0; i < itemList.size(); i++){
            PlanDescriptionColumnLayout columnLayout = new PlanDescriptionColumnLayout(getContext());
            columnLayout.setOnClickListener(this);
            columnLayout.setHboCheck(i);
            columnList.add(columnLayout);
            columnContainer.addView(columnList.get(i), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        }
    }

    public void setDevices(List<CombinedProductList> itemList, ItemClickListener listener){
        this.itemList = itemList;
        this.listener = listener;
        rowTitle.setText(getResources().getString(R.string.device));
        for(int i = 0; i < itemList.size(); i++){
            PlanDescriptionColumnLayout columnLayout = new PlanDescriptionColumnLayout(getContext());
            columnLayout.setOnClickListener(this);
            columnLayout.setDevice(i);
            columnList.add(columnLayout);
            columnContainer.addView(columnList.get(i), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        }
    }

    public void setProfile(){
        rowTitle.setText(getResources().getString(R.string.profiles));
        columnContainer.setVisibility(GONE);
        rowDescription.setText(getResources().getString(R.string.five_profiles_one_account));
        rowDescription.setVisibility(VISIBLE);
    }

    /**
     * Parses the channel JSON string held by the client controller. Keeps, in parsed order, every
     * channel whose package id list contains channelPackageId, ignoring case. The break stops at
     * the first match, so a channel is added once. A null parse result, or channels with no
     * package list, add nothing. The name is used only in the log.
     */
    public List<Channel> getChannelList(String name, String channelPackageId){
        List<Channel> channelList = new ArrayList<>();
        String channelString = RPClientController.getInstance().getChannel();
        Channel[] channelListJSON = new Gson().fromJson(channelString, Channel[].class);

        if(channelListJSON != null){
            for(Channel channel : channelListJSON){
                if(channel.getChannelPackageIdList() != null){
                    for(String packageId : channel.getChannelPackageIdList()){
                        if(packageId.equalsIgnoreCase(channelPackageId)){
                            channelList.add(channel);
                            Logger.i("CHANNEL PACKAGE INCLUDE CHANNEL : " + name + " / " + channel.getName() + " / " + packageId + " / " + channel.getChannelPackageIdList());
                            break;
                        }
                    }
                }

            }
        }

        return channelList;
    }

    @Override
    public void onSelectedItem(int columnPosition, int selectedColumn) {
        // A live TV tap on the tier already selected opens the channel popup. A tap on another
        // tier only selects it and notifies the listener, e.g. with selectedColumn 1, a tap in
        // column 2 sets it to 2 and shows no popup.
        if(this.selectedColumn == selectedColumn) {
            ChannelPackage cPackage = itemList.get(selectedColumn).getChannelPackage();
            // Rebuilds the package's channel list from the cache on every popup, replacing
            // whatever it held before.
            cPackage.setChannelList(getChannelList(cPackage.getChannelPackageName(), cPackage.getChannelPackageId()));

            // The channels are copied into an array because DialogAddEvent is built here with a
            // Channel[].
            Channel[] channelList = new Channel[cPackage.getChannelList().size()];
            for (int i = 0; i < channelList.length; i++) {
                Logger.i("----- channel [ " + i + " ] : " + ((Channel) cPackage.getChannelList().get(i)).getName());
                channelList[i] = (Channel) cPackage.getChannelList().get(i);
            }
            createPopupHandler();
            popupHandler.showPopup(new DialogAddEvent(142, channelList));
        }else{
            this.selectedColumn = selectedColumn;
            listener.onClick(null, -1, selectedColumn);
        }


    }

    /**
     * Highlights only the column at selectedColumn and clears the rest; an index outside the list
     * clears all of them. The stored selectedColumn is not changed.
     */
    public void selectColumn(int selectedColumn) {
        for (int i = 0; i < columnList.size(); i++) {
            if(i == selectedColumn){
                columnList.get(i).setSelected(true);
            }else{
                columnList.get(i).setSelected(false);
            }
        }
    }

    public void createPopupHandler()
    {
        // The handler is created on the first popup and reused after that.
        if(popupHandler == null) {
            popupHandler = new PopupHandler(activity);
        }
    }

    /**
     * Registered on every column the builders create, so v is always a PlanDescriptionColumnLayout
     * whose stored column gives the tier. The listener gets null and -1 before the tier.
     * Highlighting is not changed here.
     */
    @Override
    public void onClick(View v) {
        selectedColumn = ((PlanDescriptionColumnLayout) v).getColumn();
        listener.onClick(null, -1, selectedColumn);
        Logger.i("------------------selectedColumn rowLayout : " + selectedColumn);
    }
}
