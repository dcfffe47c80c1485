/*
 * Shows a full-screen dialog whose WebView opens a payment page and reports the outcome back to
 * the app. When the view is created, it builds a JSON request from the OkModel, encrypts it and
 * loads a self-submitting HTML form that POSTs the result to the gateway. The page calls back
 * through a JavaScript bridge registered as "AndroidTest". callbackToNativeApp shows a success or
 * failure popup, and on result "100" it also logs the purchase to analytics. The close button
 * posts RefreshUserCookie on the bus and dismisses the dialog.
 */
package net.fentanix.cookietv.popup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.RefreshUserCookie;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.model.vo.OkModel;
import net.fentanix.cookietv.model.vo.RequestBilling;
import net.fentanix.cookietv.util.FirebaseSend;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.OKCrypt;

import org.json.JSONObject;

/**
 * payment Class
 */

public class PopOkDollar extends CookieDialogFragment implements View.OnClickListener{

    private View rootView;
    private Context pContext;

    private WebView purchaseWebView;
    private FrameLayout webViewLayout;
    private ImageView webCloseBtn;
    /**
     * Used only for the analytics calls; the Amount sent in the payment request comes from
     * okModel.getCookie() instead.
     */
    private int amount = 0;

    private String baseURL = "https://paymentgatewaymobileview.okdollar.org/";
    /**
     * Used as the action of the form that webViewClientPost builds.
     */
    private String initiateUrl = baseURL;

    /**
     * Set only by the four-argument constructor and read in onCreateView, so an instance made with
     * the no-argument constructor has nothing to build the request from.
     */
    private OkModel okModel;

    private PopupHandler popupHandler;
    /**
     * secretKey and iVectorKey go to OKCrypt.encrypt; iVectorKey and destination are also sent
     * unencrypted next to the ciphertext, and destination appears again inside the JSON.
     */
    private String secretKey = "YOUR_SECRET_KEY", iVectorKey = "1234567890123456", destination = "00950000000000", apiKey = "YOUR_API_KEY", mechantName = "Sample Merchant";

    public PopOkDollar() {
    }

    /**
     * item must be an OkModel or the cast throws; item1 is not kept.
     */
    public PopOkDollar(int viewType, Object item, Object item1, int amount) {
        popViewType = viewType;
        okModel = (OkModel)item;
        this.amount = amount;
    }


