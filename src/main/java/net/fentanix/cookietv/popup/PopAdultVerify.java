/*
 * Collects a birth date and a confirmation tick, then submits them to the server for adult age
 * verification and reports the outcome in follow-up popups. onCreateView inflates the layout,
 * wires every clickable view to the single onClick handler, caps the date picker at today and
 * reorders its spinners to day, month, year. Submitting with the tick unset only shows a reminder.
 * Otherwise ageConfirm sends an AdultConfirmRequest through Retrofit, and the callback branches on
 * the result code. All follow-up popups go through one PopupHandler, which createPopupHandler
 * builds lazily and this fragment keeps.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ssomai.android.scalablelayout.ScalableLayout;

import java.util.Date;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GEditTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.ro.AdultConfirmRequest;
import net.fentanix.cookietv.model.vo.PopupVO;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.UserProfilePreferenceManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopAdultVerify extends CookieDialogFragment implements View.OnClickListener {

    private Context pContext;
    private View v;
    private int popViewType;
    private ImageView backBtn;
    private ImageView closeBtn;
    private DatePicker datePicker;
    private GRTextView checkBoxMessage;
    private ImageView radioBtn;
    private GEditTextView emailET;
    private String email;
    private Boolean isChange;
    private ScalableLayout submit;
    private PopupHandler popupHandler;

    public PopAdultVerify(int popViewType) {
        this.popViewType = popViewType;
    }

    public PopAdultVerify() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.pop_adult_verify, container, false);

        pContext = inflater.getContext();

        backBtn = (ImageView) v.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        closeBtn = (ImageView) v.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);

        checkBoxMessage = (GRTextView) v.findViewById(R.id.verify_age_message);
        checkBoxMessage.setOnClickListener(this);

        radioBtn = (ImageView) v.findViewById(R.id.verify_age_radio_btn);
        radioBtn.setOnClickListener(this);

        submit = (ScalableLayout) v.findViewById(R.id.submit_button);
        submit.setOnClickListener(this);

        datePicker = (DatePicker) v.findViewById(R.id.verify_age_date_picker);
        // setMaxDate takes milliseconds since the epoch, so no birth date later than the moment
        // the view is created can be picked.
        datePicker.setMaxDate(new Date().getTime());

        char[] order = {'d','m','y'};
        orderDate(datePicker, order);

        return v;
    }

    /**
     * Rearranges the DatePicker spinners in the given day/month/year order
     **/
    private void orderDate(DatePicker mDatePicker, char[] order) {
        // Looks up the framework's own internal view ids by name at run time, because DatePicker
        // offers no public access to its year, month and day spinners or to the layout that holds
        // them.
        int idYear = Resources.getSystem().getIdentifier("year", "id", "android");
        int idMonth = Resources.getSystem().getIdentifier("month", "id", "android");
        int idDay = Resources.getSystem().getIdentifier("day", "id", "android");
        int idPickers = Resources.getSystem().getIdentifier("pickers", "id", "android");

        NumberPicker year = (NumberPicker) mDatePicker.findViewById(idYear);
        NumberPicker month = (NumberPicker) mDatePicker.findViewById(idMonth);
        NumberPicker day = (NumberPicker) mDatePicker.findViewById(idDay);
        LinearLayout pickers = (LinearLayout) mDatePicker.findViewById(idPickers);

        // Just in case,  clear everything out before we add back.
        pickers.removeAllViews();

        // According to the char[] order, add our widgets in the correct order to the layout,
        // and give the last one the "done" IME action.
        int i = 0;
        // Each char in order adds one spinner, and i counts positions, including unknown chars
        // that add nothing. With {'d','m','y'}, day gets index 0, month index 1 and year index 2.
        for (char dateFormat : order) {
            switch (dateFormat) {
                case 'd':
                    pickers.addView(day);
                    setImeOptions(day, i);
                    break;
                case 'm':
                    pickers.addView(month);
                    setImeOptions(month, i);
                    break;
                case 'y':
                    pickers.addView(year);
                    setImeOptions(year, i);
                    break;
                default:
                    break;
            }
            i++;
        }
    }

    private void setImeOptions(NumberPicker numberPicker, int spinnerIndex) {
        final int imeOptions;
        // Positions 0 and 1 get Next, so the keyboard moves on to the following spinner. Position
        // 2 and later get Done, which finishes input after the last spinner.
        if (spinnerIndex < 2) {
            imeOptions = EditorInfo.IME_ACTION_NEXT;
        } else {
            imeOptions = EditorInfo.IME_ACTION_DONE;
        }
        // numberpicker_input is the editable text view inside each NumberPicker, and the IME
        // action has to be set on it rather than on the spinner itself.
        int idPickerInput = Resources.getSystem().getIdentifier("numberpicker_input", "id", "android");
        TextView inputText = (TextView) numberPicker.findViewById(idPickerInput);
        inputText.setImeOptions(imeOptions);
    }

    public void dialogDismiss() {

        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar colour is set before the dialog checks. If the fragment has no dialog or
        // no window, it dismisses itself and the background is left unchanged.
        super.setStatusBar(getResources().getColor(R.color.color_242424));
        if (getDialog() == null) {
            dismiss();
            return;
        }
        if (getDialog().getWindow() == null) {
            dismiss();
            return;
        }
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

        // Dims the screen behind by 0.7, lighter than the 0.9 of the other popups here. The window
        // also fills the screen in both directions instead of wrapping its height.
        params.dimAmount = 0.7f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /* OnClick event check */
    @Override
    public void onClick(View v) {

        // Back and close both dismiss the dialog. The message text and the radio image both toggle
        // the tick, so either can be tapped. Submit starts verification.
        switch (v.getId()) {

            case R.id.back_btn:
            case R.id.close_btn:
                dismiss();
                break;
            case R.id.verify_age_message:
            case R.id.verify_age_radio_btn:
                setRadioBtn();
                break;
            case R.id.submit_button:
                ageConfirm();
                break;
        }
    }

    public void setRadioBtn() {
        // The selected state of the ImageView is the only record of the tick, and ageConfirm reads
        // it from there.
        if (radioBtn.isSelected()) radioBtn.setSelected(false);
        else radioBtn.setSelected(true);
    }

    public void ageConfirm() {
        if (!radioBtn.isSelected()) {
            // Shows the reminder with an explicit close button label, and no request is sent.
            messagePopup(pContext.getResources().getString(R.string.checkbox_not_selected), pContext.getString(R.string.close));
        } else {
            int year = datePicker.getYear();
            // DatePicker months start at 0, so adding 1 gives the calendar month. For example,
            // March is returned as 2 and sent as 3.
            int month = datePicker.getMonth() + 1;
            int day = datePicker.getDayOfMonth();
            Logger.i("------year, month, day : " + year + ", " + month + ", " + day);

            // The request carries the birth date and the current user profile id. enqueue runs it
            // asynchronously and later calls either onResponse or onFailure.
            RPClientController.getInstance().getRpClient().adultConfirm(new AdultConfirmRequest(year, month, day,RPClientController.getInstance().getUserProfileId()))
                    .enqueue(new Callback<DefaultResult>() {
                        @Override
                        public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                            // A null body, which Retrofit gives for a non-success HTTP status,
                            // shows no popup at all. Result codes are compared as strings,
                            // ignoring case.
                            if (response.body() != null) {
                                createPopupHandler();
                                if (response.body().getResultCode().equalsIgnoreCase("100")) {

                                        PopupVO vo = new PopupVO(pContext.getString(R.string.close), "",
                                                pContext.getString(R.string.age_verification_completed), pContext.getString(R.string.turn_on_parental_control));

                                        // On success, the completion popup is raised with
                                        // generatePopup, and callUserPreference runs straight
                                        // after for the same profile id without waiting on the
                                        // popup.
                                        DialogAddEvent ev = new DialogAddEvent(209, Boolean.TRUE, 208);
                                        ev.setPopupVO(vo);
                                        popupHandler.generatePopup(ev);

                                    UserProfilePreferenceManager userProfilePreferenceManager = new UserProfilePreferenceManager();
                                    userProfilePreferenceManager.callUserPreference(RPClientController.getInstance().getUserProfileId());

                                } else if (response.body().getResultCode().equalsIgnoreCase("615")) {
                                    // Code 615 shows the fixed text Already Completed and then
                                    // closes this dialog. Every other branch leaves the dialog
                                    // open, so the user can change the date and submit again.
                                    messagePopup("Already Completed");
                                    dialogDismiss();

                                } else if (response.body().getResultCode().equalsIgnoreCase("616")) {

                                    PopupVO vo = new PopupVO(pContext.getString(R.string.try_again), pContext.getString(R.string.exit),
                                            pContext.getString(R.string.access_denied), pContext.getString(R.string.access_denied_message));

                                    DialogAddEvent ev = new DialogAddEvent(119, null, 208);
                                    ev.setPopupVO(vo);
                                    popupHandler.showPopup(ev);

                                }else{
                                    // Any other code, for example "500", reports the system error
                                    // text followed by " [500]".
                                    messagePopup(pContext.getResources().getString(R.string.system_error)
                                                    +" [" + response.body().getResultCode() + "]");
                                }
                            }
                        }
                        @Override
                        public void onFailure(Call<DefaultResult> call, Throwable t) {
                            // Reached on a network failure or a response that cannot be read. The
                            // user sees only the network error text, and this dialog stays open
                            // for another attempt.
                            messagePopup(pContext.getString(R.string.network_error));
                        }
                    });
        }
    }

    /**
     * Shows a message-only popup; the two-argument form below also passes a button label.
     */
    public void messagePopup(String message) {
        createPopupHandler();
        popupHandler.showPopup(new DialogAddEvent(107, message));
    }

    public void messagePopup(String message, String btnName) {
        createPopupHandler();
        popupHandler.showPopup(new DialogAddEvent(107, message,btnName));
    }


    public void createPopupHandler() {
        // Built once, on first use, with the current activity and reused afterwards, so the
        // message helpers and the response callback share a single handler.
        if (popupHandler == null) {
            popupHandler = new PopupHandler(getActivity());
        }
    }

}
