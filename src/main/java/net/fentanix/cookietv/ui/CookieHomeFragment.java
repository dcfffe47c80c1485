/*
 * Runs the home screen. It lays out the page, shows a floating top bar while scrolling, and sends
 * button taps to login checks, the purchase screen, the menu event or a QR flow. The QR flow
 * checks for a session, then the camera permission (asking for it if needed), then opens a
 * scanner. The scan result is parsed as JSON into a QRCodeResult and sent to the server with
 * listenSBQRCode, and each result code is mapped to a popup. Every popup goes through
 * popupHandler, which createPopupHandler builds on first use.
 */
package net.fentanix.cookietv.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import eightbitlab.com.blurview.BlurView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieHomeTopButtonLayout;
import net.fentanix.cookietv.layout.CustomCaptureActivity;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.SupportRenderScriptBlur;
import net.fentanix.cookietv.listener.TopButtonListener;
import net.fentanix.cookietv.main.HomePurchaseActivity;
import net.fentanix.cookietv.main.MainActivity;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.QRCodeResult;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CookieHomeFragment extends ParentFragment implements View.OnClickListener, TopButtonListener {
    /**
     * Must match the request code IntentIntegrator.initiateScan starts the scanner with, or scan
     * results fall through to super in onActivityResult.
     */
    private static final int REQUEST_CODE_QR_SCAN = 49374;
    /**
     * Links the camera request made in onClick to the case handled in onRequestPermissionsResult.
     */
    private static final int QR_PERMISSION_REQUEST_CODE = 50;

    /**
     * Set by casting the host in onCreate; Glide loads and the response callbacks take resources
     * from it.
     */
    private MainActivity activity;
    private RelativeLayout rootView;

    private ImageView qrBtn;
    private ImageView myOrderBtn;
    private ImageView menuBtn;

    private ImageView infoCropOne;
    private ImageView infoCropTwo;
    private ImageView infoCropThree;
    private GMTextView buyNowBtn;

    private LinearLayout statusBarContainer;

    private NestedScrollView scrollView;

    private CookieHomeTopButtonLayout topButtonLayout;

    //margin for  adjust buynow button position
    private int buyTopMargin;

    /**
     * Null until createPopupHandler runs; each call site invokes that first, so one handler is
     * reused for every popup.
     */
    private PopupHandler popupHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs in onCreate, before onCreateView reads the status bar height from the same
        // singleton.
        RPClientController.getInstance().setContext(getContext());
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cookie_home, container, false);

        rootView = (RelativeLayout) v.findViewById(R.id.root_view);

        topButtonLayout = (CookieHomeTopButtonLayout) v.findViewById(R.id.cookie_home_top_layout);
        topButtonLayout.setListener(this);
        statusBarContainer = v.findViewById(R.id.statusbar_container);
        // Sizes the spacer to full width and the status bar height; these are RelativeLayout
        // params, so the container's parent is expected to be a RelativeLayout.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RPClientController.getInstance().getStatusBarHeight()
        );
        statusBarContainer.setLayoutParams(relativeParams);

        qrBtn = v.findViewById(R.id.qr_code);
        myOrderBtn = v.findViewById(R.id.my_order);
        menuBtn =  v.findViewById(R.id.menuBtn);
        qrBtn.setOnClickListener(this);
        myOrderBtn.setOnClickListener(this);
        menuBtn.setOnClickListener(this);

        buyNowBtn = v.findViewById(R.id.buynow_btn);
        buyNowBtn.setOnClickListener(this);
        infoCropOne = v.findViewById(R.id.cookie_home_info1);
        infoCropTwo = v.findViewById(R.id.cookie_home_info2);
        infoCropThree = v.findViewById(R.id.cookie_home_info3);

        // Widths are 0 before the first layout pass, so the margin is computed in a global layout
        // callback.
        infoCropOne.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buyNowBtn.getLayoutParams();
                // The margin equals the first image's width, so a 1080 px wide image pushes the
                // button down 1080 px, as if the image were square.
                buyTopMargin = infoCropOne.getWidth();
                params.topMargin = buyTopMargin;
                buyNowBtn.setLayoutParams(params);
                // The button is only revealed after its margin is set, so it never appears at its
                // unadjusted position.
                buyNowBtn.setVisibility(View.VISIBLE);

                // Removing the listener makes this run once; otherwise every later layout pass,
                // including the one setLayoutParams triggers, would fire it again.
                infoCropOne.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        scrollView = (NestedScrollView) v.findViewById(R.id.scroll_view);
        scrollView.setNestedScrollingEnabled(true);
        // On every scroll step, the top bar is shown or hidden according to
        // isViewVisible(menuBtn).
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isViewVisible(menuBtn)) {
                    topButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    topButtonLayout.setVisibility(View.GONE);
                }
            }
        });

        BlurView blurView = (BlurView) topButtonLayout.findViewById(R.id.bottomBlurView);
        getActivity().getWindow().getDecorView().getBackground();

        // The blur in the top bar samples rootView's content behind it with radius 25.
        blurView.setupWith(rootView)
                .setBlurAlgorithm(new SupportRenderScriptBlur(activity))
                .setBlurRadius(25f)
                .setHasFixedTransformationMatrix(true);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Called from onResume, so the images follow the current language each time the screen
     * returns. "my" is matched case-insensitively; any other language gets the default set.
     */
    public void makeInfoCrop(){
        if(RPClientController.getInstance().getLang().equalsIgnoreCase("my")) {
            Glide.with(activity).load(R.drawable.cookie_home_mm_01).into(infoCropOne);
            Glide.with(activity).load(R.drawable.cookie_home_mm_02).into(infoCropTwo);
            Glide.with(activity).load(R.drawable.cookie_home_mm_03).into(infoCropThree);
        } else {
            Glide.with(activity).load(R.drawable.cookie_home_01).into(infoCropOne);
            Glide.with(activity).load(R.drawable.cookie_home_02).into(infoCropTwo);
            Glide.with(activity).load(R.drawable.cookie_home_03).into(infoCropThree);
        }
    }

    /**
     * Lazy creation: repeated calls keep the first handler, which is built from the activity
     * current at that time.
     */
    public void createPopupHandler() {
        if(popupHandler == null) {
            popupHandler = new PopupHandler(getActivity());
        }
    }

    /**
     * Returns true only once the scroll view is scrolled (rect top above 0) and the visible rect's
     * bottom lies below the sub-view's bottom edge. For example, rect 300..2100 with getY 40 and
     * height 120 gives top = 160, so the result is true; at scroll position 0 it is always false.
     */
    private boolean isViewVisible(View subView) {
        Rect scrollBounds = new Rect();
        scrollView.getDrawingRect(scrollBounds);

        // A null view counts as not visible.
        if(subView == null) {
            return false;
        }

        // Despite its name, top holds the sub-view's bottom edge in its parent's coordinates.
        float top = subView.getY() + subView.getHeight();

        if (scrollBounds.top > 0 && scrollBounds.bottom > top) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        Intent i;
        // Every case except menuBtn first requires a session id; without one, the 207 popup is
        // generated and nothing else happens.
        switch(view.getId()) {
            case R.id.my_order : {
                if(RPClientController.getInstance().getSessionId() == null) {
                    // not logged in
                    createPopupHandler();
                    popupHandler.generatePopup(new DialogAddEvent(207, null));
                    break;
                }

                createPopupHandler();
                // With a session, my-order opens the 159 popup through showPopup rather than
                // generatePopup.
                popupHandler.showPopup(new DialogAddEvent(159, null));

                break;
            }

            case R.id.qr_code: {
                // Check Session Id
                if(RPClientController.getInstance().getSessionId() == null) {
                    // not logged in
                    createPopupHandler();
                    popupHandler.generatePopup(new DialogAddEvent(207, null));
                    break;
                }

                // check camera permission
                if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                    // The scan is started from the host activity, so its result reaches this
                    // fragment's onActivityResult only if the activity passes it on.
                    IntentIntegrator integrator = new IntentIntegrator(getActivity());
                    integrator.setCaptureActivity(CustomCaptureActivity.class);
                    integrator.setOrientationLocked(false);
                    integrator.initiateScan();

                } else {
                    Logger.i("---------------no permission");

                    final String[] PERMISSIONS_STORAGE = {
                            Manifest.permission.CAMERA
                    };

                    // From API 23 the permission is requested at runtime through the activity,
                    // which receives the answer and must relay it here.
                    if(Build.VERSION.SDK_INT >= 23) {
                        ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE, QR_PERMISSION_REQUEST_CODE);
                    } else if (getActivity() instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override public void run() {
                                // One result per requested permission keeps the array lengths
                                // equal, which onRequestPermissionsResult checks.
                                int[] grantResults = new int[PERMISSIONS_STORAGE.length];
                                PackageManager packageManager = getActivity().getPackageManager();
                                String packageName = getActivity().getPackageName();

                                final int permissionCount = PERMISSIONS_STORAGE.length;
                                for (int i = 0; i < permissionCount; i++) {
                                    grantResults[i] = packageManager.checkPermission(
                                            PERMISSIONS_STORAGE[i], packageName);
                                }
                                // Posted to the main looper, so the result arrives after onClick
                                // returns, as a real permission answer would.
                                onRequestPermissionsResult(QR_PERMISSION_REQUEST_CODE, PERMISSIONS_STORAGE, grantResults);
                            }
                        });
                    }

                }

                break;
            }

            case R.id.buynow_btn: {
                if(RPClientController.getInstance().getSessionId() == null) {
                    // not logged in
                    createPopupHandler();
                    popupHandler.generatePopup(new DialogAddEvent(207, null));
                    break;
                }

                // Only reached with a session id; buy-now opens HomePurchaseActivity.
                i = new Intent(getContext(), HomePurchaseActivity.class);
                startActivity(i);
                break;
            }

            case R.id.menuBtn: {
                // Menu needs no session; it only posts a fragment-change event on the bus.
                BusProvider.getInstance().post(new FragmentChangeEvent(3, ""));

                break;
            }
        }
    }

    @Override
    public void onTopButtonEvent(int id) {
        if(id == R.id.top_cookiehome_menu_btn) {
            BusProvider.getInstance().post(new FragmentChangeEvent(3, ""));
        } else if(id == R.id.top_cookiehome_qr_code_btn) {
            if(RPClientController.getInstance().getSessionId() != null) {
                onClick(qrBtn);
            } else {
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.session_timeout_retry_login)));
            }
        } else if(id == R.id.top_cookiehome_my_order_btn) {
            onClick(myOrderBtn);
        }
    }

    @Override
    public void billTry(PurchaseInfo pinfo) {

    }

    @Override
    public void onBottomScrolled(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only scan results are handled here; any other request code goes to super.
        if (requestCode ==  REQUEST_CODE_QR_SCAN) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            // A null parse result is only logged; no popup is shown.
            if (result == null) {
                Logger.i("-----------qrcode cancelled");
            } else {
                QRCodeResult qr = null;
                Gson gson = new Gson();

                try {
                    // Unparseable contents throw, show the "Not STB QR Code" popup and return. A
                    // null contents string makes Gson return null, which the qr check below skips
                    // silently.
                    qr = gson.fromJson(result.getContents(), QRCodeResult.class);
                    Logger.i("----------------qrcode : " + result.getContents());
                } catch(Exception e) {
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, "Not STB QR Code"));
                    return;
                }

                if(qr != null) {

                    RPClientController controller = RPClientController.getInstance();
                    try {
                        String deviceId = qr.getDeviceId();
                        Logger.i("------------qr.getmac : " + qr.getMacAddress());
                        // Sends the scanned device id, model, MAC and token with the literal "S".
                        // enqueue runs the call asynchronously, and Retrofit on Android delivers
                        // the callbacks on the main thread.
                        controller.getRpClient().listenSBQRCode(deviceId, qr.getDeviceModel(), "S", qr.getToken(), qr.getMacAddress())
                                .enqueue(new Callback<DefaultResult>() {
                                    @Override
                                    public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                                        // body() is null for responses that are not 2xx, which
                                        // are handled as a failure.
                                        DefaultResult result = response.body();
                                        // A missing body is routed to onFailure with a null
                                        // Throwable, so it shows the network error popup.
                                        if(result == null) {
                                            onFailure(call, null);
                                            return;
                                        }

                                        // Result codes are compared as strings, ignoring case.
                                        // 100, 305, 309 and 577 have their own messages; any other
                                        // code falls to the last branch.
                                        if(result.getResultCode().equalsIgnoreCase("100")) {
                                            createPopupHandler();
                                            popupHandler.showPopup(new DialogAddEvent(107,
                                                    activity.getResources().getString(R.string.cookie_home_login_successful)));
                                        } else if(result.getResultCode().equalsIgnoreCase("305")) {
                                            //305: please loggined
                                            createPopupHandler();
                                            popupHandler.showPopup(new DialogAddEvent(107,
                                                    activity.getResources().getString(R.string.please_login_first)));
                                        } else if(result.getResultCode().equalsIgnoreCase("309")) {
                                            //309: you registerred before
                                            createPopupHandler();
                                            popupHandler.showPopup(new DialogAddEvent(107,
                                                    "You registered other box before.\nPlease ask to Customer Service Center."));
                                        } else if(result.getResultCode().equalsIgnoreCase("577")) {
                                            //577: device already registered
                                            createPopupHandler();
                                            popupHandler.showPopup(new DialogAddEvent(107,
                                                    activity.getResources().getString(R.string.already_registered_device)) );
                                        } else {
                                            createPopupHandler();
                                            // Appends the raw code, e.g. system_error + " [ 401 ]
                                            // ", so unknown codes can still be told apart.
                                            popupHandler.showPopup(new DialogAddEvent(107,
                                                    activity.getResources().getString(R.string.system_error) +
                                                            " [ " + result.getResultCode() + " ] "));
                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<DefaultResult> call, Throwable t) {
                                        createPopupHandler();
                                        // Also reached from onResponse when the body is null, so
                                        // it must not use t.
                                        popupHandler.showPopup(new DialogAddEvent(107,
                                                activity.getResources().getString(R.string.network_error)));
                                    }
                                });

                    } catch(Exception e) {
                        // Exceptions thrown while building or enqueueing the call are only
                        // printed; the user sees no popup.
                        e.printStackTrace();
                    }
                }

            }

        } else {
            Logger.i("-------------qrcode no result");
            super.onActivityResult(requestCode, resultCode, data);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case QR_PERMISSION_REQUEST_CODE: {
                // an interrupted request delivers empty arrays
                if (grantResults.length > 0 && grantResults.length == permissions.length) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Same scanner setup as in onClick, so both paths open the identical
                        // capture screen.
                        IntentIntegrator integrator = new IntentIntegrator(getActivity());
                        integrator.setCaptureActivity(CustomCaptureActivity.class);
                        integrator.setOrientationLocked(false);
                        integrator.initiateScan();
                    } else if(grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        createPopupHandler();
                        // Denial shows the 164 popup with the permission text; a later tap will
                        // ask again.
                        popupHandler.showPopup(new DialogAddEvent(164,
                                getResources().getString(R.string.you_need_to_permission), null));
                    }
                }
            }

        }
    }


    @Override
    public void sessionCheckFragment(int type) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Portrait is locked each time the fragment resumes, and the info images are reloaded for
        // the current language.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        makeInfoCrop();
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        // Fragments shown again through hide/show don't get onResume, so portrait is locked again
        // here; any exception, such as a null activity, is swallowed.
        if(hidden == false){
            try {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception e){
            }
        }
    }

}
