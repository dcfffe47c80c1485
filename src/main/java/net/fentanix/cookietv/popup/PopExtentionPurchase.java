/*
 * Asks the user to confirm a subscription purchase in a two-button dialog and, on confirmation,
 * posts the stored UpgradePaymentInfo on the event bus. The third constructor argument selects the
 * message. With 0, the message names the plan from the payment info's active subscription; with 1,
 * it lists every subscription held by RPClientController. onCreateView inflates the layout and
 * calls setPopup, which builds the text and wires both buttons, and onStart dims and sizes the
 * window. Only the OK button posts an event; the other button just closes the dialog.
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
import android.widget.TextView;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.UpgradePaymentInfo;
import net.fentanix.cookietv.model.vo.ActiveSubscription;

public class PopExtentionPurchase extends CookieDialogFragment implements View.OnClickListener {

    private int popViewType;
    private UpgradePaymentInfo paymentInfo;
    private Context pContext;
    private int viewType = 0;
    private PopupHandler popupHandler;
    private View v;

    public PopExtentionPurchase() {
    }

    /**
     * data must be an UpgradePaymentInfo or the cast throws; time is stored as viewType, and only
     * 0 and 1 produce a message.
     */
    public PopExtentionPurchase(int type, Object data, int time) {
        popViewType = type;
        paymentInfo = (UpgradePaymentInfo)data;
        viewType = time;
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

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        setPopup();

        return v;
    }


    private void setPopup() {


        GRTextView btnMessage = (GRTextView) v.findViewById(R.id.pop_message);
        // Any viewType other than 0 or 1 leaves the layout's own message text in place.
        if (viewType == 0) {

            // Requires paymentInfo and its active subscription to be non-null.
            String planeName = paymentInfo.getActiveSubscription().getName();


            String message =  getResources().getString(R.string.extend_payment1)
                    + " " + planeName + "\n"
                    + getResources().getString(R.string.extend_payment2);

            btnMessage.setText(message);

        } else if (viewType == 1) {

            List<ActiveSubscription> result = RPClientController.getInstance().getActiveSubscriptionList();

            // Builds a bracketed, comma-separated list: names A and B give " [ A, B ] ", and an
            // empty list gives " [  ] " because the loop adds nothing.
            String name = " [ ";
            for (int i = 0; i < result.size(); i++) {
                // Only the last entry is written without a trailing comma.
                if (i == result.size() - 1) {
                    name = name + result.get(i).getName();
                } else {
                    name = name + result.get(i).getName() + ", ";
                }
            }

            name = name + " ] " ;


            String message =  getResources().getString(R.string.another_plan_purchase1)
                    + " " + name + "\n"
                    +  getResources().getString(R.string.another_plan_purchase2) ;

            btnMessage.setText(message);
        }

        TextView btnOk = (TextView) v.findViewById(R.id.pop_ok);
        btnOk.setOnClickListener(this);

        TextView btnNo = (TextView) v.findViewById(R.id.pop_no);
        btnNo.setOnClickListener(this);

    }

    public void dialogDismiss() {
        this.dismiss();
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
        // Uses the same window setup as the exit popup: a 0.90 dim behind, full width and content
        // height.
        windowParams.dimAmount = 0.90f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes((android.view.WindowManager.LayoutParams) windowParams);

        Dialog d = getDialog();
        if (d != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            d.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onClick(View v) {

        // The dialog closes first for either button, before any event goes out.
        this.dialogDismiss();

        switch (v.getId()) {
            case R.id.pop_ok: {
                // back
                BusProvider.getInstance().post(new DialogBackEvent(0, 130, paymentInfo));

                this.dialogDismiss();
                break;
            }


            // The cancel path posts nothing, so the caller learns of a refusal only because no
            // event arrives.
            default: {
                this.dialogDismiss();
                break;
            }

        }


    }

    /**
     * Creates the PopupHandler field once. popError and setPopupMessage below each build their own
     * local handler instead of using it.
     */
    public void createPopupHandler() {
        if (popupHandler == null) {
            popupHandler = new PopupHandler(getActivity());
        }
    }

    public void popError() {
        PopupHandler popupHandler = new PopupHandler(getActivity());
        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
    }

    public void setPopupMessage(DefaultResult result) {
        PopupHandler popupHandler = new PopupHandler(getActivity());
        // Uses the same bracketed result-code format as the exit popup's system error message.
        String message = getResources().getString(R.string.system_error) + " [ " + result.getResultCode() + " ] ";
        popupHandler.showPopup(new DialogAddEvent(107, message));
    }

}
