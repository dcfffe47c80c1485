/*
 * Shows a full-screen WebView dialog for a web payment, choosing the payment page from the
 * server-provided payment option list instead of a fixed resource entry. onCreateView finds the
 * options whose payment label matches the one passed to the constructor and builds a URL from that
 * option's code: KBZ, MPT and WAVE each have their own URL and parameters, and CBB has its own.
 * initialize loads the URL with this fragment exposed to JavaScript as "AndroidTest".
 * callbackToNativeApp receives the page's result, shows a popup, and on success logs the purchase
 * to Facebook and to Firebase. The Firebase call uses the code stored by onCreateView, so it
 * depends on that matching step having run.
 */
package net.fentanix.cookietv.popup;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.RefreshUserCookie;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.model.vo.PaymentOption;
import net.fentanix.cookietv.model.vo.RequestBilling;
import net.fentanix.cookietv.util.FirebaseSend;
import net.fentanix.cookietv.util.Logger;

public class PopCodaPay extends CookieDialogFragment implements View.OnClickListener {

    private int popViewType;
    private View v;
    private Context pContext;
    private PopupHandler popupHandler;
    private WebView purchaseWebView;
    private FrameLayout webViewLayout;
    private ImageView webCloseBtn;
    private String paymentOption;
    private String requestId;
    private int amount = 0;
    /**
     * Read from RPClientController when the view is created; when it is null no page is loaded and
     * paymentOptionForFirebase stays null.
     */
    private List<PaymentOption> paymentOptionList;
    /**
     * Code of the matched payment option, sent as the pay type value in the Firebase event.
     */
    private String paymentOptionForFirebase;

    public PopCodaPay() {
        super();
    }

    @SuppressLint("ValidFragment")
    public PopCodaPay(int popViewType, Object paymentURI, Object payment, int amount) {
        super();
        this.popViewType = popViewType;
        this.requestId = paymentURI.toString();
        this.paymentOption = payment.toString();
        this.amount = amount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.payment_web_view, container, false);
        pContext = inflater.getContext();
        webViewLayout = v.findViewById(R.id.webLayout);
        webCloseBtn = v.findViewById(R.id.web_close_btn);
        webCloseBtn.setOnClickListener(this);
        paymentOptionList = RPClientController.getInstance().getPaymentOptionList();
        if(paymentOptionList!=null){

            // Every entry whose payment label matches is handled, so if several match, initialize
            // runs once for each, the last postUrl wins, and paymentOptionForFirebase keeps the
            // last match's code.
            for(PaymentOption p :paymentOptionList){
                if (paymentOption.equalsIgnoreCase(p.getPayment())) {
                    // Codes are compared ignoring case. Example for KBZ: requestId "R1" and user
                    // id "u7" give KBZ_PAY_URL + "R1&&userId=u7&accessDeviceType=A".
                    if(p.getCode().equalsIgnoreCase("KBZ")){
                        String params = "&&userId=" + RPClientController.getInstance().getUserId()
                                + "&accessDeviceType=A";
                        Logger.i("kbz pay url : " +Constants.KBZ_PAY_URL + requestId + params + " / paymentOption : " + paymentOption);
                        initialize(Constants.KBZ_PAY_URL + requestId + params);

                    }else if(p.getCode().equalsIgnoreCase("MPT")){
                        // MPT and WAVE both use CODA_PAY_URL and differ only in payType, 1 for MPT
                        // and 380 for WAVE, e.g. "R1&payType=1&userId=u7&accessDeviceType=A".
                        String params = "&payType=1"
                                + "&userId=" + RPClientController.getInstance().getUserId()
                                + "&accessDeviceType=A";
                        Logger.i("coda pay url : " + Constants.CODA_PAY_URL + requestId + params + " / paymentOption : " + paymentOption);
                        initialize(Constants.CODA_PAY_URL + requestId + params);

                    }else if(p.getCode().equalsIgnoreCase("WAVE")){
                        String params = "&payType=380"
                                + "&userId=" + RPClientController.getInstance().getUserId()
                                + "&accessDeviceType=A";
                        Logger.i("coda pay url : " + Constants.CODA_PAY_URL + requestId + params + " / paymentOption : " + paymentOption);
                        initialize(Constants.CODA_PAY_URL + requestId + params);

                    }else if(p.getCode().equalsIgnoreCase("CBB")) {
                        // CBB uses CB_PAY_URL with a single ampersand before userId, e.g.
                        // "R1&userId=u7&accessDeviceType=A".
                        String params = "&userId=" + RPClientController.getInstance().getUserId()
                                + "&accessDeviceType=A";
                        Logger.i("cb pay url : " + Constants.CB_PAY_URL + requestId + params + " / paymentOption : " + paymentOption);
                        initialize(Constants.CB_PAY_URL + requestId + params);

                    }

                    // Set even when the code matches none of the four branches; in that case no
                    // page loads, but the code is still stored.
                    paymentOptionForFirebase = p.getCode();
                }
            }

        }

