/*
 * Asks the user whether to continue to a shipping company's page, and shows a delivery code that
 * can be tapped to copy it. The constructor stores a view type, the code and a URL. onCreateView
 * inflates the layout, setPopup fills in fixed texts and the code, and onStart dims the screen
 * behind the dialog and widens it. onClick posts a DialogBackEvent carrying an answer code with
 * the type, delivery code and URL, then dismisses; tapping the code instead copies it to the
 * clipboard and keeps the dialog open. popError and setPopupMessage open separate error popups.
 */
package net.fentanix.cookietv.popup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.widget.Toast;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.dao.DefaultResult;

public class PopTrackingContinue extends CookieDialogFragment implements View.OnClickListener {

    /**
     * Both are cast from Object to String in the constructor and sent back unchanged in every
     * DialogBackEvent, so the receiver knows which shipment and page the answer belongs to.
     */
    private String    deliveryCode, url;

    private Context pContext;
    private View rootView;

    /**
     * Passed through to the listener so it can tell this popup's reply from others on the bus.
     */
    private int popViewType;

    /**
     * Used when the framework re-creates the fragment; code, URL and type then stay null or 0.
     */
    public PopTrackingContinue() {
    }

    @SuppressLint("ValidFragment")
    public PopTrackingContinue(int type, Object code, Object url) {
        this.popViewType = type;
        this.deliveryCode = (String) code;
        this.url = (String) url;
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the view it gets back.
        rootView = inflater.inflate(R.layout.pop_tracking_continue, container,false);
        pContext = inflater.getContext();

        getActivity().getResources();

        // Clears the default dialog frame so the layout's own background is what shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setPopup();

        return rootView;
    }

    private void setPopup() {

        GRTextView text = (GRTextView) rootView.findViewById(R.id.pop_message);
        // The message is a fixed resource here, not text supplied by the caller.
        text.setText(R.string.being_redirect_shipping_company);

        GMTextView deliveryCodeText = (GMTextView) rootView.findViewById(R.id.delivery_code);
        deliveryCodeText.setText(deliveryCode);
        // The code view gets the same listener as the buttons; onClick tells it apart by its id
        // and copies the code instead of closing.
        deliveryCodeText.setOnClickListener(this);

        TextView ok = (TextView) rootView.findViewById(R.id.pop_ok);
        // Button labels are set in code, overriding whatever the layout declares.
        ok.setText(R.string.continue_btn);
        ok.setOnClickListener(this);

        TextView no = (TextView) rootView.findViewById(R.id.pop_no);
        no.setText(R.string.cancel_btn);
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
        // 0.9 dims the content behind to 90 percent; it only takes effect together with
        // FLAG_DIM_BEHIND.
        params.dimAmount = 0.9f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        window.setAttributes(params);

        Dialog d = getDialog();
        if (d != null) {
            // Stretches to full screen width while the height follows the content.
            d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        // Answer codes: 0 for continue, 1 for cancel, 2 for any other id; each posts first and
        // then dismisses.
        if (v.getId() == R.id.pop_ok) {
            BusProvider.getInstance().post(new DialogBackEvent(0, popViewType, deliveryCode, url));
            dialogDismiss();
        } else if (v.getId() == R.id.pop_no) {
            BusProvider.getInstance().post(new DialogBackEvent(1, popViewType, deliveryCode, url));
            dialogDismiss();
        } else if (v.getId() == R.id.delivery_code) {
            // Copying the code neither posts an event nor dismisses, so the user can still pick
            // continue or cancel afterwards.
            ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // "Delivery Code" is the clip's label, and the clip's text is the code itself.
            ClipData clip = ClipData.newPlainText("Delivery Code", deliveryCode);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getActivity(), "Delivery Code has been copied.", Toast.LENGTH_SHORT).show();
        } else {
            // Code 2 covers any clicked view with an id not checked above.
            BusProvider.getInstance().post(new DialogBackEvent(2, popViewType, deliveryCode, url));
            dialogDismiss();
        }
    }

    public void popError() {
        // A new handler for the current activity; 107 is passed through as the popup kind.
        PopupHandler popupHandler = new PopupHandler(getActivity());
        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
    }

    public void setPopupMessage(DefaultResult result) {
        PopupHandler popupHandler = new PopupHandler(getActivity());
        // Appends the result code in spaced brackets, e.g. code 12 gives the system_error text
        // followed by " [ 12 ] ".
        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)+" [ "+result.getResultCode()+" ] "));
    }

}
