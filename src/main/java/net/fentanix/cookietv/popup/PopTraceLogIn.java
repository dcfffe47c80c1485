/*
 * Shows a two-button dialog with a message from the caller and reports which button was pressed on
 * the app's event bus. The constructor stores a view type, the message and a position.
 * onCreateView inflates the layout and setPopup fills it, then onStart dims the screen behind the
 * dialog and stretches it to full width. onClick dismisses the dialog and posts a DialogBackEvent
 * with 0 for pop_ok or 1 otherwise, plus the stored type and position, so the listener can match
 * the answer to its request. popError and setPopupMessage each open a separate error popup through
 * a new PopupHandler.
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
import android.widget.EditText;
import android.widget.TextView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.dao.DefaultResult;

public class PopTraceLogIn extends CookieDialogFragment implements View.OnClickListener {

    /**
     * Message text for pop_message; the constructor casts its Object argument to String, so
     * passing any other type throws ClassCastException when the popup is built.
     */
    private String    data;
    private EditText userCode, pass;

    private Context pContext;
    private View rootView;

    /**
     * Echoed back unchanged in every DialogBackEvent so the receiver can tell which popup and
     * which item produced the answer.
     */
    private int popViewType, position;

    /**
     * Used when the framework re-creates the fragment; the fields then keep their defaults (null
     * message, type and position 0).
     */
    public PopTraceLogIn() {
    }

    /**
     * The values are kept only in fields, not in the fragment arguments bundle; the lint
     * annotation silences the warning about a non-default fragment constructor.
     */
    @SuppressLint("ValidFragment")
    public PopTraceLogIn(int type, Object obj, int pos) {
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
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        rootView = inflater.inflate(R.layout.pop_trace_login_button, container,false);
        pContext = inflater.getContext();

        getActivity().getResources();

        // A transparent window background lets the layout's own background show in place of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Must run after rootView is assigned, since setPopup looks its views up in rootView.
        setPopup();

        return rootView;
    }

    private void setPopup() {

        GRTextView text = (GRTextView) rootView.findViewById(R.id.pop_message);
        text.setText(data);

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

        // dimAmount 0.9 darkens what lies behind to 90 percent; the FLAG_DIM_BEHIND flag is what
        // makes the dim take effect.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.9f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;



        window.setAttributes(params);

        Dialog d = getDialog();
        if (d != null) {
            // Full screen width, and height sized to the content.
            d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses before posting, so the listener runs after the dialog has been asked to close;
        // any clicked view other than pop_ok, here pop_no, yields code 1.
        dialogDismiss();
        if (v.getId() == R.id.pop_ok) {
            BusProvider.getInstance().post(new DialogBackEvent(0, popViewType, position));
        } else {
            dialogDismiss();
            BusProvider.getInstance().post(new DialogBackEvent(1, popViewType, position));
        }
    }

    public void popError() {
        // A fresh handler tied to the current activity; 107 is passed through unchanged as the
        // popup kind.
        PopupHandler popupHandler = new PopupHandler(getActivity());
        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
    }

    public void setPopupMessage(DefaultResult result) {
        PopupHandler popupHandler = new PopupHandler(getActivity());
        // The result code is appended in spaced brackets, so code 12 gives the system_error text
        // followed by " [ 12 ] ".
        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)+" [ "+result.getResultCode()+" ] "));
    }

}
