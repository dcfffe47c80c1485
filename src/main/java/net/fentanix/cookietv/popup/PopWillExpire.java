/*
 * Warns that subscriptions are about to expire, in a non-cancelable dialog that spans the full
 * width and dims the screen behind it. The constructor takes the message text and an
 * ExpiredSubscription array. setPopup shows the message, stamps each subscription with the current
 * system time and wires the checkbox, OK and cancel views. Both OK and cancel go through
 * dialogDismiss, which marks every subscription with donShow 1, sends the array as JSON to
 * RPClientController.updateDonShow, and then dismisses. OK also opens PurchasePlanActivity.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.main.PurchasePlanActivity;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.vo.ExpiredSubscription;
import net.fentanix.cookietv.util.DateUtil;

public class PopWillExpire extends CookieDialogFragment implements View.OnClickListener {

    private View rootView;
    private Context pContext;
    /**
     * Tracks only the checkbox image shown; it flips on each tap of the box or its label.
     */
    private boolean checked = false;
    private String message;
    private ImageView agreeCheckBox;
    private GMTextView igree;
    private int popViewType;
    /**
     * Subscriptions shown in this warning; they are stamped with a show time when the view is
     * built and marked don't-show on dismissal.
     */
    private ExpiredSubscription[] expiredSubscriptions;

    public PopWillExpire() {
    }

    /**
     * message must be a String and data an ExpiredSubscription array, or the casts throw
     * ClassCastException.
     */
    public PopWillExpire(int popViewType, Object message, Object data) {
        super();

        this.popViewType = popViewType;
        this.message = (String) message;
        this.expiredSubscriptions = (ExpiredSubscription[]) data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pop_will_be_expired, container, false);

        pContext = inflater.getContext();

        getActivity().getResources();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back press and outside taps are ignored, so only the buttons close the dialog.
        this.setCancelable(false);

        setPopup();


        return rootView;
    }

    private void setPopup() {
        GRTextView pMessage1 = (GRTextView) rootView.findViewById(R.id.pop_message1);
        pMessage1.setText(message);

        // A null array makes the loop throw; the catch prints the trace, and the buttons are still
        // wired below.
        try {
            for (ExpiredSubscription expiredSubscription : expiredSubscriptions) {
                expiredSubscription.setShowDt(DateUtil.getInstnance().getSystemTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        igree = rootView.findViewById(R.id.igree);
        igree.setOnClickListener(this);
        agreeCheckBox = rootView.findViewById(R.id.agree_check_box);
        agreeCheckBox.setOnClickListener(this);
        TextView confirm = rootView.findViewById(R.id.pop_ok);
        confirm.setOnClickListener(this);
        TextView cancel = rootView.findViewById(R.id.pop_no);
        cancel.setOnClickListener(this);

    }

    /**
     * Persists the don't-show marks before dismissing, so the update is sent on every button exit.
     */
    public void dialogDismiss() {
        updateExpireSubscription();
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
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.9f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Unlike the other popups, the height wraps the content, so the warning sits as a band
            // rather than filling the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }
    }

    @Override
    public void onClick(View v) {
        // Tapping either the box or its label toggles between the unchecked and selected images.
        if (v.getId() == R.id.igree || v.getId() == R.id.agree_check_box) {
            if (checked) {
                agreeCheckBox.setImageDrawable(getResources().getDrawable(R.drawable.chk_nor));
                checked = false;

            } else {
                agreeCheckBox.setImageDrawable(getResources().getDrawable(R.drawable.chk_selected));
                checked = true;
            }
        } else if (v.getId() == R.id.pop_ok) {
            try {
                // Dismisses, which also sends the update, then opens the purchase plan screen; any
                // failure in these steps is printed, not rethrown.
                dialogDismiss();
                Intent intent = new Intent(getActivity(), PurchasePlanActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Every other click, including cancel, only dismisses.
            dialogDismiss();
        }
    }

    public void updateExpireSubscription() {
        // A null array skips the marking loop, but the Gson serialization and the update call
        // below still run.
        if (expiredSubscriptions != null) {
            for (int i = 0; i < expiredSubscriptions.length; i++) {
                expiredSubscriptions[i].setDonShow(1);
            }
        }

        Gson gson = new Gson();
        String expireSubscription = gson.toJson(expiredSubscriptions);
        RPClientController.getInstance().updateDonShow(expireSubscription);
    }


    /**
     * Shows the generic network-error popup through a fresh PopupHandler.
     */
    public void popError() {

        PopupHandler ph = new PopupHandler(getActivity());
        DialogAddEvent ev = new DialogAddEvent(107, getResources().getString(R.string.network_error));
        ph.showPopup(ev);
    }

    public void setPopupMessage(DefaultResult result) {
        // Appends the server result code in brackets to the system-error text, for example "… [ 9
        // ] " for a code of 9.
        DialogAddEvent ev = new DialogAddEvent(107, getResources().getString(R.string.system_error) + " [ " + result.getResultCode() + " ] ");
        PopupHandler ph = new PopupHandler(getActivity());
        ph.showPopup(ev);
    }
}
