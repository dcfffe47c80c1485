/*
 * Shows a two-button confirmation whose message and OK action depend on the position code passed
 * in. With position 113 the data is a GiftFromResult and OK serializes its product to JSON,
 * records it as the current detail view and opens DetailActivity with it; any other position keeps
 * the data as text and OK opens MyMenuActivity. The deep-link query is cleared as the popup is
 * built. popError and setPopupMessage open error popups through a new PopupHandler on each call.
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

import com.google.gson.Gson;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.main.DetailActivity;
import net.fentanix.cookietv.main.MyMenuActivity;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.GiftFromResult;

public class PopGiftGo extends CookieDialogFragment implements OnClickListener{
	private View v;
	private int popViewType;
	private Context pContext;
	private String data;
	/**
	 * Set only when position is 113; otherwise it stays null and data holds the text form instead.
	 */
	private GiftFromResult result;
	private int position;
	public PopGiftGo() {
	}

	@SuppressLint("ValidFragment")
	public PopGiftGo(int viewType, Object data, int position) {
		popViewType = viewType;
		if(113==position)
		{
			result=(GiftFromResult)data;
		}
		else
		{
			this.data=data.toString();
		}
		this.position=position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
		// Example: position 114 shows go_cookie, while 113 and every other value show go_vod.
		if(114==position)
		{
			tvMesssge.setText(getResources().getString(R.string.go_cookie));
		}
		else
		{
			tvMesssge.setText(getResources().getString(R.string.go_vod));
		}

		TextView yes = (TextView) v.findViewById(R.id.pop_ok);
		yes.setOnClickListener(this);
		TextView no = (TextView) v.findViewById(R.id.pop_no);
		no.setOnClickListener(this);

		RPClientController.getInstance().setDeepLinkQuery("");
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
		dialogDismiss();
		switch (v.getId()){
		case R.id.pop_ok:
		{
			if(113==position)
			{
				Gson gobj = new Gson();
				// The product is serialized once and the same JSON string goes both into the
				// FragmentChangeEvent kept by RPClientController and into the "productStr" extra
				// passed to DetailActivity.
				final String objStr = gobj.toJson(result.getProduct());
				dialogDismiss();
				// Recorded before the activity starts, with type 4 and the tag "VOD_DETAIL".
				RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(4,"VOD_DETAIL",objStr));
				Intent intent=new Intent(getActivity(),DetailActivity.class);
				intent.putExtra("productStr",objStr);
				startActivity(intent);
			}
			else
			{
				// Reached for every position other than 113, including 114.
				Intent	intent = new Intent(getActivity(), MyMenuActivity.class);
				startActivity(intent);
			}
		}
		break;
		case R.id.pop_no:
			dialogDismiss();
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
