/*
 * Shows the devices stored in an account JSON string and lets the user either continue or back out
 * of device registration. The constructor stores the JSON, and setPopup parses it with Gson, fills
 * the list through PopDeviceAdapter and picks the description text from each device's
 * registerPossible value. The OK button posts the raw JSON back on the event bus, while the other
 * button clears the client's session id. Both buttons then dismiss the dialog. The three helper
 * methods raise type-107 message popups through PopupHandler.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.vo.Account;
import net.fentanix.cookietv.popup.adapter.PopDeviceAdapter;

public class PopDeviceLimit extends CookieDialogFragment implements View.OnClickListener{

	private View v;
	private Context pContext;
	private Account account;
	private ListView deviceList;

	private String data;
	private int popViewType;

	public PopDeviceLimit() {}

	/**
	 * The object must be the account JSON as a String, or the cast throws ClassCastException; the
	 * trailing int is not stored.
	 */
	public PopDeviceLimit(int viewType, Object obj, int i) {
		popViewType = viewType;
		data = (String) obj;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The dialog reuses the pop_delete_device layout, which must contain pop_ok, pop_no,
		// device_list and device_dd.
		v = inflater.inflate(R.layout.pop_delete_device, container, false);
		pContext = inflater.getContext();

		getActivity().getResources();
		// A transparent window background lets the layout's own shape show instead of the default
		// dialog frame.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setPopup();
		return v;
	}

	private void setPopup() {

		((TextView)v.findViewById(R.id.pop_ok)).setOnClickListener(this);
		((GMTextView)v.findViewById(R.id.pop_no)).setOnClickListener(this);

		deviceList = v.findViewById(R.id.device_list);

		Gson gson = new Gson();
		// A null or malformed data string leaves account null or throws here, so the popup needs
		// valid JSON before its view is created.
		account = gson.fromJson(data, Account.class);
		deviceList.setAdapter(new PopDeviceAdapter(pContext, account.getDeviceList()));

		GMTextView deviceTv = v.findViewById(R.id.device_dd);

		int result = 0;

		// The loop stops at the first device whose value is 1, so result holds that 1 or else the
		// last value read; for values 0, 2, 1 it ends at 1, and for an empty device array it stays
		// 0.
		for(int i=0; i< account.getDeviceList().length; i++) {
			result = account.getDeviceList()[i].getRegisterPossible();
			if(result == 1) {
				break;
			}
		}

		// Only a final result of 0 selects device_not_change; for example, values 0 and 2 leave
		// result at 2, which selects device_des.
		if(result == 0) {
			deviceTv.setText(pContext.getResources().getString(R.string.device_not_change));
		} else {
			deviceTv.setText(pContext.getResources().getString(R.string.device_des));
		}
	}

	public void dialogDismiss() {
        dismiss();
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// A dim of 0.9 makes the screen behind the dialog almost black, and the width fills the
		// screen while the height wraps the content.
		params.dimAmount = 0.9f;
		params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes((android.view.WindowManager.LayoutParams) params);
		
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
	}

	@Override
	public void onClick(View v) {
		// Request code 123 and the unchanged JSON go back to whoever listens for DialogBackEvent,
		// so it can continue with the same account.
		if(v.getId() == R.id.pop_ok) {
			BusProvider.getInstance().post(new DialogBackEvent(0, 123, data));
		} else {
			// Any other click, which here can only be pop_no, drops the session so the user must
			// authenticate again.
			RPClientController.getInstance().setSessionId(null);
		}
		
		dialogDismiss();
	}


	public void popRegisterError(String msg) {
		PopupHandler popupHandler = new PopupHandler(getActivity());
		popupHandler.showPopup(new DialogAddEvent(107, msg));
	}

	public void popError() {
		PopupHandler popupHandler = new PopupHandler(getActivity());
		popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
	}

	public void setPopupMessage(DefaultResult result) {
		PopupHandler popupHandler = new PopupHandler(getActivity());
		// The server's result code is shown between square brackets after the generic system error
		// text.
		popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)+" [ "+result.getResultCode()+" ] "));
	}

}
