/*
 * Builds the VOD home screen: a looping pager of featured products with dot indicators and
 * promo-video playback, above a vertical list of category rows added in batches as the user
 * scrolls down. Both data sets come from Retrofit calls on the client held by RPClientController.
 * Their results stay in fields, so a recreated view redraws from them instead of fetching again.
 * The state the methods share is categoryList and startViewCount for the batches, plus
 * featuredResult, adapter and currentPosition for the pager. Any server or network error shows a
 * type 107 popup through a PopupHandler that is created only once.
 */
package net.fentanix.cookietv.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.jaeger.library.StatusBarUtil;

import eightbitlab.com.blurview.BlurView;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.BottomVisibleEvent;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.BannerLayout;
import net.fentanix.cookietv.layout.BigBannerLayout;
import net.fentanix.cookietv.layout.CategoryLayout;
import net.fentanix.cookietv.layout.ComingSoonLayout;
import net.fentanix.cookietv.layout.ContinueLayout;
import net.fentanix.cookietv.layout.LoopViewPager;
import net.fentanix.cookietv.layout.SupportRenderScriptBlur;
import net.fentanix.cookietv.layout.VODTopButtonLayout;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.listener.TopButtonListener;
import net.fentanix.cookietv.model.dao.CategoryResult;
import net.fentanix.cookietv.model.dao.FeaturedResult;
import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.model.vo.RootCategory;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.ui.adapter.FeaturedAdapter;
import net.fentanix.cookietv.util.DeviceInfo;
import net.fentanix.cookietv.util.DimensionUtils;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.SelectLanguage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VODFragment extends ParentFragment implements View.OnClickListener, ItemClickListener, TopButtonListener {

	private Activity activity;
	private View view;
	
	private ImageView menu;
	private ImageView search;
	
	private LoopViewPager vodViewPager;
	
	private List<RootCategory> rootCategory;
	private CategoryResult categoryResult;

	/**
	 * Set from the children of the first root category in getCategory; it stays null until that
	 * response arrives, and every method that reads it checks for null first.
	 */
	private List<Category> categoryList;	// 스크롤 시 카테고리 배너를 shift 하기 위해 접근이 필요함 
	
	private boolean loading = true;
	
	private boolean changeViewPaging = false;
	private boolean isFirstShow = true;

	private int page = 1;
	private int pageSize = 5;

	/**
	 * Category index before which the continue-watching row is inserted. Each category adds
	 * exactly one view, so with categories 0 and 1 at children 0 and 1 the ContinueLayout becomes
	 * child 2, which is where refreshContinueLayout looks.
	 */
	private int CONTINUE_LAYOUT_INDEX = 2;

	/**
	 * Batch size and first category index of the current batch. With 12 categories the batches are
	 * 0–4, 5–9 and 10–11; after that 10+5 < 12 fails, so scrolling adds nothing more.
	 */
	private int viewCount = 5;
	private int startViewCount = 0;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Kept for resources, the window, popup creation and building the indicator views.
		this.activity = activity;
	}

	private PopupHandler popupHandler;
	
	private LinearLayout vodLayout;
	private NestedScrollView scrollView;
	
	private FrameLayout rootView;

	/**
	 * Hides the loading bar; addCategoryBanner posts it with a 500 ms delay, so the bar shown by
	 * the scroll handler stays visible briefly.
	 */
	private Runnable runUi = new Runnable() {
		
		@Override
		public void run() {
			loadingBar.setVisibility(View.GONE);
		}
	};

	private VODTopButtonLayout vodTopButtonLayout;
	
	private LinearLayout statusBarContainer;
	
	/**
	 * One dot per featured product, built by setIndicator; setFocusIndi switches which dot is
	 * selected.
	 */
	private ImageView[] indi;
	private LinearLayout indiLayout;

	/**
	 * Compares the view's bottom edge (getY plus height, in its parent's coordinates) with the
	 * scroll view's drawing rect. It returns true only once the content has scrolled away from the
	 * very top and that edge lies above the visible bottom. A null view counts as not visible.
	 */
	private boolean isViewVisible(View view) {
		Rect scrollBounds = new Rect();
		scrollView.getDrawingRect(scrollBounds);

		if (view == null) {
			return false;
		}
		float top = view.getY() + view.getHeight();

		if (scrollBounds.top > 0 && scrollBounds.bottom > top) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Expects featuredResult to be loaded. A position past the last product wraps to 0, so with 4
	 * products position 4 selects dot 0. All dots are cleared before the chosen one is selected.
	 */
	public void setFocusIndi(int poistion) {
		
		Logger.i("indi ----- poistion : "+poistion);

		if(featuredResult.getList().size() > 0) {
			if (poistion > (featuredResult.getList().size() - 1)) {
				poistion = 0;
			}
			if (indi != null) {
				for (int i = 0; i < indi.length; i++) {
					indi[i].setSelected(false);
				}
				indi[poistion].setSelected(true);
			}
		}

	}
	
	/**
	 * Rebuilds the dots from scratch for the current featured list, each with 3 dp of padding
	 * converted to pixels and its index as its id, then selects the first dot.
	 */
	public void setIndicator (){
		indiLayout.removeAllViews();
		indi = new ImageView[featuredResult.getList().size()];

		for(int i = 0; i < indi.length ; i++) {
			indi[i] = new ImageView(activity);
			indi[i].setId(i);
			int imgPx = (int)DimensionUtils.getInstance(activity).dpToPx(3);
			indi[i].setPadding(imgPx,imgPx,imgPx, imgPx);
			indi[i].setImageDrawable(activity.getResources().getDrawable(R.drawable.circle_selector));
			indiLayout.addView(indi[i]);
		}
		
		if(indi.length > 0)
			indi[0].setSelected(true);
		
		setFocusIndi(0);
			
}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState){
		
		view = inflater.inflate(R.layout.vod_fragment, container, false);
		
		rootView = (FrameLayout) view.findViewById(R.id.root_view);

		vodViewPager = (LoopViewPager) view.findViewById(R.id.vod_top_pager);
		
		statusBarContainer = (LinearLayout) view.findViewById(R.id.statusbar_container);
		// Sizes the spacer to the status bar height so content starts below the status bar that
		// onResume makes translucent.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RPClientController.getInstance().getStatusBarHeight());
		statusBarContainer.setLayoutParams(params);
			
		vodTopButtonLayout = (VODTopButtonLayout) view.findViewById(R.id.vod_top_layout);
		vodTopButtonLayout.setListener(this);

		vodLayout = (LinearLayout) view.findViewById(R.id.vod_list_layout);
		indiLayout = (LinearLayout) view.findViewById(R.id.indi);

		loadingBar = (LinearLayout) view.findViewById(R.id.loading);
		scrollView = (NestedScrollView) view.findViewById(R.id.scrollview);

		scrollView.setNestedScrollingEnabled(true);
		// One listener loads further banner batches, toggles the top button bar and handles the
		// first show.
		scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

				// Load the next batch of category banners once scrolled down to the bottom
				if (v.getChildAt(v.getChildCount() - 1) != null) {

					// Bottom is reached when scrollY reaches the child height minus the viewport
					// height. With 3000 px of content and an 1800 px viewport, that is at scrollY
					// 1200 or more, and only while scrolling down.
					if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
							scrollY > oldScrollY) {

						if(categoryList != null && startViewCount+viewCount < categoryList.size()) {
							loadingBar.setVisibility(View.VISIBLE);
							startViewCount = startViewCount+viewCount;

							addCategoryBanner();
						}

					}
				}

				// The top button bar appears only once the inline menu button has scrolled up out
				// of view.
				if(isViewVisible(menu)) {

					vodTopButtonLayout.setVisibility(View.VISIBLE);
				}  else {
					vodTopButtonLayout.setVisibility(View.GONE);
				}

				// The first scroll event forces one jump back to the top, then the flag stays
				// false.
				if(isFirstShow) {
					scrollView.fullScroll(View.FOCUS_UP);
					isFirstShow = false;
				}
			}
		});

		// Created empty; featureDraw supplies the products and attaches it to the pager.
		adapter = new FeaturedAdapter(activity, null);

		search = (ImageView) view.findViewById(R.id.searchBtn);
		menu = (ImageView) view.findViewById(R.id.menuBtn);
		
		search.setOnClickListener(this);
		menu.setOnClickListener(this);
		
		BlurView bottomBlurView = (BlurView) vodTopButtonLayout.findViewById(R.id.bottomBlurView);
		float rootRadius = 25f;

		activity.getWindow().getDecorView().getBackground();

		// The top bar's blur view blurs whatever rootView draws behind it, with radius 25.
		bottomBlurView.setupWith(rootView).setBlurAlgorithm(new SupportRenderScriptBlur(activity)).setBlurRadius(rootRadius).setHasFixedTransformationMatrix(true);

		// onPageScrolled gives the adapter the last selected position as the previous page.
		// onPageSelected moves the dot and starts that page's promo.
		vodViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if(adapter != null) {
					adapter.setPrevPage(currentPosition);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				setFocusIndi(position);

				// When allowCellur is 0, playback starts only if the network type is "w" (Wi-Fi);
				// any other value allows every network.
				if(RPClientController.allowCellur == 0) {
					if(DeviceInfo.getInstance(activity).getAccessNetworkType().equalsIgnoreCase("w")) {
						setFeaturedPlay(position);
					}
				}else {
					setFeaturedPlay(position);
				}
			}
		});
		
		// Fields outlive the view, so a recreated view reuses cached results. startViewCount is
		// reset to 0 so addCategoryBanner clears the list and rebuilds from the first batch.
		if(categoryResult == null) {
			getCategory();
		} else {
			startViewCount = 0;
			addCategoryBanner();
		}

		if(featuredResult == null ) {
			setFeatureData();
		} else {
			featureDraw();
		}
		
		return view;
	}

	/**
	 * Repeats the network check because featureDraw and onHiddenChanged call it directly. It
	 * starts the adapter's player only for a VOD with a non-empty promotion URL or an EVENT with a
	 * non-empty video URL. The position indexes the product list directly.
	 */
	public void setFeaturedPlay(int position) {

		if(RPClientController.allowCellur == 0) {
			if(!DeviceInfo.getInstance(activity).getAccessNetworkType().equalsIgnoreCase("w")){
				return;
			}
		}

		// Recorded before the type checks, so onHiddenChanged resumes at this page even if nothing
		// played.
		currentPosition = position;
		changeViewPaging = false;
		if(featuredResult != null) {
			Product product = featuredResult.getList().get(position);
			if (product != null) {
				if (product.getType().equalsIgnoreCase("VOD")) {
					if (product.getVod().getPromotionVideoUrl() != null && product.getVod().getPromotionVideoUrl().length() > 0) {
						adapter.setPlaying(position);
					}
				} else if (product.getType().equalsIgnoreCase("EVENT")) {
					if (product.getVideoUrl() != null && product.getVideoUrl().length() > 0) {
						adapter.setPlaying(position);
					}
				}
			}
		}
	}

	private int currentPosition = 0;
	
	private boolean firstChannelGroupSetting = false;

	private LinearLayout loadingBar;

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// On becoming visible again it forces portrait, resumes the promo and then does one of two
		// things. If the controller flags a category recycle, every banner is rebuilt and the flag
		// is cleared. Otherwise the continue row is refreshed unless the update flag is already
		// set.
		if(!hidden) {

			try {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setFeaturedPlay(currentPosition);

				if(RPClientController.getInstance().isVODCategoryRecycle()) {
					startViewCount =0;
					addCategoryBanner();

					RPClientController.getInstance().setVODCategoryRecycle(false);
					Logger.i("-----------isvodcategoryrecycle");
				} else {

					if(!RPClientController.getInstance().isUpdateContinuePlay()) {
						refreshContinueLayout();
					}
				}

			} catch (Exception e) {

			}

		}
	}

	/**
	 * Resets the row only when the child at CONTINUE_LAYOUT_INDEX is a ContinueLayout of type 20.
	 * It then sets the update flag, so onHiddenChanged skips this refresh while the flag stays
	 * true.
	 */
	public void refreshContinueLayout() {
		if(vodLayout != null) {

			View containsView = (View) vodLayout.getChildAt(CONTINUE_LAYOUT_INDEX);
			if (containsView != null && containsView instanceof ContinueLayout) {

				ContinueLayout continueLayout = (ContinueLayout) containsView;

				if (continueLayout != null && continueLayout.getType() == 20) {
					continueLayout.resetData();
					RPClientController.getInstance().setUpdateContinuePlay(true);
				}
			}
		}
	}

	/**
	 * Appends categories from startViewCount up to startViewCount+viewCount, clearing the list
	 * first only for the batch starting at 0. PRODUCT and POPULAR become CategoryLayout rows.
	 * BIG_BANNER, BIG_BANNER_WITH_TITLE (with its localized name) and COMING_SOON get their own
	 * layouts, and any other type falls back to BannerLayout.
	 */
	private void addCategoryBanner() {
		if(categoryList != null) {

			if(startViewCount == 0) {
				vodLayout.removeAllViews();
			}

			for (int i = startViewCount; i < categoryList.size(); i++) {
				if(i < startViewCount+viewCount) {

					Category category = categoryList.get(i);

					if(i == CONTINUE_LAYOUT_INDEX) {
						ContinueLayout continueLayout = new ContinueLayout(getContext());
						continueLayout.setData();

						vodLayout.addView(continueLayout);
					}

					if (category.getType().equalsIgnoreCase("PRODUCT") || category.getType().equalsIgnoreCase("POPULAR")) {
						CategoryLayout layout = new CategoryLayout(getContext());
						layout.setCategory(category, 1);

						vodLayout.addView(layout);
					} else {
						if (category.getType().equalsIgnoreCase("BIG_BANNER")) {
							BigBannerLayout layout = new BigBannerLayout(getContext());
							layout.setData(category);

							vodLayout.addView(layout);
						}else if (category.getType().equalsIgnoreCase("BIG_BANNER_WITH_TITLE")){
							BigBannerLayout layout = new BigBannerLayout(getContext(), SelectLanguage.getInstance().getCategoryName(category));
							layout.setData(category);

							vodLayout.addView(layout);
						} else if (category.getType().equalsIgnoreCase("COMING_SOON")) {
							ComingSoonLayout layout = new ComingSoonLayout(getContext(), SelectLanguage.getInstance().getCategoryName(category));
							layout.setData(category);

							vodLayout.addView(layout);
						} else {
							BannerLayout layout = new BannerLayout(getContext());
							layout.setData(category);

							vodLayout.addView(layout);
						}
					}
				}
			}
		}

		// Posted even when categoryList is null, so the loading bar is always hidden afterwards.
		if(loadingBar != null) {
			loadingBar.postDelayed(runUi, 500);
		}
	}

	/**
	 * Requests the categories under the root category for this platform. Result code "100" counts
	 * as success. If the root list is empty, categoryList keeps its value and addCategoryBanner
	 * adds nothing while it is null. Other codes or a null body show system_error, and transport
	 * failures show network_error.
	 */
	public void getCategory(){
		RPClientController.getInstance().getRpClient().categoryList(RPClientController.getInstance().getRootCategory(), RPClientController.getInstance().getPlatformId(), "A").enqueue(new Callback<CategoryResult>() {
			
			@Override
			public void onResponse(Call<CategoryResult> jsonObjectCall, Response<CategoryResult> response) {
				categoryResult = response.body();

				if(categoryResult != null) {
					if (categoryResult.getResultCode() != null) {
						if (categoryResult.getResultCode().equalsIgnoreCase("100")) {

							rootCategory = categoryResult.getList();

							if (rootCategory.size() > 0) {
								categoryList = rootCategory.get(0).getChildren();
							}

							addCategoryBanner();
						} else {
							createPopupHandler();
							popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
						}
					} else {
						createPopupHandler();
						popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
					}
				}else {
					createPopupHandler();
					popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
				}
			}

			@Override
			public void onFailure(Call<CategoryResult> jsonObjectCall, Throwable t) {
				createPopupHandler();
				popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.network_error)));
			}
			
		});
	}

	/**
	 * Swaps in place from both ends and returns the same array. [1,2,3,4] swaps positions 0 and 3,
	 * then 1 and 2, giving [4,3,2,1]. An odd length leaves the middle untouched, and an empty
	 * array skips the loop because n starts at -1.
	 */
	public int[] reverse(int[] tab) {
	    int i = 0, n = tab.length - 1;

	    while(i < n) {
	        final int t = tab[i];
	        tab[i] = tab[n];
	        tab[n] = t;

	        i++;
	        n--;
	    }
	    return tab;
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();                  // 항상 부모의 destroy(); 를 먼저 호출하고 처리해줍니다. 
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();

	}

	@Override
	public void onResume() {
		super.onResume();

		// Makes the status bar translucent with alpha 0 over this fragment each time it resumes.
		StatusBarUtil.setTranslucentForImageViewInFragment(activity, 0, null);

	}
	
	/**
	 * Binds the products, resets the pager to item 0, rebuilds the dots and resumes playback at
	 * currentPosition. A null or empty list leaves the pager as it was.
	 */
	public void featureDraw() {
		if(featuredResult != null) {
			List<Product> products = featuredResult.getList();
			if (products != null && products.size() > 0) {

				adapter.setData(products);

				vodViewPager.setAdapter(adapter);

				vodViewPager.setCurrentItem(0);
				setIndicator();

				setFeaturedPlay(currentPosition);
			}
		}
	}
	
	public void featuredNotify() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private FeaturedResult featuredResult = null;
	private Product[] products =  new Product[3];
	private FeaturedAdapter adapter = null;
	private boolean goLoginBool = false;

	/**
	 * Same result-code handling as getCategory; only code "100" draws the pager.
	 */
	public void setFeatureData() {
		RPClientController.getInstance().getRpClient().featuredList(RPClientController.getInstance().getPlatformId(), "A").enqueue(new Callback<FeaturedResult>() {
			
			@Override
			public void onResponse(Call<FeaturedResult> jsonObjectCall, Response<FeaturedResult> response) {
				featuredResult = response.body();

				if(featuredResult != null) {
					if (featuredResult.getResultCode() != null) {
						if (featuredResult.getResultCode().equalsIgnoreCase("100")) {
							featureDraw();
						} else {
							createPopupHandler();
							popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
						}
					} else {
						createPopupHandler();
						popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
					}
				}else {
					createPopupHandler();
					popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
				}
			}

			@Override
			public void onFailure(Call<FeaturedResult> jsonObjectCall, Throwable t) {

				createPopupHandler();
				popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.network_error)));
			}
			
		});
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
	}

	@Override
	public void onStart() 
	{
		super.onStart();
	}

	@Override
	public void onClick(View v)
	{
		// The inline menu button posts FragmentChangeEvent 3 on the bus, and the search button
		// opens the search popup.
		int id = v.getId();
		switch(id){
			case R.id.menuBtn :
				BusProvider.getInstance().post(new FragmentChangeEvent(3, ""));
				break;

			case R.id.searchBtn :
				visibleSearchLayout();
				break;
		}
	}
	
	/**
	 * Stops the featured promo through the adapter; this does nothing before the adapter exists.
	 */
	public void featuredPlayStop() {
		if(adapter != null)
			adapter.resetPlayer();
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
	}
	
	/**
	 * Lazily creates one PopupHandler and reuses it for every later popup.
	 */
	public void createPopupHandler(){
		if(popupHandler == null)
			popupHandler = new PopupHandler(activity);
	}

	/**
	 * Opens popup 105 with the first category as context, or null before categories load. An empty
	 * list makes get(0) throw, and the catch prints the trace.
	 */
	public void visibleSearchLayout() {

		try {
			createPopupHandler();

			if (categoryList != null) {
				popupHandler.showPopup(new DialogAddEvent(105, categoryList.get(0), ""));
			} else {
				popupHandler.showPopup(new DialogAddEvent(105, null, ""));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void hiddenSearchLayout() {
	}

	/**
	 * Top bar buttons trigger the same actions as the inline menu and search buttons, matched by
	 * their view ids.
	 */
	@Override
	public void onTopButtonEvent(int type) {
		if(type == R.id.top_vod_menuBtn) {
			BusProvider.getInstance().post(new FragmentChangeEvent(3, ""));
		}else if(type == R.id.top_vod_searchBtn) {
			visibleSearchLayout();
		}
	}

	/**
	 * Shows the bottom bar whatever flag is passed.
	 */
	@Override
	public void sessionCheckFragment(int flag) {
		BusProvider.getInstance().post(new BottomVisibleEvent(true));
	}

	/**
	 * The remaining interface callbacks below have empty bodies; this fragment does not react to
	 * them.
	 */
	@Override
	public void onBottomScrolled(NestedScrollView nestedScrollView, int l, int t, int oldl, int oldt) {

	}

	@Override
	public void onClick(View view, int which, int groupPosition) {

	}

	@Override
	public void onLongClick(View view, int parentPosition, int position) {

	}

	@Override
	public void onTouchPosition(View view, int parentPosition, int position, int index) {

	}

	@Override
	public void billTry(PurchaseInfo purchaseInfo) {

	}
}