        return v;
    }

    private String[] getPaymentArray() {
        return pContext.getResources().getStringArray(R.array.payment_list);
    }

    public void dialogDismiss() {
        dismiss();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets a white status bar through the base class, then makes the window background
        // transparent so only the payment layout is drawn.
        super.setStatusBar(getResources().getColor(R.color.white));
        if (getDialog() == null) {
            this.dismiss();
        }
        if (getDialog().getWindow() == null) {
            this.dismiss();
        }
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
        // Dims the screen behind to 0.7, and the MATCH_PARENT layout makes the dialog fill the
        // screen.
        windowParams.dimAmount = 0.7f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    public void createPopupHandler() {
        if (popupHandler == null) {
            popupHandler = new PopupHandler(getActivity());
        }
    }

    /**
     * Needs createPopupHandler to have run first; a null result shows the network error, otherwise
     * the result code is bracketed after the system error text.
     */
    public void openErrorPopup(RequestBilling requestBilling) {
        if (requestBilling == null) {
            popupHandler.showPopup(new DialogAddEvent(107,
                    getResources().getString(R.string.network_error)));
        } else {
            popupHandler.showPopup(new DialogAddEvent(107,
                    getResources().getString(R.string.system_error) +
                            "[ " + requestBilling.getResultCode() + " ] "));

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_close_btn:
                // RefreshUserCookie goes on the bus before the dismiss, so listeners are told the
                // payment page closed whatever the outcome.
                BusProvider.getInstance().post(new RefreshUserCookie());
                dialogDismiss();
                break;
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    protected void initialize(String url) {
        purchaseWebView = v.findViewById(R.id.purchase_webview);
        purchaseWebView.setWebChromeClient(new WebChromeClient());
        purchaseWebView.setWebViewClient(webViewClient);
        purchaseWebView.setVisibility(View.VISIBLE);
        purchaseWebView.getSettings().setBuiltInZoomControls(true);
        purchaseWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        purchaseWebView.getSettings().setDomStorageEnabled(true);
        purchaseWebView.clearHistory();
        purchaseWebView.clearCache(true);
        purchaseWebView.getSettings().setJavaScriptEnabled(true);
        purchaseWebView.getSettings().setSupportZoom(true);
        purchaseWebView.getSettings().setUseWideViewPort(false);
        purchaseWebView.getSettings().setLoadWithOverviewMode(false);
        // Only @JavascriptInterface methods of this fragment, here callbackToNativeApp, are
        // callable from the page under this name.
        purchaseWebView.addJavascriptInterface(this, "AndroidTest");
        purchaseWebView.postUrl(url, null);
    }

    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Toast.makeText(pContext, "Oh no! " + error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
            builder.setMessage("Invalid ssl, Do you want to do continue?");
            builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    //Facebook Log Call
    public void fbLogCall() {

        try {
            // Exceptions from the logger are printed and swallowed, so the result popup shown
            // beforehand is not affected.
            AppEventsLogger logger = AppEventsLogger.newLogger(pContext);

            Currency currency = Currency.getInstance("MMK");
            logger.logPurchase(BigDecimal.valueOf(amount), currency);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void callbackToNativeApp(String message, String message1) {
        Logger.i("a_______a callback = " + message + " // message1 = " + message1);

        createPopupHandler();
        if (message.equalsIgnoreCase("100")) {

            popupHandler.showPopup(new DialogAddEvent(120, getResources().getString(R.string.cookie_success_fill)));
            fbLogCall();
            sendFirebase();
        } else {

            popupHandler.showPopup(new DialogAddEvent(120, getResources().getString(R.string.cookie_fail_fill)));

        }
    }

    private void sendFirebase() {

        // Sends the fill event name with two parameter names, pay type and fill amount, and their
        // values; e.g. a KBZ match with amount 5000 sends "KBZ" and 5000.
        FirebaseSend.getInstance(pContext).sendFirebaseMessage(getResources().getString(R.string.firebase_eventname_fill_cookie),getResources().getString(R.string.firebase_parameter_pay_type),getResources().getString(R.string.firebase_parameter_fill_amount),paymentOptionForFirebase,amount);

    }


}
