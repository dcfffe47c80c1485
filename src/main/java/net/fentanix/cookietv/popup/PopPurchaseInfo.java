/*
 * Shows a two-button message dialog whose text is the string given to the constructor. OK closes
 * it and starts PurchasePlanActivity, and any other click just closes it. The window is dimmed at
 * 90 percent behind, full width and only as tall as its content, with a transparent background.
 * The two error helpers each build a new PopupHandler and show a code-107 popup.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.main.PurchasePlanActivity;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.vo.Device;

public class PopPurchaseInfo extends CookieDialogFragment implements View.OnClickListener {
	private View v;
	private Context pContext;
    private String data;
	private String purchaseType;
    private int popViewType;
	private Device device;

	public PopPurchaseInfo() {}
    /**
     * data must be a String and device a Device, or the casts throw ClassCastException.
     */
    public PopPurchaseInfo(int popViewType, Object data, Object device) {
        this.popViewType = popViewType;
		this.data = (String)data;
		this.device = (Device)device;}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.pop_two_button, container, false);
		pContext = inflater.getContext();
		getActivity().getResources();

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setPopup();
		return v;

	}

	/**
	 * Puts the message text in place and sends both buttons to onClick.
	 */
	private void setPopup(){
        ((GRTextView)v.findViewById(R.id.pop_message)).setText(data);
        ((TextView)v.findViewById(R.id.pop_ok)).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.pop_no)).setOnClickListener(this);
    }
	public void dialogDismiss() {
		dismiss();}
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Dims the screen behind to 90 percent, then sizes the window to full width and content
        // height.
        windowParams.dimAmount = 0.90f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

	@Override
	public void onClick(View v) {
		// Dismisses before checking which button was pressed, so every click closes the dialog.
		// Only pop_ok then opens the purchase plan screen.
		this.dialogDismiss();
		switch (v.getId()){
            case R.id.pop_ok:
                this.dialogDismiss();
                Intent intent = new Intent(getActivity(), PurchasePlanActivity.class);
                startActivity(intent);
                break;
            default:
                this.dialogDismiss();
        }
	}

    /**
     * Builds a fresh PopupHandler on each call rather than keeping one.
     */
    public void popError() {
        PopupHandler popupHandler = new PopupHandler(getActivity());
        popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.network_error)));
    }

    /**
     * Shows system_error with the result's code, such as "system_error [ 305 ] ".
     */
    public void setPopupMessage(DefaultResult param){
        PopupHandler popupHandler = new PopupHandler(getActivity());
        popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.system_error) + " [ " + param.getResultCode() + " ] "));
    }
}
