/*
 * Shows one purchase plan row, built from one of three kinds of product: a channel package with
 * its price list, a category, or a VIP product. Each setData overload picks a monthly price
 * through TopPrice and fills the name, description, price and period text. It also keeps the
 * chosen price object, and its unit price in firstPrice, for the getters to return. Every
 * constructor runs init first, so the view fields exist before any setter touches them. Clicks on
 * either clickable frame send the view id and the stored index to the listener.
 */
package net.fentanix.cookietv.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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
import net.fentanix.cookietv.model.vo.PriceList;
import net.fentanix.cookietv.model.vo.VIPProduct;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.SelectLanguage;
import net.fentanix.cookietv.util.TextFormatter;
import net.fentanix.cookietv.util.TopPrice;

@Deprecated
public class PurchasePlanItemLayout extends LinearLayout implements View.OnClickListener{
	
	/**
	 * onClick calls this without a null check, so it must be set before the row can be clicked.
	 */
	private PurchasePlanItemListener listener = null;
	private LinearLayout listFrame =  null;
	
	/* product list */	
	private GSTextView listPlanName = null;
	private GRTextView listPlanDesc = null;
	private GSTextView listPrice = null;
	private GRTextView listMonth = null;
	/**
	 * Only stored and returned here. It plays no part in binding or clicks.
	 */
	private int layoutPosition = 0;
	private String purchastType = null;
	private List<Category> categoryList = null;
	private VIPProduct vipProduct = null;
	private CombinedProductList selectionCombinedProductList = null;
	private CombinedPriceList selectionCombinedPrice = null;
	private List<ChannelPackagePrice> channelPackagePriceList = null;
	private PriceList selectionVipPrice = null;
	private CategoryPriceType selectionCategoryPrice = null;
	private ChannelPackagePrice selectionChannelPrice = null;
	/**
	 * Filled by setData(Category) from the category's price array.
	 */
	private CategoryPriceType[] categoryPriceTypeList = null;
	private List<PriceList> vipPriceList = null;
	private PopupHandler popupHandler = null;
	private ChannelPackage channelPackage = null;
	private Category category = null;
	/**
	 * Unit price of the channel price chosen in setData(ChannelPackage, List), also copied into
	 * firstPrice.
	 */
	int channelFirstPrice = 0;
	/**
	 * Holds the unit price from whichever setData overload ran last.
	 */
	private int firstPrice = 0;
	private ImageView planCheck = null;
	private LinearLayout includeFrame = null;
	
	/**
	 * Sent to the listener with the clicked view id, so the listener can tell rows apart.
	 */
	private int index = 0;
	
	/**
	 * No method in this class assigns it, so getCheckAddOn returns 1.
	 */
	private int checkAddOn = 1;
	
	public PurchasePlanItemLayout(Context context) {
		super(context);
		init();
	}
	
