/*
 * Shows a two-button dialog for a gifted product identified by a trade id. On creation it looks up
 * the trade asynchronously and shows a title string with the product name in upper case, or opens
 * an error popup. OK sends a user with no session to login; otherwise it claims the product from
 * the server and, on success, posts a GiftProductEvent carrying the whole GiftFromResult on the
 * bus. The trade id survives recreation through the saved-instance bundle, and the deep-link query
 * is cleared after setup and after a claim response or failure.
 */
package net.fentanix.cookietv.popup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.GiftProductEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.main.LoginActivityNew;
import net.fentanix.cookietv.model.dao.GiftFromResult;
import net.fentanix.cookietv.model.vo.Trade;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopGiftProductFrom extends CookieDialogFragment implements OnClickListener {
	private View v;
	private int popViewType;
	private Context pContext;
	/**
	 * Created lazily by createPopupHandler and shared by every error popup this dialog opens.
	 */
	private PopupHandler popupHandler;
	/**
	 * Used by both the trade lookup and the claim call; written to and read back from the saved
	 * bundle under "tradeId".
	 */
	private String tradeId;
	/**
	 * Used on framework recreation; the trade id is then restored in onCreate rather than passed
	 * in.
	 */
	public PopGiftProductFrom() {
	}

	/**
	 * data must be a String trade id or the cast throws; data2 is not used.
	 */
	@SuppressLint("ValidFragment")
	public PopGiftProductFrom(int viewType, Object data, Object data2) {
		popViewType = viewType;
		tradeId=(String)data;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			tradeId = savedInstanceState.getString("tradeId");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tradeId", tradeId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Layout을 inflate함
		v = inflater.inflate(R.layout.pop_two_button, container, false);
		pContext = inflater.getContext();
		getActivity().getResources();
		// Dialog background색을 transparent로 변경. 기존 Dialog edge에 불필요한 여백을 제거.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Runs after v and pContext are set, because the lookup callback writes into a view of v
		// and reads strings through pContext.
		setPopup();
		return v;
	}

	public void createPopupHandler() {
		if (popupHandler == null) {
			popupHandler = new PopupHandler(this.getActivity());
		}
	}

	private void setPopup() {
		final GRTextView tvMesssge = (GRTextView)v.findViewById(R.id.pop_message);

		// Asynchronous: the buttons below are wired and the deep-link query is cleared before this
		// response arrives.
		RPClientController.getInstance().getRpClient().getTrade(tradeId).enqueue(new Callback<Trade>() {
			@Override
			public void onResponse(Call<Trade> call,Response<Trade> response) {
				Trade trade = response.body();
				if (trade != null) {
					if (trade.getResultCode() != null) {
						if (trade.getResultCode().equalsIgnoreCase("100")) {
							// Example: a payment product name of "Movie pack" makes the message
							// the gift_from_str text, a newline, then "MOVIE PACK".
							String price = trade.getPayment().getProductName();
							String titleString = pContext.getResources().getString(R.string.gift_from_str);
							tvMesssge.setText(titleString + "\n" + price.toUpperCase());
						} else {
							createPopupHandler();
							popupHandler.showPopup(new DialogAddEvent(107, pContext.getResources().getString(R.string.system_error)));
						}
					} else {
						createPopupHandler();
						popupHandler.showPopup(new DialogAddEvent(107, pContext.getResources().getString(R.string.system_error)));
					}
				} else {
					createPopupHandler();
					popupHandler.showPopup(new DialogAddEvent(107, pContext.getResources().getString(R.string.system_error)));
				}
			}

			@Override
			public void onFailure(Call<Trade> call,Throwable t) {
				// A transport failure closes this dialog first, then shows the network_error
				// popup.
				dialogDismiss();
				createPopupHandler();
				popupHandler.showPopup(new DialogAddEvent(107, pContext.getResources().getString(R.string.network_error)));
			}
		});

		RPClientController.getInstance().setDeepLinkQuery("");

		TextView yes = (TextView)v.findViewById(R.id.pop_ok);
		yes.setOnClickListener(this);
		TextView no = (TextView)v.findViewById(R.id.pop_no);
		no.setOnClickListener(this);
	}

	public void dialogDismiss(){
		dismiss();
	}

	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();

		// 안드로이드 Dialog 창 크기 조정
		Window window = getDialog().getWindow();

		// 여기서 팝업창의 위치와 크기 조정 가능
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.dimAmount = 0.9f;
		wlp.flags |= wlp.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);

		// WM_FILL_PARENT 로 설정 시 전체화면
		Dialog d = getDialog();
		if(d != null){
			d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}
	@Override
	public void onClick(View v) {
		// Both buttons close the dialog first; No does nothing more.
		dialogDismiss();
		switch (v.getId()){
		case R.id.pop_ok:
		{
			// Without a session id the claim is not attempted and the login screen opens instead.
			if(RPClientController.getInstance().getSessionId()==null)
			{
				Intent	intent = new Intent(getActivity(), LoginActivityNew.class);
				startActivity(intent);
			}
			else
			{
				// Claims the product for the current platform id and trade id; the callback runs
				// after this dialog is dismissed and reaches resources through pContext.
				RPClientController.getInstance().getRpClient()
						.giftProductFrom(RPClientController.getInstance().getPlatformId(),tradeId)
						.enqueue(new Callback<GiftFromResult>() {
							@Override
							public void onResponse(Call<GiftFromResult> call,Response<GiftFromResult> response) {
								GiftFromResult result = response.body();
								if (result != null) {
									if (result.getResultCode() != null) {
										if (result.getResultCode().equalsIgnoreCase("100")) {
											// The event carries the full result so a subscriber
											// can act on its content; the deep-link query is
											// cleared here and again after the branches.
											BusProvider.getInstance().post(new GiftProductEvent(result.getResultCode(), result.getMessage(),result));
											RPClientController.getInstance().setDeepLinkQuery("");
										} else if (result.getResultCode().equalsIgnoreCase("100")) {
											createPopupHandler();
											popupHandler.showPopup(new DialogAddEvent(107, pContext.getResources().getString(R.string.gift_canceled_by_sender)));
										} else {
											createPopupHandler();
											popupHandler.showPopup(new DialogAddEvent(107, pContext.getResources().getString(R.string.system_error)));
										}
									} else {
										createPopupHandler();
										popupHandler.showPopup(new DialogAddEvent(107, pContext.getResources().getString(R.string.system_error)));
									}
								} else {
									createPopupHandler();
									popupHandler.showPopup(new DialogAddEvent(107, pContext.getResources().getString(R.string.system_error)));
								}

								// Runs after every branch of a delivered response, so the query
								// ends empty whatever the result code was.
								RPClientController.getInstance().setDeepLinkQuery("");
							}

							@Override
							public void onFailure(Call<GiftFromResult> call,Throwable t) {
								createPopupHandler();
								// A transport failure shows a long Toast with fixed text rather
								// than a popup.
								Toast.makeText(pContext, "System Error", Toast.LENGTH_LONG).show();
								RPClientController.getInstance().setDeepLinkQuery("");
							}
						});
			}
		}
		break;
		case R.id.pop_no:
			break;
		}
	}
}
