/*
 * Renders one history row for video and product purchases and gifts, with a detail panel that
 * opens and closes on tap and a gift cancel action. Every constructor runs init, which inflates
 * the row and makes this view the click listener for both the summary strip and the cancel view.
 * setData fills the summary from the Trade and the detail panel from its Payment, then calls
 * setImage to load the poster. onClick either sends a gift-product cancel request or toggles the
 * detail panel. The cancel reply is shown through a PopupHandler made on first use, and the
 * GiftCancelListener is told on success.
 */
package net.fentanix.cookietv.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.ssomai.android.scalablelayout.ScalableLayout;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.listener.GiftCancelListener;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.vo.Trade;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.TopPrice;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * VOD 감상, 선물 내역을 보여준다.
 */
public class HistoryGiftProduct extends LinearLayout implements View.OnClickListener {

	private View view;

	private GRTextView transactionDate;
	private GRTextView transactionName;
	private GRTextView transactionName1;
	private GRTextView transactionName2;
	private GRTextView transactionPrice;
	private GMTextView cancel;

	private ImageView poster;
	private GSTextView purchaseTitle;
	private GMTextView paymentDate;
	private GMTextView price;

	private LinearLayout detailLayout;
	private ScalableLayout listLayout;

	private ScalableLayout paymentDetail;
	private GMTextView itemName, itemPrice, totalPrice;
	
	private ScalableLayout discountLayer;
	private GMTextView discountPrice;
	private GMTextView couponName, couponPrice;
	private Trade trade;
	private GiftCancelListener listener;
	/**
	 * Allows setImage exactly one retry after an out-of-memory error; it is true only while that
	 * retry runs.
	 */
	private boolean isRetryingImage = false;
	private PopupHandler popupHandler;

	public HistoryGiftProduct(Context context) {
		super(context);
		init();
	}

