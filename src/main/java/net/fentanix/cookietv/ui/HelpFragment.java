/*
 * Shows the help page in a WebView: the page address depends on the controller's LANGUAGE value.
 * The close button posts a fragment-change event back to the menu. Each resume runs a session
 * check through AutoCheckingUser with the activity stored in onAttach.
 */
package net.fentanix.cookietv.ui;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.ui.adapter.HelpListAdapter;
import net.fentanix.cookietv.util.AutoCheckingUser;

public class HelpFragment extends ParentFragment implements View.OnClickListener, ItemClickListener {
    private View view;
    /**
     * Stored in onAttach because onResume hands it to AutoCheckingUser.
     */
    private Activity activity;
    private RecyclerView helpListView;
    private HelpListAdapter adapter;
    private WebView helpWebView;
    private ImageView closeBtn, webCloseBtn;
    private FrameLayout webViewLayout;
    private String requestId;
    private boolean goLoginBool = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.help, container, false);

        webViewLayout = (FrameLayout) view.findViewById(R.id.webLayout);
        helpWebView = (WebView) view.findViewById(R.id.help_webview);
        webCloseBtn = (ImageView) view.findViewById(R.id.web_close_btn);
        webCloseBtn.setOnClickListener(this);

        String url = "";

        // LANGUAGE is read directly and matched case-insensitively to "my"; every other value
        // loads the English page.
        if (RPClientController.getInstance().LANGUAGE.equalsIgnoreCase("my")) {
            url = Constants.helpPageMy;
        } else {
            url = Constants.helpPageEn;
        }


        // Runs after the view lookups because it configures helpWebView.
        initialize(url);
        return view;
    }

    private void initialize(String url) {
        helpWebView.setWebChromeClient(new WebChromeClient());
        // webViewClient is a field initializer, so it is already built when the fragment is
        // constructed, before this runs.
        helpWebView.setWebViewClient(webViewClient);
        helpWebView.setVisibility(View.VISIBLE);
        helpWebView.setInitialScale(1);
        helpWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        helpWebView.getSettings().setDomStorageEnabled(true);
        // JavaScript and DOM storage are enabled so the help page's scripts can run and keep local
        // data.
        helpWebView.getSettings().setJavaScriptEnabled(true);
        helpWebView.getSettings().setSupportZoom(true);
        helpWebView.getSettings().setUseWideViewPort(false);
        helpWebView.getSettings().setLoadWithOverviewMode(false);
        helpWebView.loadUrl(url);
    }

    /**
     * Only the WebResourceRequest overload is overridden; Android calls it from API 23, and for
     * subresource failures as well as the main page.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // The toast text is the error object's toString, not its description.
            Toast.makeText(getActivity(), "Oh no! " + error, Toast.LENGTH_SHORT).show();
        }

        @Override

        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The default implementation cancels the load, so pages with certificate errors do not
            // display.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The default returns false, so links open inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

    }

    /**
     * The session is checked on every resume, not only the first.
     */
    @Override
    public void onResume() {
        super.onResume();
        (new AutoCheckingUser(activity)).checkSession();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // close_btn is only reached if a view with that ID is given this fragment as its click
            // listener. In this file, only webCloseBtn is registered.
            case R.id.close_btn:
            case R.id.web_close_btn:
                // Posts a fragment-change event with the "MYMENU" tag, the same event id the home
                // screen's menu button uses.
                BusProvider.getInstance().post(new FragmentChangeEvent(3, "MYMENU"));
                break;
        }
    }

    @Override
    public void sessionCheckFragment(int type) {
    }

    @Override
    public void billTry(PurchaseInfo pinfo) {

    }

    @Override
    public void onBottomScrolled(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

    }

    @Override
    public void onTouchPosition(View v, int action, int x, int y) {

    }

    @Override
    public void onLongClick(View v, int position, int id) {

    }

    @Override
    public void onClick(View v, int position, int id) {

    }
}
