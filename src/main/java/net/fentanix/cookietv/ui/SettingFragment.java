/*
 * Runs the settings screen. onCreateView inflates the layout and reads the saved preferences
 * (cellular mode, download quality, language, parental control) from the RPClientController
 * singleton. It shows them as toggle and radio images, then starts an asynchronous device-list
 * fetch. Every click goes through the single onClick switch, which writes the change back to the
 * controller and repaints the matching image. The language, download and device sections open and
 * close by toggling their visibility and flipping their arrow icon. A language change rebuilds the
 * locale and restarts MainActivity. A permission result with request code 50 launches the QR
 * scanner.
 */
package net.fentanix.cookietv.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.util.List;
import java.util.Locale;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DeviceDeletedEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CustomCaptureActivity;
import net.fentanix.cookietv.layout.DeviceItemLayout;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.main.MainActivity;
import net.fentanix.cookietv.model.dao.DeviceResult;
import net.fentanix.cookietv.model.vo.Device;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.util.AutoCheckingUser;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingFragment extends ParentFragment implements View.OnClickListener {

    /**
     * Set in onAttach and used for every resource and drawable lookup below. The fragment
     * lifecycle attaches before onCreateView, so it is non-null by the time views are built.
     */
    private Activity activity;
    private ImageView cellularToggle;
    private ImageView pushToggle;
    private ImageView languageArrow;
    private ImageView downloadArrow;
    private ImageView deviceArrow;

    private ImageView closeBtn;
    private ImageView engRadio;
    private GRTextView engText;
    private ImageView highRadio;
    private GRTextView highDownload;
    private ImageView standardRadio;
    private GRTextView standardDownload;
    private ImageView myanmarRadio;
    private GRTextView myanmarText;

    /**
     * Holds the value from getWifiMod and is flipped between 0 and 1 on click;
     * changeCellularToggle shows switch_on for 0 and switch_off for any other value.
     */
    private int allowCellular = 0 ;
    private int allowPush = 0 ;
    private boolean isPaused = false;
    private boolean goLoginBool = false;
    private ScalableLayout languageLayer
            , downloadLayer, deviceLayer, languageChild, downloadChild, appVersionLayer;
    private ScalableLayout drmTestLayer;
    private ScalableLayout parentalControlContainer;
    private ImageView parentalControlToggle;
    private GRTextView qrCodeResultText;
    private PopupHandler popupHandler;
    /**
     * Last response body from getDeviceList, overwritten on each response; it is null when
     * Retrofit returns no body.
     */
    private DeviceResult deviceResult;
    private LinearLayout deviceListView;

    private View view;
    /**
     * Local copy of the controller's parental-control flag. A click flips this copy, writes it
     * back and repaints, so the two stay equal while the screen is shown.
     */
    private boolean isParentalControl;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        view = inflater.inflate(R.layout.setting, container, false);

        closeBtn = (ImageView) view.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);

        engRadio = (ImageView) view.findViewById(R.id.eng_radio);
        engText = (GRTextView) view.findViewById(R.id.eng_layer);

        myanmarRadio = (ImageView) view.findViewById(R.id.myan_radio);
        myanmarText = (GRTextView) view.findViewById(R.id.myanmar_layer);

        standardDownload = (GRTextView) view.findViewById(R.id.download_standard_text);
        standardRadio = (ImageView) view.findViewById(R.id.download_standard_radio);

        highDownload = (GRTextView) view.findViewById(R.id.download_high_text);
        highRadio = (ImageView) view.findViewById(R.id.download_high_radio);

        languageLayer = (ScalableLayout) view.findViewById(R.id.language_layer);
        downloadLayer = (ScalableLayout) view.findViewById(R.id.download_layer);
        deviceLayer = (ScalableLayout) view.findViewById(R.id.device_layer);
        appVersionLayer = (ScalableLayout) view.findViewById(R.id.app_version);

        languageChild = (ScalableLayout) view.findViewById(R.id.language_child);
        languageChild.setOnClickListener(this);
        downloadChild = (ScalableLayout) view.findViewById(R.id.download_child);
        downloadChild.setOnClickListener(this);

        languageArrow = (ImageView) view.findViewById(R.id.language_arrow);
        downloadArrow = (ImageView) view.findViewById(R.id.download_arrow);
        deviceArrow = (ImageView) view.findViewById(R.id.device_arrow);


        cellularToggle = (ImageView) view.findViewById(R.id.cellular_toggle);
        pushToggle = (ImageView) view.findViewById(R.id.push_toggle);
        // The toggle must be found before setParentalControl runs on the next lines, since that
        // method paints this view.
        parentalControlToggle = (ImageView) view.findViewById(R.id.parental_control_toggle);
        isParentalControl = RPClientController.getInstance().isParentalControl();
        setParentalControl();
        parentalControlContainer = (ScalableLayout) view.findViewById(R.id.setting_parental_control_container);
        // The parental-control row is shown only when a session id exists; with a null session id
        // it is removed from the layout.
        if(RPClientController.getInstance().getSessionId() == null){
            parentalControlContainer.setVisibility(View.GONE);
        }else{
            parentalControlContainer.setVisibility(View.VISIBLE);
        }

        downloadLayer.setOnClickListener(this);
        languageLayer.setOnClickListener(this);
        deviceLayer.setOnClickListener(this);
        appVersionLayer.setOnClickListener(this);

        engText.setOnClickListener(this);
        engRadio.setOnClickListener(this);
        myanmarText.setOnClickListener(this);
        myanmarRadio.setOnClickListener(this);

        cellularToggle.setOnClickListener(this);
        pushToggle.setOnClickListener(this);
        parentalControlToggle.setOnClickListener(this);
        standardDownload.setOnClickListener(this);
        standardRadio.setOnClickListener(this);
        highDownload.setOnClickListener(this);
        highRadio.setOnClickListener(this);

        drmTestLayer = (ScalableLayout) view.findViewById(R.id.drm_test);
        qrCodeResultText = (GRTextView) view.findViewById(R.id.qr_code_result);

        drmTestLayer.setOnClickListener(this);

        // The DRM test row appears only when Logger.isLogMod is set; otherwise it takes no space.
        if(!Logger.isLogMod){
            drmTestLayer.setVisibility(View.GONE);
        }else{
            drmTestLayer.setVisibility(View.VISIBLE);
        }

        // Loads the stored mode first so the toggle image painted next matches it.
        allowCellular = RPClientController.getInstance().getWifiMod();
       changeCellularToggle();

        // Quality 0 marks Standard and 1 marks High. Any other stored value, for example 2, leaves
        // both radios showing null_divider, so neither looks selected.
        if(RPClientController.getInstance().getDownlaodQuality() == 0){
            standardRadio.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_radio_selected));
            highRadio.setImageDrawable(activity.getResources().getDrawable(R.drawable.null_divider));
        }else if(RPClientController.getInstance().getDownlaodQuality() == 1){
            standardRadio.setImageDrawable(activity.getResources().getDrawable(R.drawable.null_divider));
            highRadio.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_radio_selected));
        }else{
            standardRadio.setImageDrawable(activity.getResources().getDrawable(R.drawable.null_divider));
            highRadio.setImageDrawable(activity.getResources().getDrawable(R.drawable.null_divider));
        }

        // The match against "my" ignores case, so "MY" also selects Myanmar; every other value,
        // such as "en", selects English.
        if(RPClientController.getInstance().getLang().equalsIgnoreCase("my")){
            engRadio.setImageDrawable(activity.getResources().getDrawable(R.drawable.null_divider));
            myanmarRadio.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_radio_selected));
        }else{
            myanmarRadio.setImageDrawable(activity.getResources().getDrawable(R.drawable.null_divider));
            engRadio.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_radio_selected));
        }

        deviceListView = (LinearLayout) view.findViewById(R.id.device_list);

        // Only starts the request; the list is filled later in the Retrofit callback, so the
        // device section may be empty at first.
        getDeviceList();

        return view;
    }


    /**
     * Reloads the device list so a deleted device disappears from the screen.
     */
    public void deletedDevice(DeviceDeletedEvent event){

        getDeviceList();
    }

    /**
     * Rebuilds the device rows from a result, for example three devices gives three
     * DeviceItemLayout rows. A null or empty list hides the section and resets the arrow to point
     * down. A non-empty list leaves the current open or closed state as it is.
     */
    public void setDevice(DeviceResult result){
        // Clears the old rows first; without this, every reload would append duplicates after the
        // existing ones.
        deviceListView.removeAllViews();
        List<Device> deviceList = result.getList();
        if(deviceList == null){
            deviceListView.setVisibility(View.GONE);
            deviceArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrow_down_selector));
        }
        else{
            if(deviceList.size() > 0){
                for (Device tempDevice : deviceList) {
                    DeviceItemLayout tempData = new DeviceItemLayout(activity);
                    tempData.setData(activity, tempDevice);
                    deviceListView.addView(tempData);
                }
            }else{
                deviceListView.setVisibility(View.GONE);
                deviceArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrow_down_selector));
            }

        }
    }

    public void getDeviceList(){
        // Requests the devices for the current platform id. Retrofit on Android delivers these
        // callbacks on the main thread, which is why they touch views directly.
        RPClientController.getInstance().getRpClient().listDevice(RPClientController.getInstance().getPlatformId()).enqueue(new Callback<DeviceResult>() {
            @Override
            public void onResponse(Call<DeviceResult> call, Response<DeviceResult> response) {
                deviceResult = response.body();
                // A null body or a null result code changes nothing on screen.
                if(deviceResult != null && deviceResult.getResultCode() != null) {
                    // "100" fills the list, "305" asks AutoCheckingUser to log on again, and any
                    // other code collapses the section.
                    if (deviceResult.getResultCode().equalsIgnoreCase("100")) {
                        setDevice(deviceResult);
                    } else if(deviceResult.getResultCode().equalsIgnoreCase("305")){
                        new AutoCheckingUser(getActivity()).retryLogon(null);
                    }
                    else {
                        deviceListView.setVisibility(View.GONE);
                        deviceArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrow_down_selector));
                    }
                }
            }

            @Override
            public void onFailure(Call<DeviceResult> call, Throwable t) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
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
        // One dispatcher for all clickable views; a text label and its radio share a case so
        // tapping either does the same thing.
        switch (v.getId()) {
            case R.id.cellular_toggle:
                // Flips 0 to 1 and 1 to 0; any other stored value, for example 2, becomes 0.
                if(allowCellular == 0){
                    allowCellular = 1;
                }else{
                    allowCellular = 0;
                }
                // The new value is saved through the controller before the toggle images are
                // repainted.
                RPClientController.getInstance().updateWifi(allowCellular);
                changePushToggle();
                changeCellularToggle();
                break;
            case R.id.eng_layer:
            case R.id.eng_radio:
                selectionLanguage(R.id.eng_radio);
                break;
            case R.id.myanmar_layer:
            case R.id.myan_radio:
                selectionLanguage(R.id.myan_radio);
                break;

            case R.id.language_layer:
                openCloseLanguage();
                break;
            case R.id.download_layer:
                openCloseDownload();
                break;


            case R.id.download_standard_radio:
            case R.id.download_standard_text:
                selectionDownload(R.id.download_standard_radio);
                break;
            case R.id.download_high_radio:
            case R.id.download_high_text:
                selectionDownload(R.id.download_high_radio);
                break;

            case R.id.device_layer:
                openCLoseDevice();
                break;
            case R.id.close_btn:
                // Posts a FragmentChangeEvent with 3 and "MYMENU" on the shared bus to leave this
                // screen; the receiver decides what is shown.
                BusProvider.getInstance().post(new FragmentChangeEvent(3, "MYMENU"));
                break;
            case R.id.parental_control_toggle:
                // Flip, persist, then repaint, so the image always reflects the saved flag.
                isParentalControl = !isParentalControl;
                RPClientController.getInstance().setParentalControl(isParentalControl);
                setParentalControl();
                break;
            default:
                break;
        }
    }

    /**
     * Paints the push toggle from allowPush: 0 shows switch_on and any other value shows
     * switch_off.
     */
    public void changePushToggle(){
        if(allowPush == 0){
            pushToggle.setImageDrawable(activity.getResources().getDrawable(R.drawable.switch_on));
        }else{
            pushToggle.setImageDrawable(activity.getResources().getDrawable(R.drawable.switch_off));
        }
    }
    /**
     * Same image rule as the push toggle: 0 gives switch_on, anything else gives switch_off.
     */
    public void changeCellularToggle() {
        if (allowCellular == 0) {
            cellularToggle.setImageDrawable(activity.getResources().getDrawable(R.drawable.switch_on));
        } else {
            cellularToggle.setImageDrawable(activity.getResources().getDrawable(R.drawable.switch_off));
        }
    }

    /**
     * Toggles the device list; an open list shows the up arrow and a closed one shows the down
     * arrow.
     */
    public void openCLoseDevice() {
        if (deviceListView.getVisibility() == View.VISIBLE) {
            deviceListView.setVisibility(View.GONE);
            deviceArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrow_down_selector));
        } else {
            deviceListView.setVisibility(View.VISIBLE);
            deviceArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrow_up_selector));
        }
    }

    /**
     * Same open/close pattern for the language options, keeping the arrow in step with visibility.
     */
    public void openCloseLanguage(){
        if(languageChild.getVisibility() == View.VISIBLE){
            languageChild.setVisibility(View.GONE);
            languageArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrow_down_selector));
        }
        else{
            languageChild.setVisibility(View.VISIBLE);
            languageArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrow_up_selector));
        }
    }
    /**
     * Same open/close pattern for the download-quality options.
     */
    public void openCloseDownload(){
        if(downloadChild.getVisibility() == View.VISIBLE){
            downloadChild.setVisibility(View.GONE);
            downloadArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrow_down_selector));
        }
        else{
            downloadChild.setVisibility(View.VISIBLE);
            downloadArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrow_up_selector));
        }
    }
    /**
     * Any id other than eng_radio is treated as Myanmar. The radios are repainted before
     * changeLanguage, which then restarts the activity.
     */
    public void selectionLanguage(int selectionId){
        if(selectionId == R.id.eng_radio){
            myanmarRadio.setImageDrawable(activity.getResources().getDrawable(R.drawable.null_divider));
            engRadio.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_radio_selected));
            changeLanguage("en");
        }
        else{
            engRadio.setImageDrawable(activity.getResources().getDrawable(R.drawable.null_divider));
            myanmarRadio.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_radio_selected));
            changeLanguage("my");
        }
    }

    /**
     * Sets both the JVM default locale and the application resources' locale. The new
     * Configuration starts from defaults, so only the locale is carried into updateConfiguration.
     */
    public void changeLanguage(String lang){

        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        activity.getApplicationContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
        // The chosen code is saved so onCreateView can select the right radio on the next visit.
        RPClientController.getInstance().updateLang(lang);

        RPClientController.getInstance().setVODCategoryRecycle(true);

        // Restart the main screen so the new locale takes effect
        Intent finishIntent = new Intent(activity, MainActivity.class);
        // Records a channel FragmentChangeEvent as the main view and then restarts. Finishing this
        // activity after starting a new MainActivity leaves one main screen with the new locale
        // applied.
        RPClientController.getInstance().setMainCurrentView(new FragmentChangeEvent(0, "CHANNEL"));
        startActivity(finishIntent);
        activity.finish();

    }

    /**
     * Writes 1 for High and 0 for everything else, the same two values onCreateView reads back to
     * pick a radio.
     */
    public void selectionDownload(int selectionId){
        if(selectionId == R.id.download_high_radio){
            standardRadio.setImageDrawable(activity.getResources().getDrawable(R.drawable.null_divider));
            highRadio.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_radio_selected));
            RPClientController.getInstance().updateDownloadQuality(1);
        }
        else{
            standardRadio.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_radio_selected));
            highRadio.setImageDrawable(activity.getResources().getDrawable(R.drawable.null_divider));
            RPClientController.getInstance().updateDownloadQuality(0);
        }
    }

    /**
     * Paints the parental-control toggle from isParentalControl: true shows switch_on, false shows
     * switch_off.
     */
    public void setParentalControl(){
        if(isParentalControl){
            parentalControlToggle.setImageDrawable(activity.getDrawable(R.drawable.switch_on));
        }else{
            parentalControlToggle.setImageDrawable(activity.getDrawable(R.drawable.switch_off));
        }
    }

    @Override
    public void sessionCheckFragment(int isSession) {
        getDeviceList();
    }

    @Override
    public void onBottomScrolled(NestedScrollView scrollView, int x, int y, int oldx, int oldy) {

    }

    @Override
    public void billTry(PurchaseInfo purchaseInfo) {

    }

    public void createPopupHandler(){
        // Creates the popup handler lazily, at most once per fragment instance.
        if(popupHandler == null) popupHandler = new PopupHandler(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for the scanner's request code are handled here and not passed to super. Every
        // other request code is logged and then forwarded to the parent implementation.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            if (IntentIntegrator.parseActivityResult(requestCode, resultCode, data) == null) {
                Logger.i("-----------qrcode cancelled");
            }
        }else{
            Logger.i("-------------qrcode no result");
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 50 is handled, and only when the grant array is non-empty and matches
        // the permission array in length. Just the first grant is checked before the scanner
        // starts.
        if(requestCode == 50 && grantResults.length == permissions.length && grantResults.length > 0){
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED ){

                // Starts the ZXing scan through CustomCaptureActivity with orientation unlocked,
                // so the capture screen can rotate.
                IntentIntegrator qrcode = new IntentIntegrator(activity);
                qrcode.setCaptureActivity(CustomCaptureActivity.class);
                qrcode.setOrientationLocked(false);
                qrcode.initiateScan();
            }
        }
    }



}
