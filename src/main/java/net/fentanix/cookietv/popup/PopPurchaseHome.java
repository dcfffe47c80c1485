/*
 * Shows a payment picker for a box purchase, anchored to the bottom of the screen, for the
 * HomePurchaseInfo given to the constructor. Creating the view starts a fetch of payment options,
 * keeps those that suit this device and city, and binds them to a list. Tapping an item records
 * the chosen option and enables submit. Submit either posts the choice straight back on the bus
 * (Cookie and COD) or first sends a box billing request and reports its result. Errors appear as
 * code-107 popups through one PopupHandler created on first use, and a failed fetch also closes
 * this dialog.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GEditTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.dao.OrderBillingResult;
import net.fentanix.cookietv.model.dao.PaymentOptionResult;
import net.fentanix.cookietv.model.vo.HomePurchaseInfo;
import net.fentanix.cookietv.model.vo.PaymentOption;
import net.fentanix.cookietv.model.vo.RequestBilling;
import net.fentanix.cookietv.popup.adapter.PaymentListAdapterNew;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopPurchaseHome extends CookieDialogFragment implements View.OnClickListener, ItemClickListener{
	private View v;
	private Context pContext;
    private GSTextView submit;
    private RecyclerView paymentList;
    private PaymentListAdapterNew paymentAdapter;
    private List<PaymentOption> paymentOptionList;

    private HomePurchaseInfo info;

    private final String PHONE_MODE = "PHONE";
    private final String REDEEM_MODE = "REDEEM";
    /**
     * insertMode starts as PHONE_MODE and nothing in this class reassigns it, so the
     * phone-registration click always takes the PHONE branch.
     */
    private String insertMode = PHONE_MODE;

    private ImageView close;
    private int popViewType;
    private ScrollView phoneInsertScrollView;
    private GSTextView phoneSubmit;
    private GEditTextView insertPhone;
    private ImageView phoneClose;
    /**
     * Holds the display name of the chosen option (getPayment), while selectedPaymentCode holds
     * its code; both stay null until a list item is clicked.
     */
    private String selecttionPaymentOption;
    private String selectedPaymentCode;

    private PopupHandler popupHandler;
    /**
     * Filled by sendFirebase with the code of the option whose display name matches the current
     * selection.
     */
    String payType = "";

    public PopPurchaseHome() {

    }

    /**
     * data must be a HomePurchaseInfo, or the cast throws ClassCastException; the no-argument
     * constructor leaves info null.
     */
    public PopPurchaseHome(int popViewType, Object data) {
        this.popViewType = popViewType;
        this.info = ((HomePurchaseInfo)data);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.pop_select_payment_option, container, false);
		pContext = inflater.getContext();
        close = v.findViewById(R.id.close_btn);
        submit = v.findViewById(R.id.submit_button);
        close.setOnClickListener(this);
        submit.setOnClickListener(this);

        phoneInsertScrollView = v.findViewById(R.id.phone_insert);
        phoneSubmit = v.findViewById(R.id.phone_registration);
        insertPhone = v.findViewById(R.id.insert_phone);
        phoneClose = v.findViewById(R.id.phone_close_btn);

        phoneSubmit.setOnClickListener(this);
        phoneClose.setOnClickListener(this);

        paymentList = v.findViewById(R.id.payment_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(pContext, LinearLayout.VERTICAL, false);
        paymentList.setLayoutManager(layoutManager);
        // Pins the dialog window to the bottom edge; onStart later stretches it to full size.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);

        // Stays disabled until setSelectionPaymentOption runs, so submit cannot be pressed before
        // an option is chosen.
        submit.setEnabled(false);
        setCancelable(true);
        // The fetch is asynchronous, so the list stays empty until onResponse sets the adapter.
        callPaymentOption();
        return v;
	}

    /**
     * Reads the payment_list string array from resources; reloginResult indexes into it.
     */
    private String[] getPaymentArray(){
        return pContext.getResources().getStringArray(R.array.payment_list);
    }
    public void callPaymentOption(){
        // Requests the payment options for this platform id with the fixed purpose "BOX_PURCHASE";
        // the result arrives on the Retrofit callback.
        RPClientController.getInstance().getRpClient().paymentOptionCall(RPClientController.getInstance().getPlatformId(), "BOX_PURCHASE").enqueue(new Callback<PaymentOptionResult>() {
            @Override
            public void onResponse(Call<PaymentOptionResult> call, Response<PaymentOptionResult> response) {
                // An empty or non-2xx body is handled as a failure.
                Logger.i("-------------- paymentOption : " + new Gson().toJson(response.body()));
                if (response.body() == null) {
                    // Reuses the failure path with a null Throwable, so a missing body shows the
                    // network-error popup and closes the dialog.
                    onFailure(call, null);
                    return;
                }
                // Result code "100" is success; any other code shows system_error with the code
                // appended, such as "system_error[ 200 ] ", and closes the dialog.
                if (response.body().getResultCode().equalsIgnoreCase("100")){
                    List<PaymentOption> modelList = new ArrayList<>();
                    for (int i = 0 ; i < response.body().getList().size() ; i++){
                       // Keeps only entries whose deviceType is "ALL" or "Android", ignoring case.
                       // For example, [Cookie/ALL, COD/Android, X/iOS] with city "2" yields
                       // [Cookie], and with city "1" yields [Cookie, COD].
                       if (response.body().getList().get(i).getDeviceType().equalsIgnoreCase("ALL") || response.body().getList().get(i).getDeviceType().equalsIgnoreCase("Android")){
                           // cash on delivery is only offered for city "1"
                           if (response.body().getList().get(i).getCode().equalsIgnoreCase("COD")){
                               if(info.getCityId().equalsIgnoreCase("1"))
                                   modelList.add(response.body().getList().get(i));
                           } else {
                               modelList.add(response.body().getList().get(i));
                           }
                       }
                    }
                    // The adapter is built from this same list, so a position reported by an item
                    // click indexes straight into paymentOptionList.
                    paymentOptionList = modelList;
                    // Also stores the filtered list in the shared RPClientController instance for
                    // other screens to read.
                    RPClientController.getInstance().setPaymentOptionList(modelList);
                    paymentAdapter = new PaymentListAdapterNew(pContext, modelList, R.id.payment_list);
                    paymentAdapter.setIsHome(true);
                    // Item clicks come back to onClick(View, int, int) below.
                    paymentAdapter.setClickListener((ItemClickListener) PopPurchaseHome.this);
                    paymentList.setAdapter(paymentAdapter);
                } else {
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error) + "[ " + response.body().getResultCode() + " ] "));
                    dismiss();
                }
            }

            @Override
            public void onFailure(Call<PaymentOptionResult> call, Throwable t) {
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
                dismiss();
            }
        });
    }
    /**
     * Wraps dismiss so the click handlers and callbacks close the dialog through one method.
     */
    public void dialogDismiss() {
		dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getDialog() == null) {
			this.dismiss();
		}
		if (getDialog().getWindow() == null) {
			this.dismiss();
		}
		// A transparent window background lets the inflated layout's own background and shape
		// show.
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
        // Dims whatever lies behind the dialog to 70 percent and stretches the window to the full
        // screen in both directions.
        windowParams.dimAmount = 0.70f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }


    /**
     * Builds the PopupHandler once, bound to the current activity, and reuses it for every later
     * popup.
     */
    public void createPopupHandler() {
        if( popupHandler == null ) {
            popupHandler = new PopupHandler(getActivity());
        }
    }
    /**
     * A null param shows the network error; otherwise it shows system_error with the param's
     * result code. It uses popupHandler directly, so createPopupHandler must have run first.
     */
    public void openErrorPopup(RequestBilling param){
        if (param == null)
            popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.network_error)));
        else
            popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.system_error) + "[ " + param.getResultCode() + " ] "));
    }

    /**
     * Shows a plain code-107 popup with any text, creating the handler first if needed.
     */
    public void messagePopup(String message){
        createPopupHandler();
        popupHandler.showPopup(new DialogAddEvent(107, message));
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()){
            case R.id.close_btn:
                dialogDismiss();
                break;
            case R.id.phone_registration:
                // Null or empty phone input is reset to "" and the click is ignored, so no event
                // is sent.
                if (insertPhone.getText() == null){
                    insertPhone.setText("");
                    return;
                }
                if(insertPhone.getText().toString().length() == 0){
                    insertPhone.setText("");
                    return;
                }
                if(insertMode.equalsIgnoreCase(PHONE_MODE)){
                    String phone = insertPhone.getText().toString();
                    createPopupHandler();
                    // Event 102 carries the chosen payment name and the typed phone number to the
                    // popup handler.
                    popupHandler.showPopup(new DialogAddEvent(102, selecttionPaymentOption, phone));
                }
                break;
            case R.id.phone_close_btn:
                // Clears the input and hides the phone panel without closing the dialog.
                insertPhone.setText("");
                phoneInsertScrollView.setVisibility(View.GONE);
                break;
            case R.id.submit_button:
                // Any exception here, such as a missing selection or a null field in the response,
                // ends in a system-error popup tagged "Payment Method Not Found" instead of a
                // crash.
                try {
                    // Cookie is matched by display name and COD by code. Both only post the choice
                    // back and close, with no billing call.
                    if(selecttionPaymentOption.equalsIgnoreCase("Cookie")){
                        BusProvider.getInstance().post(new DialogBackEvent(0,popViewType, selecttionPaymentOption));
                        dialogDismiss();
                    } else {
                        if (selectedPaymentCode.equalsIgnoreCase("COD")) {
                            BusProvider.getInstance().post(new DialogBackEvent(0, popViewType, selectedPaymentCode));
                            dialogDismiss();
                        } else {
                            // All other options send a box billing request built from info's
                            // fields and the fixed value "A". The dialog stays open while the
                            // request runs, so the result popups show over it.
                            RPClientController.getInstance().getRpClient().boxBillingRequest(info.getName(), info.getMobile(), info.getCityId(), info.getTownship(), info.getDetailAddress(), info.getEmail(), info.getQuantity(), info.getProductId(), info.getPrice(), "A", info.getShippingPrice()).enqueue(new Callback<OrderBillingResult>() {
                                @Override
                                public void onResponse(Call<OrderBillingResult> call, Response<OrderBillingResult> response) {
                                    if (response.body() != null) {
                                        // Success also needs a billing request id. With one, the
                                        // order id is posted back and popup 161 opens with the
                                        // billing id and payment name. Without one, a bare system
                                        // error is shown.
                                        if (response.body().getResultCode().equalsIgnoreCase("100")) {
                                            if (response.body().getBillingRequestId() != null) {
                                                BusProvider.getInstance().post(new DialogBackEvent(0,popViewType, selecttionPaymentOption, response.body().getOrderId()));
                                                createPopupHandler();
                                                popupHandler.showPopup(new DialogAddEvent(161, response.body().getBillingRequestId(), PopPurchaseHome.this.selecttionPaymentOption));
                                            } else {
                                                messagePopup(getResources().getString(R.string.system_error));
                                            }
                                        } else if (response.body().getResultCode().equalsIgnoreCase("305")) {
                                            messagePopup(pContext.getResources().getString(R.string.session_timeout_retry_login));
                                        } else if (response.body().getResultCode().equalsIgnoreCase("614")) {
                                            messagePopup("Not Enough Device Stock");
                                        } else {
                                            messagePopup(getResources().getString(R.string.system_error) + " [" + response.body().getResultCode() + "]");
                                        }
                                    } else {
                                        messagePopup(getResources().getString(R.string.system_error));
                                    }
                                }

                                @Override
                                public void onFailure(Call<OrderBillingResult> call, Throwable t) {
                                    // A transport failure shows the network error; the dialog is
                                    // not dismissed, so the user can press submit again.
                                    messagePopup(getResources().getString(R.string.network_error));
                                }
                            });
                        }
                    }
                } catch (Exception e1){
                    e1.printStackTrace();
                    messagePopup(getResources().getString(R.string.system_error) + "\n[Payment Method Not Found]");
                }
                break;
            default:
                break;
        }
	}

    /**
     * Takes the first option whose display name matches the selection, ignoring case. If none
     * matches, payType keeps its earlier value, which starts as "".
     */
    private void sendFirebase() {
        for(PaymentOption payment : paymentOptionList){
            if(payment.getPayment().equalsIgnoreCase(selecttionPaymentOption)){
                payType = payment.getCode();
                break;
            }
        }
        Logger.i("----------firebase send message - log payType : " + payType);
    }

	public void reloginResult(){
        selecttionPaymentOption.equalsIgnoreCase(getPaymentArray()[4]);
    }

	/**
	 * Called from the item-click handler with an adapter position. It copies that option's name
	 * and code, then enables submit.
	 */
	public void setSelectionPaymentOption(int position){
        selecttionPaymentOption = paymentOptionList.get(position).getPayment();
        selectedPaymentCode = paymentOptionList.get(position).getCode();
        submit.setEnabled(true);
    }

	@Override
	public void onClick(View view, int type, int position) {
	    setSelectionPaymentOption(position);
        paymentAdapter.setSelectionPosition(position);

	}

	@Override
	public void onLongClick(View view, int type, int id) {

	}

	@Override
	public void onTouchPosition(View v, int position, int event, int firstVisibleItem) {

    }
}
