/*
 * Asks the user to confirm a rental or plan purchase in a two-button dialog and passes the
 * confirmed PurchaseInfo on over the event bus. The constructor casts its argument to
 * PurchaseInfo, and onCreateView inflates the layout and calls setPopup, which picks the message
 * and wires both buttons. Either button closes the dialog, but only OK posts a DialogBackEvent
 * carrying the PurchaseInfo. popError and setPopupMessage show error popups, each through a new
 * PopupHandler.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.vo.PurchaseInfo;

public class PopConfirmPurchase extends CookieDialogFragment implements View.OnClickListener {

    private int popViewType;
    private View v;
    private Context pContext;
    private PopupHandler popupHandler;

    private PurchaseInfo purchaseInfo;

    public PopConfirmPurchase() {
        super();
    }

    @SuppressLint("ValidFragment")
    public PopConfirmPurchase(int popViewType, Object purchaseInfo) {
        super();
        this.popViewType = popViewType;
        this.purchaseInfo = (PurchaseInfo) purchaseInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.pop_two_button, container, false);
        pContext = inflater.getContext();
        getActivity().getResources();
        // The transparent background is set here when the view is created, so only the layout's
        // own shape is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setPopup();
        return v;
    }

    private void setPopup() {
        GRTextView message = v.findViewById(R.id.pop_message);
        // A purchase type equal to RE_TVOD_TYPE, ignoring case, shows the rental confirmation, and
        // every other type shows the TV plan text.
        if (purchaseInfo.getPurchaseType().equalsIgnoreCase(Constants.RE_TVOD_TYPE)) {
            message.setText(getResources().getString(R.string.confirm_rent));
        } else {
            message.setText(getResources().getString(R.string.confirm_tvplan));
        }
        TextView confirm = v.findViewById(R.id.pop_ok);
        confirm.setOnClickListener(this);
        TextView cancel = v.findViewById(R.id.pop_no);
        cancel.setOnClickListener(this);
    }

    public void dialogDismiss() {
        super.dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Dims the screen behind to 0.9; the window takes full width but only the height of its
        // content.
        windowParams.dimAmount = 0.9f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the button is checked; OK then posts DialogBackEvent(0,
        // 151, purchaseInfo) for bus subscribers, and any other view just closes.
        dialogDismiss();
        switch (v.getId()) {
            case R.id.pop_ok:
                BusProvider.getInstance().post(new DialogBackEvent(0, 151, purchaseInfo));
                dialogDismiss();
                break;
            default:
                dialogDismiss();
                break;
        }
    }

    public void createPopupHandler() {
        if (popupHandler == null) {
            popupHandler = new PopupHandler(getActivity());
        }
    }

    public void popError() {
        // Builds a new PopupHandler on each call instead of using the popupHandler field.
        PopupHandler popupHandler = new PopupHandler(getActivity());
        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
    }

    public void setPopupMessage(DefaultResult defaultResult) {
        PopupHandler popupHandler = new PopupHandler(getActivity());

        // Example: result code 3 gives the system error text + " [ 3 ] ".
        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error) + " [ " + defaultResult.getResultCode() + " ] "));
    }
}
