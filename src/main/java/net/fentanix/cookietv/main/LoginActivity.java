/*
 * Runs a sign-in screen with two routes: Facebook login, and a user-code and password form that a
 * hidden tap gesture reveals. Either route posts to the server through the RPClientController
 * client. On result code 100, the reply's token, user fields and subscription lists are copied
 * into that shared controller and signedIn is called. The screen then either finishes or opens
 * bonus or mobile-verification popups first. Popup answers return as Otto bus events handled by
 * the @Subscribe methods, which end the flow with addDevice and finish; those handlers only
 * receive events between onResume and onPause. A looping pager above shows server-supplied images,
 * with one dot indicator per image.
 */
package net.fentanix.cookietv.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.BonusCookieEvent;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.event.GoMain;
import net.fentanix.cookietv.event.OnClickEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.LoopViewPager;
import net.fentanix.cookietv.main.adapter.LoginTopAdapter;
import net.fentanix.cookietv.manager.ActivityManager;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.LoginImageResult;
import net.fentanix.cookietv.model.dao.VerifiedResult;
import net.fentanix.cookietv.model.vo.Account;
import net.fentanix.cookietv.model.vo.Compensation;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.util.DeviceInfo;
import net.fentanix.cookietv.util.DimensionUtils;
import net.fentanix.cookietv.util.FirebaseSend;
import net.fentanix.cookietv.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses change the request through passwordLogin and react to accepted sign-ins through
 * signedIn; the controller updates and the popup flow stay here.
 */
@Deprecated
public class LoginActivity extends AppCompatActivity {

    /**
     * Receives the Facebook login result; onActivityResult must forward to it, or the
     * FacebookCallback registered in onCreate never runs.
     */
    private CallbackManager callbackManager;
    /**
     * Body of the latest sign-in reply from either route; eventPopup, openMobileVerifyPopup,
     * sendFirebase and cookieGetEvent read it later, so it must be set before their popups answer.
     */
    private Account accountResult;
    /**
     * Image-list reply from getImage; setIndicator and setFocusIndi read its list, and the adapter
     * is attached only after a code-100 reply.
     */
    private LoginImageResult result;
    private LoopViewPager topViewPager;

    /**
     * One dot view per pager image, built by setIndicator; setFocusIndi keeps exactly one
     * selected.
     */
    private ImageView[] indi;
    private LinearLayout indiLayout;
    private ImageView closeBtn;
    private LinearLayout facebookLoginLayer;
    /**
     * Code-and-password form, kept hidden until setChangeLoginCodeView swaps it in for the
     * Facebook layer.
     */
    private FrameLayout hiddenLayer;
    private TextView loginBtn;

    private EditText codeVal;
    private EditText passVal;
    private TextView submit;
    private FrameLayout mobileLogin;

    /**
     * Progress dialog shown while a sign-in call runs and paused with setPause in that call's
     * callbacks.
     */
    private CookieProgressDialog dialog = null;

    /**
     * Taps on the pager, counted both by its click listener and by OnClickEvent on the bus; the
     * Facebook button checks it for exactly 10.
     */
    private int clickEventCount = 0;


    /**
     * Stays null until createHandler builds it, which is why every showPopup call in this class
     * comes right after a createHandler call.
     */
    private PopupHandler popupHandler;

    /**
     * Number of BonusCookieEvents received; nothing resets it, so it keeps counting for the whole
     * life of the activity.
     */
    private int count = 0;
    /**
     * Slot parsed from the 123 popup's data, handed to the controller before addDevice sends it.
     */
    private int tempSlot=0;
    /**
     * Compensation list whose bonus popups were last opened.
     */
    private List<Compensation> bonusList;


