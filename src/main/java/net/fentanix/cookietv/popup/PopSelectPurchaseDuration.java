/*
 * Bottom-anchored dialog that lists the purchase durations of one product and reports the chosen
 * one. The constructor reads the product kind, CHANNEL, COMBINED, SVOD or VIP, from ob1's string
 * and stores ob2 as the matching model. onCreateView calls setData, which turns that model's
 * prices into PriceDuration rows for PurchaseDurationAdapter. Tapping a row posts a
 * DialogBackEvent carrying the row and the kind on the BusProvider bus, then dismisses. Error
 * popups go through a PopupHandler, which createPopupHandler must build first.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.model.vo.CategoryPrice;
import net.fentanix.cookietv.model.vo.CategoryPriceType;
import net.fentanix.cookietv.model.vo.ChannelPackage;
import net.fentanix.cookietv.model.vo.ChannelPackagePrice;
import net.fentanix.cookietv.model.vo.CombinedPriceList;
import net.fentanix.cookietv.model.vo.CombinedProductList;
import net.fentanix.cookietv.model.vo.PriceDuration;
import net.fentanix.cookietv.model.vo.PriceList;
import net.fentanix.cookietv.model.vo.RequestBilling;
import net.fentanix.cookietv.model.vo.VIPProduct;
import net.fentanix.cookietv.popup.adapter.PurchaseDurationAdapter;
import net.fentanix.cookietv.util.Logger;

public class PopSelectPurchaseDuration extends CookieDialogFragment implements View.OnClickListener {

    private View rootView;
    private Context pContext;
    private ImageView close;
    private ListView durationListView;
    /**
     * Stored by the constructor; the kind string in type, not this value, selects the price
     * source.
     */
    private int popViewType;

    private ChannelPackage channelPackage;
    private CategoryPrice categoryPriceList;
    private List<ChannelPackagePrice> channelPriceList;
    private List<PriceList> productPriceList;
    private List<CombinedPriceList> combinedPriceList;
    /**
     * Rows in adapter order; the item click handler indexes it by list position.
     */
    private List<PriceDuration> item;
    private CombinedProductList combinedProductList;
    private Category category;
    private VIPProduct vipProduct;
    private String type;

    private PopupHandler popupHandler;

    public PopSelectPurchaseDuration(){

    }

    /**
     * A null ob1 throws NullPointerException at toString, and kinds are matched ignoring case. ob2
     * must be the type matching the kind, or the cast throws. Logging its name also throws if ob2
     * is null. An unknown kind leaves every product field null.
     */
    public PopSelectPurchaseDuration(int type, Object ob1, Object ob2){
        this.popViewType = type;

        this.type = ob1.toString();

        if(this.type.equalsIgnoreCase("CHANNEL")) {
            this.channelPackage = (ChannelPackage)ob2;
            Logger.i("Parameter data : "+this.channelPackage.getName());
        }else if(this.type.equalsIgnoreCase("COMBINED")) {
            this.combinedProductList = (CombinedProductList)ob2;
            Logger.i("Parameter data : "+this.combinedProductList.getName());
        }else if(this.type.equalsIgnoreCase("SVOD")){
            this.category = (Category)ob2;
            Logger.i("Parameter data : "+this.category.getName());
        }else if(this.type.equalsIgnoreCase("VIP")){
            this.vipProduct = (VIPProduct)ob2;
            Logger.i("Parameter data : "+this.vipProduct.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pop_select_purchase_duration, container, false);
        pContext = inflater.getContext();

        close = (ImageView) rootView.findViewById(R.id.close_btn);
        close.setOnClickListener(this);

        durationListView = (ListView) rootView.findViewById(R.id.purchase_duration_list);

        durationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ImageView icon = (ImageView) view.findViewById(R.id.duration_selecter);
                // Marks the tapped row's radio icon before the event is posted and the dialog
                // closes.
                icon.setImageDrawable(getResources().getDrawable(R.drawable.btn_radio_selected));

                PriceDuration o = (PriceDuration)item.get(position);
                // The event carries the chosen PriceDuration and the kind string so the receiver
                // can tell which price list the id came from.
                DialogBackEvent event = new DialogBackEvent(0, 115, o, type);

                BusProvider.getInstance().post(event);

                dialogDismiss();
            }
        });

        setData();


        return rootView;
    }

    /**
     * Rebuilds item on each call. A null product returns before any adapter is set, so the list
     * shows nothing. Each kind's price list must be non-null, since a for-each over null throws
     * NullPointerException.
     */
    public void setData(){

        item = new ArrayList<>();

        if(type.equalsIgnoreCase("CHANNEL")) {

            if(channelPackage == null)
                return;

            for(ChannelPackagePrice p : channelPackage.getChannelPackagePriceList()){
                PriceDuration priceDuration = new PriceDuration();
                priceDuration.setOrgPrice(p.getOrgPrice());
                priceDuration.setPrice(p.getPrice());
                priceDuration.setType(p.getPriceType());
                priceDuration.setPriceId(p.getChannelPackagePriceId());
                item.add(priceDuration);
            }

        }else if(type.equalsIgnoreCase("COMBINED")){

            if(combinedProductList == null)
                return;

            for(CombinedPriceList p : combinedProductList.getPriceList()){
                PriceDuration priceDuration = new PriceDuration();
                // Unlike the other kinds, the original price comes from two fields, the category
                // and channel package originals joined with +, while price uses the combined
                // price.
                priceDuration.setOrgPrice(p.getCategory_price_org() + p.getChannel_package_price_org());
                priceDuration.setPrice(p.getPrice());
                priceDuration.setType(p.getPriceType());
                priceDuration.setPriceId(p.getPriceId());
                item.add(priceDuration);
            }

        }else if(type.equalsIgnoreCase("SVOD")){

            if(category == null)
                return;

            // SVOD rows take their type and id from the category price fields.
            for(CategoryPriceType p : category.getCategoryPrices()){
                PriceDuration priceDuration = new PriceDuration();
                priceDuration.setOrgPrice(p.getOrgPrice());
                priceDuration.setPrice(p.getPrice());
                priceDuration.setType(p.getCategoryPriceType());
                priceDuration.setPriceId(p.getCategoryPriceId());
                item.add(priceDuration);
            }
        }else if(type.equalsIgnoreCase("VIP")){

            if(vipProduct == null)
                return;

            for(PriceList p : vipProduct.getPriceList()){
                PriceDuration priceDuration = new PriceDuration();
                priceDuration.setOrgPrice(p.getOrgPrice());
                priceDuration.setPrice(p.getPrice());
                priceDuration.setType(p.getPriceType());
                priceDuration.setPriceId(p.getPriceId());
                item.add(priceDuration);
            }
        }

        // A new adapter over item replaces any earlier one on each call.
        PurchaseDurationAdapter adapter = new PurchaseDurationAdapter(item);
        durationListView.setAdapter(adapter);

    }

    public void dialogDismiss() {
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a dialog or window the fragment dismisses itself instead of styling a window
        // that does not exist.
        if (getDialog() == null) {
            dismiss();
            return;
        }
        if (getDialog().getWindow() == null) {
            dismiss();
            return;
        }

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        // Dims the screen behind at 0.7, then pins the window to the bottom at full width and
        // content height.
        windowLayoutParams.dimAmount = 0.7f;
        windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowLayoutParams);


        Dialog dialog = getDialog();

        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(width, height);
        }

    }

    /**
     * Builds the handler once; repeated calls keep the first one.
     */
    public void createPopupHandler() {
        if (popupHandler == null) {
            popupHandler = new PopupHandler(getActivity());
        }
    }


    /**
     * Needs createPopupHandler to have run, or popupHandler is null. A null billing result shows
     * network_error. Otherwise it shows system_error followed by the result code, such as "[ 500 ]
     * " for code 500.
     */
    public void openErrorPopup(RequestBilling requestBilling) {
        if(requestBilling == null) {
            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
        }else{
            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)+"[ "+requestBilling.getResultCode()+" ] "));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids dismiss, but only close_btn is given this listener here.
            case R.id.cancel:
            case R.id.close_btn:
                dialogDismiss();
                break;
        }
    }
}
