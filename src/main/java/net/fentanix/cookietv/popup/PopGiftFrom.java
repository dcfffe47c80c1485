/*
 * Shows a two-button dialog for a gift of cookies identified by a trade id. On creation it fetches
 * the trade asynchronously and fills the message with a title string and the trade amount, or
 * opens an error popup. Pressing OK sends a user with no session to the login screen; otherwise it
 * asks the server to claim the gift and announces success on the bus as a GiftEvent. The trade id
 * is the one piece of state kept across recreation, through the saved-instance bundle, and the
 * deep-link query is reset to empty after setup and again after the claim call finishes.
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

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.GiftEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.main.LoginActivityNew;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.vo.Trade;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopGiftFrom extends CookieDialogFragment implements OnClickListener{
	private View v;
	private int popViewType;
	private Context pContext;
	/**
	 * Created lazily by createPopupHandler and then reused for every error popup this dialog
	 * opens.
	 */
	private PopupHandler popupHandler;
	/**
	 * Identifies the trade for both the lookup and the claim call; restored in onCreate so a
	 * recreated dialog still knows it.
	 */
	private String tradeId;
	/**
	 * Used when the framework recreates the fragment; tradeId then comes back from the saved
	 * bundle in onCreate.
	 */
	public PopGiftFrom() {
	}

	/**
	 * data must be a String trade id or the cast throws ClassCastException; data2 is not used.
	 */
	@SuppressLint("ValidFragment")
	public PopGiftFrom(int viewType, Object data, Object data2) {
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Layout을 inflate함
		v = inflater.inflate(R.layout.pop_two_button, container, false);
		pContext = inflater.getContext();
		getActivity().getResources();
		// Dialog background색을 transparent로 변경. 기존 Dialog edge에 불필요한 여백을 제거.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// setPopup needs v and pContext already set, since it looks up views in v and its
		// callbacks read resources through pContext.
		setPopup();
		return v;
	}

	/**
	 * Repeated calls keep the first handler, built from the host activity at the time of the first
	 * call.
	 */
	public void createPopupHandler() {
		if (popupHandler == null) {
			popupHandler = new PopupHandler(this.getActivity());
		}
	}

	private void setPopup() {
		final GRTextView tvMesssge = (GRTextView)v.findViewById(R.id.pop_message);

		Logger.i("tradeId : " + tradeId);

		// Asynchronous: the message keeps its layout text until the response arrives, and the
		// buttons are wired before then.
		RPClientController.getInstance().getRpClient().getTrade(tradeId).enqueue(new Callback<Trade>() {
			@Override
			public void onResponse(Call<Trade> call,Response<Trade> response) {
				final Trade trade = response.body();
				if (trade != null) {
					if (trade.getResultCode() != null) {
						// Example: a body with result code "100" and amount 500 sets the message
						// to the gift_from_cookie text, a newline, then 500; a null body, a null
						// code or any other code opens the system_error popup instead.
						if (trade.getResultCode().equalsIgnoreCase("100")) {
							int price = response.body().getAmount();
							String titleString = pContext.getResources().getString(R.string.gift_from_cookie);
							tvMesssge.setText(titleString + "\n" + price);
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
				// Unlike the response branches, a transport failure closes this dialog before
				// showing the network_error popup.
				dialogDismiss();
				createPopupHandler();
				popupHandler.showPopup(new DialogAddEvent(107, pContext.getResources().getString(R.string.network_error)));
			}
		});

		TextView yes = (TextView) v.findViewById(R.id.pop_ok);
		yes.setOnClickListener(this);
		TextView no = (TextView) v.findViewById(R.id.pop_no);
		no.setOnClickListener(this);

		// Runs right after the lookup is queued, so the query is already empty by the time the
		// response comes back.
		RPClientController.getInstance().setDeepLinkQuery("");
	}

	public void dialogDismiss(){
		dismiss();
	}

	@Override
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
		wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);

		// WM_FILL_PARENT 로 설정 시 전체화면
		Dialog d = getDialog();
		if(d != null){
			d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}
	@Override
	public void onClick(View v) {
		// Both buttons close the dialog first; the No button does nothing further.
		dialogDismiss();
		switch (v.getId()){
		case R.id.pop_ok:
		{
			// A null session id sends the user to the login screen without attempting the claim.
			if(RPClientController.getInstance().getSessionId()==null)
			{
				Intent	intent = new Intent(getActivity(), LoginActivityNew.class);
				startActivity(intent);
			}
			else
			{
				// Claims the gift for the current platform id and trade id; the dialog is already
				// dismissed when this callback runs, and it still reads resources through
				// pContext.
				RPClientController.getInstance().getRpClient()
						.giftCookieFrom(RPClientController.getInstance().getPlatformId(),tradeId)
						.enqueue(new Callback<DefaultResult>() {
							@Override
							public void onResponse(Call<DefaultResult> call,Response<DefaultResult> response) {
								// A null body, such as on an HTTP error, takes the error branch.
								// A successful claim is reported through the bus as a GiftEvent.
								if (response.body() != null && response.body().getResultCode().equalsIgnoreCase("100")) {
									BusProvider.getInstance().post(new GiftEvent(response.body().getResultCode(), response.body().getMessage()));
									RPClientController.getInstance().setDeepLinkQuery("");
								} else {
									createPopupHandler();
									// A result code other than "100" or an empty body is reported
									// with the network_error text, the same as a transport
									// failure.
									popupHandler.showPopup(new DialogAddEvent(107, pContext.getResources().getString(R.string.network_error)));
									RPClientController.getInstance().setDeepLinkQuery("");
								}
							}

							@Override
							public void onFailure(Call<DefaultResult> call,Throwable t) {
								createPopupHandler();
								popupHandler.showPopup(new DialogAddEvent(107, pContext.getResources().getString(R.string.network_error)));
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
