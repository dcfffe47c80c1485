/*
 * Shows a one-button promotional notice and announces on the event bus when the notice is paused.
 * The constructor stores the view type and casts the first payload to Compensation. onCreateView
 * inflates the layout and sets the message text from resources, and onStart dims the background
 * and stretches the window to full width. Pressing the button only dismisses the dialog. Because
 * dismissal passes through onPause, a BonusCookieEvent is posted then, and also on any other
 * pause, so listeners can react once the notice leaves the foreground.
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

import androidx.annotation.Nullable;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.BonusCookieEvent;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.vo.Compensation;

public class PopSten extends CookieDialogFragment implements View.OnClickListener {

    private View v;
    private Context pContext;
    private int popViewType;
    private Compensation compensation;

    public PopSten() {
    }

    /**
     * popVO must be a Compensation, or the cast throws ClassCastException when the dialog is
     * constructed.
     */
    public PopSten(int popViewType, Object popVO, Object subVO) {
        super();
        this.popViewType = popViewType;
        this.compensation = (Compensation) popVO;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.pop_sten_button, container, false);

        pContext = inflater.getContext();
        getActivity().getResources();

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setPopup();
        return v;
    }

    private void setPopup() {
        GRTextView popUpMsgView = v.findViewById(R.id.pop_message);
        // The text is taken from the s10_promotion string resource, resolved through the
        // inflater's context, whatever payload was passed in.
        popUpMsgView.setText(pContext.getResources().getString(R.string.s10_promotion));

        TextView positiveBtn = v.findViewById(R.id.pop_btn);
        // pop_btn is the only view wired to onClick, and onClick just dismisses.
        positiveBtn.setOnClickListener(this);
    }

    public void dialogDismiss() {
        this.dismiss();
    }

    @Override
    public void onStop()  {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause runs whenever the fragment leaves the foreground, including during dismissal, so
        // the event can be posted more than once if the host is paused and resumed while the
        // notice is open.
        BusProvider.getInstance().post(new BonusCookieEvent());
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // 0.90 dims the screen behind to near black; it only takes effect with FLAG_DIM_BEHIND set
        // below.
        windowParams.dimAmount = 0.90f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        window.setAttributes(windowParams);

        Dialog dialog = getDialog();

        if (dialog != null) {
            // Full screen width, with the height sized to the content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        dialogDismiss();
    }

    /**
     * Shows a type 107 popup with the network error text through a new PopupHandler for the
     * hosting activity.
     */
    public void popError() {
        PopupHandler popupHandler = new PopupHandler(getActivity());
        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
    }

    /**
     * Appends the bracketed server result code to the system error text; for example, code 305
     * gives the system error string followed by " [ 305 ] ".
     */
    public void setPopupMessage(DefaultResult def) {
        PopupHandler popupHandler = new PopupHandler(getActivity());
        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error) + " [ " + def.getResultCode() + " ] "));
    }
}
