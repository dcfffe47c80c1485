/*
 * Shows a message supplied by the caller with two buttons. On OK it posts a DialogBackEvent
 * carrying the dialog's tag and an opaque payload, so the bus subscriber can repeat the action; No
 * just closes the dialog. The tag, message and payload are written to the saved-state bundle and
 * read back in onCreate, so they survive the fragment being recreated. popError and
 * setPopupMessage open separate error popups, each through a new PopupHandler per call.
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

public class PopRetryDownload extends CookieDialogFragment implements View.OnClickListener  {

    private View rootView;
    private Context pContext;
    private int popViewType;


    private Object data2;
    private String data;
    public PopRetryDownload(){}

    /**
     * message must be a String or null, since it is cast directly; data is kept unchanged as the
     * payload that is returned on OK.
     */
    public PopRetryDownload(int tag, Object message,Object data){
        this.popViewType=tag;
        String date =(String)message;
        this.data = date;
        this.data2=data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            popViewType = savedInstanceState.getInt("popViewType");
            data = savedInstanceState.getString("data");
            // Bundle.get returns null for a missing key, so a payload that was neither Parcelable
            // nor Serializable comes back as null after recreation.
            data2 = savedInstanceState.get("data2");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("popViewType", popViewType);
        outState.putString("data", data);
        // Only Parcelable or Serializable payloads can go into a Bundle, so any other type is
        // skipped; when an object is both, Parcelable is tried first.
        if (data2 instanceof android.os.Parcelable) {
            outState.putParcelable("data2", (android.os.Parcelable) data2);
        } else if (data2 instanceof java.io.Serializable) {
            outState.putSerializable("data2", (java.io.Serializable) data2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pop_two_button, container , false);
        pContext = inflater.getContext();
        getActivity().getResources();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setPopup();
        return rootView;
    }



    private void setPopup() {
        GRTextView pop_message = (GRTextView) rootView.findViewById(R.id.pop_message);
        // A null data leaves the message view empty.
        pop_message.setText(data);
        TextView pop_ok = (TextView) rootView.findViewById(R.id.pop_ok);
        pop_ok.setOnClickListener(this);
        TextView pop_no = (TextView) rootView.findViewById(R.id.pop_no);
        pop_no.setOnClickListener(this);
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
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.9f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);

        Dialog dialog = getDialog();
        if (dialog != null)
        {
            dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before anything else. The posted event carries popViewType, so a
        // subscriber can tell which dialog answered, and it carries data2 as it was given.
        dialogDismiss();
        if(v.getId() == R.id.pop_ok){

            BusProvider.getInstance().post(new DialogBackEvent(0,popViewType,data2));
        }else{
            dialogDismiss();

        }

    }




    public void popError(){
        PopupHandler popupHandler = new PopupHandler(getActivity());
        popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.network_error)));
    }

    public void setPopupMessage(final DefaultResult defaultResult){
        PopupHandler popupHandler = new PopupHandler(getActivity());
        // The message is system_error followed by the result code in brackets; for example, code
        // "500" gives the error text plus " [ 500 ] ". defaultResult must be non-null.
        popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.system_error)+" [ "+defaultResult.getResultCode()+" ] "));
    }
}
