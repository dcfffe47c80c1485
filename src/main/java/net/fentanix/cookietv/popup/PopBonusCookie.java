/*
 * Shows a one-button popup telling the user about a compensation grant, and picks the message by
 * the grant's type. setPopup formats the amount and expiry date for the first-join case and uses a
 * fixed promotion string for the device case. The button only closes the popup. Every pause of the
 * fragment, dismissal included, posts a BonusCookieEvent on the app bus. Two helpers raise
 * separate error popups through PopupHandler.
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
import net.fentanix.cookietv.event.BonusCookieEvent;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.vo.Compensation;
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.TopPrice;

@Deprecated
public class PopBonusCookie extends CookieDialogFragment implements View.OnClickListener{

    public PopBonusCookie() {
    }

    private View v;
    private Context pContext;
    private int popViewType;
    private Compensation compensation;

    /**
     * data must be a Compensation or null. device is ignored.
     */
    public PopBonusCookie(int popViewType, Object data, Object device) {
        this.popViewType = popViewType;
        this.compensation = (Compensation) data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.pop_one_button, container, false);
        pContext = inflater.getContext();
        getActivity().getResources();

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setPopup();

        return v;
    }
    /* Set pop up view  --> from compensation info */
    private void setPopup() {

        GRTextView popMsg = (GRTextView)v.findViewById(R.id.pop_message);

        // compensation must be set, because its amount, expiry and type are read directly. The
        // amount goes through TopPrice's number format and the expiry through DateUtil.
        String amount = TopPrice.instance.decFormat(compensation.getAmount());
        String expireDt = DateUtil.getInstnance().getExpireDate(compensation.getExpireDt());


        // For FIRST_JOIN, the text is str1, the amount, a space, str2, a space and the expiry
        // date. Any type other than the two listed leaves the message view as the layout set it.
        if (compensation.getType().equalsIgnoreCase("FIRST_JOIN")){
            popMsg.setText(pContext.getResources().getString(R.string.bonus_cookie_str1) + amount + " " +
                    getResources().getString(R.string.bonus_cookie_str2) + " " + expireDt);
        }else if(compensation.getType().equalsIgnoreCase("REGISTER_SPECIFIC_DEVICE")){
            popMsg.setText(pContext.getResources().getString(R.string.s10_promotion));
        }

        TextView popMsgBtn = (TextView)v.findViewById(R.id.pop_btn);
        popMsgBtn.setOnClickListener(this);

    }

    public void dialogDismiss(){
        dismiss();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posted on every pause, which includes dismissal and the host going to the background, so
        // listeners can receive it more than once while the popup is shown.
        BusProvider.getInstance().post(new BonusCookieEvent());
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog fm = getDialog();
        Window window = fm.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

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
        // body must be non-null. A result code of "500" gives the system error text followed by "
        // [ 500 ] ".
        new PopupHandler(getActivity()).showPopup(
                new DialogAddEvent(107, "" + getResources().getString(R.string.system_error)
                        +" [ "+body.getResultCode()+" ] "));

    }
}
