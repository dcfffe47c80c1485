/*
 * Full-screen dialog where the user enters a cookie amount to buy with a preselected payment
 * method and starts a billing request. On creation it fetches the current balance and applies the
 * session language. It also decides from the option list whether the chosen method has code OKD.
 * Preset buttons add fixed amounts and clear resets the field; submit checks the amount with
 * checkAmount, then goPayment calls billingRequest. The response opens the next payment popup,
 * retries through auto login on code 305, or shows an error, all through one lazily created
 * PopupHandler.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.util.List;
import java.util.Locale;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.GEditTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.main.LoginActivityNew;
import net.fentanix.cookietv.model.dao.UserCookieResult;
import net.fentanix.cookietv.model.vo.OkModel;
import net.fentanix.cookietv.model.vo.PaymentOption;
import net.fentanix.cookietv.model.vo.RequestBilling;
import net.fentanix.cookietv.util.AutoCheckingUser;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.TextFormatter;
import net.fentanix.cookietv.util.TopPrice;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopFillCookieJar extends CookieDialogFragment implements View.OnClickListener {

    private View v;

    private Context pContext;

    private int popViewType;
    private PaymentOption paymentOption;
    private GEditTextView editCookie;
    private GSTextView submit;
    private ImageView clearBtn;
    private GRTextView btn1000, btn5000, btn10000, btn15000, btn30000;
    private GRTextView myCookie;
    /**
     * Payment name chosen before this dialog opened, matched case-insensitively against
     * PaymentOption.getPayment().
     */
    private String selectionPaymentOption;
    private List<PaymentOption> list;
    /**
     * Nothing in this class changes it; it is passed as-is into billingRequest and the OkModel.
     */
    private String phoneNumber = "";
    private ScrollView scrollView;
    /**
     * Set in onCreateView when the selected option's code is OKD, and decides which follow-up
     * popup a successful billing opens.
     */
    private boolean isOKD = false;
    /**
     * Holds the last balance response body and stays null until getUserCookie's callback runs.
     */
    private UserCookieResult cookieResult = null;
    private ProgressBar loading;

    public PopFillCookieJar() {

    }

    /**
     * one is converted with toString and list is iterated in onCreateView, so both must be
     * non-null; list must hold PaymentOption items.
     */
    public PopFillCookieJar(int type, Object one, Object list) {
        popViewType = type;
        selectionPaymentOption = one.toString();
        this.list = (List<PaymentOption>) list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.pop_fill_cookie_jar, container, false);
        pContext = inflater.getContext();

        ImageView exitAdd = (ImageView) v.findViewById(R.id.close_btn);

        scrollView = (ScrollView) v.findViewById(R.id.scrollview);

        exitAdd.setOnClickListener(this);


        submit = (GSTextView) v.findViewById(R.id.submit_button);
        editCookie = (GEditTextView) v.findViewById(R.id.edit_cookie);
        clearBtn = (ImageView) v.findViewById(R.id.clear_cookie);
        clearBtn.setOnClickListener(this);

        btn1000 = (GRTextView) v.findViewById(R.id.btn_1000);
        btn5000 = (GRTextView) v.findViewById(R.id.btn_5000);
        btn10000 = (GRTextView) v.findViewById(R.id.btn_10000);
        btn15000 = (GRTextView) v.findViewById(R.id.btn_15000);
        btn30000 = (GRTextView) v.findViewById(R.id.btn_30000);
        btn1000.setOnClickListener(this);
        btn5000.setOnClickListener(this);
        btn10000.setOnClickListener(this);
        btn15000.setOnClickListener(this);
        btn30000.setOnClickListener(this);

        submit.setOnClickListener(this);
        loading = (ProgressBar)v.findViewById(R.id.loading);
        myCookie = (GRTextView) v.findViewById(R.id.my_cookie);

        // Runs asynchronously and only fills myCookie when the response arrives; with no session
        // it dismisses this dialog and opens the login screen instead.
        getUserCookie();

        // Stops at the first option whose payment name matches. If none matches, isOKD stays false
        // and billing takes the non-OKD path.
        for (PaymentOption option : list) {
            if (selectionPaymentOption.equalsIgnoreCase(option.getPayment()) == true) {
                if (option.getCode().equalsIgnoreCase("OKD") == true) {
                    isOKD = true;
                }

                break;
            }
        }

        // Updates the locale on the Resources returned by getResources, so string lookups made
        // after this point use the session language.
        applyLanguage();


        return v;
    }


    public void scrollToEnd() {
        // Posting to the ScrollView's queue runs the scroll after pending layout, when the content
        // height is known.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    public void scrollToTop() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    public void dialogDismiss() {
        this.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The status bar colour is applied on every resume, not only at creation.
        super.setStatusBar(getResources().getColor(R.color.color_242424));

        if (getDialog() == null) {
            this.dismiss();
        }

        if (getDialog().getWindow() == null) {
            this.dismiss();
        }

        // A transparent background lets the layout draw its own frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onPause() {
        super.onPause();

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
        // Uses a lighter dim than the two-button popups, at 0.70, and both dimensions fill the
        // screen.
        windowParams.dimAmount = 0.70f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes((android.view.WindowManager.LayoutParams) windowParams);

        Dialog d = getDialog();
        if (d != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            d.getWindow().setLayout(width, height);
        }

    }

    /**
     * A valid amount is at least 1000 and a multiple of 100: 1500 passes, 1050 fails on the
     * remainder, and 900 or any negative fails on the minimum.
     */
    public boolean checkAmount(int amount) {
        boolean result = false;
        try {
            if (amount >= 1000 && amount%100 == 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_1000 :

                // Preset buttons add to the current value instead of replacing it, so tapping 1000
                // twice on a field holding 0 gives 2000.
                insertCoin(1000);
                break;
            case R.id.btn_5000 :
                insertCoin(5000);
                break;
             case R.id.btn_10000 :
                insertCoin(10000);

                break;
             case R.id.btn_15000 :
                insertCoin(15000);
                break;
             case R.id.btn_30000 :
                insertCoin(30000);

                 break;

            case R.id.clear_cookie : {

                // The text is set to "0" instead of being cleared, so the field keeps holding a
                // number for the next preset tap or submit.
                editCookie.setText("0");
                break;


            }

            case R.id.close_btn : {
                // close
                this.dialogDismiss();
                break;
            }

            case R.id.submit_button : {

                try {

                    String amount = editCookie.getText().toString();

                    // The text is parsed with the same TextFormatter that insertCoin uses to write
                    // the field.
                    boolean check = checkAmount(TextFormatter.getInstance().returnStringToInt(amount));

                    if (check == true) {
                        goPayment();
                    } else {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.amount_suitable)));
                    }

                } catch (Exception e) {

                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));

                }



                break;
            }
        }

    }

    /**
     * Reads the field again and passes the parsed amount, the selected payment name and
     * phoneNumber to billingRequest; the OKD choice takes effect in its response handler.
     */
    public void goPayment() {

        if (isOKD == true) {
            String amount = editCookie.getText().toString();
            billingRequest(TextFormatter.getInstance().returnStringToInt(amount), selectionPaymentOption, phoneNumber);
        } else {
            String amount = editCookie.getText().toString();
            billingRequest( TextFormatter.getInstance().returnStringToInt(amount), selectionPaymentOption, phoneNumber);
        }

    }


    /**
     * Logs an initiated-checkout app event through the Facebook SDK, with totalPrice as the event
     * value and the other arguments as parameters.
     */
    public void logInitiatedCheckoutEvent (String paymentInfoType, String orderId, String currency,
                                           int numItems, boolean paymentInfoAvailable, String contentId, double totalPrice) {
        Bundle parameters = new Bundle();
        AppEventsLogger logger = AppEventsLogger.newLogger(pContext);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, paymentInfoType);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, orderId);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
        parameters.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems);
        parameters.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, paymentInfoAvailable ? 1 : 0);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, contentId);
        logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, totalPrice, parameters);
    }

    public void billingRequest(final int amount, final String selectionOption, final  String phoneNumber) {


        // Without a session id no request is sent: the dialog closes and the login screen opens.
        if (RPClientController.getInstance().getSessionId() == null) {
            dialogDismiss();
            startActivity(new Intent(getActivity(), LoginActivityNew.class));
            return;
        }

        // The spinner stays visible until onResponse or onFailure hides it.
        loading.setVisibility(View.VISIBLE);

        // The amount is sent as a decimal string, so 6000 becomes "6000"; Retrofit runs the call
        // asynchronously and delivers the result to the callback.
        RPClientController.getInstance().getRpClient().requestBilling(amount + "", RPClientController.getInstance().getAccessDeviceType())
                .enqueue(new Callback<RequestBilling>() {
                    @Override
                    public void onResponse(Call<RequestBilling> call, Response<RequestBilling> response) {
                        loading.setVisibility(View.GONE);


                        RequestBilling result = response.body();

                        if (result != null) {
                            if (result.getResultCode() != null) {
                                // Result code 100 is treated as success, and the next step opens
                                // as a new popup.
                                if (result.getResultCode().equalsIgnoreCase("100")) {

                                    if (isOKD == true) {

                                        // On the OKD path, event 116 carries an OkModel built from
                                        // the billing request id, the phone number and the amount.
                                        OkModel okModel = new OkModel(result.getBillingRequestId(),  phoneNumber, amount);

                                        createPopupHandler();
                                        popupHandler.showPopup(new DialogAddEvent(116, okModel, null, amount));
                                    } else {
                                        createPopupHandler();
                                        // For every other method, event 117 carries the billing
                                        // request id, the payment name and the amount.
                                        popupHandler.showPopup(new DialogAddEvent(117, result.getBillingRequestId(), selectionOption, amount));
                                    }

                                    // Checkout is logged only on success, and the amount fills
                                    // both the item count and the price.
                                    logInitiatedCheckoutEvent(selectionPaymentOption, result.getBillingRequestId(), "product", amount, true, "USD", amount);

                                } else if (result.getResultCode().equalsIgnoreCase("305")){
                                    // Code 305 passes the same amount, payment name and phone
                                    // number to autoLogin instead of showing an error.
                                    autoLogin(amount, selectionOption, phoneNumber);
                                } else {
                                    openErrorPopup(result);
                                }
                            } else {
                               openErrorPopup(result);
                            }
                        } else {
                            // A null body, as Retrofit returns for a non-2xx response, goes to
                            // openErrorPopup(null), which shows the network error instead of the
                            // system error.
                            openErrorPopup(result);
                        }


                    }

                    @Override
                    public void onFailure(Call<RequestBilling> call, Throwable t) {
                        loading.setVisibility(View.GONE);

                        // A transport failure is reported the same way as a missing body.
                        openErrorPopup(null);
                    }
                });
    }

    /**
     * Replaces the inline spinner with a modal CookieProgressDialog, then passes it, this dialog
     * and the billing arguments to AutoCheckingUser, which decides what happens next.
     */
    public void autoLogin(int amount, String selectionOption, String phoneNumber) {

        loading.setVisibility(View.GONE);

        CookieProgressDialog progress = new CookieProgressDialog(getActivity());
        progress.show();
        new AutoCheckingUser(getActivity()).popFillCookieJarAutoLogin(progress, this, amount, selectionOption,  phoneNumber);
    }

    public void openErrorPopup(RequestBilling result) {
        createPopupHandler();
        // null means there is no usable response and maps to the network error. Otherwise the
        // system error text is followed by the result code, such as "<system error>[ 500 ] ", and
        // a null code prints as null.
        if (result == null) {
            String message = pContext.getResources().getString(R.string.network_error);
            popupHandler.showPopup(new DialogAddEvent(107, message));
        } else {
            String message =   pContext.getResources().getString(R.string.system_error) +  "[ " + result.getResultCode() + " ] " ;
            popupHandler.showPopup(new DialogAddEvent(107, message));
        }

    }

    public void messagePopup(String message) {
        createPopupHandler();
        popupHandler.showPopup(new DialogAddEvent(107, message));

    }

    /**
     * Shared by every error and follow-up popup opened from this dialog, and created on first use
     * by createPopupHandler.
     */
    private PopupHandler popupHandler;

    public void createPopupHandler() {
        if (popupHandler == null) {
            popupHandler = new PopupHandler(getActivity());
        }
    }

    private String[] getPaymentArray() {
        return pContext.getResources().getStringArray(R.array.payment_list);
    }


    /**
     * Adds the preset to whatever the field holds: 5000 added to a field holding 1000 gives 6000,
     * written back through returnDecimal.
     */
    public void insertCoin(int amount) {

        String currentAmount = editCookie.getText().toString();
        int result = TextFormatter.getInstance().returnStringToInt(currentAmount);
        result = result + amount;
        currentAmount = TextFormatter.getInstance().returnDecimal(result);
        editCookie.setText(currentAmount);
    }



    /**
     * Fetches the balance for the platform and version. Code 100 fills myCookie, and 305 starts
     * auto login with amount 0 and a null option and phone number. Every other outcome shows an
     * error popup.
     */
    public void getUserCookie() {


        if (RPClientController.getInstance().getSessionId() == null) {
            dialogDismiss();
            startActivity(new Intent(getActivity(), LoginActivityNew.class));
            return;
        }

        // The modal progress uses pContext, which onCreateView sets before calling this method.
        CookieProgressDialog progress = new CookieProgressDialog(pContext);
        progress.show();

        RPClientController.getInstance().getRpClient().getUserCookie(RPClientController.getInstance().getPlatformId(), RPClientController.getInstance().getVersion())
                .enqueue(new Callback<UserCookieResult>() {
                    @Override
                    public void onResponse(Call<UserCookieResult> call, Response<UserCookieResult> response) {
                        progress.dismiss();


                        cookieResult = response.body();

                        if (cookieResult != null) {
                            if (cookieResult.getResultCode() != null) {
                                if (cookieResult.getResultCode().equalsIgnoreCase("100")) {
                                    try {

                                        // An exception while formatting or showing the total is
                                        // caught and reported as the system error, so no balance
                                        // is shown.
                                        myCookie.setText(TopPrice.instance.decFormat(cookieResult.getTotalAmount()));

                                    } catch (Exception e) {
                                        createPopupHandler();
                                        String message = pContext.getResources().getString(R.string.system_error);
                                        popupHandler.showPopup(new DialogAddEvent(107, message));
                                    }
                                } else if (cookieResult.getResultCode().equalsIgnoreCase("305")){
                                    autoLogin(0, null, null);
                                } else {
                                    createPopupHandler();
                                    String message = pContext.getResources().getString(R.string.system_error);
                                    popupHandler.showPopup(new DialogAddEvent(107, message));
                                }
                            } else {
                                createPopupHandler();
                                String message = pContext.getResources().getString(R.string.system_error);
                                popupHandler.showPopup(new DialogAddEvent(107, message));
                            }
                        } else {
                            createPopupHandler();
                            String message = pContext.getResources().getString(R.string.system_error);
                            popupHandler.showPopup(new DialogAddEvent(107, message));
                        }


                    }

                    @Override
                    public void onFailure(Call<UserCookieResult> call, Throwable t) {
                        progress.dismiss();

                        createPopupHandler();
                        // Only a transport failure shows the network error; every server-side
                        // problem above shows the system error.
                        String message = pContext.getResources().getString(R.string.network_error);
                        popupHandler.showPopup(new DialogAddEvent(107, message));


                    }
                });

    }

    public void applyLanguage() {
        // The Locale is built from the session's language code.
        String lang = RPClientController.getInstance().getLang();
        Logger.i("_------ Language : " + lang);

        Locale locale = new Locale(lang);
        locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);
    }



}
