/*
 * Shows the result dialog after a daily check-in. It holds a title and button text from a PopupVO,
 * a message with today's cookie amount, and the received and expiring totals from a
 * DailyCheckHistoryResult. setPopup needs both popupVO and result, so only the four-argument
 * constructor gives a usable dialog. Pressing the button posts a DialogBackEvent carrying the
 * history result, then dismisses.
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
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.dao.DailyCheckHistoryResult;
import net.fentanix.cookietv.model.vo.PopupVO;

public class PopDailyCheckConfirm extends CookieDialogFragment implements View.OnClickListener {

    private View v;
    private Context pContext;
    private PopupVO popupVO;
    private int popViewType;
    private DailyCheckHistoryResult result;
    private int todayCookie;

    public PopDailyCheckConfirm() {
    }

    /**
     * obj is cast to DailyCheckHistoryResult, so any other type throws ClassCastException here.
     * setCancelable(false) blocks back-press and outside-tap dismissal, leaving the button as the
     * only way out.
     */
    public PopDailyCheckConfirm(int viewType, PopupVO popup, int todayCookie, Object obj) {
        this.popViewType = viewType;
        this.popupVO = popup;
        this.result = (DailyCheckHistoryResult) obj;
        this.todayCookie = todayCookie;
        setCancelable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.pop_daily_check_confirm, container, false);
        pContext = inflater.getContext();
        getActivity().getResources();
        // A transparent window background lets the layout draw itself directly against the 90% dim
        // set in onStart.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setPopup();

        return v;
    }

    private void setPopup() {
        GMTextView popupTitle = (GMTextView) v.findViewById(R.id.popup_title);
        popupTitle.setText(popupVO.getTitle());

        GRTextView message = (GRTextView) v.findViewById(R.id.pop_message);
        // The message depends on the language. "my" puts a fixed label before the amount, "en"
        // starts with the amount, and any other language leaves the message blank. Example in "en"
        // with todayCookie 30: "30 " followed by the bonus_cookie_has_been_received text.
        if (RPClientController.getInstance().getLang().equalsIgnoreCase("my")) {
            message.setText("Bonus Cookie " + todayCookie + " " + pContext.getString(R.string.bonus_cookie_has_been_received));
        } else if (RPClientController.getInstance().getLang().equalsIgnoreCase("en")) {
            message.setText(todayCookie + " " + pContext.getString(R.string.bonus_cookie_has_been_received));
        } else {
            message.setText("");
        }

        TextView yesBtn = (TextView) v.findViewById(R.id.pop_btn);
        yesBtn.setText(popupVO.getOkBtn());
        yesBtn.setOnClickListener(this);

        GRTextView availableCookie = v.findViewById(R.id.daily_check_confirm_available_cookie);
        // Both totals become text by concatenating them with an empty string.
        availableCookie.setText(result.getTotalAmountReceived() + "");

        GRTextView expireCookie = v.findViewById(R.id.daily_check_confirm_expire_cookie);
        expireCookie.setText(result.getTotalAmountToExpire() + "");

        GRTextView bonusCookieDescription = v.findViewById(R.id.bonus_cookie_description);
        String text = "\uD83C\uDF81 " + pContext.getString(R.string.check_in_confirm_description) + " \uD83C\uDF81";
        bonusCookieDescription.setText(text);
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
        // Dims the content behind to 90% and makes the window full width but only as tall as its
        // content.
        windowParams.dimAmount = 0.9f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.pop_btn:
                // The event carries 0, the view type given at construction and the history result
                // to the bus before this dialog closes.
                BusProvider.getInstance().post(new DialogBackEvent(0, popViewType, result));
                dialogDismiss();
                break;
        }
    }
}
