/*
 * Asks the user to confirm an upgrade purchase, showing the current plan's name and a price
 * breakdown taken from an UpgradePaymentInfo. The constructor stores a view type and the payment
 * info. setPopup reads the first "from" payment and the "to" item to build the texts, and onStart
 * dims and widens the window. On confirm, onClick posts a DialogBackEvent carrying the same
 * payment info back; cancel just closes the dialog without posting. createPopupHandler fills the
 * popupHandler field lazily, while popError and setPopupMessage build their own local handlers.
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
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.UpgradePaymentInfo;
import net.fentanix.cookietv.model.vo.UpgradePurchase;
import net.fentanix.cookietv.util.TopPrice;

public class PopUpgradePurchase extends CookieDialogFragment implements View.OnClickListener {

    /**
     * setPopup dereferences the pay result, its upgrade info and its "to" item without null
     * checks, so these must be present when the view is built.
     */
    private UpgradePaymentInfo paymentInfo;

    private Context pContext;
    private View rootView;

    /**
     * Created at most once, by createPopupHandler; the error methods use locals of the same name
     * instead.
     */
    private PopupHandler popupHandler;

    /**
     * Stored from the constructor; onClick puts the fixed value 128 in this slot of the event.
     */
    private int popViewType;

    /**
     * Framework re-creation path; paymentInfo is then null.
     */
    public PopUpgradePurchase() {
    }

    @SuppressLint("ValidFragment")
    public PopUpgradePurchase(int type, Object obj) {
        this.popViewType = type;
        this.paymentInfo = (UpgradePaymentInfo) obj;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view.
        rootView = inflater.inflate(R.layout.pop_upgrade_button, container,false);
        pContext = inflater.getContext();

        getActivity().getResources();

        // Removes the default dialog frame so the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setPopup();

        return rootView;
    }

    private void setPopup() {

        UpgradePurchase fromPayment = null;
        // Only the first entry of fromPayments is used; a null or empty list leaves fromPayment
        // null.
        if (paymentInfo.getPayResult().getUpgradeInfo().getFromPayments()!=null)
            if (paymentInfo.getPayResult().getUpgradeInfo().getFromPayments().size()>0)
                fromPayment = (UpgradePurchase) paymentInfo.getPayResult().getUpgradeInfo().getFromPayments().get(0);

        // With no from-payment these stay empty, so the header shows no plan name and the price
        // box is blank.
        String fromName = "";
        String upgradeInfo = "";
        if (fromPayment!=null) {
            fromName = fromPayment.getName();
            String to_name = paymentInfo.getPayResult().getUpgradeInfo().getTo().getName();
            // Prices are ints: the remaining value of the current plan, then the target's original
            // price and its charged price.
            int fromRemained = fromPayment.getLeftPrice();
            int to_original = paymentInfo.getPayResult().getUpgradeInfo().getTo().getOriginalPrice();
            int to_price = paymentInfo.getPayResult().getUpgradeInfo().getTo().getPrice();

            // Each line starts with a newline, so the text opens with a blank line. For a target
            // named Gold with original 10000, left 3000 and total 7000, the lines read "Gold Price
            // : ", "<from> Left Price : " and "Gold Total Price : ", each followed by decFormat of
            // its number.
            upgradeInfo = "\n"+to_name +" Price : "+ TopPrice.instance.decFormat(to_original);
            upgradeInfo += "\n"+fromName +" Left Price : "+ TopPrice.instance.decFormat(fromRemained);
            upgradeInfo += "\n"+to_name +" Total Price : "+ TopPrice.instance.decFormat(to_price);
        }
        GRTextView name = (GRTextView) rootView.findViewById(R.id.pop_message);
        // Header: upgrade_payment1, a space and the current plan name, then upgrade_payment2 on a
        // new line.
        name.setText(getResources().getString(R.string.upgrade_payment1)+" "+fromName+"\n"+getResources().getString(R.string.upgrade_payment2));

        GRTextView info = (GRTextView) rootView.findViewById(R.id.pop_purchase_message);
        info.setText(upgradeInfo);

        TextView ok = (TextView) rootView.findViewById(R.id.pop_ok);
        ok.setOnClickListener(this);

        TextView no = (TextView) rootView.findViewById(R.id.pop_no);
        no.setOnClickListener(this);
    }

    public  void dialogDismiss() {
        this.dismiss();
    }

    @Override
    public void onStop () {
        super.onStop();
    }


    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.9f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        window.setAttributes(params);

        Dialog d = getDialog();
        if (d != null) {
            d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses first in every case; only pop_ok posts an event, and any other view just
        // closes the dialog.
        dialogDismiss();
        if (v.getId() == R.id.pop_ok) {
            // Posts answer 0 with 128 in the type slot and the same paymentInfo object, so the
            // receiver can go on to buy with it.
            BusProvider.getInstance().post(new DialogBackEvent(0, 128, paymentInfo));
            dialogDismiss();
        } else {
            dialogDismiss();
        }
    }

    public void createPopupHandler() {
        // The null check keeps an existing handler, so repeated calls create only one.
        if (popupHandler == null) {
            popupHandler = new PopupHandler(getActivity());
        }
    }

    public void popError() {
        // A fresh local handler for the current activity; 107 is passed through unchanged.
        PopupHandler popupHandler = new PopupHandler(getActivity());
        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
    }

    public void setPopupMessage(DefaultResult result) {
        PopupHandler popupHandler = new PopupHandler(getActivity());
        // For result code 12 the message is the system_error text followed by " [ 12 ] ".
        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)+" [ "+result.getResultCode()+" ] "));
    }

}
