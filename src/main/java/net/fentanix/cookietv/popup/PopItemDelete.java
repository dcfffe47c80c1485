/*
 * Shows a two-button confirmation with a caller-supplied message and returns the choice through
 * the bus rather than deleting anything itself. OK posts a DialogBackEvent with 0 and No with 1,
 * each carrying the popup's view type, the item's view type and the item position so a subscriber
 * can find the item to act on. popError and setPopupMessage open separate error popups through a
 * new PopupHandler on each call.
 */
package net.fentanix.cookietv.popup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.dao.DefaultResult;

public class PopItemDelete extends CookieDialogFragment implements OnClickListener{
	private View v;
	private int popViewType;
	private Context pContext;
	/**
	 * Message text shown unchanged in the dialog body.
	 */
	private String data;
	/**
	 * The item's view type, kept apart from popViewType, which is the popup's own type.
	 */
	private int viewType;
	/**
	 * Item position echoed back unchanged in both events.
	 */
	private int position;
	public PopItemDelete() {
	}

	@SuppressLint("ValidFragment")
	public PopItemDelete(int viewType, Object data, int itemViewType, int position) {
		popViewType = viewType;
		this.data=(String)data;
		this.viewType = itemViewType;
		this.position=position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Layout을 inflate함
		v = inflater.inflate(R.layout.pop_two_button, container, false);
		pContext = inflater.getContext();
		getActivity().getResources();
		// Dialog background색을 transparent로 변경. 기존 Dialog edge에 불필요한 여백을 제거.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setPopup();
		return v;
	}

	private void setPopup() {
		GRTextView tvMesssge = (GRTextView)v.findViewById(R.id.pop_message);
		tvMesssge.setText(data);

		TextView yes = (TextView) v.findViewById(R.id.pop_ok);
		yes.setOnClickListener(this);
		TextView no = (TextView) v.findViewById(R.id.pop_no);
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
		// Dismissal is requested before either event is posted, for both buttons.
		dialogDismiss();
		switch (v.getId()){
		case R.id.pop_ok:
			// Fields in order: choice (0 for OK, 1 for No), popup type, item view type, item
			// position.
			BusProvider.getInstance().post(new DialogBackEvent(0, popViewType,viewType,position));
			break;
		case R.id.pop_no:
			dialogDismiss();
			BusProvider.getInstance().post(new DialogBackEvent(1, popViewType,viewType,position));
			break;
		}
	}

	public void popError() {
		PopupHandler popupHandler = new PopupHandler(this.getActivity());
		popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
	}

	public void setPopupMessage(DefaultResult result) {
		PopupHandler popupHandler = new PopupHandler(this.getActivity());
		// The result code is appended in brackets, so a code of "E1" gives the system_error text
		// followed by " [ E1 ] ".
		popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error) + " [ " + result.getResultCode() + " ] "));
	}
}
