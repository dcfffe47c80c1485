/*
 * Shows one promotional event received as Product JSON in the "event" extra and acts on it when
 * the user taps the event button. onCreate restores the saved language and session, parses the
 * product and loads the banner and button images through setData. The button listener then
 * branches on the event's link type: it opens another screen, makes a Retrofit call, or shows a
 * popup. Most branches also report participation through sendEventJoin. The parsed product, the
 * lazily built popupHandler and the RPClientController singleton (session id, language, pending
 * fragment views) are the state these methods share.
 */
package net.fentanix.cookietv.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.event.GoMain;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.manager.ActivityManager;
import net.fentanix.cookietv.model.dao.BannerDetailResult;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.vo.Banner;
import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.model.vo.Event;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.RequestEvent;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.util.AutoCheckingUser;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.SelectLanguage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventActivity extends CookieBaseActivity{
	private ImageView eventImage;
	private ImageView eventButton;
	private ImageView closeBtn;
	/**
	 * Guard for retryData, so a setData call made from inside a retry cannot start another retry.
	 */
	private boolean isRetryingData = false;
	/**
	 * Set once in onCreate from the intent extra; setData and the click handler read
	 * product.getEvent() without a null check, so the extra must hold a Product whose event is
	 * set.
	 */
	private Product product;
	/**
	 * Built on first use by createHandler; every popup path calls createHandler just before
	 * showPopup.
	 */
	private PopupHandler popupHandler;
	private Gson gson = new Gson();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event);
		RPClientController.getInstance().setContext(this);
		ActivityManager.getInstance().addActivity(this);
		
		// Keys match those written in onSaveInstanceState, so a recreated activity puts the saved
		// language and session id back into the controller before anything below reads them.
		if(savedInstanceState != null){
        	String language = savedInstanceState.getString("LOCALE");
        	RPClientController.LANGUAGE = language;
        	String sessionId = savedInstanceState.getString("SESSIONID");
        	RPClientController.getInstance().setSessionId(sessionId);
        	
        	RPClientController.getInstance().updateLang(language);
        	Logger.i("----------------- LOCALE SAVED : "+language);
		}
        
		
		eventImage = (ImageView)findViewById(R.id.event_img);
		eventButton = (ImageView)findViewById(R.id.event_button);
		String eventStr = getIntent().getStringExtra("event");
		Logger.i("eventStr : "+eventStr);
		
		// Gson maps the JSON onto Product; a missing extra yields a null product, which the calls
		// below do not allow for.
		product = gson.fromJson(eventStr, Product.class);
		closeBtn = (ImageView)findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Runs before the button gets its listener, so the images are requested as soon as the
		// views are found.
		setData();
		eventButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Gson g = new Gson();
				String json = g.toJson(product);
				Logger.i("gsontojson : "+json);
				// A disabled event skips every link type and only shows the expired-event popup
				// (type 107).
				if(product.getEvent().isEnabled()){
					// Link types are matched ignoring case, so "vod_watch" takes the same branch
					// as "VOD_WATCH"; an unmatched type only logs.
					if(product.getEvent().getLinkType().equalsIgnoreCase("VOD_WATCH")){
						goVod();
						// goVod does not finish this activity; the join report is sent afterwards
						// and, with false, shows a popup only on error.
						sendEventJoin(false);
					}else if(product.getEvent().getLinkType().equalsIgnoreCase("CHANNEL_LINK")){
						Channel c = product.getEvent().getChannel();
						// A channel link needs a session; the chosen channel and the CHANNEL
						// fragment view are stored in the controller before goChannel starts
						// MainActivity.
						if(RPClientController.getInstance().getSessionId() != null){
							Gson g1 = new Gson();
							Logger.i("channel connection name : "+c.getName());
							RPClientController.getInstance().setMyMenuSelectionChannel(c);
							RPClientController.getInstance().setMainCurrentView(new FragmentChangeEvent(0, "CHANNEL"));
							goChannel();
							
							sendEventJoin(false);
						}else{
							// The session id is null on this path, so goLogin always takes its
							// login-screen branch here.
							goLogin();
						}
						
					}else if(product.getEvent().getLinkType().equalsIgnoreCase("TV_PLAN")){
						// link to the purchase plan screen
						sendEventJoin(false);
						goTvPlan();
					}else if(product.getEvent().getLinkType().equalsIgnoreCase("EXTERNAL")){
						// open the link in a browser
						if(RPClientController.getInstance().getSessionId() != null){
							// This action string is the value of Intent.ACTION_VIEW, so the event
							// link opens in whatever app handles the parsed Uri.
							Intent intent = new Intent("android.intent.action.VIEW");
							Uri content_url = Uri.parse(product.getEvent().getLink());
							intent.setData(content_url);
							sendEventJoin(false);
							startActivity(intent);
						}else{
							goLogin();
						}
						
					}else if(product.getEvent().getLinkType().equalsIgnoreCase("VOUCHER")){
						// request the voucher issue
						Call<DefaultResult> call = RPClientController.getInstance().getRpClient().voucherIssue(RPClientController.getInstance().getPlatformId(), product.getEvent().getVoucherId());
						call.enqueue(new Callback<DefaultResult>() {

							@Override
							public void onResponse(Call<DefaultResult> arg0, Response<DefaultResult> response) {
								DefaultResult result = response.body();
								// A missing body or missing result code is shown as a system error
								// rather than dereferenced.
								if (result == null || result.getResultCode() == null) {
									createHandler();
									popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.system_error)));
									return;
								}
								// "100" is the success code in every callback in this class; any
								// other code shows the server's message below the system-error
								// text.
								if (response.body().getResultCode().equalsIgnoreCase("100")) {
									createHandler();
									popupHandler.showPopup(new DialogAddEvent(108,product.getEvent().getTitle()+" Voucher Issued"));
									if(RPClientController.getInstance().getSessionId() != null){
										sendEventJoin(false);
									}
								}else{
									createHandler();
									popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.system_error)+"\n"+response.body().getMessage()));
								}
								
							}

							@Override
							public void onFailure(Call<DefaultResult> arg0, Throwable t) {
								createHandler();
								popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.network_error)));
							}
							
						});
						
					}else if(product.getEvent().getLinkType().equalsIgnoreCase("EVENT_JOIN")){
						// send the event join
						
						RequestEvent event = new RequestEvent();
						// Only the event id is filled in on the request sent to eventJoin.
						event.setEventId(product.getEvent().getId());
						Gson g1 = new Gson();
						String json1 = g1.toJson(event);
						Call<DefaultResult> call = RPClientController.getInstance().getRpClient().eventJoin("application/json", event);
						call.enqueue(new Callback<DefaultResult>() {

							@Override
							public void onResponse(Call<DefaultResult> arg0,
									retrofit2.Response<DefaultResult> response) {
								
								DefaultResult result = (DefaultResult)response.body();
								if(result != null) {
									if(result.getResultCode() != null) {
										// Code 305 goes to goLogin; with a session id still set,
										// goLogin re-runs the logon behind a progress dialog
										// instead of opening the login screen.
										if(result.getResultCode().equalsIgnoreCase("100")) {
											createHandler();
											popupHandler.showPopup(new DialogAddEvent(108,getResources().getString(R.string.completed_event)));
										} else if(result.getResultCode().equalsIgnoreCase("305")) {
											goLogin();
										} else {
											createHandler();
											popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.system_error)));
										}
									} else {
										createHandler();
										popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.system_error)));
									}
								} else {
									createHandler();
									popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.system_error)));
								}
							}

							@Override
							public void onFailure(Call<DefaultResult> arg0, Throwable arg1) {
								createHandler();
								popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.network_error)));
							}
							
						});
						
					}else if(product.getEvent().getLinkType().equalsIgnoreCase("BANNER")){
						// banner link by bannerId
						goBanner();
						if(RPClientController.getInstance().getSessionId() != null){
							sendEventJoin(false);
						}
					}else if(product.getEvent().getLinkType().equalsIgnoreCase("CATEGORY")){
						// open category by categoryId
						goCategory();
						if(RPClientController.getInstance().getSessionId() != null){
							sendEventJoin(false);
						}
					}else if(product.getEvent().getLinkType().equalsIgnoreCase("COOKIE_HOME_LINK")){
						goCookieHome();
						if(RPClientController.getInstance().getSessionId() != null){
							sendEventJoin(false);
						}
					}else if(product.getEvent().getLinkType().equalsIgnoreCase("MY_PROMO_LINK")){
						goMyCoupon();
						if(RPClientController.getInstance().getSessionId() != null){
							sendEventJoin(false);
						}
					}else if(product.getEvent().getLinkType().equalsIgnoreCase("EVENT_LIST_LINK")){
						goPromotion();
						if(RPClientController.getInstance().getSessionId() != null){
							sendEventJoin(false);
						}
					}else{
						// no link
						Logger.i("----- 4");
					}
				}else{
					// event is over
					createHandler();
					popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.expired_event)));
				}
			}
		});
		
	}

	/**
	 * Fetches the banner's details by id and opens a screen based on the returned type. VOD posts
	 * a FragmentChangeEvent on the bus for the first VOD: 4 for a single product, 6 for a package
	 * without series, 7 for a series. EVENT relaunches this activity with a Product wrapping the
	 * event, the same extra format onCreate reads. VOD_LIST and CATEGORY start DetailActivity or
	 * ProductActivity. Any other type does nothing, and this activity is not finished on any path.
	 */
	public void goBanner(){
		Banner b = product.getEvent().getBanner();
		Call<BannerDetailResult> call = RPClientController.getInstance().getRpClient().getBannerDetail(b.getId());
		call.enqueue(new Callback<BannerDetailResult>() {

			@Override
			public void onFailure(Call<BannerDetailResult> arg0, Throwable arg1) {
				createHandler();
				popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
			}

			@Override
			public void onResponse(Call<BannerDetailResult> arg0,
					Response<BannerDetailResult> response) {

				BannerDetailResult banner = response.body();
				if(banner == null){
					createHandler();
					popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
					return;
				}
				Gson g = new Gson();
				if(banner.getType().equalsIgnoreCase("VOD")){
					// An empty VOD list only logs, so the tap has no visible effect.
					if(banner.getBannerVods().isEmpty()){
						Logger.i("======banner vodList is empty");
						return;
					}
					Product bannerVod = (Product)banner.getBannerVods().get(0);
					String bannerVodJson = g.toJson(bannerVod);
					if(bannerVod.getType().equalsIgnoreCase(Constants.PRODUCT_SINGLE)){
						BusProvider.getInstance().post(new FragmentChangeEvent(4, "VOD_DETAIL",bannerVodJson));
					}else if(bannerVod.getType().equalsIgnoreCase(Constants.PRODUCT_PACKAGE)){
						// A package whose series value matches neither constant posts nothing.
						if(bannerVod.getSeries() == Constants.PACKAGE_NO_SERIES){
							BusProvider.getInstance().post(new FragmentChangeEvent(6, "PACKAGE",bannerVodJson));
						}else if(bannerVod.getSeries() == Constants.PACKAGE_SERIES){
							BusProvider.getInstance().post(new FragmentChangeEvent(7, "SERIES",bannerVodJson));
						}
					}
				}else if(banner.getType().equalsIgnoreCase("EVENT")) {
					Event e = banner.getEvent();
					Product eventProduct = new Product();
					eventProduct.setEvent(e);
					String bannerEventJson = g.toJson(eventProduct);
					
					Intent eventIntent = new Intent(EventActivity.this, EventActivity.class);
					
					eventIntent.putExtra("event", bannerEventJson);
					startActivity(eventIntent);
				}else if(banner.getType().equalsIgnoreCase("VOD_LIST")) {
					// The synthetic product carries the banner id as its product id and the banner
					// detail image as its landscape poster, and is stored as the pending PACKAGE
					// detail view before DetailActivity starts.
					Product bannerProduct = new Product();
					bannerProduct.setName(banner.getName());
					bannerProduct.setProductId(banner.getBannerId());
					bannerProduct.setType(banner.getType());
					bannerProduct.setPosterLandscapeUrl(banner.getDetailImageUrl());
					Logger.i("--- banner detailImage :  "+banner.getDetailImageUrl());
					
					String bannerProductJson = g.toJson(bannerProduct);
					RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(6, "PACKAGE", bannerProductJson));
					Intent intent = new Intent(EventActivity.this, DetailActivity.class);
					intent.putExtra("productStr", bannerProductJson);
					startActivity(intent);
				}else if(banner.getType().equalsIgnoreCase("CATEGORY")) {
					Intent intent = new Intent(EventActivity.this, ProductActivity.class);
					intent.putExtra("categoryId", banner.getTargetCategory().getId());
					intent.putExtra("api", "CATEGORY");
					intent.putExtra("keyword", SelectLanguage.getInstance().getCategoryName(banner.getTargetCategory()));
					startActivity(intent);
					
				}
				
			}
			
		});
	}
	
	/**
	 * Passes the same three extras as the CATEGORY banner branch, then finishes this activity so
	 * Back does not return to the event.
	 */
	public void goCategory(){
		Logger.i("------- featured category"+product.getEvent().getCategory().getId());
		Intent intent = new Intent(EventActivity.this, ProductActivity.class);
		intent.putExtra("categoryId", product.getEvent().getCategory().getId());
		intent.putExtra("api", "CATEGORY");
		intent.putExtra("keyword", SelectLanguage.getInstance().getCategoryName(product.getEvent().getCategory()));
		startActivity(intent);
		finish();
	}
	
	
	public void goChannel(){
		
		Intent intent = new Intent(EventActivity.this,MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * A null session opens the login screen. Otherwise the logon is retried through
	 * AutoCheckingUser, which is handed the shown progress dialog.
	 */
	public void goLogin(){
		
		if(RPClientController.getInstance().getSessionId() == null){
			Intent intent = new Intent(EventActivity.this, LoginActivityNew.class);
			startActivity(intent);
		}else{
			CookieProgressDialog progressDialog = new CookieProgressDialog(EventActivity.this);
			  progressDialog.show();
			AutoCheckingUser checker = new AutoCheckingUser(this);
			  checker.retryLogon(progressDialog);
		}
	}
	
	public void goTvPlan(){
		
		Intent intent = new Intent(EventActivity.this,PurchasePlanActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Written under the keys that onCreate reads back when the activity is recreated.
		outState.putString("LOCALE",RPClientController.getInstance().getLang());
		outState.putString("SESSIONID",RPClientController.getInstance().getSessionId());
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Opens the first VOD of the event in DetailActivity, storing the matching fragment view (4, 6
	 * or 7) in the controller first. If the type or series value matches none of the cases,
	 * DetailActivity still starts and the controller keeps its earlier detail view. A null list
	 * does nothing and logs nothing; an empty list only logs.
	 */
	public void goVod(){
		Intent detailIntent = new Intent(this, DetailActivity.class);
		if(product.getEvent().getEventVodList() != null){
			if(product.getEvent().getEventVodList().size() > 0){
				Product p = (Product)product.getEvent().getEventVodList().get(0);
				String productStr = gson.toJson(p);
				if(p.getType().equalsIgnoreCase(Constants.PRODUCT_SINGLE)){
					RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(4, "VOD",productStr));
				}else if(p.getType().equalsIgnoreCase(Constants.PRODUCT_PACKAGE)){
					if(p.getSeries() == Constants.PACKAGE_NO_SERIES){
						RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(6, "PACKAGE",productStr));
					}else if(p.getSeries() == Constants.PACKAGE_SERIES){
						RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(7, "SERIES",productStr));
					}
				}
				Logger.i("======productStr : "+productStr);
				detailIntent.putExtra("productStr", productStr);
				startActivity(detailIntent);
			}else{
				Logger.i("======vodList is null");
			}
		}
		
	}
	
	public void goCookieHome(){
		Intent intent = new Intent(this, MainActivity.class);
		// The COOKIE_HOME view (9) is stored before MainActivity is started.
		RPClientController.getInstance().setMainCurrentView(new FragmentChangeEvent(9, "COOKIE_HOME"));
		startActivity(intent);
		finish();
	}
	
	/**
	 * Logged-out users go to the login screen; logged-in users get popup type 103 with no title or
	 * message, and this activity stays open.
	 */
	public void goMyCoupon(){
		if(RPClientController.getInstance().getSessionId() == null){
			Intent intent = new Intent(EventActivity.this,LoginActivityNew.class);
			startActivity(intent);
		}else{
			createHandler();
			popupHandler.showPopup(new DialogAddEvent(103, null,null));
		}
	}
	
	public void goPromotion(){
		Intent intent = new Intent(EventActivity.this,MyMenuActivity.class);
		// The boolean extra "promotion" is set to true for MyMenuActivity.
		intent.putExtra("promotion", true);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Runs setData again after an OutOfMemoryError, once.
	 */
	private void retryData(){
		if(!isRetryingData){
			isRetryingData = true;
			try{
				setData();
			}finally{
				isRetryingData = false;
			}
		}
	}

	/**
	 * Loads the event image and the button image with Picasso and registers each view with the
	 * controller through addViewRecycle, which gives recycleHalf views it can free. A null or
	 * empty event image URL hides the image view. A missing button URL leaves the button view as
	 * the layout defines it. Example: if the event image load throws OutOfMemoryError, the retry
	 * loads both images, then this call goes on and loads the button image a second time.
	 */
	public void setData(){
		
		if(product.getEvent().getImageUrl() != null){
			if(product.getEvent().getImageUrl().length() > 0){
				try{
					Picasso.get().load(product.getEvent().getImageUrl()).into(eventImage);
					RPClientController.getInstance().addViewRecycle(eventImage);
				}catch (OutOfMemoryError e) {
					RPClientController.getInstance().recycleHalf();
					// After freeing half of the tracked views, the whole of setData runs again, so
					// the event image is loaded once more too, not only the view that failed; a
					// further OutOfMemoryError in that retry frees another half and stops.
					retryData();
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				eventImage.setVisibility(View.GONE);
			}
		}else{
			eventImage.setVisibility(View.GONE);
		}
		
		if(product.getEvent().getButtonImageUrl() != null){
			if(product.getEvent().getButtonImageUrl().length() > 0){
				try{
					Picasso.get().load(product.getEvent().getButtonImageUrl()).into(eventButton);
					RPClientController.getInstance().addViewRecycle(eventButton);
				}catch (OutOfMemoryError e) {
					RPClientController.getInstance().recycleHalf();
					retryData();
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		Logger.i("----------------eventLink : "+product.getEvent().getLinkType());
		
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Portrait orientation is requested again on every resume.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Registration is paired with unregister in onPause, so the @Subscribe methods below run
		// only while this activity is in the foreground.
		BusProvider.getInstance().register(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}

	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Keeps one PopupHandler for the life of the activity instead of building one per popup.
	 */
	public void createHandler(){
		if(popupHandler == null){
			popupHandler = new PopupHandler(this);
		}
	}
	
	@Subscribe
	public void dialogBackEvent(GoMain event){
		finish();
	}
	
	@Subscribe
	public void dialogBack(DialogBackEvent event){
		// Only view type 155 is handled: it opens the login screen and closes this one; other
		// dialog-back events are ignored.
		if(event.getViewType() == 155){
			startActivity(new Intent(EventActivity.this,LoginActivityNew.class));
			finish();
		}
	}
	
	/**
	 * Reports a join for the current event if it is still enabled. When isShowPopup is false,
	 * success is silent and only failures show a popup. Unlike the EVENT_JOIN branch, code 305 is
	 * treated here as a plain system error.
	 */
	private void sendEventJoin(final boolean isShowPopup){
		RequestEvent event = new RequestEvent();
		Event e = product.getEvent();
		if(e.isEnabled()){
			event.setEventId(e.getId());
			Gson g1 = new Gson();
			String json1 = g1.toJson(event);
			Call<DefaultResult> call = RPClientController.getInstance().getRpClient().eventJoin("application/json", event);
			call.enqueue(new Callback<DefaultResult>() {
	
				@Override
				public void onResponse(Call<DefaultResult> arg0,
						retrofit2.Response<DefaultResult> response) {
					
					DefaultResult result = (DefaultResult)response.body();
					if(result != null) {
						if(result.getResultCode() != null) {
							if(result.getResultCode().equalsIgnoreCase("100")) {
								if(isShowPopup){
									createHandler();
									popupHandler.showPopup(new DialogAddEvent(108,getResources().getString(R.string.completed_event)));
								}
							} else {
								createHandler();
								popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.system_error)));
							}
						} else {
							createHandler();
							popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.system_error)));
						}
					} else {
						createHandler();
						popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.system_error)));
					}
				}
	
				@Override
				public void onFailure(Call<DefaultResult> arg0, Throwable arg1) {
					createHandler();
					popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.network_error)));
				}
				
			});
		}
		
	}
	
}
