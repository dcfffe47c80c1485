/*
 * Runs a dialog that verifies a phone number with a one-time code, either to confirm the user's
 * mobile or, when issueView is 6, to start a password reset. The user picks a country code, enters
 * a number and ticks the terms box. A request method then normalizes the number, starts SMS
 * retrieval, asks the server to send a code, switches the layout to submit mode and starts a
 * 120-second countdown in sendPushTime. Submitting first checks that the countdown has not run
 * out, then either verifies the code with the server or compares it with the code returned by the
 * reset request, and hands off to other popups or bus events. State shared between these steps
 * lives in fields: requestResult or passwordResult from the request, the normalized mobileNumber,
 * and buttonMode, which records which layout is showing.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.GBTextView;
import net.fentanix.cookietv.layout.GERTextView;
import net.fentanix.cookietv.layout.GEditTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.model.dao.CountryListResult;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.ResetPasswordResult;
import net.fentanix.cookietv.model.dao.VerifiedResult;
import net.fentanix.cookietv.model.ro.MobileRequest;
import net.fentanix.cookietv.model.vo.CountryList;
import net.fentanix.cookietv.model.vo.PopupVO;
import net.fentanix.cookietv.model.vo.RequestBilling;
import net.fentanix.cookietv.util.AutoCheckingUser;
import net.fentanix.cookietv.util.DeviceInfo;
import net.fentanix.cookietv.util.FirebaseSend;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog fragment for the phone-verification screen. It implements the GoogleApiClient connection
 * callbacks with empty bodies; the incoming code is read through SmsRetriever and smsReceiver
 * instead.
 */
