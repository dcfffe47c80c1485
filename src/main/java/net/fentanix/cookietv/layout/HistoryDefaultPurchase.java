/*
 * Renders one cookie history row for purchases, gifts, bonuses and other cookie trades, and lets a
 * sent gift be cancelled. Every constructor runs init, which inflates the row and finds its views.
 * setData then fills those views from a Trade and keeps that trade for later. A click sends a
 * giftCookieCancel request for the stored trade. The reply is shown through a PopupHandler that
 * createHandler makes on first use, and the GiftCancelListener is told when the cancel succeeds.
 */
package net.fentanix.cookietv.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.listener.GiftCancelListener;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.vo.Trade;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.TopPrice;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 쿠키 구매, 쿠키 선물, 기본적인 내용을 보여준다.
 */
public class HistoryDefaultPurchase extends LinearLayout implements View.OnClickListener{

	/**
	 * Holds the inflated row; inflate is given a root here, so it returns that root view.
	 */
	private View view;

	private GRTextView transactionDate;
	private GRTextView transactionName, transactionName1, transactionName2;
	private GRTextView transactionPrice;
	private GMTextView cancel;

	private Trade trade;
	private GiftCancelListener listener;
	private PopupHandler popupHandler;

	public HistoryDefaultPurchase(Context context) {
		super(context);
		init();
	}

