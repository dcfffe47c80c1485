/*
 * Collects an email address, either as a change from an existing screen or as an optional step
 * before a welcome gift. The isChange flag from the constructor decides the mode. In change mode a
 * back button and an empty hint are shown, and only a successful save closes the dialog and posts
 * a DialogBackEvent with this popup's view type. Otherwise a close button and an "(Optional)" hint
 * are shown, and both skipping and saving lead to getWelcomeGift. That method shows a gift popup
 * for first-time joins, or a success message followed by dismissing all popups. Every message
 * popup goes through one PopupHandler, which is created on first use and then reused.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ssomai.android.scalablelayout.ScalableLayout;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.GEditTextView;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.WelcomeGiftResult;
import net.fentanix.cookietv.model.ro.EmailRequest;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopEmailChange extends CookieDialogFragment implements View.OnClickListener {

    private View v;
    private Context pContext;
    private ImageView closeBtn, backBtn;
    private ScalableLayout submit;
    private GEditTextView emailET;
    private String email;
    private PopupHandler popupHandler;
    private WelcomeGiftResult result;
    /**
     * Must be set through the two-argument constructor before the view is created, because
     * onCreateView and sendEmail read it.
     */
    private Boolean isChange;
    private int popViewType;

    public PopEmailChange() {
    }

    public PopEmailChange(int viewType, Boolean b) {
        this.popViewType = viewType;
        this.isChange = b;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.pop_email_change, container, false);
        pContext = inflater.getContext();
        backBtn = (ImageView) v.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        closeBtn = (ImageView) v.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);
        emailET = (GEditTextView) v.findViewById(R.id.email_change_et);
        submit = (ScalableLayout) v.findViewById(R.id.submit_button);
        submit.setOnClickListener(this);

        // In change mode the user can only go back; otherwise the close button doubles as a skip
        // to the welcome gift.
        if (isChange.equals(true)) {
            backBtn.setVisibility(View.VISIBLE);
            closeBtn.setVisibility(View.GONE);
            emailET.setHint("");
        } else {
            backBtn.setVisibility(View.GONE);
            closeBtn.setVisibility(View.VISIBLE);
            emailET.setHint("(Optional)");
        }

        return v;
    }

    public void dialogDismiss() {
        dismiss();
    }

    @Override
    public void onResume() {

        super.onResume();
        super.setStatusBar(getResources().getColor(R.color.color_242424));

        // Both null checks only call dismiss, so execution still reaches the line that sets the
        // background.
        if (getDialog() == null)
            dismiss();
        if (getDialog().getWindow() == null)
            dismiss();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // While Constants.MOBILE_VERIFIED is 0 the session is dropped when the dialog is
        // destroyed, so an unverified session does not outlive it.
        if (Constants.MOBILE_VERIFIED == 0) {
            RPClientController.getInstance().setSessionId(null);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Dims the screen behind to 0.7 and makes the dialog fill the screen.
        params.dimAmount = 0.7f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes((android.view.WindowManager.LayoutParams) params);

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                dismiss();
                break;
            case R.id.close_btn:
                // Closing in the optional mode is a skip: the welcome gift is still requested.
                getWelcomeGift();
                break;
            case R.id.submit_button:
                sendEmail();
                break;
        }
    }

    public static boolean isValidEmail(CharSequence target) {
        // A null or empty value returns false before the platform email pattern is applied.
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public void sendEmail() {

        // Leading and trailing spaces are removed, so an input of only spaces counts as empty.
        email = emailET.getText().toString().trim();
        // An empty address is an error in change mode, but in the optional mode it just skips to
        // the gift.
        if (email.length() == 0) {
            if (isChange.equals(true)) {
                messagePopup(getResources().getString(R.string.please_enter_email));
            } else {
                getWelcomeGift();
            }
            return;
        }
        final EmailRequest emailR = new EmailRequest("");

        if (isValidEmail(email)) {

            emailR.setEmail(email);
            RPClientController.getInstance().getRpClient().setEmail(emailR).enqueue(new Callback<DefaultResult>() {
                @Override
                public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {

                    if (response.body() != null) {
                        // Code 100 saves the address locally; 997 closes the dialog and notifies
                        // like a success but does not store the email; 608 reports a bad format;
                        // any other code is shown in brackets.
                        if (response.body().getResultCode().equalsIgnoreCase("100")) {
                            RPClientController.getInstance().setEmail(email);
                            if (isChange.equals(true)) {
                                dialogDismiss();
                                // Reads getActivity after the dismiss call, and the call throws if
                                // the fragment is no longer attached.
                                Logger.i("------------isfinishingactivity emailpop : " + getActivity().isFinishing());
                                BusProvider.getInstance().post(new DialogBackEvent(0, popViewType, null));
                            } else {
                                getWelcomeGift();
                            }
                        } else if (response.body().getResultCode().equalsIgnoreCase("997")) {
                            dialogDismiss();
                            BusProvider.getInstance().post(new DialogBackEvent(0, popViewType, null));
                        } else if (response.body().getResultCode().equalsIgnoreCase("608")) {
                            messagePopup(getResources().getString(R.string.invalid_email_format));
                        } else {
                            messagePopup(pContext.getResources().getString(R.string.system_error) + "[ " + response.body().getResultCode() + " ] ");
                        }
                    } else {
                        // A null body, as Retrofit gives for a non-2xx status, is shown as a
                        // system error without a code.
                        messagePopup(getResources().getString(R.string.system_error));
                    }
                }

                @Override
                public void onFailure(Call<DefaultResult> call, Throwable t) {
                    messagePopup(pContext.getResources().getString(R.string.network_error));
                }
            });
        } else {
            messagePopup(getResources().getString(R.string.invalid_email_format));
        }
    }

    public void getWelcomeGift() {

        // The progress dialog is shown before the request, and both callbacks call setPause on it
        // first.
        final CookieProgressDialog dialog = new CookieProgressDialog(pContext);
        dialog.show();

        RPClientController.getInstance().getRpClient().welcomeGiftCall().enqueue(new Callback<WelcomeGiftResult>() {
            @Override
            public void onResponse(Call<WelcomeGiftResult> call, Response<WelcomeGiftResult> response) {

                dialog.setPause();

                if (response.body() != null) {
                    result = response.body();

                    createPopupHandler();

                    if (result.getResultCode().equalsIgnoreCase("100")) {
                        // The "loginInformation" preferences give isFirstJoin a default of 0, so a
                        // missing key takes the success-message branch.
                        SharedPreferences pref = pContext.getSharedPreferences("loginInformation", Context.MODE_PRIVATE);
                        int isFirstJoin = pref.getInt("isFirstJoin", 0);
                        Logger.i("-----------------isfirstjoin popprofileverify : " + isFirstJoin);
                        if (isFirstJoin == 1)
                            popupHandler.generatePopup(new DialogAddEvent(202, new Gson().toJson(result)));
                        else {
                            messagePopup(pContext.getResources().getString(R.string.phone_number_verification_successfull));
                            // The success message is shown, then dismissAllPopup is called on the
                            // same handler.
                            popupHandler.dismissAllPopup();
                        }
                    } else if (result.getResultCode().equalsIgnoreCase("404")) {
                        // Code "404" opens popup type 153, passing the Integer 143.
                        popupHandler.showPopup(new DialogAddEvent(153, Integer.valueOf(143)));
                    } else { // system error
                        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error) + " [" + response.body().getResultCode() + "]"));
                    }
                } else { // system error
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                }
            }

            // network operation failed
            @Override
            public void onFailure(Call<WelcomeGiftResult> call, Throwable t) {
                dialog.setPause();
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
            }
        });
    }

    public void messagePopup(String message) {
        createPopupHandler();
        // Type 107 is the one-button message popup used for every error and info text here.
        popupHandler.showPopup(new DialogAddEvent(107, message));
    }

    public void createPopupHandler() {
        // A single handler is reused, so later popups go through the one PopupHandler built on the
        // first call.
        if (popupHandler == null)
            popupHandler = new PopupHandler(getActivity());
    }
}