    /**
     * Initializing process views
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the status bar fully translucent so the layout draws beneath it.
        StatusBarUtil.setTranslucent(LoginActivity.this, 0);
        setContentView(R.layout.login);

        // The shared controller takes this activity as its context before any request below is
        // built.
        RPClientController.getInstance().setContext(this);
        ActivityManager.getInstance().addActivity(this);
        dialog = new CookieProgressDialog(this);


        // After recreation, the language saved in onSaveInstanceState under LOCALE is restored
        // into both the static LANGUAGE field and the controller before the views load.
        if(savedInstanceState != null) {
            String locale = savedInstanceState.getString("LOCALE");
            RPClientController.LANGUAGE = locale;
            RPClientController.getInstance().updateLang(locale);
            Logger.i("----------------- LOCALE SAVED : " + locale);
        }

        this.facebookLoginLayer = (LinearLayout) findViewById(R.id.facebook_login_layout);
        this.hiddenLayer = (FrameLayout)findViewById(R.id.hiddenLogin);
        this.codeVal = (EditText)findViewById(R.id.code_input);
        this.passVal = (EditText) findViewById(R.id.pw_input);
        this.submit = (TextView) findViewById(R.id.hidden_submit);
        // The form's submit button posts the code and password through sendLogin.
        this.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLogin();
            }
        });


        this.topViewPager = (LoopViewPager) findViewById(R.id.vod_top_pager);
        // Each page change moves the selected dot; setFocusIndi sends any position past the last
        // image back to dot 0.
        this.topViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setFocusIndi(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Pager taps count toward the hidden switch to the code form.
        this.topViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEventCount++;
            }
        });


        this.indiLayout = (LinearLayout) findViewById(R.id.indi);

        this.closeBtn = (ImageView) findViewById(R.id.close_btn);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });

        // Image request starts here; the adapter and dots appear only when the reply carries code
        // 100.
        getImage();
        this.callbackManager = CallbackManager.Factory.create();
        // Read permissions requested on every Facebook login attempt: the public profile and the
        // email.
        final List<String> permission = new ArrayList<>();
        permission.add("public_profile");
        permission.add("email");


        LoginManager.getInstance().registerCallback(this.callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        Logger.i("Success Login");
                        // The token from the login result is what the server call receives, while
                        // the Graph me request uses the SDK's current token.
                        final String accessToken = loginResult.getAccessToken().getToken();

                        // The me request fetches the profile, and login runs inside its callback,
                        // so the server sign-in waits for the id, name and email.
                        GraphRequest request = GraphRequest.newMeRequest(
                                AccessToken.getCurrentAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {

                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        String id = "";
                                        String name = "";
                                        String email= "";


                                        try {
                                            // A null object leaves all three fields empty, and
                                            // login is still called with those empty strings.
                                            if (object != null) {
                                                id = object.getString("id");
                                                name = object.getString("name");
                                                email = object.getString("email");

                                            }

                                            login(accessToken, id, email, name);

                                        } catch (JSONException e) {
                                            if (id.length() > 0) {
                                                if(email == null || email.length() == 0){
                                                    email = id;
                                                }
                                                login(accessToken,id,email,name);
                                            } else { // 사용자가 페이스북 API를 허용하지 않았을경우
                                                LoginManager.getInstance().logOut();
                                            }
                                            e.printStackTrace();
                                        }

                                    }
                                });

                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,email");
                        request.setParameters(parameters);
                        request.executeAsync();

                    }
                    @Override
                    public void onCancel() {
                        Toast.makeText(LoginActivity.this, "Login Cancel", Toast.LENGTH_LONG).show();

                        // A cancel drops any token still held, so the next tap starts a fresh
                        // login.
                        if(AccessToken.getCurrentAccessToken() != null) {
                            LoginManager.getInstance().logOut();
                        }
                    }
                    @Override
                    public void onError(FacebookException exception) {

                        exception.printStackTrace();

                        // Only authorization errors that occur while a token is still present show
                        // popup 125; eventPopup answers that popup by logging out.
                        if (exception instanceof FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null ) {

                                String mesg = LoginActivity.this.getResources().getString(R.string.logout_mesg1) + "\n" +
                                        LoginActivity.this.getResources().getString(R.string.logout_mesg2);

                                createHandler();
                                popupHandler.showPopup(new DialogAddEvent(125,mesg));
                            }
                        }
                    }
                });



        FrameLayout fbLogin = (FrameLayout) findViewById(R.id.facebook_login);

        fbLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the tenth counted tap swaps in the code form; any other count, including
                // counts above 10, starts a Facebook login.
                if(clickEventCount == 10) {
                    setChangeLoginCodeView();
                } else {
                    LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this,
                            permission);
                }

            }
        });

    }

    /**
     * Password route: reads the form, encodes the password and posts it through passwordLogin,
     * then branches on the reply's result code much as login does.
     */
    public void sendLogin(){

        String code = "";
        String pass = "";
        try {
            // The code is trimmed but the password is not; flags 0 is Base64.DEFAULT. If reading
            // the fields throws, empty strings are sent.
            code = codeVal.getText().toString().trim();
            pass = passVal.getText().toString();
            pass = Base64.encodeToString(pass.getBytes(), 0);
        } catch (Exception e){
        }


        if (this.dialog != null) {
            this.dialog.show();
        }


        passwordLogin(code, pass)
                .enqueue(new Callback<Account>() {
                    @Override
                    public void onResponse(Call<Account> call, final Response<Account> response) {
                        if (LoginActivity.this.dialog != null) {
                            LoginActivity.this.dialog.setPause();
                        }

                        // The body is kept in accountResult so that eventPopup can reuse it when
                        // the 123 popup answers.
                        accountResult = response.body();

                        if (accountResult != null && accountResult.getResultCode() != null) {

                            // Code 100 is taken as success. The controller is filled before
                            // signedIn, so an override sees the stored session.
                            if (response.body().getResultCode().equalsIgnoreCase("100")) {

                                Logger.i("----------loginset : sendLogin");

                                RPClientController.getInstance().setSessionId(accountResult.getToken());

                                RPClientController.getInstance().setNoSessionGetChannel(true);
                                RPClientController.getInstance().setUserId(accountResult.getUserId());
                                RPClientController.getInstance().setEmail(accountResult.getEmail());

                                // On this route the user code is stored as the name as well as the
                                // user code.
                                RPClientController.getInstance().setName(accountResult.getUserCode());
                                RPClientController.getInstance().setTimezone(accountResult.getAccessTimezone());
                                RPClientController.getInstance().setUserCode(accountResult.getUserCode());

                                RPClientController.getInstance().setMobile(accountResult.getMobile());

                                RPClientController.getInstance().setActiveSubscriptionList(accountResult.getActiveSubscriptionList());
                                // The reply's will-be-expired list becomes the controller's
                                // expired list.
                                RPClientController.getInstance().setExpiredSubscriptionList(accountResult.getWillBeExpiredSubscriptionList());

                                signedIn(accountResult);
                                List<Compensation> compensationList = accountResult.getCompensationList();
                                Logger.i("user email : "+RPClientController.getInstance().getEmail());
                                // MOBILE_VERIFIED copies the reply's flag only when verification
                                // is required and is otherwise forced to 1; this route never opens
                                // the verify popup.
                                if(accountResult.getMobileVerifyRequired() == 1) {
                                    Constants.MOBILE_VERIFIED = accountResult.getMobileVerified();
                                } else {
                                    Constants.MOBILE_VERIFIED = 1;
                                }


                                // With compensation entries, the bonus popups open and
                                // cookieGetEvent closes the screen later; otherwise the screen
                                // finishes now, and this route does not call addDevice.
                                if(compensationList != null) {
                                    if(compensationList.size() > 0) {
                                        openPopupBonusCookie(compensationList);
                                    } else {
                                        finish();
                                    }
                                } else {
                                    finish();
                                }
                            }  else if (response.body().getResultCode().equalsIgnoreCase("325")) {
                                createHandler();


                                Gson gson = new Gson();
                                RPClientController.getInstance().setSessionId(response.body().getToken());
                                String jsonString = gson.toJson(response.body());

                                popupHandler.showPopup(new DialogAddEvent(123,jsonString));

                            } else if (response.body().getResultCode().equalsIgnoreCase("360")) {
                                createHandler();
                                popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.another_device_logged_in)));
                            } else {
                                createHandler();
                                popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.system_error)+" \n "+accountResult.getMessage()));
                            }


                        } else {
                            // A missing body or missing result code shows system_error alone.
                            createHandler();
                            popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.system_error)));
                        }


                    }

                    @Override
                    public void onFailure(Call<Account> call, Throwable t) {
                        // A transport failure pauses the dialog and shows the network_error
                        // string.
                        if (LoginActivity.this.dialog != null) {
                            LoginActivity.this.dialog.setPause();
                        }

                        createHandler();


                        popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.network_error)));

                    }
                });



    }

    /**
     * The request of the form: the user code and Base64 password come first, the remaining
     * arguments are the fixed values shown.
     */
    protected Call<Account> passwordLogin(String code, String pass) {
        // Returns the call without sending it; sendLogin enqueues it.
        return RPClientController.getInstance().getRpClient().authentication(
                RPClientController.getInstance().getPlatformId(),
                code,
                pass,
                "abc",
                "A",
                "abc",
                1,
                "");
    }

    /**
     * Called with each sign-in that the server accepted, once the controller holds it and before
     * any popup; the screen that keeps sign-ins overrides it.
     */
    protected void signedIn(Account account) {
    }

    /**
     * Hides the Facebook layer and shows the code form; nothing in this class switches back.
     */
    public void setChangeLoginCodeView() {
        this.facebookLoginLayer.setVisibility(View.GONE);
        this.hiddenLayer.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // onCreate reads this value back after a recreation.
        savedInstanceState.putString("LOCALE", RPClientController.getInstance().getLang());
        // call superclass to save any view hierarchy
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Selects the dot for a page, treating any page past the last image as page 0. Example: with 3
     * images, page 3 is past index 2, so dot 0 is selected; page 1 selects dot 1.
     */
    public void setFocusIndi(int currentPage)
    {
        // With an empty image list, nothing is selected.
        if(result.getList().size()>0)
        {
            if(currentPage > result.getList().size()-1)
            {
                currentPage = 0;
            }

            if(indi != null) {
                for (int i = 0; i < indi.length; i++) {

                    // All dots are cleared first, so exactly one remains selected afterwards.
                    indi[i].setSelected(false);


                }

                indi[currentPage].setSelected(true);
            }
        }
    }



    /**
     * Rebuilds the dot row from the image list, giving each dot 3 dp of padding and the circle
     * selector drawable, then selects the first dot.
     */
    public void setIndicator()
    {
        indiLayout.removeAllViews();

        // The array is sized from the list only when it is first created; later calls reuse its
        // length.
        if (indi == null) {
            indi = new ImageView[result.getList().size()];
        }
        for (int i = 0; i < indi.length; i++) {
            indi[i] = new ImageView(this);
            indi[i].setId(i);
            int padding = (int) (DimensionUtils.getInstance(this).dpToPx((float) 3));

            indi[i].setPadding(padding, padding, padding, padding);
            indi[i].setImageDrawable(getResources().getDrawable(R.drawable.circle_selector));
            indiLayout.addView(indi[i]);
        }

        if(indi.length > 0) {
            indi[0].setSelected(true);
        }

        setFocusIndi(0);
    }

    @Subscribe
    public void onClickEvent(OnClickEvent e){
        clickEventCount++;
    }


    /**
     * Fetches the pager images. A code-100 reply sets the adapter and dots, a null body or null
     * code shows system_error, and a failure shows network_error; a reply with any other code
     * shows nothing.
     */
    public void getImage() {
        RPClientController.getInstance().getRpClient()
                .getSignupImage()
                .enqueue(new Callback<LoginImageResult>() {
                    @Override
                    public void onResponse(Call<LoginImageResult> call, final Response<LoginImageResult> response) {

                        result = response.body();


                        if(result != null){

                            if (result.getResultCode() != null) {


                                if (result.getResultCode().equalsIgnoreCase("100")) {
                                    // The adapter receives the application context, not the
                                    // activity.
                                    LoginTopAdapter topAdapter = new LoginTopAdapter(getApplicationContext(), result.getList());
                                    topViewPager.setAdapter(topAdapter);
                                    setIndicator();
                                }
                            } else {
                                createHandler();
                                popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.system_error)));
                            }
                        } else {
                            createHandler();
                            popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.system_error)));
                        }



                    }

                    @Override
                    public void onFailure(Call<LoginImageResult> call, Throwable t) {

                        createHandler();
                        popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.network_error)));
                    }
                });



    }

    /**
     * Sets both the default Locale and the resource configuration from the controller's language.
     * onResume calls this each time, so strings loaded afterwards follow the chosen language.
     */
    public void applyLanguage() {
        String languageToLoad  = RPClientController.getInstance().getLang();

        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);

    }


    /**
     * Facebook route: sends the token, email and device details. On code 100, unlike sendLogin, it
     * also stores the profile name, picture URL and slot, sends a Firebase event, may open the
     * verify popup, and calls addDevice before finishing.
     */
    public void login(String accessToKen, final String id, final String email, final String name){


        // Without a device id, READ_PHONE_STATE is requested on API 23 or above if it is not yet
        // granted, and the method returns without sending the sign-in on this pass.
        if(DeviceInfo.getInstance(getApplicationContext()).getDeviceId() == null){
            if (Build.VERSION.SDK_INT >= 23) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            1);
                }
            }
            return;
        }

        if (this.dialog != null) {
            this.dialog.show();
        }

        // The timezone sent is the controller's current value, followed by a fixed 0 and the app
        // version.
        RPClientController.getInstance().getRpClient().facebook(
                RPClientController.getInstance().getPlatformId(),
                accessToKen,
                email,
                DeviceInfo.getInstance(getBaseContext()).getDeviceId(),
                DeviceInfo.getInstance().getDeviceType(),
                RPClientController.getInstance().getDeviceName(),
                DeviceInfo.getInstance().getAccessNetworkType(),
                RPClientController.getInstance().getTimezone(),
                0,
                RPClientController.getInstance().getVersion()
        ).enqueue(new Callback<Account>() {
            @Override
            public void onResponse(Call<Account> call, final Response<Account> response) {
                if (dialog != null) {
                    dialog.setPause();
                }

                accountResult = response.body();
                if(accountResult != null) {
                    if(accountResult.getResultCode() != null) {
                        if (response.body().getResultCode().equalsIgnoreCase("100")) {
                            Logger.i("----------loginset : login by LoginActivity");
                            // The Firebase event goes first; it reads isFirstJoin from the
                            // accountResult assigned just above.
                            sendFirebase();

                            RPClientController.getInstance().setSessionId(accountResult.getToken());
                            RPClientController.getInstance().setNoSessionGetChannel(true);
                            RPClientController.getInstance().setUserId(accountResult.getUserId());
                            // Email and name come from the Graph profile rather than the reply,
                            // and the picture URL is built from the Graph id.
                            RPClientController.getInstance().setEmail(email);
                            RPClientController.getInstance().setName(name);
                            RPClientController.getInstance().setImageUrl("https://graph.facebook.com/"+id+"/picture?type=large");
                            RPClientController.getInstance().setTimezone(accountResult.getAccessTimezone());
                            RPClientController.getInstance().setUserCode(accountResult.getUserCode());
                            RPClientController.getInstance().setMobile(accountResult.getMobile());
                            RPClientController.getInstance().setActiveSubscriptionList(accountResult.getActiveSubscriptionList());
                            RPClientController.getInstance().setExpiredSubscriptionList(accountResult.getWillBeExpiredSubscriptionList());
                            // The reply's slot is the one addDevice registers later.
                            RPClientController.getInstance().setCurrentSlot(accountResult.getSlot());

                            signedIn(accountResult);
                            List<Compensation> compensationList = accountResult.getCompensationList();
                            Logger.i("user email : "+RPClientController.getInstance().getEmail());
                            if(accountResult.getMobileVerifyRequired() == 1) {
                                Constants.MOBILE_VERIFIED = accountResult.getMobileVerified();
                            } else {
                                Constants.MOBILE_VERIFIED = 1;
                            }


                            // An unverified mobile opens the verify popup instead of bonuses; its
                            // answer, view type 144, resumes the flow in eventPopup.
                            if(Constants.MOBILE_VERIFIED == 0) {
                                openMobileVerifyPopup();
                            } else {
                                if(compensationList != null) {
                                    if(compensationList.size() > 0) {
                                        openPopupBonusCookie(compensationList);
                                    } else {
                                        // addDevice only enqueues its call, so finish does not
                                        // wait for the device registration to complete.
                                        addDevice();
                                        finish();
                                    }
                                } else {
                                    addDevice();
                                    finish();
                                }
                            }




                        } else if (accountResult.getResultCode().equalsIgnoreCase("325")) {
                            createHandler();

                            Gson gson = new Gson();
                            RPClientController.getInstance().setSessionId(response.body().getToken());
                            String jsonString = gson.toJson(response.body());
                            popupHandler.showPopup(new DialogAddEvent(123,jsonString));

                        } else if(accountResult.getResultCode().equalsIgnoreCase("360")) {
                            // Code 360 on this route shows the server message with the device id
                            // appended in brackets.
                            createHandler();
                            popupHandler.showPopup(new DialogAddEvent(107,
                                    accountResult.getMessage()+"\n ["+DeviceInfo.getInstance().getDeviceId()+" ] "));
                        } else {
                            createHandler();
                            popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.system_error)+" \n "+accountResult.getMessage()));
                        }
                    } else {
                        createHandler();
                        popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.system_error)));
                    }
                } else {
                    createHandler();
                    popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.system_error)));
                }



            }

            @Override
            public void onFailure(Call<Account> call, Throwable t) {
                // A failure only pauses the dialog; no popup is shown.
                if (dialog != null) {
                    dialog.setPause();
                }

            }
        });
    }

    public void openMobileVerifyPopup() {
        // Popup 143 is opened in mode 2 when isFirstJoin is 1 and in mode 1 otherwise, with
        // NOT_VERIFIED_MOBILE in both cases.
        createHandler();
        if(accountResult.getIsFirstJoin() == 1) { // 신규가입
            popupHandler.showPopup(new DialogAddEvent(143,2, Constants.NOT_VERIFIED_MOBILE));
        } else { // 기존회원
            popupHandler.showPopup(new DialogAddEvent(143,1, Constants.NOT_VERIFIED_MOBILE));
        }
    }

    public void logCompletedRegistrationEvent(String status){

        // Logs the SDK's standard completed-registration event with Facebook as the registration
        // method.
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        Bundle bundle = new Bundle();
        bundle.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD,"Facebook");
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, bundle);
    }




    public void createHandler() {

        // Builds the handler on first use and reuses it afterwards, so callers can call this
        // before every popup without checking for null.
        if(popupHandler == null) {
            popupHandler = new PopupHandler(this);

        }
    }


    public void openPopupBonusCookie(List<Compensation> compensationList) {
        createHandler();
        // Stores the list for cookieGetEvent, then shows popup 112 for each FIRST_JOIN entry and
        // popup 141 for each REGISTER_SPECIFIC_DEVICE entry; entries of other types show nothing.
        bonusList = compensationList;

        for(Compensation c : compensationList) {
            if (c.getType().equalsIgnoreCase("FIRST_JOIN")) {
                popupHandler.showPopup(new DialogAddEvent(112,c));
            } else if(c.getType().equalsIgnoreCase("REGISTER_SPECIFIC_DEVICE")) {
                popupHandler.showPopup(new DialogAddEvent(141,c));
            }
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding to callbackManager is what delivers the Facebook login result to the
        // registered callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Portrait orientation is requested again on every resume.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        // Registration pairs with the unregister in onPause; the @Subscribe methods get events
        // only while the activity is resumed.
        BusProvider.getInstance().register(this);

        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);

        applyLanguage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Registers this device under the controller's current slot, device name and access type,
     * along with the Firebase token and app version; neither callback acts on the result.
     */
    public void addDevice()
    {
        RPClientController.getInstance().getRpClient().addDevice(
                RPClientController.getInstance().getPlatformId(),
                DeviceInfo.getInstance().getDeviceId(),
                RPClientController.getInstance().getCurrentSlot(),
                RPClientController.getInstance().getDeviceName(),
                RPClientController.getInstance().getAccessDeviceType(),
                FirebaseInstanceId.getInstance().getToken(),
                RPClientController.getInstance().getVersion()
        )
                .enqueue(new Callback<DefaultResult>() {
                    @Override
                    public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {

                    }

                    @Override
                    public void onFailure(Call<DefaultResult> call, Throwable t) {

                    }
                });
    }


    @Subscribe
    public void cookieGetEvent(BonusCookieEvent e) {
        // Each bonus popup answer raises count, and once it reaches the bonusList size the device
        // is registered and the screen closes. Example: with two entries, the second event makes
        // count 2, and 2 >= 2 ends the flow.
        count++;
        // Events that arrive before a reply or a bonus list exists still raise count.
        if(accountResult != null) {
            if (bonusList != null) {
                if (count >= bonusList.size()) {
                    addDevice();
                    finish();
                }
            }
        }
    }

    @Subscribe
    public void goMainEvent(GoMain e) {
        // Closes all open popups before starting the main screen.
        createHandler();
        popupHandler.dismissAllPopup();
        goMain();
    }



    @Subscribe
    public void eventPopup(DialogBackEvent e) {

        Logger.i("---------------- event.getViewType = "+e.getViewType());

        // Type 123 answers the popup opened for code 325; action mode 0 completes the sign-in from
        // the stored reply.
        if (e.getViewType() == 123) {

            if(e.getActionMod() == 0) {

                // A missing access account falls back to the mobile number; if both are null, the
                // email is stored as the text NULL.
                if (accountResult.getAccessAccount() == null) {
                    accountResult.setAccessAccount(accountResult.getMobile());
                }

                RPClientController.getInstance().setNoSessionGetChannel(true);
                RPClientController.getInstance().setTimezone(accountResult.getAccessTimezone());
                RPClientController.getInstance().setSessionId(accountResult.getToken());
                RPClientController.getInstance().setUserId(accountResult.getUserId());

                if (accountResult.getAccessAccount() != null) {
                    RPClientController.getInstance().setEmail(accountResult.getAccessAccount().trim());
                } else {
                    RPClientController.getInstance().setEmail("NULL");
                }


                RPClientController.getInstance().setName(accountResult.getUserName());

                RPClientController.getInstance().setImageUrl(accountResult.getImageUrl());

                RPClientController.getInstance().setMobile(accountResult.getMobile());
                RPClientController.getInstance().setActiveSubscriptionList(accountResult.getActiveSubscriptionList());
                RPClientController.getInstance().setExpiredSubscriptionList(accountResult.getWillBeExpiredSubscriptionList());
                if(e.getData() != null) {
                    // The popup hands back the account JSON it was given; its slot is the one
                    // addDevice registers.
                    tempSlot = new Gson().fromJson(e.getData().toString(), Account.class).getSlot();
                    RPClientController.getInstance().setCurrentSlot(tempSlot);
                }
                // Follows the same order as the success paths: fill the controller, call signedIn,
                // then addDevice and finish.
                signedIn(accountResult);
                addDevice();
                finish();
            }
        } else if(e.getViewType() == 125) {
            LoginManager.getInstance().logOut();
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.another_loggin), Toast.LENGTH_LONG).show();

            createHandler();
            popupHandler.dismissAllPopup();
        } else if(e.getViewType() == 144) {
            // View type 144 with action view 143 is the verify popup's result, and its data is
            // cast to VerifiedResult.
            if(e.getActionViewType() == 143) {
                VerifiedResult result = (VerifiedResult) e.getData();
                List<Compensation> list = result.getCompensationList();

                if(list != null) {
                    if(list.size() > 0) {

                        // When this flag is 1, only a FIRST_JOIN entry leads anywhere: it shows
                        // popups 103 and 145, and the screen stays open until popup 103 answers
                        // with action mode 2.
                        if (result.getIsOoredoo() == 1) { // 우루도 가입자 일 경우

                            boolean isFirstJoin = false;

                            for(Compensation c : list) {
                                if (c.getType().equalsIgnoreCase("FIRST_JOIN")) {
                                    isFirstJoin = true;
                                    break;
                                }
                            }

                            if(isFirstJoin) {
                                logCompletedRegistrationEvent("");
                                createHandler();

                                popupHandler.showPopup(new DialogAddEvent(103, null,null));
                                popupHandler.showPopup(new DialogAddEvent(145, getResources().getString(R.string.mobile_number_promotion)));
                            }
                        } else {
                            // Otherwise every entry goes through openPopupBonusCookie, and
                            // cookieGetEvent ends the flow.
                            logCompletedRegistrationEvent("");
                            openPopupBonusCookie(list);
                        }
                    } else {
                        // With no entries, the device is registered and the screen closes straight
                        // away.
                        addDevice();
                        finish();
                    }
                } else {
                    addDevice();
                    finish();
                }
            }
        } else if(e.getViewType() == 103) {
            // Type 103 ends the flow only when its action mode is 2.
            if(e.getActionMod() == 2) {
                addDevice();
                finish();
            }
        } else if(e.getViewType() == 147) {
            // Type 147 goes straight to the main screen.
            goMain();
        }

    }


    /**
     * Stores channel view 0 as the main screen's starting view, opens MainActivity and finishes
     * this screen, so pressing back does not return to sign-in.
     */
    public void goMain() {
        // Open the main screen on the channel view
        RPClientController.getInstance().setMainCurrentView(new FragmentChangeEvent(0, "CHANNEL"));

        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void sendFirebase() {
        // An isFirstJoin of 0 picks the login event name and any other value picks the sign-up
        // name; the method value is the facebook string, since only the Facebook route calls this.
        String eventName = accountResult.getIsFirstJoin() == 0 ? getResources().getString(R.string.firebase_eventname_login) : getResources().getString(R.string.firebase_eventname_sign_up);
        FirebaseSend.getInstance(this).sendFirebaseMessage(eventName,
                getResources().getString(R.string.firebase_parameter_method),
                getResources().getString(R.string.firebase_values_facebook));
    }

}