	public PurchasePlanItemLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	
	public PurchasePlanItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public PurchasePlanItemLayout(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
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
	 * Creates the handler once and keeps it on repeated calls. The cast needs the view to have
	 * been created with an Activity context, or it throws ClassCastException.
	 */
	public void createHandler() {
		if(popupHandler == null) {
			popupHandler = new PopupHandler((Activity)getContext());
		}
	}

	public void setTitleColor(int floatTitleColor){
		listPlanName.setTextColor(floatTitleColor);
	}
	
	public void init(){
		
		// Passing this as root attaches the inflated layout to this view, so the lookups below
		// search its new children.
		View view = inflate(getContext(), R.layout.purchase_list_item, this);
		listFrame = (LinearLayout) view.findViewById(R.id.list_frame);
		// Both this frame and the including frame report through onClick, and the listener tells
		// them apart by view id.
		listFrame.setOnClickListener(this);
		listPlanName = (GSTextView)view.findViewById(R.id.list_plan_name);
		listPlanDesc = (GRTextView)view.findViewById(R.id.list_plan_desc);
		listPrice = (GSTextView)view.findViewById(R.id.list_price);
		listMonth = (GRTextView)view.findViewById(R.id.list_month);
		includeFrame = (LinearLayout) view.findViewById(R.id.including_layout);
		includeFrame.setOnClickListener(this);
	}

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

	/**
	 * Binds a channel package. The price list is sorted before the monthly price is picked, and
	 * the package description chooses one of three fixed texts.
	 */
	public void setData(ChannelPackage channelPackage, List<ChannelPackagePrice> channelPackagePriceList) {
		this.channelPackage = channelPackage;
		this.channelPackagePriceList = channelPackagePriceList;
		
		// Sorts the caller's list in place by ChannelPackagePrice's natural order, so
		// getChannelPackagePrice returns this same sorted list.
		Collections.sort(channelPackagePriceList);
		selectionChannelPrice = TopPrice.instance.getMonthPrice(this.channelPackagePriceList);
		channelFirstPrice = selectionChannelPrice.getUnitPrice();
		firstPrice = channelFirstPrice;
		Logger.i("firstPriceUnit channel: " + firstPrice);
		listMonth.setText(TextFormatter.getInstance().getPurchaseType(selectionChannelPrice.getPriceType()));
		listPrice.setText(TopPrice.instance.decFormat(selectionChannelPrice.getPrice()));

		String planName = SelectLanguage.getInstance().getChannelPackageName(this.channelPackage);
		listPlanName.setText(planName);
		
		Channel[] channels = new Channel[channelPackage.getChannelList().size()];
		
		for(int i = 0; i < channels.length; i++) {
			channels[i] = channelPackage.getChannelList().get(i);
		}
		
		// The checks are case sensitive and run in order. A description containing both "Selected"
		// and "All" gets the selected-channels text, and anything else gets the movies text. The
		// description must not be null.
		if(channelPackage.getDescription().contains("Selected")){
			listPlanDesc.setText(getResources().getString(R.string.selected_tv_channels));
		}else if(channelPackage.getDescription().contains("All")){
			listPlanDesc.setText(getResources().getString(R.string.all_tv_channels));
		}else{
			listPlanDesc.setText(getResources().getString(R.string.unlimited_access_to_selected_movies));
		}
	}
	
	/**
	 * Any exception in this body is only printed. Views and fields set before the failing step
	 * stay set, so the row can be left half filled.
	 */
	public void setData(Category category) {
		
		try {
			this.category = category;
			categoryPriceTypeList = category.getCategoryPrices();
			selectionCategoryPrice = TopPrice.instance.getCategoryMonthPrice(category.getCategoryPrices());
			firstPrice = selectionCategoryPrice.getUnitPrice();
			String planName = SelectLanguage.getInstance().getCategoryName(category);
			
			if(planName != null) {
				planName.replace("(", "\n(");
			}
			listMonth.setText(TextFormatter.getInstance().getPurchaseType(selectionCategoryPrice.getCategoryPriceType()));
			listPrice.setText(TopPrice.instance.decFormat(selectionCategoryPrice.getPrice()));
			
			// An empty description is replaced on the caller's Category object itself. A null
			// description skips this step, then throws at the contains check below and is caught.
			if(this.category.getDescription() != null) {
				if(this.category.getDescription().length() == 0){
					this.category.setDescription("Monthly Subscription");
				}
			}
			
			// Only a lowercase "movies" match sets the text. Otherwise, including the "Monthly
			// Subscription" default, the description view keeps its earlier text.
			if(category.getDescription().contains("movies")) {
				listPlanDesc.setText(getResources().getString(R.string.unlimited_access_to_selected_movies));
			}
			
			planName = SelectLanguage.getInstance().getCategoryName(this.category);
			listPlanName.setText(planName);
			// Category and VIP rows hide the including frame. Channel package rows leave it as the
			// layout set it.
			includeFrame.setVisibility(View.GONE);
		} catch(Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * A null product clears the stored product and returns without touching the views.
	 */
	public void setData(VIPProduct vipProduct) {
		
		this.vipProduct = vipProduct;

		if(this.vipProduct == null) {
			return;
		}

		vipPriceList = vipProduct.getPriceList();
		listPlanDesc.setText(this.vipProduct.getDescription());
		
		// The price list is sorted in place before the monthly price is chosen from the product's
		// list.
		Collections.sort(vipPriceList);
		selectionVipPrice = TopPrice.instance.getVipMonthPrice(vipProduct.getPriceList());
		firstPrice = selectionVipPrice.getUnitPrice();
		listPrice.setText(TopPrice.instance.decFormat(selectionVipPrice.getPrice()));
		listMonth.setText(TextFormatter.getInstance().getPurchaseType(selectionVipPrice.getPriceType()));
		listPlanName.setText(vipProduct.getName());
		includeFrame.setVisibility(View.GONE);
	}

	/**
	 * Each selection getter returns null until its matching setData overload has run.
	 */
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

	public void setIndex(int index) {
		this.index = index;
	}
	
	public ChannelPackage getChannelPackage() {
		return channelPackage;
	}
	
	public List<ChannelPackagePrice> getChannelPackagePrice() {
		return channelPackagePriceList;
	}
	
	public int getCheckAddOn() {
		return checkAddOn;
	}
	
	/**
	 * The id is that of list_frame or including_layout, whichever was tapped.
	 */
	@Override
	public void onClick(View v) {
		listener.onSelectedItem(v.getId(), index);
	}

}
