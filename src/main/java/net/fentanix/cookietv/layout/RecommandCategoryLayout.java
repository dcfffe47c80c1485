/*
 * Shows a horizontal row of recommended products. setCategory sets the title and calls setData,
 * which asks the RP client asynchronously for page 1 of 20 items under the root category. A
 * successful response appends the items to productList, the list the RecycleAdapter shows. Tapping
 * an item posts a FragmentChangeEvent on the bus, chosen by the product's type and series, and
 * "see all" opens ProductActivity for the root category.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.listener.CategoryLayoutListener;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.main.ProductActivity;
import net.fentanix.cookietv.model.dao.ProductListResult;
import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.ui.adapter.RecycleAdapter;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Deprecated
public class RecommandCategoryLayout extends LinearLayout implements ItemClickListener, 
																	View.OnClickListener{

	private CategoryLayoutListener categoryLayoutListener = null;
	private FrameLayout rootCategoryLayout = null;
	private GBTextView categoryName = null;
	private GRTextView seeAll = null;
	private RecyclerView listView = null;
	private RecycleAdapter listAdapter = null;
	
	/**
	 * Nothing here clears it, so each successful setData call appends another copy of the page's
	 * items.
	 */
	private List<Product> productList = new ArrayList<Product>();
	
	private ProductListResult productListresult = null;
	private Category category = null;
	/**
	 * Never advanced here, so every request and setPageInfo call uses page 1 with pageSize 20.
	 */
	private int page = 1;
	private int pageSize = 20;
	public int currentView = 1;
	
	public RecommandCategoryLayout(Context context) {
		super(context);
		init();
	}
	
	public RecommandCategoryLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	
	public RecommandCategoryLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public RecommandCategoryLayout(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	
	public void setCategoryLayoutListener(CategoryLayoutListener listener){
		this.categoryLayoutListener = listener;
	}
	
	public void init(){
		View view = inflate(getContext(), R.layout.category_layout, this);
		LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		
		
		rootCategoryLayout = (FrameLayout) view.findViewById(R.id.root_category);
		categoryName = (GBTextView) view.findViewById(R.id.category_name);
		listView = (RecyclerView) view.findViewById(R.id.category_list);
		seeAll = (GRTextView) view.findViewById(R.id.see_all);
		seeAll.setOnClickListener(this);
		listView.setLayoutManager(manager);

		// The adapter starts with null data and gets productList once a response arrives.
		listAdapter = new RecycleAdapter(getContext(), null, R.id.category_list);
		listView.setAdapter(listAdapter);
		// Item taps come back to onClick(View, int, int) below.
		listAdapter.setClickListener(this);
	}

	/**
	 * The title is always the recommand_movie string. Each call sends another request through
	 * setData.
	 */
	public void setCategory(){
		this.category = category;
		categoryName.setText(getResources().getString(R.string.recommand_movie));
		setData();
	}
	
	/**
	 * Retrofit on Android delivers enqueue callbacks on the main thread, so the adapter is updated
	 * directly inside them.
	 */
	public void setData(){
		Call<ProductListResult> call = RPClientController.getInstance().getRpClient().productRecommendList(
																											RPClientController.getInstance().getPlatformId(), 
																											RPClientController.getInstance().getRootCategory(),
																											"",
																											"WATCH_COUNT",
																											pageSize,
																											page,
																											RPClientController.getInstance().isParentalControl()
																											);
		
		call.enqueue(new Callback<ProductListResult>() {

			@Override
			public void onResponse(Call<ProductListResult> call, Response<ProductListResult> response) {
				// A null body, such as on an HTTP error, is ignored. Only result code "100"
				// updates the list.
				if (response.body() != null && response.body().getResultCode().equalsIgnoreCase("100")) {
					productListresult = response.body();
					
					for(Product product : response.body().getList()){
						Logger.i("Product name : " + product.getName());
						productList.add(product);
					}
					
					// The server's total size goes to the adapter with the fixed page and page
					// size.
					int fullList = response.body().getFullListSize();
					listAdapter.setPageInfo(page, pageSize, fullList);
					listAdapter.setData(productList);
					listAdapter.notifyDataSetChanged();
				}
			}

			// Failures are ignored, leaving productList and the adapter as they were.
			@Override
			public void onFailure(Call<ProductListResult> call, Throwable t) {
			}
			
		});
	}
	
	public void setTransparentColor(){
		rootCategoryLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
	}
	
	@Override
	public void onLongClick(View view, int category, int position) {
		
	}
	
	
	/**
	 * position indexes productList, so it must match the adapter's position for the same data. The
	 * product is serialized to JSON with Gson and carried in the posted event.
	 */
	@Override	
	public void onClick(View view, int category, int position) {
		if(productList != null){
			Product product = productList.get(position);
			Gson gson = new Gson();
			String jsonStr = gson.toJson(product);
			// Records FragmentChangeEvent(1, "VOD") through setPreView before any navigation event
			// is posted.
			RPClientController.getInstance().setPreView(new FragmentChangeEvent(1, "VOD"));
			// PRODUCT_SINGLE posts event 4, and PRODUCT_PACKAGE posts 6 or 7 depending on
			// getSeries. Any other type or series value posts nothing.
			if(product.getType().equalsIgnoreCase(Constants.PRODUCT_SINGLE)){
				BusProvider.getInstance().post(new FragmentChangeEvent(4, "VOD_DETAIL", jsonStr));
			}else if(product.getType().equalsIgnoreCase(Constants.PRODUCT_PACKAGE)){
				if(product.getSeries() == Constants.PACKAGE_NO_SERIES){
					BusProvider.getInstance().post(new FragmentChangeEvent(6, "PACKAGE", jsonStr));
				}else if(product.getSeries() == Constants.PACKAGE_SERIES){
					BusProvider.getInstance().post(new FragmentChangeEvent(7, "SERIES", jsonStr));
				}
			}
		}
		
		// The listener is notified on every tap, whether or not an event was posted.
		if(categoryLayoutListener != null){
			categoryLayoutListener.onSelection(view, category, position);
		}
	}

	@Override
	public void onTouchPosition(View view, int category, int position, int action) {
		
	}

	public void refresh() {
		if(listAdapter != null){
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Only see_all is handled. The activity gets the root category id, the api value
		// "CATEGORY" and the title string as keyword.
		if(v.getId() == R.id.see_all){
			Intent productActivity = new Intent(getContext(), ProductActivity.class);
			productActivity.putExtra("categoryId", RPClientController.getInstance().getRootCategory());
			productActivity.putExtra("api", "CATEGORY");
			productActivity.putExtra("keyword",  
					getResources().getString(R.string.recommand_movie));
			getContext().startActivity(productActivity);
		}
	}
}