	public HistoryDefaultPurchase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HistoryDefaultPurchase(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public HistoryDefaultPurchase(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public void init() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		// On the first call from a constructor, view is still null, so the layout is inflated
		// once; a repeated init call only repeats the lookups.
		if(view == null)
			view = inflater.inflate(R.layout.history_item, (ViewGroup) getRootView());
		transactionDate = (GRTextView)view.findViewById(R.id.transaction_date);
		transactionName = (GRTextView)view.findViewById(R.id.transaction_name);
		transactionName1 = (GRTextView)view.findViewById(R.id.transaction_name1);
		transactionName2 = (GRTextView)view.findViewById(R.id.transaction_name2);
		transactionPrice = (GRTextView)view.findViewById(R.id.transaction_price);
		cancel = (GMTextView)view.findViewById(R.id.cancel);
		// Only the cancel view gets this listener, so onClick treats every click as a cancel
		// request.
		cancel.setOnClickListener(this);
	}

	/**
	 * Must run before any click, because onClick reads the trade stored here.
	 */
	public void setData(Trade tradedata) {
		trade = tradedata;
		transactionDate.setText(DateUtil.getInstnance().getUnixTimeToString(tradedata.getCreatedDt()));
		// Starts from the single-label state so that each branch changes only what it needs.
		transactionName1.setVisibility(View.GONE);
		transactionName2.setVisibility(View.GONE);
		transactionName.setVisibility(View.VISIBLE);
		if(tradedata.getTradeType().equalsIgnoreCase("GIFT")) {
			// The sign of the amount gives the direction. An amount of 500 is a gift received and
			// shows the sender in blue; 0 or -500 is a gift sent and shows in black.
			if(tradedata.getAmount() > 0) {
				transactionName1.setVisibility(View.VISIBLE);
				transactionName2.setVisibility(View.VISIBLE);
				transactionName1.setText(getResources().getString(R.string.history_cookie_gift_from));
				transactionName2.setText(tradedata.getFromUserName());
				transactionName.setVisibility(View.GONE);
				transactionPrice.setTextColor(Color.BLUE);
			} else {
				transactionName1.setVisibility(View.VISIBLE);
				transactionName2.setVisibility(View.VISIBLE);
				transactionName1.setText(getResources().getString(R.string.history_cookie_gift_to));
				// A cancellable value of 0 shows the recipient's name; any other value shows the
				// not-received-yet text, and the cancel view then stays as the layout set it.
				if(tradedata.getCancellable() == 0) {
					transactionName2.setText(tradedata.getToUserName());
				} else {
					transactionName2.setText(getResources().getString(R.string.not_received_yet));
				}

				transactionName.setVisibility(View.GONE);
				transactionPrice.setTextColor(Color.BLACK);
			}
		} else if(tradedata.getTradeType().equalsIgnoreCase("BUY")) {
			transactionName1.setVisibility(View.VISIBLE);
			transactionName2.setVisibility(View.VISIBLE);
			transactionName.setVisibility(View.GONE);
			transactionName1.setText(getResources().getString(R.string.history_cookie_purchase));
			// BUY trades need a non-null getBilling(); its getPg() value becomes the second label
			// part.
			transactionName2.setText(tradedata.getBilling().getPg());

			transactionPrice.setTextColor(Color.BLUE);
		} else if(tradedata.getTradeType().equalsIgnoreCase("GIFT_CANCEL")) {
			transactionName.setText(getResources().getString(R.string.history_gift_cookie_cancel));
			transactionPrice.setTextColor(Color.BLUE);
		} else if(tradedata.getTradeType().equalsIgnoreCase("FIRST_JOIN")) {
			transactionName.setText(getResources().getString(R.string.history_event_bonus));
			transactionPrice.setTextColor(Color.BLUE);
		} else if(tradedata.getTradeType().equalsIgnoreCase("FREE")) {
			transactionName.setText(getResources().getString(R.string.history_free_bonus));
			transactionPrice.setTextColor(Color.BLUE);
		} else if(tradedata.getTradeType().equalsIgnoreCase("BY_ADMIN")) {
			transactionName.setText(getResources().getString(R.string.history_by_admin));
			transactionPrice.setTextColor(Color.BLUE);
		} else if(tradedata.getTradeType().equalsIgnoreCase("RECOMMEND")) {
			transactionName.setText(getResources().getString(R.string.history_recommend_bonus));
			transactionPrice.setTextColor(Color.BLACK);
		} else if(tradedata.getTradeType().equalsIgnoreCase("RECOMMENDED")) {
			transactionName.setText(getResources().getString(R.string.history_recommended_bonus));
			transactionPrice.setTextColor(Color.BLUE);
		} else if(tradedata.getTradeType().equalsIgnoreCase("CHARGE_BY_COUPON")) { // 실제 지급내용 쿠키 설명
			transactionName.setText(getResources().getString(R.string.history_real_bonus));
			transactionPrice.setTextColor(Color.BLUE);
		} else if(tradedata.getTradeType().equalsIgnoreCase("DAILY_CHECK_IN")) {
			transactionName1.setVisibility(View.VISIBLE);
			transactionName2.setVisibility(View.VISIBLE);
			transactionName.setVisibility(View.GONE);
			transactionName1.setText(getResources().getString(R.string.history_free_bonus));
			transactionName2.setText(getResources().getString(R.string.daily_check_in));
			transactionPrice.setTextColor(Color.BLUE);
		} else {
			// An unrecognised type shows its raw type string and leaves the price colour as it
			// was.
			transactionName.setText(tradedata.getTradeType());
		}
		transactionPrice.setText(TopPrice.instance.decFormat(tradedata.getAmount()));

		// Only hides the cancel view and never shows it.
		if(tradedata.getCancellable() == 0) {
			cancel.setVisibility(View.GONE);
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

		// The dialog is shown before the request is queued and paused on every outcome.
		final CookieProgressDialog progressDialog = new CookieProgressDialog(getContext());
		progressDialog.show();
		Call<DefaultResult> call;
		call = RPClientController.getInstance().getRpClient().giftCookieCancel(RPClientController.getInstance().getPlatformId(), trade.getTradeId());
		call.enqueue(new Callback<DefaultResult>() {
			@Override
			public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
				// Only a non-null body with result code "100", compared case-insensitively, counts
				// as success; a null body or a code such as "200" shows the system error.
				if(response.body() != null && response.body().getResultCode().equalsIgnoreCase("100")) {
					progressDialog.setPause();
					createHandler();
					listener.onGiftCancel();
					popupHandler.showPopup(new DialogAddEvent(108, getResources().getString(R.string
							.gift_canceld)));
				} else {
					progressDialog.setPause();
					createHandler();
					popupHandler.showPopup(new DialogAddEvent(108, getResources().getString(R.string
							.system_error)));
				}
			}

			@Override
			public void onFailure(Call<DefaultResult> call, Throwable t) {
				// Reached on a transport failure rather than an error reply, so the network error
				// text is shown.
				progressDialog.setPause();
				createHandler();
				popupHandler.showPopup(new DialogAddEvent(108, getResources().getString(R.string.network_error)));
			}
		});
	}
}
