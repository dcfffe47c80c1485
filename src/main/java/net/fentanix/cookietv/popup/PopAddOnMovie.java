/*
 * Shows a modal two-button message popup whose text is the string passed in at construction, and
 * pressing either button only closes it. The view is inflated and wired in onCreateView, and
 * onStart then dims the screen behind it and stretches the window to full width. Two helper
 * methods raise separate error popups through PopupHandler: one for network failures, and one that
 * appends a server result code to the system error text.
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
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.vo.Device;

@Deprecated
public class PopAddOnMovie extends CookieDialogFragment implements View.OnClickListener{

    public PopAddOnMovie() {
    }

    private View v;
    private Context pContext;
    private int popViewType;
    private String data;
    private Device device;
    private String purchaseType;

    /**
     * data must be a String and device a Device, or null, because any other type throws
     * ClassCastException at the casts here. The no-argument constructor leaves every field unset.
     */
    public PopAddOnMovie(int popViewType, Object data, Object device) {
        this.popViewType = popViewType;
        this.data = (String) data;
        this.device = (Device) device;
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

        // getDialog() returns a dialog only when the fragment is shown as one. The transparent
        // background removes the default window background from behind the inflated layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setPopup();

        return v;
    }
    /* Set pop up view  --> from string message */
    private void setPopup() {

        GRTextView popMsg = (GRTextView) v.findViewById(R.id.pop_message);
        popMsg.setText(data);
        TextView popOk = (TextView) v.findViewById(R.id.pop_ok);
        popOk.setOnClickListener(this);
        TextView popNo = (TextView) v.findViewById(R.id.pop_no);
        popNo.setOnClickListener(this);

    }

    public void dialogDismiss(){
        dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog fm = getDialog();
        Window window = fm.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // This runs after super.onStart(), once the dialog window exists. A dimAmount of 0.9
        // darkens the content behind to 90 percent, and it takes effect only together with
        // FLAG_DIM_BEHIND.
        params.dimAmount = 0.9f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        dialogDismiss();
    }

    public void popError(){
        new PopupHandler(getActivity()).showPopup(
                new DialogAddEvent(107, "" + getResources().getString(R.string.network_error)));
    }

    public void setPopupMessage(DefaultResult body){
        // body must be non-null. For a result code of "500", the message reads as the system error
        // text followed by " [ 500 ] ".
        new PopupHandler(getActivity()).showPopup(
                new DialogAddEvent(107, "" + getResources().getString(R.string.system_error)
                        +" [ "+body.getResultCode()+" ] "));

    }
}
