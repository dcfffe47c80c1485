/*
 * Shows a confirmation dialog whose OK button reports back only after an agreement box is ticked.
 * The constructor stores a PurchaseInfo and a position code, and position 104 chooses the
 * cancel_gift1 message over cancel_gift0. onClick toggles the checked flag from the agree text or
 * box, opens the terms page in a browser, and posts a DialogBackEvent with popViewType, position
 * and data on OK only while checked. Every other click closes the dialog. The dialog cannot be
 * cancelled from outside, and popError and setPopupMessage raise type-107 error popups through a
 * new PopupHandler.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.util.Logger;

/**
 * checked starts false on each new instance, so the OK button does nothing until the user ticks
 * the box at least once.
 */
public class PopGiftConfirm extends CookieDialogFragment implements
        View.OnClickListener
{
    private View v;
    private Context pContext;

    private int popViewType;

    private GMTextView igree;
    private ImageView agreeCheckBox;
    private GRTextView tnc;
    private boolean checked = false;
    private int position;
    private PurchaseInfo data;


    public PopGiftConfirm() {
    }

    /**
     * obj1 is cast to PurchaseInfo, so an object of any other type throws ClassCastException here.
     * A null obj1 passes through and is stored as data.
     */
    public PopGiftConfirm(int popViewType, Object obj1, int obj2) {
        this.popViewType = popViewType;
        this.data = (PurchaseInfo) obj1;
        this.position = obj2;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.pop_gift_confirm, container, false);
        pContext = inflater.getContext();

        // The returned Resources are discarded; this call only has an effect if
        // getActivity() fails.
        getActivity().getResources();

        // getDialog is already non-null here because DialogFragment builds its dialog before
        // inflating the view, so the transparent background can be set this early.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setPopup();

        // With cancelling off, back press and outside touches are ignored. The dialog closes only
        // through OK while checked, or through one of the other wired views.
        setCancelable(false);

        return v;
    }
    private void setPopup() {
        GMTextView message = (GMTextView) v.findViewById(R.id.gift_message);
        // For example, PopGiftCookie opens this dialog with position 104, which shows
        // cancel_gift1. Any other value shows cancel_gift0.
        if(position==104) {
            message.setText(getResources().getString(R.string.cancel_gift1));
        }else {
            message.setText(getResources().getString(R.string.cancel_gift0));
        }
        igree = (GMTextView) v.findViewById(R.id.igree);
        igree.setOnClickListener(this);

        agreeCheckBox = (ImageView) v.findViewById(R.id.agree_check_box);
        agreeCheckBox.setOnClickListener(this);

        tnc = (GRTextView) v.findViewById(R.id.tnc);
        tnc.setOnClickListener(this);

        TextView pop_ok = (TextView) v.findViewById(R.id.pop_ok);
        pop_ok.setOnClickListener(this);

        TextView pop_no = (TextView) v.findViewById(R.id.pop_no);
        pop_no.setOnClickListener(this);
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
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // The dim amount of 0.9 makes the content behind nearly black. It takes effect only
        // together with the FLAG_DIM_BEHIND added on the next line.
        windowParams.dimAmount = 0.9f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);

        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The dialog spans the screen width but is only as tall as its content.
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The agree text and the check box share one toggle. Tapping either one flips checked and
        // swaps the drawable to match, so two taps return to the unticked state.
        if(id == R.id.igree || id == R.id.agree_check_box) {
            Logger.i("_-------- bbbbb");
            if(checked) {
                agreeCheckBox.setImageDrawable(getResources().getDrawable(R.drawable.chk_nor));
                checked = false;
            }
            else {
                agreeCheckBox.setImageDrawable(getResources().getDrawable(R.drawable.chk_selected));
                checked = true;
            }
        }else if(id == R.id.tnc) {
            // The English terms link is the default. It is replaced by the "my" link only when the
            // client language equals "my", ignoring case.
            String url = Constants.tncEn;
            if (RPClientController.getInstance().LANGUAGE.equalsIgnoreCase("my"))
                url = Constants.tncMy;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }else if (id == R.id.pop_ok) {
            // While unchecked, OK neither posts nor dismisses, so the dialog simply stays open.
            if(checked) {
                BusProvider.getInstance().post(new DialogBackEvent(0, popViewType,position,data));
                dialogDismiss();
            }
        }else {
            dialogDismiss();
        }
    }

    public void popError() {
        PopupHandler handler = new PopupHandler(getActivity());
        handler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
    }

    /**
     * The server result code is wrapped in brackets after the message; for example, code 500 gives
     * "<system_error text> [ 500 ] ".
     */
    public void setPopupMessage(DefaultResult result) {
        PopupHandler handler = new PopupHandler(getActivity());
        handler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)+" [ "+result.getResultCode()+" ] "));
    }

}
