/*
 * Runs a full-screen dialog that takes a phone number, asks the backend for a one-time code, reads
 * that code from an incoming SMS when it can, verifies it, and then sends a payment request for
 * ttPrice. requestTelenorOTP builds the number from frontNumber plus the typed digits and starts
 * the SMS listener. When the result is "100" it starts a 120-second countdown and setMobileMode
 * switches the form to submit mode. onSubmitTelenor sends the typed code with the billing request
 * id saved in telenorRequestResult, and success leads to requestTelenorPay, whose parsed reply
 * decides the final popup. sendPushTime, buttonMode and telenorRequestResult are the state that
 * keeps these steps in order, and all messages go through messagePopup.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.GBTextView;
import net.fentanix.cookietv.layout.GERTextView;
import net.fentanix.cookietv.layout.GEditTextView;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.listener.HttpListener;
import net.fentanix.cookietv.model.dao.CountryListResult;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.TelenorRequestResult;
import net.fentanix.cookietv.model.vo.CountryList;
import net.fentanix.cookietv.model.vo.RequestBilling;
import net.fentanix.cookietv.util.AutoCheckingUser;
import net.fentanix.cookietv.util.FirebaseSend;
import net.fentanix.cookietv.util.HttpTask;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A DialogFragment subclass that handles clicks on its own views. The GoogleApiClient callbacks it
 * implements have empty bodies.
 */