    private int popViewType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.payment_web_view, container, false);
        pContext = inflater.getContext();

        webViewLayout = (FrameLayout)rootView.findViewById(R.id.webLayout);
        webCloseBtn = (ImageView)rootView.findViewById(R.id.web_close_btn);
        webCloseBtn.setOnClickListener(this);
        // Must come after rootView is assigned, because initialize looks up the WebView inside
        // rootView.
        initialize(okModel.getCookie(), okModel.getRequestId());
        return rootView;
    }

    public void dialogDismiss(){
        dismiss();
    }



    @Override
    public void onResume() {
        super.onResume();
        super.setStatusBar(getResources().getColor(R.color.white));
        if (getDialog() == null)
            dismiss();

        if(getDialog().getWindow() == null)
            dismiss();

        // A transparent window background lets the layout's own shapes show through the
        // full-screen dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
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
        // The window is dimmed to 0.7 behind the dialog and then stretched to fill the screen in
        // both directions.
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.dimAmount = 0.7f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);

        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Lazily creates one PopupHandler and reuses it; openErrorPopup relies on this having run
     * first.
     */
    public void createPopupHandler() {
        if (popupHandler == null) {
            popupHandler = new PopupHandler(getActivity());
        }
    }

    /**
     * A null result means a network error; otherwise the system error text gets the result code
     * appended, so code E1 yields "...[ E1 ] ". Both use event type 107.
     */
    public void openErrorPopup(RequestBilling resultBilling) {
        if (resultBilling == null) {
            popupHandler.showPopup(new DialogAddEvent(107,
                    getResources().getString(R.string.network_error)));
        } else {
            popupHandler.showPopup(new DialogAddEvent(107,
                    getResources().getString(R.string.system_error) + "[ " + resultBilling.getResultCode() + " ] "));
        }
    }


    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Shows the WebResourceError's string form; the page is not reloaded.
            Toast.makeText(getActivity(), "Oh no! " + error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // never load a page whose certificate failed validation
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps the default behaviour, so navigations stay inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    @Override
    public void onClick(View v) {
        // RefreshUserCookie is posted before dismissing, so subscribers hear about the close even
        // when no payment result arrived.
        if(v.getId() == R.id.web_close_btn){
            BusProvider.getInstance().post(new RefreshUserCookie());
            dialogDismiss();
        }
    }

    /**
     * Any exception is printed and swallowed, so the caller gets whatever keys were added before
     * the failure.
     */
    private String makeJsonRequest(int cookie, String requestId) {

        JSONObject mJson = new JSONObject();
        try {
            mJson.put("Destination", destination);
            mJson.put("Amount", cookie);
            mJson.put("Source", okModel.getSource());
            mJson.put("ApiKey", apiKey);
            mJson.put("MerchantName", mechantName);
            mJson.put("RefNumber", requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mJson.toString();
    }

    /**
     * Returns an empty string if encryption throws, and initialize still posts the form with it.
     */
    private String getEncryptedData(int cookie, String requestId) {

        String encryptT = "";

        try {
            OKCrypt okCrypt = new OKCrypt();
            encryptT = okCrypt.encrypt(makeJsonRequest(cookie, requestId), secretKey, iVectorKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptT;

    }

    @SuppressLint("JavascriptInterface")
    private void initialize(int cookie, String requestId) {
        purchaseWebView = (WebView) rootView.findViewById(R.id.purchase_webview);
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
        CookieDialogFragment cookieDialog = this;
        // The page calls the @JavascriptInterface methods of this fragment, such as
        // callbackToNativeApp, under the name AndroidTest.
        purchaseWebView.addJavascriptInterface(cookieDialog, "AndroidTest");
        String encryptedData = getEncryptedData(cookie, requestId);
        // The posted value is the ciphertext, the IV and the destination, joined by commas in that
        // order.
        String dataRequest = encryptedData + "," + iVectorKey + "," + destination;
        Logger.i("request : " + dataRequest);
        webViewClientPost(purchaseWebView, initiateUrl, dataRequest);
    }



    /**
     * Wraps data in a hidden requestToJson field of a POST form aimed at url; the body's onload
     * submits it, so loading the page sends the request.
     */
    public void webViewClientPost(WebView webView, String url, String data) {


        String edata = data;
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head></head>");
        sb.append("<body onload='myform.submit()'>");

        sb.append("<body>");
        sb.append(String.format("<form id='myform' action='%s' method='%s'>", url, "POST"));
        sb.append(String.format("<input id='name' name='%s' type='hidden' value='%s' />", "requestToJson", edata));
        sb.append("</form>");
        sb.append("</body>");
        sb.append("</html>");
        Logger.i("sb to string : " + sb.toString());
        // loadData renders the generated page directly, and the form submission then navigates the
        // WebView to url.
        webView.loadData(sb.toString(), "text/html", "utf-8");
    }


    /**
     * Logs a purchase of amount in MMK; any failure, including an unknown currency code, is
     * printed and ignored.
     */
    public void fbLogCall(){
        try {

            AppEventsLogger logger = AppEventsLogger.newLogger(pContext);
            Currency currency = Currency.getInstance("MMK");
            logger.logPurchase(BigDecimal.valueOf(amount), currency);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void callbackToNativeApp(final String message, final String message1) {
        Logger.i("a_______a callback = "+message +" // message1 = "+ message1);
        createPopupHandler();
        // Only "100", compared case-insensitively, counts as success; message1 is only logged.
        // Both branches use event type 120.
        if (message.equalsIgnoreCase("100")) {
            popupHandler.showPopup(new DialogAddEvent(120,
                    getResources().getString(R.string.cookie_success_fill)));
            fbLogCall();
            sendFirebase();
        } else {
            popupHandler.showPopup(new DialogAddEvent(120,
                    getResources().getString(R.string.cookie_fail_fill)));
        }

    }


    /**
     * Sends the fill-cookie event with the pay-type and amount parameters, using the amount field.
     */
    private void sendFirebase() {
        FirebaseSend.getInstance(pContext).sendFirebaseMessage(
                getResources().getString(R.string.firebase_eventname_fill_cookie),
                getResources().getString(R.string.firebase_parameter_pay_type),
                getResources().getString(R.string.firebase_parameter_fill_amount),
                getResources().getString(R.string.firebase_values_okd),
                amount);

    }



}
