/*
 * Renders one purchasable plan card for a channel package, an SVOD category or a VIP product. The
 * card shows the chosen duration, the price, a percentage saving and, for channel packages, an
 * optional bundled add-on. One of the three setData overloads fills the card: it stores the
 * matching price list, picks a month price through TopPrice and records firstPrice, the unit price
 * that savings are measured against. The set...Duration methods later swap the selected price by
 * id and redraw through the drawa... methods, which end in returnSales. For channel packages the
 * redraw goes through addOnSetting, whose outcome depends on checkAddOn; onClick toggles it from
 * the add-on checkbox before telling the listener which view was clicked.
 */
package net.fentanix.cookietv.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Collections;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.listener.PurchasePlanItemListener;
import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.model.vo.CategoryPriceType;
import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.model.vo.ChannelPackage;
import net.fentanix.cookietv.model.vo.ChannelPackagePrice;
import net.fentanix.cookietv.model.vo.CombinedPriceList;
import net.fentanix.cookietv.model.vo.CombinedProductList;
import net.fentanix.cookietv.model.vo.PriceDuration;
import net.fentanix.cookietv.model.vo.PriceList;
import net.fentanix.cookietv.model.vo.VIPProduct;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.SelectLanguage;
import net.fentanix.cookietv.util.TextFormatter;
import net.fentanix.cookietv.util.TopPrice;

/**
 * A LinearLayout that inflates purchase_detail_item into itself and is its own click handler for
 * the plan box, the plan name and the add-on checkbox.
 */
@Deprecated
public class PurchasePlanDetailLayout extends LinearLayout implements View.OnClickListener {
    private ImageView planCheck;
    private FrameLayout grayFrame;
    //first plan

    private LinearLayout planBox;
    /**
     * Plan name label; setPlanName sets its text and its per-product-type colour.
     */
    private GSTextView detailPlanName;
    private GRTextView detailDesc;
    private GRTextView detailDetail;
    private GRTextView detailMonth;
    private GRTextView sales;
    /**
     * Saving label filled by returnSales; it is looked up by the same id as sales, so both fields
     * refer to one view.
     */
    private GRTextView salesView;
    private GSTextView detailPrice;
    private ImageView detailPlanCheck;

    //second layout
    private FrameLayout addOnLFrame;
    private ImageView addOnCheckBox;
    private GRTextView originalPrice;
    private GRTextView addOnDuration;
    private GSTextView addOnName;
    private GSTextView addonPrice;
    /**
     * Amount payable: the combined price when the add-on is included, otherwise the plain selected
     * price.
     */
    private GSTextView totalPrice;


    private ChannelPackage channelPackage;
    private List<ChannelPackagePrice> channelPackagePriceList;

    private VIPProduct vipProduct;
    private List<PriceList> vipPriceList;

    private Category category;
    private List<Category> categoryList;
    private CategoryPriceType[] categoryPriceTypeList;

    /**
     * Currently selected price for each product type; only the one matching purchastType is filled
     * and read back through its getter.
     */
    private PriceList selectionVipPrice;
    private CategoryPriceType selectionCategoryPrice;
    private ChannelPackagePrice selectionChannelPrice;

    private int layoutPosition;

    /**
     * Passed back to the listener on every click so the owner can tell which card was tapped.
     */
    private int index = 0;
    /**
     * Created lazily by createHandler.
     */
    private PopupHandler popupHandler;
    /**
     * Set by the setData overloads to "CHANNEL", "SVOD" or "VIP".
     */
    private String purchastType;

    private PurchasePlanItemListener listener;


    /**
     * Unit price of the channel package's month price; addOnSetting restores firstPrice to it
     * whenever the add-on is not applied.
     */
    int channelFirstPrice = 0;

    /**
     * Baseline for returnSales: the unit price of the month price chosen in setData, or of the
     * cheapest-sorted combined price while the add-on is on.
     */
    private int firstPrice;

    /**
     * Add-on inclusion flag: 1 means the bundled add-on is part of the purchase, 0 means it is
     * not. It starts at 1, onClick flips it, and an empty combined list forces it to 0.
     */
    private int checkAddOn = 1;


    public PurchasePlanDetailLayout(Context context) {
        super(context);
        init();
    }

    public PurchasePlanDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PurchasePlanDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PurchasePlanDetailLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public PurchasePlanItemListener getListener() {
        return listener;
    }