	public HistoryGiftProduct(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HistoryGiftProduct(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public HistoryGiftProduct(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		// view is null on the first init call, so the layout is inflated once and attached to the
		// root passed here.
		if (view == null)
			view = inflater.inflate(R.layout.history_purchase_item, (ViewGroup) getRootView
					());
		detailLayout = (LinearLayout) view.findViewById(R.id.detail_layout);
		listLayout = (ScalableLayout) view.findViewById(R.id.list_layout);
		// The summary strip and the cancel view share this listener, and onClick tells them apart
		// by view id.
		listLayout.setOnClickListener(this);
		transactionDate = (GRTextView) view.findViewById(R.id.transaction_date);
		transactionName = (GRTextView) view.findViewById(R.id.transaction_name);
		transactionName1 = (GRTextView) view.findViewById(R.id.transaction_name1);
		transactionName2 = (GRTextView) view.findViewById(R.id.transaction_name2);
		transactionPrice = (GRTextView) view.findViewById(R.id.transaction_price);

		paymentDetail = (ScalableLayout)view.findViewById(R.id.payment_detail);
		paymentDate = (GMTextView) view.findViewById(R.id.payment_date);
		poster = (ImageView)view.findViewById(R.id.poster);
		purchaseTitle = (GSTextView)view.findViewById(R.id.purchase_title);
		price = (GMTextView)view.findViewById(R.id.price_purchase);
		cancel = (GMTextView)view.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);

		itemName = (GMTextView)view.findViewById(R.id.item_price_txt);
		itemPrice = (GMTextView)view.findViewById(R.id.item_price);
		totalPrice = (GMTextView)view.findViewById(R.id.total_price);

		discountLayer = (ScalableLayout)view.findViewById(R.id.discount_layout);
		discountPrice = (GMTextView)view.findViewById(R.id.discount_price);
		couponName = (GMTextView)view.findViewById(R.id.coupon_name);
		couponPrice = (GMTextView)view.findViewById(R.id.coupon_price);
	}

	/**
	 * Requires getPayment() to be non-null for every trade type, because the price, name and date
	 * lines after the type switch read it unconditionally.
	 */
	public void setData(Trade tradedata) {
		trade = tradedata;
		// Resets to the single-label state with a black total and a visible detail panel; the
		// branches below override only what differs.
		transactionName.setVisibility(View.VISIBLE);
		transactionName1.setVisibility(View.GONE);
		transactionName2.setVisibility(View.GONE);
		transactionDate.setText(DateUtil.getInstnance().getUnixTimeToString(tradedata.getCreatedDt()));
		totalPrice.setTextColor(Color.BLACK);
		paymentDetail.setVisibility(VISIBLE);

		if(tradedata.getTradeType().equalsIgnoreCase("GIFT_PRODUCT")) {
			if(tradedata.getToUserId() == null) {// 받는 사람 정보가 없는 선물
				transactionName.setText(getResources().getString(R.string.vod_gift));
			} else {
				// Compares case-insensitively with the signed-in user's id. A match means the gift
				// was received, so the sender is shown and the total turns blue; otherwise the
				// recipient is shown.
				if(tradedata.getToUserId().equalsIgnoreCase(RPClientController.getInstance().getUserId())) {
					transactionName2.setText(tradedata.getFromUserName());
					transactionName1.setVisibility(View.VISIBLE);
					transactionName2.setVisibility(View.VISIBLE);
					transactionName.setVisibility(View.GONE);
					totalPrice.setTextColor(Color.BLUE);
				} else {
					transactionName2.setText(tradedata.getToUserName());
					transactionName1.setVisibility(View.VISIBLE);
					transactionName2.setVisibility(View.VISIBLE);
					transactionName.setVisibility(View.GONE);
				}
			}
		}else if(tradedata.getTradeType().equalsIgnoreCase("GIFT_PRODUCT_CANCEL")) {
			Logger.i("----- tradeType1 : " + tradedata.getTradeType() + " id : " + tradedata.getTradeId());
			transactionName.setText(getResources().getString(R.string.history_vod_gift_cancel));
			totalPrice.setTextColor(Color.BLACK);
		} else {
			Logger.i("----- tradeType2 : " + tradedata.getTradeType() + " id : " + tradedata.getTradeId());
			// Non-gift trades are labelled by payment type, and any type other than VD, VT or BD
			// leaves the label text unchanged. For a VD trade with price 0 and original price
			// 3000, neither of the first two tests matches, so the row shows the purchase label
			// plus "Promotion".
			if(tradedata.getPayment().getPaymentType().equalsIgnoreCase("VD")) {
				if(tradedata.getPayment().getPrice() != 0) { // 구매이고 할인이 없다.
					transactionName.setText(getResources().getString(R.string.history_vod_purchase));
				} else if(tradedata.getPayment().getOrignalPrice() == 0) { // 이벤트 쿠폰 사용
					transactionName.setText(getResources().getString(R.string.history_vod_purchase));
				} else { // 할인 된 금액과 쿠폰할인
					transactionName1.setText(getResources().getString(R.string.history_vod_purchase));
					transactionName2.setText("Promotion");
					transactionName1.setVisibility(View.VISIBLE);
					transactionName2.setVisibility(View.VISIBLE);
					transactionName.setVisibility(View.GONE);
				}
			} else if (tradedata.getPayment().getPaymentType().equalsIgnoreCase("VT")) {
				transactionName.setText(getResources().getString(R.string.history_vip_purchase));
				// VT rows hide the payment detail panel, although its fields are still filled
				// below.
				paymentDetail.setVisibility(View.GONE);
			} else if (tradedata.getPayment().getPaymentType().equalsIgnoreCase("BD")) {
				transactionName.setText("Product Purchase");
			}
		}

		// The cancel view and the discount block are hidden for every trade type.
		cancel.setVisibility(View.GONE);
		try {
			discountLayer.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
			discountLayer.setVisibility(View.GONE);
		}

		// The summary shows the trade amount, while the detail price, item price and total all
		// show the payment price.
		transactionPrice.setText(TopPrice.instance.decFormat(tradedata.getAmount()));
		itemName.setText(tradedata.getPayment().getProductName());
		purchaseTitle.setText(tradedata.getPayment().getProductName());
		paymentDate.setText(DateUtil.getInstnance().getUnixTimeToHHMMDD(tradedata.getPayment().getBuyDt()));
		price.setText(TopPrice.instance.decFormat(trade.getPayment().getPrice()));
		itemPrice.setText(TopPrice.instance.decFormat(trade.getPayment().getPrice()));
		totalPrice.setText(TopPrice.instance.decFormat(trade.getPayment().getPrice()));
		setImage();
	}

	/**
	 * Loads only when the poster URL is non-empty. BD posters load at natural size; all others are
	 * resized to 162 by 213 pixels.
	 */
	public void setImage() {
		try{
			if(trade.getPayment().getPosterPortraitUrl()!=null && trade.getPayment().getPosterPortraitUrl().length() > 0){
				if(trade.getPayment().getPaymentType().equalsIgnoreCase("BD")) {
					Picasso.get().load(trade.getPayment().getPosterPortraitUrl()).into(poster);
				} else {
					Picasso.get().load(trade.getPayment().getPosterPortraitUrl()).resize(162, 213).into(poster);
				}
			}
		}catch(OutOfMemoryError e){
			e.printStackTrace();
			// Frees memory through recycleHalf and a GC request, then retries once. The first
			// failure sets the flag and calls setImage again. If that retry also fails, the flag
			// blocks a third attempt, and finally clears the flag so a later call may retry.
			RPClientController.getInstance().recycleHalf();
			System.gc();
			if(!isRetryingImage){
				isRetryingImage = true;
				try{
					setImage();
				}finally{
					isRetryingImage = false;
				}
			}
		}catch(Exception e){
			// Any other error is printed and the poster keeps its current image.
			e.printStackTrace();
		}
	}

	/**
	 * The context must be an Activity for this cast; later calls reuse the same handler.
	 */
	public void createHandler(){
		if(popupHandler==null)
			popupHandler = new PopupHandler((Activity)getContext());
	}

	/**
	 * Must be set before a cancel succeeds, because the success path calls it directly.
	 */
	public void setListener(GiftCancelListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Sends the platform id and the stored trade's id. Result code "100" counts as success; a
		// null body or any other code shows the system error.
		if(v.getId() == R.id.cancel) {

			final CookieProgressDialog progressDialog = new CookieProgressDialog(getContext());
			progressDialog.show();
			Call<DefaultResult> call;
			call = RPClientController.getInstance().getRpClient().giftProductCancel(RPClientController.getInstance()
					.getPlatformId(), trade.getTradeId());
			call.enqueue(new Callback<DefaultResult>() {
				@Override
				public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
					createHandler();
					if(response.body() != null && response.body().getResultCode().equalsIgnoreCase("100")) {
						listener.onGiftCancel();
						popupHandler.showPopup(new DialogAddEvent(108, getResources().getString(R.string
								.history_gift_product_cancel)));
					} else {
						popupHandler.showPopup(new DialogAddEvent(108, getResources().getString(R.string
								.system_error)));
					}
					// Here the dialog is paused after the popup, while onFailure pauses it first.
					progressDialog.setPause();
				}

				@Override
				public void onFailure(Call<DefaultResult> call, Throwable t) {
					progressDialog.setPause();
					createHandler();
					popupHandler.showPopup(new DialogAddEvent(108, getResources().getString(R.string.network_error)));
				}
			});
		} else if(v.getId() == R.id.list_layout) {
			// A tap on the summary strip switches the detail panel between visible and gone.
			if(detailLayout.getVisibility() == View.VISIBLE)
				detailLayout.setVisibility(View.GONE);
			else
				detailLayout.setVisibility(View.VISIBLE);
		}
	}
}