public class PopProfileVerify extends CookieDialogFragment implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Mirrors the selected state of tncRadioBtn and is flipped together with it on each tap of the
     * terms row. The request button reads tncRadioBtn.isSelected(), not this flag.
     */
    private boolean isTncChecked = false;
    /**
     * issueView selects the flow: 6 routes request and submit to the password-reset methods, and
     * the other values only change what onSubmit and the close button do afterwards.
     */
    public int ttPrice = 0, issueView = 0;
    private View v;
    /**
     * Arguments for setMobileMode: true shows the number-entry layout and false shows the
     * code-entry layout.
     */
    private static final boolean REQUEST_MODE = true;
    private static final boolean SUBMIT_MODE = false;
    /**
     * buttonMode is true while the request layout is showing. A submit tap in that state only
     * shows a prompt to request a code first.
     */
    private boolean checked = false, buttonMode;
    /**
     * Holds the raw text from the mobile field during validation and is then replaced by the full
     * number with a leading plus and country code. The network-failure path resets it to an empty
     * string.
     */
    private String mobileNumber = null;
    /**
     * Stops the countdown loop. onEverySecond checks it after each tick, so setting it stops the
     * loop at the next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Ticks once per second, posted on the mobile field's handler. Each tick lowers sendPushTime
     * by one and clamps it at zero, redraws the timer, and reposts itself unless paused. Starting
     * from 120, the first tick shows "01:59". Once the count reaches zero it stays there and the
     * loop keeps reposting until isPaused is set.
     */
    private Runnable onEverySecond = new Runnable() {
        public void run() {
            sendPushTime--;
            if (sendPushTime < 0) {
                sendPushTime = 0;
            }
            setTime(sendPushTime);
            if (!isPaused)
                mobile.postDelayed(onEverySecond, 1000);
        }
    };
    private TextView otpClickBtn;
    private GBTextView refTextView;
    private FrameLayout otpLayout;
    private LinearLayout tncLayout;
    private InputMethodManager imm;
    private GEditTextView mobile, otp;
    private GSTextView submit, requestOTP;
    private GRTextView otpAgain, tncText, timer;
    private GERTextView frontNumber;
    /**
     * Response from the send-code request for the mobile flow. onSubmit needs its non-empty
     * request id to call verify.
     */
    private DefaultResult requestResult;
    /**
     * Response from the reset-password request. onSubmitPasswordChange compares the entered code
     * with its OTP code locally, and the whole object is posted onward on a match.
     */
    private ResetPasswordResult passwordResult;
    private ImageView tncRadioBtn;
    /**
     * Seconds left on the current code. Zero means no live code, so submit falls back to request
     * mode. A value above zero makes both request methods refuse to send a new code.
     */
    private int sendPushTime = 0;
    private PopupHandler popupHandler;
    private ProgressBar loading;
    private Context pContext;
    private int popViewType;
    private List<CountryList> countryCodeList;

    private GEditTextView countryCode;

    private GRTextView verifyDescription;

    public PopProfileVerify() {
    }

    /**
     * Stores the view type that drives issueView branching and the price. The no-argument
     * constructor leaves issueView at 0, which takes the mobile-verification path.
     */
    public PopProfileVerify(int popViewType, int ttPrice, int viewType) {
        this.popViewType = popViewType;
        this.ttPrice = ttPrice;
        this.issueView = viewType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views and click handlers. pContext is taken from the inflater and used for
        // resources, toasts, SMS registration and progress dialogs for the rest of the fragment's
        // life.
        v = inflater.inflate(R.layout.pop_profile, container, false);
        pContext = inflater.getContext();
        v.findViewById(R.id.close_btn).setOnClickListener(this);
        otpLayout = (FrameLayout) v.findViewById(R.id.verify_phone_number_otp_container);
        otpClickBtn = (TextView) v.findViewById(R.id.verify_phone_number_otp_btn);
        otpClickBtn.setOnClickListener(this);
        frontNumber = (GERTextView) v.findViewById(R.id.front_number);
        submit = (GSTextView) v.findViewById(R.id.submit_button);
        submit.setOnClickListener(this);
        otpAgain = (GRTextView) v.findViewById(R.id.otp_again);
        otpAgain.setOnClickListener(this);
        tncLayout = (LinearLayout) v.findViewById(R.id.mobile_verify_tnc_layout);
        tncRadioBtn = (ImageView) v.findViewById(R.id.mobile_verify_tnc_radio);
        tncText = (GRTextView) v.findViewById(R.id.mobile_verify_tnc_text);
        tncText.setOnClickListener(this);
        tncLayout.setOnClickListener(this);
        mobile = (GEditTextView) v.findViewById(R.id.edit_mobile);
        mobile.setLongClickable(false);
        mobile.addTextChangedListener(new SearchWatcher());
        otp = (GEditTextView) v.findViewById(R.id.edit_otp);
        loading = (ProgressBar) v.findViewById(R.id.loading);
        imm = (InputMethodManager) pContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        requestOTP = (GSTextView) v.findViewById(R.id.request_otp_btn);
        requestOTP.setOnClickListener(this);
        timer = (GRTextView) v.findViewById(R.id.timer);
        countryCode = (GEditTextView) v.findViewById(R.id.country_code);
        // The dialog cannot be dismissed with back or an outside touch; the close button shows an
        // exit popup instead.
        setCancelable(false);
        // Starts in request mode. This also resets the timer to "00:00" and sets isPaused so that
        // no countdown runs yet.
        setMobileMode(true);
        // The country list arrives asynchronously. Until it does, no watcher colors the country
        // code, so the red-color check in the request methods cannot block a request.
        getCountryList();
        return v;
    }

    public void dialogDismiss() {
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the status bar color and gives the dialog window a transparent background so that
        // the layout's own background shows through.
        super.setStatusBar(getResources().getColor(R.color.color_242424));
        if (getDialog() == null) {
            dismiss();
        }
        Window window = getDialog().getWindow();
        if (window == null) {
            dismiss();
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the session id when the fragment is destroyed without a successful verification.
        // onSubmit sets MOBILE_VERIFIED to 1 on a success result, and that skips this step.
        if (Constants.MOBILE_VERIFIED == 0) {
            RPClientController.getInstance().setSessionId(null);
        }
    }

    /**
     * Asks SmsRetriever to listen for one matching SMS. The receiver is registered only once that
     * start task succeeds, and a failure is silently ignored.
     */
    private void startSmsRetriever() {
        Task<Void> task = SmsRetriever.getClient(pContext).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                try {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
                    // Registered on pContext, so stopReceiveSms must unregister it from the same
                    // context. Exceptions are caught and printed, not rethrown.
                    pContext.registerReceiver(smsReceiver, intentFilter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Handles a retrieved SMS. On success status it reads the message text and fills the OTP field
     * from it. A TIMEOUT status, or any other code, leaves the field untouched.
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        String smsMessages = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        Logger.i("smsMessages received");
                        // Only messages containing a fixed marker word are parsed. Others are
                        // logged and ignored.
                        if (smsMessages.indexOf("CookieTV") > -1) {
                            Logger.i("smsMessages received");
                            try {
                                // the OTP is the fifth word of the message, wrapped in brackets
                                String[] strs = smsMessages.split(" ");
                                // A message must have at least five space-separated words. For
                                // example, a fifth word of "[123456]" puts "123456" into the OTP
                                // field. Shorter messages are skipped.
                                if (strs.length > 4) {
                                    String otpNumber = strs[4];
                                    otpNumber = otpNumber.replace("[", "").replace("]", "");
                                    otp.setText(otpNumber);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case CommonStatusCodes.TIMEOUT:
                        break;
                }
            }
        }
    };

    /**
     * unregisterReceiver throws when the receiver was never registered, for example when
     * SmsRetriever failed to start, so the exception is caught and printed.
     */
    public void stopReceiveSms() {
        try {
            pContext.unregisterReceiver(smsReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters the SMS receiver every time the fragment stops, even when no code was
        // requested.
        stopReceiveSms();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dims the activity behind the dialog to 70% and stretches the dialog window to fill the
        // screen in both directions.
        Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.7f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes((android.view.WindowManager.LayoutParams) params);
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Routes clicks. The request button requires the terms box, submit depends on buttonMode, and
     * both pick the password-reset methods when issueView is 6.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.otp_again:
                setMobileMode(REQUEST_MODE);
                break;
            case R.id.tnc:
                goTnc();
                break;
            case R.id.request_otp_btn:
                // The terms box must be selected before any code is requested. Otherwise a popup
                // asks the user to accept the terms.
                if (tncRadioBtn.isSelected()) {
                    if (issueView == 6) {
                        requestPasswordVerify();
                    } else {
                        requestMobileSms();
                    }
                } else {
                    messagePopup(getResources().getString(R.string.accept_tnc_check));
                }
                break;
            case R.id.submit_button:
                try {
                    // In request mode, submit only prompts. In submit mode, the inner check always
                    // holds, so the call depends only on issueView.
                    if (buttonMode) {
                        messagePopup("Please Request & Insert OTP Number");
                    } else {
                        if (!buttonMode) {
                            if (issueView == 6) {
                                onSubmitPasswordChange();
                            } else {
                                onSubmit();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown synchronously while submitting is shown as a type-107
                    // popup with the system-error text and the exception message.
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107,
                            (getResources().getString(R.string.system_error) + " " + e.getMessage())));
                }
                break;
            case R.id.mobile_verify_tnc_layout:
                // Toggles the radio image and isTncChecked together so that the two stay in step.
                if (isTncChecked) {
                    tncRadioBtn.setSelected(false);
                    isTncChecked = false;
                } else {
                    tncRadioBtn.setSelected(true);
                    isTncChecked = true;
                }
                break;
            case R.id.mobile_verify_tnc_text:
                // Opens the terms page in an external viewer, choosing the link for language "my"
                // and the English link otherwise. goTnc contains the same logic.
                String tnc = RPClientController.getInstance().LANGUAGE.equalsIgnoreCase("my") ? Constants.tncMy : Constants.tncEn;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(tnc));
                startActivity(i);
                break;
            case R.id.close_btn:
                createPopupHandler();
                // Closing shows a confirmation popup instead of dismissing directly. The
                // unverified-mobile flow uses type 125 with that view type. Other flows use type
                // 119 with extra 201 and a PopupVO carrying the same message.
                if (issueView == Constants.NOT_VERIFIED_MOBILE) {
                    popupHandler.showPopup(new DialogAddEvent(125,
                            pContext.getResources().getString(R.string.mobile_incomplete_exit), Constants.NOT_VERIFIED_MOBILE));
                    Logger.i("-------dismissallpopup logout");
                } else {
                    DialogAddEvent event = new DialogAddEvent(119,
                            pContext.getResources().getString(R.string.mobile_incomplete_exit), 201);
                    PopupVO vo = new PopupVO("", pContext.getResources().getString(R.string.mobile_incomplete_exit));
                    event.setPopupVO(vo);
                    popupHandler.showPopup(event);
                }
                break;
        }
    }

    /**
     * Verifies the typed code with the server. It first requires a prior successful request with a
     * non-empty request id, then a running countdown.
     */
    public void onSubmit() {
        if (requestResult == null) {
            messagePopup(pContext.getResources().getString(R.string.invalid_otp));
            return;
        } else if (requestResult.getRequestId() == null) {
            messagePopup(pContext.getResources().getString(R.string.invalid_otp));
            return;
        } else if (requestResult.getRequestId().length() == 0) {
            messagePopup(pContext.getResources().getString(R.string.invalid_otp));
            return;
        }
        // A zero countdown means the code has expired. The layout goes back to request mode and a
        // toast tells the user to request again.
        if (sendPushTime == 0) {
            setMobileMode(REQUEST_MODE);
            errorToast("It is timed out. Please request OTP again.");
            return;
        }

        final CookieProgressDialog dialog = new CookieProgressDialog(pContext);
        String otpNum = null;
        // An empty field still passes this null check and is sent as an empty code.
        if (otp.getText() != null) {
            otpNum = otp.getText().toString();
        }
        if (otpNum == null) {
            messagePopup(pContext.getResources().getString(R.string.enter_your_otp_submit));
        } else {
            dialog.show();
            String androidid = DeviceInfo.getInstance(pContext).getDeviceId();
            // Sends the request id, the typed code and the device id. The progress dialog is
            // dismissed in every response and failure branch.
            RPClientController.getInstance().getRpClient().verify(requestResult.getRequestId(), otpNum, androidid).enqueue(new Callback<VerifiedResult>() {
                @Override
                public void onResponse(Call<VerifiedResult> call, Response<VerifiedResult> response) {
                    if (response != null) {
                        if (response.body() != null) {
                            // On result 100 the normalized number is stored on the client
                            // controller and the global verified flag is set to 1, which keeps
                            // onDestroy from clearing the session.
                            if (response.body().getResultCode().equalsIgnoreCase("100")) {
                                RPClientController.getInstance().setMobile(mobileNumber);
                                Constants.MOBILE_VERIFIED = 1;
                                dialog.dismiss();
                                createPopupHandler();

                                // In the unverified-mobile flow, the stored isFirstJoin preference
                                // decides between opening popup 166 and posting a back event.
                                // Firebase properties and the verification event are sent in both
                                // cases. Values 2, 4 and 5 each lead to their own next popup or
                                // event.
                                if (issueView == Constants.NOT_VERIFIED_MOBILE) {
                                    SharedPreferences preferences = pContext.getSharedPreferences("loginInformation", 0);
                                    if (preferences.getInt("isFirstJoin", 0) == 1) {
                                        popupHandler.generatePopup(new DialogAddEvent(166, Boolean.FALSE));

                                    } else {
                                        BusProvider.getInstance().post(new DialogBackEvent(0, 143, 4));
                                    }
                                    setUserProperty();
                                    sendFirebaseVerify("", mobileNumber);
                                } else if (issueView == 2) {
                                    popupHandler.showPopup(new DialogAddEvent(153, Integer.valueOf(143)));
                                } else if (issueView == 4) {
                                    BusProvider.getInstance().post(new DialogBackEvent(0, 143, 4));
                                } else if (issueView == 5) {
                                    popupHandler.showPopup(new DialogAddEvent(144,
                                            getResources().getString(R.string.password_create_successful), null, 0));
                                }
                            } else if (response.body().getResultCode().equalsIgnoreCase("305")) {
                                // Result 305 also clears the session id. The other known codes
                                // only show their matching message, and any unlisted code shows
                                // the registration-failure text with the code in brackets.
                                dialog.dismiss();
                                RPClientController.getInstance().setSessionId(null);
                                messagePopup(getResources().getString(R.string.session_timeout_retry_login));
                            } else if (response.body().getResultCode().equalsIgnoreCase("530")) {
                                dialog.dismiss();
                                messagePopup(pContext.getResources().getString(R.string.invalid_otp));
                            } else if (response.body().getResultCode().equalsIgnoreCase("531") ||
                                    response.body().getResultCode().equalsIgnoreCase("991")) {
                                dialog.dismiss();
                                messagePopup(pContext.getResources().getString(R.string.already_exist_mobile));
                            } else if (response.body().getResultCode().equalsIgnoreCase("533")) {
                                dialog.dismiss();
                                messagePopup(pContext.getResources().getString(R.string.opt_session_timeout));
                            } else {
                                dialog.dismiss();
                                messagePopup(pContext.getResources().getString(R.string.mobile_regist_fail)
                                        + "[" + response.body().getResultCode() + "]");
                            }
                        } else {
                            dialog.dismiss();
                            messagePopup("System Error");
                        }
                    } else {
                        dialog.dismiss();
                        messagePopup("System Error");
                    }
                }

                @Override
                public void onFailure(Call<VerifiedResult> call, Throwable t) {
                    dialog.dismiss();
                    messagePopup("Network Error");
                }
            });
        }
    }

    /**
     * Shows a progress dialog on the host activity and passes it, together with this fragment, to
     * AutoCheckingUser for re-login.
     */
    public void autoLogin() {
        final CookieProgressDialog dialog = new CookieProgressDialog(getActivity());
        dialog.show();
        new AutoCheckingUser(getActivity()).reloginByPopup(dialog, this);
    }

    public void showToast(String message) {
        Toast.makeText(pContext, message, Toast.LENGTH_LONG).show();
    }

    public void goTnc() {
        String tnc = RPClientController.getInstance().LANGUAGE.equalsIgnoreCase("my") ? Constants.tncMy : Constants.tncEn;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(tnc));
        startActivity(i);
    }

    /**
     * Validates and normalizes the number, then asks the server to text a code. The countdown
     * starts only on result 100.
     */
    public void requestMobileSms() {
        // While a code is live (sendPushTime above zero), a new request is refused with the
        // registration-failure message.
        if (sendPushTime > 0) {
            messagePopup(pContext.getResources().getString(R.string.mobile_regist_fail));
            return;
        }

        if (mobile != null) {
            if (mobile.getText() != null) {
                mobileNumber = mobile.getText().toString();
            }
        }
        if (mobileNumber == null) {
            messagePopup(pContext.getResources().getString(R.string.invalid_mobile));
            return;
        }
        // The length rule applies to the raw text before normalization: 7 to 11 characters,
        // counting any leading zero.
        if (!(mobileNumber.length() >= 7 && mobileNumber.length() <= 11)) {
            messagePopup(pContext.getResources().getString(R.string.invalid_mobile));
            return;
        }

        // A red country code means the watcher from getCountryList found no matching entry.
        if (countryCode.getCurrentTextColor() == Color.RED) {
            messagePopup(getResources().getString(R.string.not_available_region));
            return;
        }

        // Adds a plus sign to the country code if missing and drops one leading zero from the
        // number. For example, "60" and "0123456789" become "+60123456789".
        try {
            String num = countryCode.getText().toString().trim();
            String mobileNum = mobile.getText().toString().trim();
            if (!num.contains("+")) {
                num = "+" + num;
            }
            if (mobileNum.indexOf("0") == 0) {
                mobileNum = mobileNum.substring(1);
            }
            mobileNumber = num + mobileNum;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listening starts before the request is sent so that a fast SMS is not missed.
        startSmsRetriever();
        final CookieProgressDialog dialog = new CookieProgressDialog(pContext);
        dialog.show();
        RPClientController.getInstance().getRpClient().setMobile(new MobileRequest(mobileNumber)).enqueue(new Callback<DefaultResult>() {
            @Override
            public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                dialog.dismiss();
                // The response body is stored even when the result code is not 100. Because every
                // non-100 branch zeroes the countdown, onSubmit can still reach verify with it
                // only if that body carries a request id.
                requestResult = response.body();
                if (requestResult != null) {
                    Logger.i("---------------verifyresponse : " + requestResult.getResultCode());
                    if (requestResult.getResultCode().equalsIgnoreCase("100")) {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107,
                                pContext.getResources().getString(R.string.has_been_sent_otp)));
                        // Zeroes the countdown, then sets 120 seconds and starts the
                        // once-per-second tick before switching to the code-entry layout.
                        initialTime();
                        sendPushTime = 120;
                        isPaused = false;
                        mobile.postDelayed(onEverySecond, 1000);
                        setMobileMode(SUBMIT_MODE);
                    } else if (requestResult.getResultCode().equalsIgnoreCase("305")) {
                        RPClientController.getInstance().setSessionId(null);
                        messagePopup(pContext.getResources().getString(R.string.session_timeout_retry_login));
                        initialTime();
                    } else if (requestResult.getResultCode().equalsIgnoreCase("529")) {
                        messagePopup(pContext.getResources().getString(R.string.invalid_mobile));
                        initialTime();
                    } else if (requestResult.getResultCode().equalsIgnoreCase("531")) {
                        messagePopup(pContext.getResources().getString(R.string.already_exist_mobile));
                        initialTime();
                    } else if (requestResult.getResultCode().equalsIgnoreCase("528")) {
                        messagePopup(pContext.getResources().getString(R.string.already_exist_mobile));
                        initialTime();
                    } else {
                        messagePopup("System Error" + " [" + response.body().getResultCode() + "]");
                        initialTime();
                    }
                } else {
                    messagePopup("System Error");
                    initialTime();
                }
            }

            @Override
            public void onFailure(Call<DefaultResult> call, Throwable t) {
                // On network failure the number is cleared and the countdown zeroed, so the user
                // can request again at once.
                messagePopup("Network Error");
                mobileNumber = "";
                sendPushTime = 0;
                dialog.dismiss();
            }
        });

    }

    /**
     * Zeroes the countdown only. It does not touch the timer text or the tick loop.
     */
    public void initialTime() {
        sendPushTime = 0;
    }

    /**
     * Formats seconds as MM:SS. For example, 120 gives "02:00" and 65 gives "01:05". The minute is
     * always prefixed with one zero, which yields two digits for the 120-second countdown.
     */
    public void setTime(int getSec) {
        try {
            if (getSec == 0) {
                timer.setText("00:00");
            } else {
                int min = getSec / 60;
                int sec = getSec % 60;
                String minute = "0" + min;
                String second = "";
                if (sec < 10) {
                    second = "0" + sec;
                } else {
                    second += sec;
                }

                Logger.i("--------- time : " + minute + ":" + second + " / " + sec);
                timer.setText(minute + ":" + second);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches between the two layouts. Request mode enables the number fields, shows the terms
     * row and request button, clears the code, resets the timer and pauses the tick. Submit mode
     * locks the number fields and shows the code field, submit button, timer and resend link.
     */
    public void setMobileMode(boolean ismode) {
        if (ismode) {
            buttonMode = true;
            countryCode.setEnabled(ismode);
            mobile.setEnabled(ismode);
            timer.setVisibility(v.GONE);
            otpAgain.setVisibility(v.GONE);
            tncLayout.setVisibility(v.VISIBLE);
            submit.setVisibility(v.GONE);
            requestOTP.setVisibility(v.VISIBLE);
            otpLayout.setVisibility(v.GONE);
            otp.setText("");
            setTime(0);
            initialTime();
            isPaused = true;
        } else {
            buttonMode = false;
            countryCode.setEnabled(ismode);
            mobile.setEnabled(ismode);
            timer.setVisibility(v.VISIBLE);
            tncLayout.setVisibility(v.GONE);
            otpLayout.setVisibility(v.VISIBLE);
            submit.setVisibility(v.VISIBLE);
            requestOTP.setVisibility(v.GONE);
            // For language "my" this uses the fixed escaped text, and otherwise the English
            // prompt. Both carry an underlined, colored link rendered through Html.fromHtml.
            String tempStr = (RPClientController.getInstance().getLang()).equalsIgnoreCase("my")
                    ? "\u101e\u1004\u103a  Code \u1019\u101b\u101b\u103e\u102d\u1001\u1032\u1037\u1015\u102b\u1000\u1024\u1014\u1031\u101b\u102c\u101e\u102d\u102f\u1037\u1014\u103e\u102d\u1015\u103a\u104d<u><font color='#ff5f00'>\u1011\u1015\u103a\u1019\u1036\u1010\u1031\u102c\u1004\u103a\u1038\u1001\u1036\u101b\u1014\u103a</font></u>"
                    : "If you haven't received a code, <u><font color='#ff5f00'>request OTP again</font></u> here";
            otpAgain.setText(Html.fromHtml(tempStr));
            otpAgain.setVisibility(v.VISIBLE);
        }
    }

    /**
     * Enables or disables the OTP field and swaps its background drawable to match.
     */
    public void setOtpMode(boolean ismode) {
        if (ismode) {
            otp.setBackground(pContext.getResources().getDrawable(R.drawable.search_edit_background));
            otp.setEnabled(ismode);
        } else {
            otp.setBackground(pContext.getResources().getDrawable(R.drawable.search_edit_disabled_background));
            otp.setEnabled(ismode);
        }
    }

    /**
     * Sets the JVM default locale, pushes a configuration with that locale into pContext's
     * resources, and records the language on the client controller.
     */
    public void changeLanguage(String lang) {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        pContext.getResources().updateConfiguration(config, pContext.getResources().getDisplayMetrics());
        RPClientController.getInstance().updateLang(lang);
    }

    /**
     * A null billing result is treated as a network error. Otherwise the system-error text is
     * shown with the result code in brackets.
     */
    public void openErrorPopup(RequestBilling rb) {
        createPopupHandler();
        if (rb == null) {
            popupHandler.showPopup(new DialogAddEvent(107,
                    (pContext.getResources().getString(R.string.network_error))));
        } else {
            popupHandler.showPopup(new DialogAddEvent(107,
                    (pContext.getResources().getString(R.string.system_error)
                            + "[ " + rb.getResultCode() + " ] ")));
        }
    }

    /**
     * Most message popups in this dialog go through here as event type 107.
     */
    public void messagePopup(String message) {
        createPopupHandler();
        popupHandler.showPopup(new DialogAddEvent(107, message));
    }

    /**
     * Creates the popup handler lazily on the host activity and reuses it afterwards.
     */
    public void createPopupHandler() {
        if (popupHandler == null) {
            popupHandler = new PopupHandler(getActivity());
        }
    }

    /**
     * Attached to the mobile field, but every callback is empty, so typing triggers nothing.
     */
    public class SearchWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public void errorToast(String msg) {
        Toast.makeText(pContext, msg, Toast.LENGTH_SHORT).show();
    }

    // Loads the supported country codes and marks the entered code red when it is not among them
    public void getCountryList() {
        RPClientController.getInstance().getRpClient().getCountryList("A").enqueue(new Callback<CountryListResult>() {
            @Override
            public void onResponse(Call<CountryListResult> call, Response<CountryListResult> response) {
                if (response.body() != null) {
                    if (response.body().getResultCode().equalsIgnoreCase("100")) {
                        countryCodeList = response.body().getList();
                        // The color watcher is added only after a result-100 response. A failed or
                        // rejected request leaves the country code uncolored and never blocks a
                        // request.
                        countryCode.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                Logger.i("---------countryCodeList size : " + countryCodeList.size());
                                try {
                                    // Each entry that does not match turns the text red, and the
                                    // first match turns it white and stops the loop. An entry
                                    // "+60" accepts typed "+60" or "60". An empty list leaves the
                                    // color unchanged, and any exception is swallowed.
                                    for (CountryList mCountry : countryCodeList) {
                                        String mNumber = mCountry.getCountryNumber();
                                        if (s.toString().equalsIgnoreCase(mNumber) ||
                                                s.toString().equalsIgnoreCase(mNumber.replace("+", ""))) {
                                            countryCode.setTextColor(Color.WHITE);
                                            Logger.i("--------countryNumCheck success : "
                                                    + URLEncoder.encode(countryCode.getText().toString(), "utf-8"));
                                            break;
                                        } else {
                                            countryCode.setTextColor(Color.RED);
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<CountryListResult> call, Throwable t) {

            }
        });
    }

    /**
     * Mirrors requestMobileSms for the password-reset flow: the same live-code, length and region
     * checks and the same normalization, but it calls resetPassword without a progress dialog and
     * keeps the body only on result 100.
     */
    private void requestPasswordVerify() {
        if (sendPushTime > 0) {
            messagePopup(pContext.getResources().getString(R.string.mobile_regist_fail));
            return;
        }

        if (mobile != null) {
            if (mobile.getText() != null) {
                mobileNumber = mobile.getText().toString();
            }
        }
        if (mobileNumber == null) {
            messagePopup(pContext.getResources().getString(R.string.invalid_mobile));
            return;
        }
        if (!(mobileNumber.length() >= 7 && mobileNumber.length() <= 11)) {
            messagePopup(pContext.getResources().getString(R.string.invalid_mobile));
            return;
        }

        if (countryCode.getCurrentTextColor() == Color.RED) {
            messagePopup(getResources().getString(R.string.not_available_region));
            return;
        }

        try {
            // Unlike the mobile flow, the country code is not trimmed here, so surrounding spaces
            // stay in the number.
            String num = countryCode.getText().toString();
            String mobileNum = mobile.getText().toString().trim();
            if (num.indexOf("+") < 0) {
                num = "+" + num;
            }
            if (mobileNum.indexOf("0") == 0) {
                mobileNum = mobileNum.substring(1);
            }
            mobileNumber = num + mobileNum;
        } catch (Exception e) {
            e.printStackTrace();
        }

        startSmsRetriever();

        RPClientController.getInstance().getRpClient().resetPassword(mobileNumber).enqueue(new Callback<ResetPasswordResult>() {
            @Override
            public void onResponse(Call<ResetPasswordResult> call, Response<ResetPasswordResult> response) {
                if (response.body() != null) {
                    if (response.body().getResultCode().equalsIgnoreCase("100")) {
                        passwordResult = response.body();
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107,
                                pContext.getResources().getString(R.string.has_been_sent_otp)));
                        initialTime();
                        sendPushTime = 120;
                        isPaused = false;
                        mobile.postDelayed(onEverySecond, 1000);
                        setMobileMode(SUBMIT_MODE);
                    } else if (response.body().getResultCode().equalsIgnoreCase("404") ||
                            response.body().getResultCode().equalsIgnoreCase("535")) {
                        Resources res = getResources();
                        createPopupHandler();
                        PopupVO vo = new PopupVO(res.getString(R.string.confirm), "",
                                res.getString(R.string.mobile_not_found), res.getString(R.string.contact_customer_center));
                        DialogAddEvent event = new DialogAddEvent(209, null);
                        event.setPopupVO(vo);
                        popupHandler.generatePopup(event);
                    } else {

                        messagePopup(getResources().getString(R.string.system_error) + " [" + response.body().getResultCode() + "]");
                    }
                } else {
                    messagePopup(getResources().getString(R.string.system_error));
                }
            }

            @Override
            public void onFailure(Call<ResetPasswordResult> call, Throwable t) {
                messagePopup(getResources().getString(R.string.network_error));
            }
        });
    }

    /**
     * Checks the typed code locally against the code returned by resetPassword. No server call is
     * made here.
     */
    private void onSubmitPasswordChange() {
        if (passwordResult == null) {
            messagePopup(pContext.getResources().getString(R.string.invalid_otp));
            return;
        }
        if (sendPushTime == 0) {
            setMobileMode(REQUEST_MODE);
            errorToast("It is timed out. Please request OTP again.");
            return;
        }

        final CookieProgressDialog dialog = new CookieProgressDialog(pContext);
        String otpNum = null;
        if (otp.getText() != null) {
            otpNum = otp.getText().toString();
        }
        if (otpNum == null) {
            messagePopup(pContext.getResources().getString(R.string.enter_your_otp_submit));
        } else {
            // The comparison ignores case. On a match, the reset response is posted in a back
            // event with view type 6 for the next step.
            if (passwordResult.getOtpCode().equalsIgnoreCase(otpNum)) {
                BusProvider.getInstance().post(new DialogBackEvent(0, 143, 6, passwordResult));
            } else {
                messagePopup(pContext.getResources().getString(R.string.invalid_otp));
            }
        }
    }

    /**
     * Derives a carrier label from the local number format and sends the Firebase telco property
     * and verification event. Numbers shorter than 5 characters skip everything.
     */
    private void setUserProperty() {
        String number = mobile.getText().toString().trim();
        if (number == null) {
            return;
        }
        if (number.length() < 5) {
            return;
        }

        String prefix = null;
        int subNum = 0;
        // The label digits are read only from numbers longer than 5 characters that start with
        // "09". For example, "0942123456" gives subNum 42. Other numbers give 0 and fall to the
        // default label, and a non-digit pair would throw NumberFormatException.
        if (!(number.length() > 5 && number.substring(0, 2).equalsIgnoreCase("09"))) {
            subNum = 0;
        } else {
            subNum = Integer.parseInt(number.substring(2, 4));
        }
        Logger.i("--------------subNum : " + subNum);

        // Maps the two digits after the prefix to one of four fixed labels, or to UNKNOWN for
        // every other value.
        switch (subNum) {
            case 20:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 58:
                prefix = "MPT";
                break;
            case 69:
                prefix = "MYTEL";
                break;
            case 98:
            case 99:
                prefix = "OOREDOO";
                break;
            case 76:
            case 77:
            case 78:
            case 79:
                prefix = "TELENNOR";
                break;
            default:
                prefix = "UNKNOWN";
                break;
        }

        try {
            // The telco user property is set from the carrier held by the client controller. Any
            // exception here is logged and ignored.
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(pContext);
            if (firebaseAnalytics != null) {
                firebaseAnalytics.setUserProperty(getResources().getString(R.string.firebase_userproperty_telco),
                        (RPClientController.getInstance().getCarrier()));
            }
            sendFirebaseVerify(prefix, number);
        } catch (Exception e) {
            Logger.i("-------------firebaseAnalytics error");
        }
    }

    /**
     * Sends the mobile-verification event with the telco and mobile parameter names from
     * resources. The carrier value comes from the client controller, and the mobile value is the
     * given number as is.
     */
    private void sendFirebaseVerify(String carrier, String mobile) {
        FirebaseSend.getInstance(pContext).sendFirebaseMessage(
                getResources().getString(R.string.firebase_eventname_user_mobile_verification),
                getResources().getString(R.string.firebase_parameter_user_telco),
                getResources().getString(R.string.firebase_parameter_user_mobile),
                (RPClientController.getInstance().getCarrier()), mobile);
    }
}