    public void setListener(PurchasePlanItemListener listener) {
        this.listener = listener;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public VIPProduct getVipProduct() {
        return vipProduct;
    }

    public void setVipProduct(VIPProduct vipProduct) {
        this.vipProduct = vipProduct;
    }

    public String getPurchastType() {
        return purchastType;
    }

    public void setPurchastType(String purchastType) {
        this.purchastType = purchastType;
    }

    public int getLayoutPosition() {
        return layoutPosition;
    }

    public void setLayoutPosition(int layoutPosition) {
        this.layoutPosition = layoutPosition;
    }

    /**
     * Builds the handler only once; the view's context must be an Activity or the cast throws
     * ClassCastException.
     */
    public void createHandler() {
        if (popupHandler == null) {
            popupHandler = new PopupHandler((Activity) getContext());
        }
    }


    public void setTitleColor(int color) {
        detailPlanName.setTextColor(color);
    }

    /**
     * Inflates the item layout into this view and caches its children. The add-on frame starts
     * hidden so a card without a bundle never shows stale add-on text.
     */
    public void init() {
        View view = inflate(getContext(), R.layout.purchase_detail_item, this);
        grayFrame = (FrameLayout) view.findViewById(R.id.gray);
        salesView = (GRTextView) view.findViewById(R.id.sales);
        planBox = (LinearLayout) view.findViewById(R.id.plan_box);
        planBox.setOnClickListener(this);

        detailPlanName = (GSTextView) view.findViewById(R.id.detail_plan_name);
        detailPlanName.setOnClickListener(this);

        detailDetail = (GRTextView) view.findViewById(R.id.detail_plan_desc);
        detailMonth = (GRTextView) view.findViewById(R.id.month_detail);
        sales = (GRTextView) view.findViewById(R.id.sales);
        detailPrice = (GSTextView) view.findViewById(R.id.detail_price);
        detailPlanCheck = (ImageView) view.findViewById(R.id.plan_check);

        detailDesc = (GRTextView) view.findViewById(R.id.addon_desc);

        addOnLFrame = (FrameLayout) view.findViewById(R.id.addon_layer);
        addOnLFrame.setVisibility(GONE);
        addOnCheckBox = (ImageView) view.findViewById(R.id.addon_check_box);
        addOnCheckBox.setOnClickListener(this);
        originalPrice = (GRTextView) view.findViewById(R.id.origin_price);
        addOnDuration = (GRTextView) view.findViewById(R.id.add_on_duration);
        addOnName = (GSTextView) view.findViewById(R.id.add_on_name);
        addonPrice = (GSTextView) view.findViewById(R.id.addon_price);
        totalPrice = (GSTextView) view.findViewById(R.id.total_price);

    }

    private CombinedProductList selectionCombinedProductList;

    public CombinedProductList getSelectionCombinedProductList() {
        return selectionCombinedProductList;
    }

    public void setSelectionCombinedProductList(CombinedProductList selectionCombinedProductList) {
        this.selectionCombinedProductList = selectionCombinedProductList;
    }

    public CombinedPriceList getSelectionCombinedPrice() {
        return selectionCombinedPrice;
    }

    public void setSelectionCombinedPrice(CombinedPriceList selectionCombinedPrice) {
        this.selectionCombinedPrice = selectionCombinedPrice;
    }

    private CombinedPriceList selectionCombinedPrice;

    /**
     * Updates the add-on section and the total for a channel package price. A null or empty list
     * hides the section, and an empty list also sets checkAddOn to 0. Only the first combined
     * product is used, and its price entry is the one whose channel package price id matches the
     * given channel price. The shown add-on price is the absolute difference between the two
     * original prices and the combined price. For example, category 3000 plus channel 5000 minus
     * combined 7000 shows 1000.
     */
    public void addOnSetting(List<CombinedProductList> list, ChannelPackagePrice channelPackagePrice) {

        if (list != null) {

            if (list.size() > 0) {
                int price = 0;
                addOnLFrame.setVisibility(VISIBLE);
                selectionCombinedProductList = list.get(0);

                // The loop has no else branch, so when no id matches, selectionCombinedPrice keeps
                // whatever value it had before this call.
                for (CombinedPriceList combinedPriceList : selectionCombinedProductList.getPriceList()) {
                    if (combinedPriceList.getChannelPackagePriceId().equalsIgnoreCase(channelPackagePrice.getChannelPackagePriceId())) {
                        selectionCombinedPrice = combinedPriceList;
                        break;
                    }
                }


                // Add-on included: the combined price becomes the total and the selected combined
                // price, and the saving baseline moves to the combined list.
                if (checkAddOn == 1) {

                    if (selectionCombinedProductList.getPriceList() != null && selectionCombinedProductList.getPriceList().size() > 0) {
                        // Sorts the product's own price list in place by its natural order and
                        // uses the first entry's unit price as the baseline.
                        Collections.sort(selectionCombinedProductList.getPriceList());
                        firstPrice = selectionCombinedProductList.getPriceList().get(0).getUnitPrice();
                    }


                    String categoryName = selectionCombinedProductList.getCategory().getCategoryName();
                    if (categoryName != null) {
                        Logger.i("addONName : " + categoryName);
                        // Removes the subscription suffix, in both the plain and the escaped form,
                        // so the add-on name reads as the bare category.
                        categoryName = categoryName.replace("(monthly subscription)", "").replace("(\u101c\u1005\u1025\u1039\u107e\u1000\u100a\u1039\u1037)", "");
                    }

                    addOnName.setText(categoryName);
                    addOnDuration.setText(TextFormatter.getInstance().getPurchaseType(selectionCombinedPrice.getPriceType()));
                    price = Math.abs(selectionCombinedPrice.getCategory_price_org() + selectionCombinedPrice.getChannel_package_price_org() - selectionCombinedPrice.getPrice());
                    totalPrice.setText(TopPrice.instance.decFormat(selectionCombinedPrice.getPrice()));
                    addonPrice.setText(TopPrice.instance.decFormat(price));
                    originalPrice.setText(TopPrice.instance.decFormat(selectionCombinedPrice.getCategory_price_org()));
                    // Adds the strike-through flag to the existing paint flags so the original
                    // category price appears crossed out.
                    originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    returnSales(selectionCombinedPrice.getUnitPrice());
                } else {
                    int price2 = Math.abs(selectionCombinedPrice.getCategory_price_org() + selectionCombinedPrice.getChannel_package_price_org() - selectionCombinedPrice.getPrice());
                    addonPrice.setText(TopPrice.instance.decFormat(price2));
                    originalPrice.setText(TopPrice.instance.decFormat(selectionCombinedPrice.getCategory_price_org()));
                    originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    addOnDuration.setText(TextFormatter.getInstance().getPurchaseType(selectionCombinedPrice.getPriceType()));
                    totalPrice.setText(TopPrice.instance.decFormat(channelPackagePrice.getPrice()));
                    selectionCombinedPrice = null;
                    firstPrice = channelFirstPrice;
                    returnSales(channelPackagePrice.getUnitPrice());
                }

            } else {
                // With no combined products, checkAddOn is forced to 0 so getCheckAddOn reports
                // the add-on as off.
                checkAddOn = 0;
                selectionCombinedPrice = null;
                addOnLFrame.setVisibility(GONE);
                totalPrice.setText(TopPrice.instance.decFormat(channelPackagePrice.getPrice()));
                firstPrice = channelFirstPrice;
                returnSales(channelPackagePrice.getUnitPrice());
            }
        } else {
            selectionCombinedPrice = null;
            addOnLFrame.setVisibility(GONE);
            totalPrice.setText(TopPrice.instance.decFormat(channelPackagePrice.getPrice()));
            firstPrice = channelFirstPrice;
            returnSales(channelPackagePrice.getUnitPrice());
        }
    }

    /**
     * Fills the card for a channel package. The price list is sorted in place, so the caller's
     * list changes order. channelFirstPrice must be set before drawaChannelPrice runs, because
     * addOnSetting falls back to it when the add-on is off.
     */
    public void setData(ChannelPackage channelPackage, List<ChannelPackagePrice> channelPackagePriceList) {
        this.channelPackage = channelPackage;
        this.channelPackagePriceList = channelPackagePriceList;
        setPurchastType("CHANNEL");


        setPlanName(SelectLanguage.getInstance().getChannelPackageName(channelPackage), getResources().getColor(R.color.fec180));

        Collections.sort(channelPackagePriceList);

        // TopPrice picks the month price. Its unit price becomes both the add-on fallback baseline
        // and the current firstPrice.
        selectionChannelPrice = TopPrice.instance.getMonthPrice(this.channelPackagePriceList);
        channelFirstPrice = selectionChannelPrice.getUnitPrice();
        firstPrice = channelFirstPrice;

        detailMonth.setText(TextFormatter.getInstance().getPurchaseType(selectionChannelPrice.getPriceType()));


        detailPrice.setText(TopPrice.instance.decFormat(selectionChannelPrice.getPrice()));


        Logger.i("channel package Category:");
        String channelName = SelectLanguage.getInstance().getChannelPackageName(channelPackage);
        detailPlanName.setText(channelName);
        detailDesc.setVisibility(VISIBLE);

        Channel[] tempChannel = new Channel[channelPackage.getChannelList().size()];

        for (int i = 0; i < tempChannel.length; i++) {
            tempChannel[i] = channelPackage.getChannelList().get(i);
        }

        // Goes through addOnSetting, which sets the total and the saving according to checkAddOn.
        drawaChannelPrice(selectionChannelPrice);

        // The detail line is only replaced when the description contains "Selected" or "All",
        // checked in that order; any other description leaves the text unchanged.
        if (channelPackage.getDescription().contains("Selected")) {
            detailDetail.setText(getResources().getString(R.string.selected_tv_channels));
        } else if (channelPackage.getDescription().contains("All")) {
            detailDetail.setText(getResources().getString(R.string.all_tv_channels));
        }


    }

    /**
     * Fills the card for an SVOD category. Any exception is caught and printed, which leaves the
     * card partly filled instead of failing the caller.
     */
    public void setData(Category category) {
        try {
            this.category = category;
            categoryPriceTypeList = category.getCategoryPrices();
            selectionCategoryPrice = TopPrice.instance.getCategoryMonthPrice(category.getCategoryPrices());
            firstPrice = selectionCategoryPrice.getUnitPrice();

            String name = SelectLanguage.getInstance().getCategoryName(category);
            if (name != null) {
                name = name.replace("(monthly subscription)", "").replace("(\u101c\u1005\u1025\u1039\u107e\u1000\u100a\u1039\u1037)", "");
            }
            // An empty, non-null description is replaced on the category object itself by the
            // monthly-subscription string, which also lets the "movies" check below run on it.
            if (category.getDescription() != null && category.getDescription().length() == 0) {
                category.setDescription(getResources().getString(R.string.monthly_subscription));
            }
            Logger.i("categoryName : " + name);

            setPurchastType("SVOD");

            setPlanName(name, getResources().getColor(R.color.color_fe694c));

            detailMonth.setText(TextFormatter.getInstance().getPurchaseType(selectionCategoryPrice.getCategoryPriceType()));

            detailPrice.setText(TopPrice.instance.decFormat(selectionCategoryPrice.getPrice()));

            if (category.getDescription().contains("movies")) {
                detailDetail.setText(getResources().getString(R.string.unlimited_access_to_selected_movies));
            }

            // This raw price-type text is overwritten by drawaCategoryPrice just below, which
            // writes the formatted duration.
            detailMonth.setText(selectionCategoryPrice.getCategoryPriceType());

            String categoryName = SelectLanguage.getInstance().getCategoryName(category);
            detailPlanName.setText(categoryName);


            drawaCategoryPrice(selectionCategoryPrice);
            addOnLFrame.setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the card for a VIP product. A null product is stored and nothing else changes, so the
     * card keeps its previous text.
     */
    public void setData(VIPProduct vipProduct) {
        this.vipProduct = vipProduct;

        if (this.vipProduct == null) {
            return;
        }

        setPlanName(this.vipProduct.getName(), getResources().getColor(R.color.color_ff803a));
        setPurchastType("VIP");
        this.vipPriceList = vipProduct.getPriceList();
        detailDetail.setText(this.vipProduct.getDescription());


        // Sorts the product's price list in place before TopPrice chooses the month price from
        // that same list.
        Collections.sort(this.vipPriceList);
        selectionVipPrice = TopPrice.instance.getVipMonthPrice(vipProduct.getPriceList());
        firstPrice = selectionVipPrice.getUnitPrice();
        Logger.i("firstPriceUnit VIP: " + selectionVipPrice);
        detailPrice.setText(TopPrice.instance.decFormat(selectionVipPrice.getPrice()));
        detailMonth.setText(TextFormatter.getInstance().getPurchaseType(selectionVipPrice.getPriceType()));
        detailPlanName.setText(vipProduct.getName());


        drawaVipPrice(selectionVipPrice);
        addOnLFrame.setVisibility(GONE);
    }


    // Shows the saving of the given unit price against firstPrice as a percentage.
    public void returnSales(int unitPrice) {
        Logger.i("unitPrice : " + unitPrice + " / " + firstPrice);
        try {

            float firstFloat = (float) unitPrice;

            // unitPrice is turned into a float first, so the division keeps its fraction instead
            // of truncating to 0; the percentage is truncated to an int only at the end.
            int monthsat2 = (int) Math.abs(100 - ((firstFloat / firstPrice) * 100));
            if (monthsat2 <= 0) {
                salesView.setVisibility(INVISIBLE);

            } else {
                salesView.setText("save " + monthsat2 + "%");
                salesView.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Redraws price, duration and total for a VIP price, then recomputes the saving against the
     * unchanged firstPrice.
     */
    public void drawaVipPrice(PriceList vipPrice) {
        detailPrice.setText(TopPrice.instance.decFormat(vipPrice.getPrice()));
        detailMonth.setText(TextFormatter.getInstance().getPurchaseType(vipPrice.getPriceType()));

        totalPrice.setText(TopPrice.instance.decFormat(vipPrice.getPrice()));
        returnSales(vipPrice.getUnitPrice());
    }

    /**
     * Same as drawaVipPrice for a category price; the total is just the category price because
     * categories carry no add-on.
     */
    public void drawaCategoryPrice(CategoryPriceType categoryPrice) {
        detailPrice.setText(TopPrice.instance.decFormat(categoryPrice.getPrice()));
        detailMonth.setText(TextFormatter.getInstance().getPurchaseType(categoryPrice.getCategoryPriceType()));

        totalPrice.setText(TopPrice.instance.decFormat(categoryPrice.getPrice()));
        returnSales(categoryPrice.getUnitPrice());
    }

    /**
     * Draws from the selectionChannelPrice field rather than the argument, so callers must assign
     * that field first, as setData and setChannelDuration do.
     */
    public void drawaChannelPrice(ChannelPackagePrice channlePackagePrice) {
        detailMonth.setText(TextFormatter.getInstance().getPurchaseType(selectionChannelPrice.getPriceType()));
        detailPrice.setText(TopPrice.instance.decFormat(selectionChannelPrice.getPrice()));

        addOnSetting(channelPackage.getCombinedProductList(), selectionChannelPrice);
    }


    public void setPlanName(String name, int color) {
        detailPlanName.setText(name);
        detailPlanName.setTextColor(color);
    }

    public ChannelPackagePrice getSelectionChannelPrice() {
        return selectionChannelPrice;
    }

    public CategoryPriceType getSelectionCategoryPrice() {
        return selectionCategoryPrice;
    }

    public PriceList getSelectionVipPrice() {
        return selectionVipPrice;
    }

    public Category getSelectionCategory() {
        return category;
    }


    /**
     * Selects the VIP price whose id matches the duration, ignoring case. The loop does not break,
     * so with duplicate ids the last match is drawn. With no match nothing changes.
     * setData(VIPProduct) must have run first so that vipPriceList is set.
     */
    public void setVipDuration(PriceDuration duration) {
        for (PriceList priceList : vipPriceList) {
            if (priceList.getPriceId().equalsIgnoreCase(duration.getPriceId())) {
                selectionVipPrice = priceList;
                drawaVipPrice(selectionVipPrice);
            }
        }

    }


    /**
     * Same id lookup over the category price array that setData(Category) stores.
     */
    public void setSvodDuration(PriceDuration duration) {
        for (CategoryPriceType type : categoryPriceTypeList) {
            if (type.getCategoryPriceId().equalsIgnoreCase(duration.getPriceId())) {
                selectionCategoryPrice = type;
                drawaCategoryPrice(selectionCategoryPrice);
            }
        }
    }


    /**
     * Same id lookup over the channel price list. Each match redraws through addOnSetting, so the
     * add-on price is matched again to the new channel price.
     */
    public void setChannelDuration(PriceDuration duration) {
        for (ChannelPackagePrice type : channelPackagePriceList) {
            if (type.getChannelPackagePriceId().equalsIgnoreCase(duration.getPriceId())) {
                selectionChannelPrice = type;
                drawaChannelPrice(selectionChannelPrice);
            }
        }
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public ChannelPackage getChannelPackage() {
        return channelPackage;
    }

    public List<ChannelPackagePrice> getChannelPackagePrice() {
        return channelPackagePriceList;
    }


    /**
     * Removes the gray frame from layout.
     */
    public void setHiddenGray() {
        grayFrame.setVisibility(GONE);
    }


    public int getCheckAddOn() {
        return checkAddOn;
    }

    /**
     * A click on the add-on checkbox flips checkAddOn, swaps the checkbox image and redraws the
     * totals before the listener is notified. Every click then reports the clicked view id with
     * index, so a listener must be set before the user can click.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.addon_check_box) {
            if (checkAddOn == 1) {
                addOnCheckBox.setImageDrawable(getResources().getDrawable(R.drawable.chk_nor));
                checkAddOn = 0;
            } else {
                addOnCheckBox.setImageDrawable(getResources().getDrawable(R.drawable.chk_selected));
                checkAddOn = 1;
            }

            addOnSetting(channelPackage.getCombinedProductList(), selectionChannelPrice);
        }

        listener.onSelectedItem(v.getId(), index);

    }
}
