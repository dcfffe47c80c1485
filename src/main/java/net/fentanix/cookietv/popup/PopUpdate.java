/*
 * Shows a message from the caller with "update now" and "not now" buttons, and reports the choice
 * on the app's event bus. The constructor stores a view type, the message and a position.
 * onCreateView inflates the shared two-button layout, relabels its buttons and makes the dialog
 * non-cancelable. onStart dims and widens the window, and onClick dismisses and posts a
 * DialogBackEvent with 0 for update now or 1 otherwise, plus the type and position. popError and
 * setPopupMessage open separate error popups.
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

public class PopUpdate extends CookieDialogFragment implements View.OnClickListener {

    /**
     * Message shown in pop_message; the constructor casts its Object argument to String, so any
     * other type throws ClassCastException.
     */
    private String data;

    private Context pContext;
    private View rootView;

    /**
     * Returned unchanged in each DialogBackEvent so the listener can match the answer to its
     * request.
     */
    private int popViewType, position;

    /**
     * Framework re-creation path; the message is then null and type and position are 0.
     */
    public PopUpdate() {
    }

    /**
     * Fields only, not the fragment arguments; the annotation silences lint's non-default
     * constructor warning.
     */
    @SuppressLint("ValidFragment")
    public PopUpdate(int type, Object obj, int pos) {
        this.popViewType = type;
        this.data = (String) obj;
        this.position = pos;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the generic two-button layout; setPopup replaces its button texts with the update
        // labels.
        rootView = inflater.inflate(R.layout.pop_two_button, container,false);
        pContext = inflater.getContext();

        getActivity().getResources();

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setPopup();

        // Back key and outside taps no longer close the dialog, so the user has to answer with a
        // button and an event gets posted.
        setCancelable(false);

        return rootView;
    }

    private void setPopup() {

        GRTextView text = (GRTextView) rootView.findViewById(R.id.pop_message);
        text.setText(data);

        TextView ok = (TextView) rootView.findViewById(R.id.pop_ok);
        // Labels are set in code, overriding whatever the shared layout declares.
        ok.setText(R.string.update_now);
        ok.setOnClickListener(this);

        TextView no = (TextView) rootView.findViewById(R.id.pop_no);
        no.setText(R.string.not_now);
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
        // Dims the content behind to 90 percent; FLAG_DIM_BEHIND is needed for dimAmount to apply.
        params.dimAmount = 0.9f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        window.setAttributes(params);

        Dialog d = getDialog();
        if (d != null) {
            // Full width, with the height following the content.
            d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses, then posts 0 for pop_ok or 1 for any other clicked view, which here is
        // pop_no.
        dialogDismiss();
        if (v.getId() == R.id.pop_ok) {
            BusProvider.getInstance().post(new DialogBackEvent(0, popViewType, position));
        } else {
            dialogDismiss();
            BusProvider.getInstance().post(new DialogBackEvent(1, popViewType, position));
        }
    }

    public void popError() {
        // A new handler bound to the current activity; 107 is passed through unchanged.
        PopupHandler popupHandler = new PopupHandler(getActivity());
        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
    }

    public void setPopupMessage(DefaultResult result) {
        PopupHandler popupHandler = new PopupHandler(getActivity());
        // For result code 12 the message is the system_error text followed by " [ 12 ] ".
        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)+" [ "+result.getResultCode()+" ] "));
    }

}