public class
PopTelenorVerify extends CookieDialogFragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
    private ScalableLayout mobileLayout, referralLayout, tncLayout;
    private View v;
    /**
     * Taken from the inflater in onCreateView and used for resources, toasts and registering the
     * receiver, so any method that reads it needs the view to have been created first.
     */
    private Context pContext;
    /**
     * Built lazily by createPopupHandler, and every popup path calls that method before using this
     * field.
     */
    private PopupHandler popupHandler;
    private GEditTextView mobile,otp,countryCode;
    private GERTextView frontNumber;
    private GBTextView refTextView;
    private GMTextView requestOTP;
    private GSTextView submit;
    private ProgressBar loading;
    private GRTextView otpAgain,verifyDescription;
    /**
     * The amount given to the constructor, sent both inside the transaction id and as the amount
     * string: 500 gives "CKTV_500" and "500".
     */
    public int ttPrice = 0;
    /**
     * Body of the latest OTP request response. It is kept even when the result code is not "100",
     * and its billing request id feeds both the verify call and the payment call.
     */
    private TelenorRequestResult telenorRequestResult;

    /**
     * Submit clicks branch on buttonMode: REQUEST_MODE only shows a hint, and SUBMIT_MODE verifies
     * the code.
     */
    private final int REQUEST_MODE = 0, SUBMIT_MODE = 1;
    private int buttonMode = REQUEST_MODE;
    private boolean checked = false;
    /**
     * After a request it holds frontNumber's text plus the digits with any leading zero removed.
     * It is set to "" when the request fails on the network.
     */
    private String mobileNumber = null, otpStr = null;
    /**
     * When true, the once-a-second ticker stops reposting itself. setMobileMode(true) sets it, and
     * a successful code request clears it.
     */
    private boolean isPaused = false;
    /**
     * Seconds left in the current code window. It is 120 right after a successful request and
     * counts down to 0. Above 0 it blocks a new request, and at 0 a submit is treated as timed
     * out.
     */
    private int sendPushTime;
    private int popViewType;
    /**
     * Filled by getCountryList and read by the country-code watcher that the same call attaches.
     */
    private List<CountryList> countryCodeList;


    /**
     * Counts sendPushTime down once per second by reposting itself on the mobile view's handler.
     * The value is clamped at 0, so after 120 ticks it stays at 0. The chain only ends once
     * isPaused is true, because the run in progress then skips the repost.
     */
    private Runnable onEverySecond = new Runnable() {
        public void run() {
            sendPushTime--;
            if (sendPushTime < 0) {
                sendPushTime = 0;
            }
            if (!isPaused) {
                mobile.postDelayed(onEverySecond, 1000);
            }
        }
    };
    /**
     * Fragments need a public no-argument constructor so the framework can re-create them. This
     * one leaves popViewType and ttPrice at 0.
     */
    public PopTelenorVerify()
    {
        sendPushTime = 0;
    }

    /**
     * price must be an Integer at runtime, because the cast unboxes it. Any other type throws
     * ClassCastException, and null throws NullPointerException.
     */
    public PopTelenorVerify(int popViewType, Object price) {
        sendPushTime = 0;
        this.popViewType = popViewType;
        this.ttPrice =(int) price;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the returned view itself.
        v = inflater.inflate(R.layout.pop_telenor_verify, container, false);
        pContext = inflater.getContext();
        ((ImageView)v.findViewById(R.id.back_btn)).setOnClickListener(this);
        frontNumber = (GERTextView) v.findViewById(R.id.front_number);

        mobile = (GEditTextView) v.findViewById(R.id.edit_mobile);
        // With long click off, the long-press selection and paste menu can't be opened on the
        // number field.
        mobile.setLongClickable(false);
        mobile.addTextChangedListener(new SearchWatcher());

        otp = (GEditTextView) v.findViewById(R.id.edit_otp);
        submit = (GSTextView) v.findViewById(R.id.submit_button);
        submit.setOnClickListener(this);
        loading = (ProgressBar) v.findViewById(R.id.loading);

        otpAgain = (GRTextView) v.findViewById(R.id.otp_again);
        otpAgain.setOnClickListener(this);


        requestOTP = (GMTextView) v.findViewById(R.id.request_otp_btn);
        requestOTP.setOnClickListener(this);
        // The back key and outside touches can't close the dialog, so leaving goes through the
        // back_btn confirmation.
        this.setCancelable(false);
        // Must run after mobile, otp, otpAgain and submit are looked up, since setMobileMode
        // touches them. Here it puts the form into request mode with an empty, disabled code
        // field.
        setMobileMode(true);

        verifyDescription = (GRTextView) v.findViewById(R.id.verify_phone_number_description);
        verifyDescription.setText(R.string.telenor_topup);

        // Its text colour is read in requestTelenorOTP. It only gets the white/red watcher once
        // getCountryList has succeeded.
        countryCode =  (GEditTextView) v.findViewById(R.id.country_code);

        return v;
    }


    public void dialogDismiss() {
        this.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        super.setStatusBar(getResources().getColor(R.color.color_242424));

        if (getDialog() == null) {
            dismiss();
        }
        if (getDialog().getWindow() == null) {
            dismiss();
        }

        // A transparent window background lets the layout's own drawing show in place of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // While Constants.MOBILE_VERIFIED is 0, closing this dialog clears the shared session id
        // held by RPClientController.
        if (Constants.MOBILE_VERIFIED == 0) {
            RPClientController.getInstance().setSessionId(null);
        }
    }

    /**
     * Acts only on SMS_RETRIEVED_ACTION with a SUCCESS status. The message text is split on single
     * spaces, and the fifth token, with its square brackets removed, goes into the code field. For
     * example "a b c d [4821] e" gives "4821".
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())){

                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                    // Get SMS message contents
                    String smsMessages = (String)extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    Logger.i("smsMessages : received");
                    // Messages without the marker text are ignored, and the user has to type the
                    // code.
                    if (smsMessages.indexOf("CookieTV") > -1){
                        Logger.i("smsMessages : CookieTV message");
                        try {
                            String otpNumber = "";
                            // Extract one-time code from the message: the fifth word, wrapped in brackets
                            String[] smsSplit = smsMessages.split(" ");
                            // A message with fewer than five space-separated tokens leaves the
                            // code field as it was.
                            if (smsSplit.length > 4){
                                otpNumber = smsSplit[4];
                                otpNumber = otpNumber.replace("[","").replace("]","");
                                otp.setText(otpNumber);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * The receiver is registered only after the retriever task reports success. On failure nothing
     * happens and the code must be typed by hand.
     */
    private void startSmsRetriever() {
        // Get an instance of SmsRetrieverClient, used to start listening for a matching
        // SMS message.
        SmsRetrieverClient client = SmsRetriever.getClient(pContext);

        // Start listening for the OTP SMS; it is delivered via a Broadcast Intent with
        // action SmsRetriever#SMS_RETRIEVED_ACTION.
        Task<Void> task = client.startSmsRetriever();

        // Listen for success/failure of the start Task.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                try {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(com.google.android.gms.auth.api.phone.SmsRetriever.SMS_RETRIEVED_ACTION);
                    // Registered on pContext. onStop undoes this through stopReceiveSms, and the
                    // next code request registers it again.
                    pContext.registerReceiver(smsReceiver,intentFilter);
                }catch (Exception e){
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
     * Android throws IllegalArgumentException when a receiver that was never registered is
     * unregistered. That happens if the dialog stops before any code was requested, and the catch
     * absorbs it.
     */
    public void stopReceiveSms(){
        try {
            pContext.unregisterReceiver(smsReceiver);
        }catch (Exception e){
            e.printStackTrace();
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

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters the SMS listener whenever the dialog stops being visible.
        stopReceiveSms();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams =  window.getAttributes();
        // Dims whatever is behind the dialog to 70 percent.
        windowParams.dimAmount = 0.7f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Makes the dialog window fill the screen in both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:{
                // The back button doesn't close the dialog directly. It shows a confirmation popup
                // with the exit warning text.
                createPopupHandler();
                String backMsg = pContext.getResources().getString(R.string.mobile_incomplete_exit);
                popupHandler.showPopup(new DialogAddEvent(125, backMsg, -1));
                break;
            }

            case R.id.otp_again: {
                // Goes back to request mode, which clears the code, zeroes the countdown and
                // pauses the ticker, so a new request is allowed at once.
                setMobileMode(true);
                break;
            }

            case R.id.tnc: {
                goTnc();
                break;
            }

            case R.id.request_otp_btn:{
                requestTelenorOTP();

                break;
            }

            case R.id.submit_button: {
                try {

                    // Until a code request has succeeded, submit only asks the user to request and
                    // enter a code.
                    if (buttonMode == REQUEST_MODE) {
                        messagePopup("Please Request & Insert OTP Number");

                    } else if (buttonMode == SUBMIT_MODE){
                        onSubmitTelenor();
                    }
                } catch (Exception e) {
                    // Any exception thrown while submitting is shown as a system error popup with
                    // the exception's message appended.
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107,
                            getResources().getString(R.string.system_error) + " " + e.getMessage()));
                }
                break;
            }
            default:
                break;

        }
    }


    /**
     * Shows a progress dialog and passes it, together with this fragment, to
     * AutoCheckingUser.reloginByPopup.
     */
    public void autoLogin() {
        final CookieProgressDialog dialog = new CookieProgressDialog(getActivity());
        dialog.show();
        AutoCheckingUser autoCheckingUser = new AutoCheckingUser(getActivity());
        autoCheckingUser.reloginByPopup(dialog, this);
    }

    public void showToast(String message) {
        Toast.makeText(pContext, message, Toast.LENGTH_LONG).show();

    }

    /**
     * Opens the terms page in an outside viewer through ACTION_VIEW. It uses Constants.tncMy when
     * LANGUAGE equals "my" ignoring case, and Constants.tncEn otherwise.
     */
    public void goTnc() {
        String tncUrl = "";

        if (RPClientController.getInstance().LANGUAGE.equalsIgnoreCase("my")) {
            tncUrl = Constants.tncMy;
        } else {
            tncUrl = Constants.tncEn;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(tncUrl));
        startActivity(intent);

    }

    /**
     * Checks the countdown and the number, normalises the number, starts SMS retrieval and sends
     * the code request. The response result code decides whether the form moves to submit mode or
     * shows an error.
     */
    public void requestTelenorOTP() {

        //      checking timeOut
        if (sendPushTime > 0) {
            messagePopup(pContext.getResources().getString(R.string.mobile_regist_fail));
            return;
        }


//check number here
        if (mobile != null && mobile.getText() != null) {
            // If getText() were null, mobileNumber would keep its earlier value, and the null
            // check below only catches the first-time case.
            mobileNumber = mobile.getText().toString().trim();
        }

        if (mobileNumber == null) {
            messagePopup(pContext.getResources().getString(R.string.invalid_mobile));
            return;
        }

        // The trimmed input must be 7 to 11 characters long, inclusive. "0912345678" (10) passes,
        // and "12345" (5) is rejected.
        if (mobileNumber.length() < 7 || mobileNumber.length() > 11) {
            messagePopup(pContext.getResources().getString(R.string.invalid_mobile));
            return;
        } else {
            if(countryCode.getCurrentTextColor() == Color.RED){
                messagePopup("Check Your Country Number");
            }
            // Any exception in this block is swallowed, and mobileNumber then keeps the raw
            // trimmed input set above.
            try{
                String countryNumberTxt = countryCode.getText().toString();
                String phoneNumberTxt = mobile.getText().toString().trim();



                if( countryNumberTxt.indexOf("+") < 0){
                    countryNumberTxt = "+" + countryNumberTxt;
                }

                // A leading zero is dropped, so "0912345678" becomes "912345678" before the front
                // number text is put in front of it.
                if(phoneNumberTxt.indexOf("0") == 0){
                    phoneNumberTxt = phoneNumberTxt.substring(1);
                }

                // The number sent is frontNumber's displayed text followed directly by the digits,
                // with no separator.
                mobileNumber = frontNumber.getText().toString() + phoneNumberTxt;

                Logger.i("mobileNumber : "+mobileNumber + " / " + frontNumber);

            }catch (Exception e){
            }

            // Starting retrieval before the request goes out lets the listener catch the SMS that
            // the request triggers. The retriever waits up to five minutes for a matching message.
            startSmsRetriever();

            // The progress dialog is closed in both onResponse and onFailure.
            final CookieProgressDialog dialog = new CookieProgressDialog(pContext);
            dialog.show();

            // Combined with ttPrice, so 1000 gives "CKTV_1000".
            String billingTxId = "CKTV_"+ttPrice;

            RPClientController.getInstance().getRpClient().telenorRequest(mobileNumber, billingTxId, ""+ttPrice, "A")
                    .enqueue(new Callback<TelenorRequestResult>() {
                        @Override
                        public void onResponse(Call<TelenorRequestResult> call, Response<TelenorRequestResult> response) {
                            dialog.dismiss();
                            // Stored before the result code is checked, so a failed request still
                            // replaces any earlier billing request id.
                            telenorRequestResult = response.body();
                            if (telenorRequestResult != null) {
                                if (telenorRequestResult.getResultCode().equalsIgnoreCase("100")) {
                                    createPopupHandler();
                                    popupHandler.showPopup(new DialogAddEvent(107,
                                            pContext.getResources().getString(R.string.has_been_sent_otp)));

                                    // Resets the countdown, then arms 120 seconds, unpauses the
                                    // ticker, schedules its first tick and switches the form to
                                    // submit mode. The order matters because setMobileMode(false)
                                    // does not touch the countdown.
                                    initialTime();
                                    sendPushTime = 120;

                                    isPaused = false;
                                    mobile.postDelayed(onEverySecond, 1000);
                                    setMobileMode(false);
                                } else if (telenorRequestResult.getResultCode().equalsIgnoreCase("305")) {

                                    // On "305" the shared session id is cleared along with the
                                    // session-timeout message.
                                    RPClientController.getInstance().setSessionId(null);

                                    messagePopup(pContext.getResources().getString(R.string.session_timeout_retry_login));
                                    initialTime();

                                } else if (telenorRequestResult.getResultCode().equalsIgnoreCase("529")) {
                                    messagePopup(pContext.getResources().getString(R.string.invalid_mobile));
                                    initialTime();
                                } else if (telenorRequestResult.getResultCode().equalsIgnoreCase("531")) {
                                    messagePopup(pContext.getResources().getString(R.string.already_exist_mobile));
                                    initialTime();
                                } else if (telenorRequestResult.getResultCode().equalsIgnoreCase("534")) {
                                    messagePopup(pContext.getResources().getString(R.string.invalid_mobile));
                                    initialTime();
                                } else {
                                    messagePopup("System Error");
                                    initialTime();
                                }

                            } else {
                                messagePopup("System Error");
                                initialTime();
                            }
                        }

                        @Override
                        public void onFailure(Call<TelenorRequestResult> call, Throwable t) {
                            // A transport failure clears the number and the countdown, so the user
                            // can retry straight away.
                            messagePopup("Network Error");
                            mobileNumber = "";
                            sendPushTime = 0;
                            dialog.dismiss();
                        }


                    });
        }

    }
    /**
     * Builds a form-encoded query whose redirect_uri is Constants.TELENOR_REDIRECT_URL with the
     * billing request id appended. HttpTask sends it to the authorisation endpoint, and the
     * listener parses the reply as a DefaultResult.
     */
    public void requestTelenorPay(String billingTxId){
        HttpTask httpTask =new HttpTask();

        final CookieProgressDialog dialog = new CookieProgressDialog(pContext);

        dialog.show();

        String param = "response_type=code&client_id=YOUR_TELENOR_CLIENT_ID&redirect_uri="+Constants.TELENOR_REDIRECT_URL+telenorRequestResult.getBillingRequestId();

        String test = "https://prod-apigw.mytelenor.com.mm/oauth/v1/userAuthorize";

        httpTask.execute(test, param);
        httpTask.setListener(new HttpListener() {
            @Override
            public void callEnd(String result) {
                dialog.dismiss();
                // A null result from HttpTask is shown as a network error, and no JSON parsing is
                // attempted.
                if(result == null){
                    messagePopup(getResources().getString(R.string.network_error));
                    return;
                }

                Logger.i("----------------telenorhttp return : "+result);

                Gson gson = new Gson();
                DefaultResult defaultResult = gson.fromJson(result,DefaultResult.class);
                String resultCode = defaultResult.getResultCode();

                // "100" records the analytics event and shows the success popup. The two dotted
                // codes are matched by contains and each gets its own message. Any other code is
                // shown in brackets so it can be quoted to support.
                if(resultCode.equalsIgnoreCase("100")){
                    sendFirebaseTelenor();
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(120 , getResources().getString(R.string.cookie_success_fill)));
                }else if(resultCode.contains("400.002.1004")){
                    messagePopup("Your number is invalid\nPlease contact Telenor Customer Center");
                }else if(resultCode.contains("400.002.1013")){
                    messagePopup("Insufficient Telenor Balance");
                }else{
                    messagePopup("Please contact Customer Center\n["+resultCode+"]");
                }

            }
        });




    }


    /**
     * Needs a stored request result with a non-empty billing request id, then sends the typed code
     * for verification. On success it chains into requestTelenorPay.
     */
    public void onSubmitTelenor() {

        if(telenorRequestResult == null){
            messagePopup(pContext.getResources().getString(R.string.invalid_otp));
            return;
        }
        if(telenorRequestResult.getBillingRequestId() == null) {
            messagePopup(pContext.getResources().getString(R.string.invalid_otp));
            return;
        }

        if(telenorRequestResult.getBillingRequestId().length() == 0) {
            messagePopup(pContext.getResources().getString(R.string.invalid_otp));
            return;
        }
        // A countdown of 0 means the 120 seconds have run out, or were never started. The form
        // goes back to request mode and a short toast asks for a new code.
        if (sendPushTime == 0) {
            setMobileMode(true);
            errorToast("It is timed out. Please request OTP again.");

        }

//        checking otp here
        final CookieProgressDialog dialog = new CookieProgressDialog(pContext);

        // Only a null code stops here, and otherwise whatever text is in the field is sent.
        if(otp.getText() != null){
            otpStr = otp.getText().toString();
        }
        if (otpStr == null) {
            messagePopup(pContext.getResources().getString(R.string.enter_your_otp_submit));
            return;
        }

        dialog.show();
        // Verifies the typed code against the billing request id saved from the request step.
        RPClientController.getInstance().getRpClient().telenorVerified(otpStr,telenorRequestResult.getBillingRequestId())
                .enqueue(new Callback<DefaultResult>() {
            @Override
            public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                if(response != null) {
                    if (response.body() != null) {
                        if (response.body().getResultCode().equalsIgnoreCase("100")) {

                            // The verify progress dialog is closed before requestTelenorPay opens
                            // its own.
                            dialog.dismiss();

                            requestTelenorPay(telenorRequestResult.getBillingRequestId());

                        } else if (response.body().getResultCode().equalsIgnoreCase("530")) {
                            dialog.dismiss();
                            messagePopup("Invalid Code");

                        } else if (response.body().getResultCode().equalsIgnoreCase("533")) {

                            dialog.dismiss();
                            messagePopup("It is timed out. Please request OTP again.");
                        }
                        else{
                            dialog.dismiss();
                            messagePopup(getResources().getString(R.string.system_error));
                        }
                    } else {
                        dialog.dismiss();
                        messagePopup(getResources().getString(R.string.system_error));
                    }
                }else{
                    dialog.dismiss();
                    messagePopup(getResources().getString(R.string.system_error));
                }

            }

            @Override
            public void onFailure(Call<DefaultResult> call, Throwable t) {
                dialog.dismiss();
                messagePopup(getResources().getString(R.string.network_error));
            }
        });

    }

    /**
     * Zeroes only the countdown. Whether the ticker keeps running depends on isPaused.
     */
    public void initialTime() {
        sendPushTime = 0;
    }

    /**
     * true switches to request mode: the number field is enabled, the resend link hidden, the code
     * cleared and disabled, the countdown zeroed and the ticker paused. false switches to submit
     * mode: the number is locked, the code field enabled and the resend link shown.
     */
    public void setMobileMode(boolean isEnabled) {
        if (isEnabled) {
            buttonMode = REQUEST_MODE;
            mobile.setEnabled(isEnabled);

            otpAgain.setVisibility(View.GONE);
            otp.setText("");
            otp.setEnabled(false);
            initialTime();
            isPaused = true;
        } else {
            buttonMode = SUBMIT_MODE;
            mobile.setEnabled(isEnabled);
            // Html.fromHtml renders the underline and the font colour, so only the trailing phrase
            // looks like a link.
            String resendText = "If you haven't received a code, <u><font color='#ff5f00'>request OTP again</font></u> here";
            if(RPClientController.getInstance().getLang().equalsIgnoreCase("my"))
            {
                // Used in place of the English text when getLang() equals "my" ignoring case.
                resendText = "\u101e\u1004\u1039\u200b Code \u1019\u101b\u1090\u103d\u102d\u1001\u1032\u1037\u1015\u102b\u1000\u1024\u1031\u1014\u101b\u102c\u101e\u102d\u102f\u1037\u108f\u103d\u102d\u1015\u1039\u104d<u><font color='#ff5f00'>\u1011\u1015\u1039\u200b\u1019\u1036\u200b\u1031\u1010\u102c\u1004\u1039\u200b\u1038\u1001\u1036\u101b\u1014\u1039</font></u>\u200b";
            }
            otpAgain.setText(Html.fromHtml(resendText));
           otpAgain.setVisibility(View.VISIBLE);
            otp.setEnabled(true);
            submit.setText(pContext.getResources().getString(R.string.submit));
        }
    }

    /**
     * Swaps the code field's background drawable and enabled state together, so the look always
     * matches whether the field can be edited.
     */
    public void setOtpMode(boolean isEnabled) {
        if (isEnabled) {
            otp.setBackground(pContext.getResources().getDrawable(R.drawable.search_edit_background));
            otp.setEnabled(isEnabled);
        } else {
            otp.setBackground(pContext.getResources().getDrawable(R.drawable.search_edit_disabled_background));
            otp.setEnabled(isEnabled);
        }
    }

    /**
     * Sets the JVM default Locale, pushes it into pContext's resource configuration, then records
     * it in RPClientController. Strings read afterwards use the new locale, while text already on
     * screen stays as it was.
     */
    public void changeLanguage(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        pContext.getResources().updateConfiguration(config, pContext.getResources().getDisplayMetrics());
        RPClientController.getInstance().updateLang(lang);
    }


    /**
     * A null billing result shows the network error. Otherwise the system error is shown with the
     * result code in brackets, for example "[ 529 ] ".
     */
    public void openErrorPopup(RequestBilling rb) {

        createPopupHandler();
        if (rb == null) {
            popupHandler.showPopup(new DialogAddEvent(107, pContext.getResources().getString(R.string.network_error)));
        } else {

            popupHandler.showPopup(new DialogAddEvent(107 , pContext.getResources().getString(R.string.system_error) + "[ " + rb.getResultCode() + " ] "));
        }
    }

    /**
     * Every message popup in this dialog comes through here, with the same event code.
     */
    public void messagePopup(String msg){
        createPopupHandler();
        popupHandler.showPopup(new DialogAddEvent(107 , msg));
    }

    /**
     * Creates the handler from getActivity() once, and later calls reuse it.
     */
    public void createPopupHandler() {
        if (popupHandler == null) {
            popupHandler = new PopupHandler(getActivity());
        }
    }

    public void errorToast(String msg) {
        Toast.makeText(pContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * All three callbacks are empty, so attaching this to the number field changes nothing.
     */
    public class SearchWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * Fetches the country list. On "100" it stores the list and attaches a watcher that colours
     * the country code field. On failure, or any other code, no watcher is attached.
     */
    public void getCountryList(){
        RPClientController.getInstance().getRpClient().getCountryList("A").enqueue(new Callback<CountryListResult>() {
            @Override
            public void onResponse(Call<CountryListResult> call, Response<CountryListResult> response) {

                if(response.body() != null){
                    if(response.body().getResultCode().equalsIgnoreCase("100")){

                        countryCodeList = response.body().getList();

                        // Colors the country code white when it matches a known country, red otherwise
                        countryCode.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                Logger.i("---------countryCodeList size : "+countryCodeList.size());

                                // An exception partway through, such as a null country number, is
                                // swallowed and leaves the last colour set.
                                try{
                                    for ( CountryList countryList :
                                            countryCodeList) {
                                        String checkCode = countryList.getCountryNumber();

                                        if(s.toString().equalsIgnoreCase(checkCode) || s.toString().equalsIgnoreCase(checkCode.replace("+",""))){
                                            countryCode.setTextColor(Color.WHITE);
                                            // Encoding before logging shows a "+" as "%2B".
                                            Logger.i("--------countryNumCheck success : "+ URLEncoder.encode(countryCode.getText().toString()
                                                    ,"utf-8"));
                                            break;
                                        }else{
                                            countryCode.setTextColor(Color.RED);
                                        }
                                    }
                                }catch (Exception e){

                                }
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
     * Passes the fill event name, two parameter names, a value string and ttPrice to FirebaseSend.
     * It is called only after the payment reply returns "100".
     */
    private void sendFirebaseTelenor(){
        FirebaseSend.getInstance(pContext).sendFirebaseMessage( getResources().getString(R.string.firebase_eventname_fill_cookie),
                getResources().getString(R.string.firebase_parameter_pay_type),
                getResources().getString(R.string.firebase_parameter_fill_amount),
                getResources().getString(R.string.firebase_values_telenor),
                ttPrice);

    }
}
