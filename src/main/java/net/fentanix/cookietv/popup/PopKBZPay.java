/*
 * Shows a full-screen dialog that loads the KBZ payment web page in a WebView and reacts to the
 * result the page reports back through a JavaScript bridge. onCreateView builds the payment URL
 * from the request id and the current user id, and initialize configures the WebView and loads
 * that URL. When the page calls callbackToNativeApp, a result of "100" shows the success popup and
 * logs the purchase to Facebook and Firebase; any other result shows the failure popup. The close
 * button asks other screens to refresh the user's cookie balance and then dismisses the dialog.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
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

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.RefreshUserCookie;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.model.vo.RequestBilling;
import net.fentanix.cookietv.util.FirebaseSend;
import net.fentanix.cookietv.util.Logger;

public class PopKBZPay extends CookieDialogFragment implements View.OnClickListener {
  private WebView purchaseWebView;
  private ImageView webCloseBtn;
  private FrameLayout webViewLayout;
  private Context pContext;
  private PopupHandler popupHandler;
  private View rootView;
  private int popViewType;
  /**
   * Taken from the constructor's datas argument; it is placed directly after
   * Constants.KBZ_PAY_TEST_URL, so it must already be in the form that URL expects.
   */
  private String requestId;
  private String paymentOption;
  /**
   * Pay-type value sent to Firebase. It is set in onCreateView and read only by sendFirebase.
   */
  private String paymentOptionForFirebase;
  /**
   * Purchase amount reported to Facebook and Firebase on success. The no-argument constructor
   * leaves it at 0.
   */
  private int amount;

  public PopKBZPay(){
    amount = 0;
  }

  /**
   * toString() is called on datas and paymentOption, so neither may be null. paymentOption is only
   * written to the log.
   */
  public PopKBZPay(int viewType, Object datas, Object paymentOption, int amount){
    popViewType = viewType;
    requestId = datas.toString();
    this.paymentOption = paymentOption.toString();
    this.amount = amount;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.payment_web_view, container, false);
    pContext = inflater.getContext();
    webViewLayout = rootView.findViewById(R.id.webLayout);
    webCloseBtn = rootView.findViewById(R.id.web_close_btn);
    webCloseBtn.setOnClickListener(this);

    // For example, with requestId "R1" and user id "42" the loaded URL is KBZ_PAY_TEST_URL +
    // "R1&&userId=42&accessDeviceType=A".
    String params = "&&userId=" + RPClientController.getInstance().getUserId() + "&accessDeviceType="+"A";
    Logger.i("kbz pay url : " + Constants.KBZ_PAY_TEST_URL+requestId+params +" / paymentOption : "+paymentOption);
    initialize(Constants.KBZ_PAY_TEST_URL+requestId+params);
    paymentOptionForFirebase = "KBZ TEST";

    return rootView;
  }

  /**
   * Reads pContext, so it only works after onCreateView has run.
   */
  private String[] getPaymentArray(){
    return pContext.getResources().getStringArray(R.array.payment_list);
  }
  public void dialogDismiss(){
    dismiss();
  }



  @Override
  public void onResume() {
    super.onResume();
    super.setStatusBar(getResources().getColor(R.color.white));
    if (getDialog()==null){
      dismiss();
    }
    if (getDialog().getWindow()==null){
      dismiss();
    }
    // A transparent window background lets the layout's own background and rounded edges show
    // instead of the default dialog frame.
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
    // Dims the screen behind the dialog to 70 percent and stretches the window to full width and
    // height.
    windowParams.dimAmount = 0.70f;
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
    // Creates the handler once and reuses it for every popup after that.
    if (popupHandler == null) {
      popupHandler = new PopupHandler(getActivity());
    }
  }
  /**
   * Needs createPopupHandler to have run first, because popupHandler starts as null. A null result
   * shows the network error; otherwise the system error is shown with the result code appended,
   * e.g. "[ 500 ] ".
   */
  public void openErrorPopup(RequestBilling requestBilling){
    if(requestBilling==null){
      popupHandler.showPopup(new DialogAddEvent(107, ""+ getResources().getString(R.string.network_error)));

    }
    else {
      popupHandler.showPopup(new DialogAddEvent(107, ""+ getResources().getString(R.string.system_error) + "[ "+requestBilling.getResultCode()+" ] "));
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()){
      case R.id.web_close_btn:
        //결제창 종료 시 회원 쿠키 갱신을 위해 BusProvider 를 통하여 이벤트를 전달한다.
        BusProvider.getInstance().post(new RefreshUserCookie());
        dialogDismiss();
        break;
    }
  }
  /**
   * Builds a small HTML form that posts encdata=message and merchant_code=DIRECTPAY to the
   * relative action "directpay", and submits it as soon as the page loads.
   */
  private void initialize(String url, String message) {
    purchaseWebView = rootView.findViewById(R.id.purchase_webview);
    purchaseWebView.setWebChromeClient(new WebChromeClient());
    purchaseWebView.setWebViewClient(webViewClient);
    purchaseWebView.setVisibility(View.VISIBLE);
    purchaseWebView.getSettings().setBuiltInZoomControls(true);

    purchaseWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    purchaseWebView.getSettings().setDomStorageEnabled(true);
    // History and cache are cleared on every load, so a new payment never reuses pages from an
    // earlier session.
    purchaseWebView.clearHistory();
    purchaseWebView.clearCache(true);
    purchaseWebView.getSettings().setJavaScriptEnabled(true);
    purchaseWebView.getSettings().setSupportZoom(true);
    purchaseWebView.getSettings().setUseWideViewPort(false);
    purchaseWebView.getSettings().setLoadWithOverviewMode(false);
    // Exposes this fragment to the page's script under the name AndroidTest. Only methods marked
    // @JavascriptInterface, here callbackToNativeApp, can be called from the page.
    purchaseWebView.addJavascriptInterface(PopKBZPay.this, "AndroidTest");
    String custom_html = String.format("<form id=\"frmmain\" method=\"post\" action=\"directpay\">\n");
    custom_html = custom_html + String.format("    <input type=\"hidden\" name=\"encdata\" value=\"%s\">\n", message);
    custom_html = custom_html + "<input type=\"hidden\" name=\"merchant_code\" value=\"DIRECTPAY\">\n";
    custom_html = custom_html + "</form>\n<script>\n    window.onload=function(){\n        document.getElementById('frmmain').submit();}\n</script>";
    Logger.i(custom_html);
    // Using url as the base URL makes the form's relative action "directpay" resolve against the
    // payment server.
    purchaseWebView.loadDataWithBaseURL(url,custom_html,"text/html", "utf-8", "https://www.paysite.example");
  }

  private void initialize(String url) {
    purchaseWebView = rootView.findViewById(R.id.purchase_webview);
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
    purchaseWebView.addJavascriptInterface(PopKBZPay.this, "AndroidTest");
    // Sends the assembled URL as a POST request with no body. The user id and the device type
    // travel in the query string.
    purchaseWebView.postUrl(url, null);
  }

  /**
   * Routes the payment pages' navigation and errors through this dialog. Navigation and
   * page-finished fall back to the default WebViewClient behaviour.
   */
  WebViewClient webViewClient = new WebViewClient() {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);
      // Shows the WebResourceError's string form in a short toast. The dialog stays open.
      Toast.makeText(pContext, "Oh no! " + error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // The default WebViewClient handling cancels a load that has a certificate error.
      super.onReceivedSslError(view, handler, error);
    }
  };

  /**
   * Reports amount to Facebook as a purchase in Myanmar kyat, e.g. 5000 becomes BigDecimal 5000
   * MMK. Any exception is printed and ignored, so logging never interrupts the success flow.
   */
  public void fbLogCall(){
    try {
      AppEventsLogger logger = AppEventsLogger.newLogger(pContext);
      Currency currency = Currency.getInstance("MMK");
      logger.logPurchase(BigDecimal.valueOf(amount),currency);
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  @JavascriptInterface
  public void callbackToNativeApp(String message, String message1){
    Logger.i("a_______a callback = " + message + " // message1 = " + message1);
    createPopupHandler();

    // The comparison ignores case. "100" means success and any other value means failure. message1
    // is only logged.
    if (message.equalsIgnoreCase("100")){
      popupHandler.showPopup(new DialogAddEvent(120, getResources().getString(R.string.cookie_success_fill)));
      fbLogCall();
      sendFirebase();

    }else {
      popupHandler.showPopup(new DialogAddEvent(120, getResources().getString(R.string.cookie_fail_fill)));

    }
  }
  private void sendFirebase(){
    // Sends the fill-cookie event with the pay-type and amount parameter keys, using
    // paymentOptionForFirebase and amount as their values.
    FirebaseSend.getInstance(pContext).sendFirebaseMessage(getResources().getString(R.string.firebase_eventname_fill_cookie),getResources().getString(R.string.firebase_parameter_pay_type),getResources().getString(R.string.firebase_parameter_fill_amount),paymentOptionForFirebase,amount);
  }
}
