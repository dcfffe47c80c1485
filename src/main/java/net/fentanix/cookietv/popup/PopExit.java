/*
 * Shows a two-button confirmation dialog whose message is the string passed to the constructor,
 * then reports the user's answer on the event bus. onCreateView inflates the layout and calls
 * setPopup to wire both buttons to onClick, and onStart dims and sizes the window. Each button
 * dismisses the dialog and posts a DialogBackEvent with the stored type and position: 0 for the OK
 * button and 1 for any other view. The listener can use these to tell which dialog and which item
 * the answer belongs to.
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

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.dao.DefaultResult;

public class PopExit extends CookieDialogFragment implements View.OnClickListener {

    private int popViewType;
    private String data;
    private Context pContext;
    private int position;

    private View v;

    public PopExit() {

    }

    /**
     * data must be a String or null, or the cast throws ClassCastException.
     */
    public PopExit(int type, Object data, int position) {
        popViewType = type;
        this.data = (String)data;
        this.position = position;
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

        // A transparent window background lets the inflated layout draw the visible shape instead
        // of the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setPopup();

        return v;
    }

    private void setPopup(){
        GRTextView btnMessage  = (GRTextView)v.findViewById(R.id.pop_message);
        btnMessage.setText(this.data);

        TextView btnOk  = (TextView)v.findViewById(R.id.pop_ok);
        btnOk.setOnClickListener(this);

        TextView btnNo  = (TextView)v.findViewById(R.id.pop_no);
        btnNo.setOnClickListener(this);

    }

    public void dialogDismiss(){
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
        // A dim of 0.90 nearly hides what is behind the dialog, and dimAmount only takes effect
        // with FLAG_DIM_BEHIND set.
        windowParams.dimAmount = 0.90f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes((android.view.WindowManager.LayoutParams) windowParams);

        Dialog d = getDialog();
        if (d != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The window is full width, with its height fitted to the content.
            d.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onClick(View v) {

        // The dialog is dismissed before posting, so it is gone whatever the event receiver then
        // does.
        this.dialogDismiss();

        switch (v.getId()) {

            case R.id.pop_ok : {
                // back
                BusProvider.getInstance().post(new DialogBackEvent(0, popViewType, position));
                break;
            }

            // Every view other than pop_ok reports code 1; pop_no is the only other view wired to
            // this listener.
            default : {
                BusProvider.getInstance().post(new DialogBackEvent(1, popViewType, position));
                this.dialogDismiss();
                break;
            }

        }


    }

    public void popError() {
        PopupHandler popupHandler = new PopupHandler(getActivity());
        // Opens a separate popup through a new PopupHandler, with event type 107 and the network
        // error text.
        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
    }

    public void setPopupMessage(DefaultResult result) {
        PopupHandler popupHandler = new PopupHandler(getActivity());
        // The message is the system error text followed by the result code in brackets, so code
        // 500 gives "<system error> [ 500 ] ".
        String message = getResources().getString(R.string.system_error) + " [ " + result.getResultCode() +   " ] " ;
        popupHandler.showPopup(new DialogAddEvent(107, message));
    }
}
