/*
 * Shows a dimmed, full-screen dialog anchored to the bottom that fetches payment options from the
 * server and lists them in a RecyclerView. The String passed to the constructor picks the request:
 * "COOKIE" sends an empty second argument and drops the "COD" code, while any other value sends
 * "BOX_PURCHASE" and calls setIsHome(true) on the adapter. Tapping a row goes through
 * onClick(View,int,int), which stores the payment name and code and enables submit. Submit then
 * opens a follow-up popup through PopupHandler, event 158 for Telenor/TEL and 102 otherwise, and
 * logs the pay code to Firebase. PopupHandler is created lazily, so createPopupHandler must run
 * before any showPopup call.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GEditTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.dao.PaymentOptionResult;
import net.fentanix.cookietv.model.vo.PaymentOption;
import net.fentanix.cookietv.model.vo.RequestBilling;
import net.fentanix.cookietv.popup.adapter.PaymentListAdapterNew;
import net.fentanix.cookietv.util.FirebaseSend;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopPaymentSelect extends CookieDialogFragment implements View.OnClickListener, ItemClickListener {
    private View v;
    private Context pContext;
    private ImageView close;
    private GSTextView submit;
    /**
     * Compared against "COOKIE" in callPaymentOption to choose the request, so it must be non-null
     * before onCreateView runs.
     */
    private String data2;
    private int popViewType;
    private PopupHandler popupHandler;
    private RecyclerView paymentList;
    /**
     * Holds the getPayment() value of the tapped row. The submit handler and sendFirebase match
     * against it.
     */
    private String selecttionPaymentOption;
    /**
     * Phone-entry panel. phone_close_btn hides it and clears insertPhone.
     */
    private ScrollView phoneInsertScrollView;
    private GEditTextView insertPhone;
    private ImageView phoneClose;
    private GSTextView phoneSubmit;
    private final String PHONE_MODE = "PHONE";
    private final String REDEEM_MODE = "REDEEM";
    /**
     * Starts as PHONE_MODE and no shown code reassigns it, so the phone_registration branch always
     * takes its PHONE_MODE path.
     */
    private String insertMode = PHONE_MODE;
    /**
     * Replaced on each successful response with the filtered list. The adapter and
     * RPClientController receive the same list, and click positions index into it.
     */
    private List<PaymentOption> paymentOptionList;
    private PaymentListAdapterNew paymentAdapter;
    /**
     * Code of the selected option, empty until a row is tapped. sendFirebase may overwrite it from
     * a name lookup.
     */
    String payType = "";

    public PopPaymentSelect() {
    }

    public PopPaymentSelect(int viewType, Object data) {
        popViewType = viewType;
        // The cast throws ClassCastException if data is not a String.
        data2 = (String) data;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.v = inflater.inflate(R.layout.pop_select_payment_option, container, false);
        this.pContext = inflater.getContext();
        this.close = (ImageView) this.v.findViewById(R.id.close_btn);
        this.submit = (GSTextView) this.v.findViewById(R.id.submit_button);
        this.close.setOnClickListener(this);
        this.submit.setOnClickListener(this);
        this.phoneInsertScrollView = (ScrollView) this.v.findViewById(R.id.phone_insert);
        this.phoneSubmit = (GSTextView) this.v.findViewById(R.id.phone_registration);
        this.insertPhone = (GEditTextView) this.v.findViewById(R.id.insert_phone);
        this.phoneClose = (ImageView) this.v.findViewById(R.id.phone_close_btn);
        this.phoneSubmit.setOnClickListener(this);
        this.phoneClose.setOnClickListener(this);
        this.paymentList = this.v.findViewById(R.id.payment_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(pContext, LinearLayoutManager.VERTICAL, false);
        paymentList.setLayoutManager(layoutManager);
        // Anchors the dialog window to the bottom of the screen.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);

        // Submit stays disabled until setSelectionPaymentOption runs from a row tap, so the submit
        // branch normally sees a selected option.
        this.submit.setEnabled(false);
        setCancelable(true);
        // The request is asynchronous, and the list shows no adapter until the response callback
        // sets one.
        callPaymentOption();
        return this.v;
    }

    private String[] getPaymentArray() {
        return pContext.getResources().getStringArray(R.array.payment_list);
    }


    /**
     * Both branches keep only options whose device type is "ALL" or "Android"; the COOKIE branch
     * also drops the "COD" code. A result code other than "100", or a network failure or missing
     * body, shows an error popup and closes this dialog.
     */
    public void callPaymentOption() {
        // The comparison ignores case. Any other value, for example "BOX", takes the BOX_PURCHASE
        // branch below.
        if (data2.equalsIgnoreCase("COOKIE")) {
            RPClientController.getInstance().getRpClient().paymentOptionCall(RPClientController.getInstance().getPlatformId(), "").enqueue(new Callback<PaymentOptionResult>() {
                @Override
                public void onResponse(Call<PaymentOptionResult> call, Response<PaymentOptionResult> response) {
                    Logger.i("-------------- paymentOption : " + new Gson().toJson(response.body()));
                    // A missing body is sent through onFailure with a null Throwable, so the user
                    // sees the network_error text rather than system_error.
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    if (response.body().getResultCode().equalsIgnoreCase("100")) {

                        List<PaymentOption> result = new ArrayList<>();
                        for (PaymentOption option : response.body().getList()) {
                            // Keeps a device type only if it equals "ALL" or "Android", ignoring
                            // case. For example, "all" and "ANDROID" pass, and "iOS" is skipped.
                            if (!option.getDeviceType().equalsIgnoreCase("ALL")) {
                                if (!option.getDeviceType().equalsIgnoreCase("Android")) {
                                    continue;
                                }
                            }
                            if (option.getCode().equalsIgnoreCase("COD"))
                                continue;

                            result.add(option);

                        }
                        // The list is replaced, not appended, so a later response fully supersedes
                        // an earlier one.
                        paymentOptionList = result;
                        RPClientController.getInstance().setPaymentOptionList(paymentOptionList);
                        // Builds a new adapter per response and registers this fragment as its
                        // click listener, so row taps reach onClick(View,int,int).
                        paymentAdapter = new PaymentListAdapterNew(pContext, paymentOptionList, R.id.payment_list);
                        paymentAdapter.setClickListener(PopPaymentSelect.this);
                        paymentList.setAdapter(paymentAdapter);
                    } else {
                        createPopupHandler();
                        // Appends the server code in brackets. For example, a code "200" gives the
                        // system_error text followed by "[ 200 ] ".
                        popupHandler.showPopup(new DialogAddEvent(107, PopPaymentSelect.this.getResources().getString(R.string.system_error) + "[ " + response.body().getResultCode() + " ] "));
                        dismiss();
                    }
                }

                @Override
                public void onFailure(Call<PaymentOptionResult> call, Throwable t) {
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, PopPaymentSelect.this.getResources().getString(R.string.network_error)));
                    dismiss();
                }
            });
        } else {
            // Same handling as the COOKIE branch, except the second argument is "BOX_PURCHASE", no
            // COD filter is applied and the adapter gets setIsHome(true).
            RPClientController.getInstance().getRpClient().paymentOptionCall(RPClientController.getInstance().getPlatformId(), "BOX_PURCHASE").enqueue(new Callback<PaymentOptionResult>() {
                @Override
                public void onResponse(Call<PaymentOptionResult> call, Response<PaymentOptionResult> response) {
                    Logger.i("-------------- paymentOption : " + new Gson().toJson(response.body()));
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    if (response.body().getResultCode().equalsIgnoreCase("100")) {
                        List<PaymentOption> result = new ArrayList<>();
                        for (PaymentOption option : response.body().getList()) {
                            if (!option.getDeviceType().equalsIgnoreCase("ALL")) {
                                if (!option.getDeviceType().equalsIgnoreCase("Android")) {
                                    continue;
                                }
                            }
                            result.add(option);
                        }
                        paymentOptionList = result;
                        RPClientController.getInstance().setPaymentOptionList(paymentOptionList);
                        paymentAdapter = new PaymentListAdapterNew(pContext, paymentOptionList, R.id.payment_list);
                        paymentAdapter.setIsHome(true);
                        paymentAdapter.setClickListener(PopPaymentSelect.this);
                        paymentList.setAdapter(paymentAdapter);
                    } else {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, PopPaymentSelect.this.getResources().getString(R.string.system_error) + "[ " + response.body().getResultCode() + " ] "));
                        dismiss();
                    }
                }

                @Override
                public void onFailure(Call<PaymentOptionResult> call, Throwable t) {
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, PopPaymentSelect.this.getResources().getString(R.string.network_error)));
                    dismiss();
                }
            });
        }
    }

    public void dialogDismiss() {
        dismiss();
    }

    public void onResume() {
        super.onResume();
        if (getDialog() == null) {
            dismiss();
        }
        if (getDialog().getWindow() == null) {
            dismiss();
        }
        // ColorDrawable(0) is fully transparent ARGB, so only the inflated layout draws a
        // background.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

    }

    public void onPause() {
        super.onPause();
    }

    public void onStop() {
        super.onStop();
    }

    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.7f;
        // FLAG_DIM_BEHIND is what makes dimAmount 0.7 take effect on the content behind the
        // dialog.
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Makes the window fill the screen in both directions. The content itself sits at the
            // bottom because of the gravity set in onCreateView.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Builds the handler from the hosting activity on the first call. Later calls reuse the same
     * instance.
     */
    public void createPopupHandler() {
        if (this.popupHandler == null) {
            this.popupHandler = new PopupHandler(getActivity());
        }
    }

    /**
     * Does not call createPopupHandler, so popupHandler must already exist when this runs.
     */
    public void openErrorPopup(RequestBilling response) {
        if (response == null) {
            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
        } else {
            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error) + "[ " + response.getResultCode() + " ] "));
        }
    }

    public void messagePopup(String message) {
        createPopupHandler();
        popupHandler.showPopup(new DialogAddEvent(107, message));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                dialogDismiss();
                break;
            case R.id.phone_close_btn:
                insertPhone.setText("");
                phoneInsertScrollView.setVisibility(View.GONE);
                break;
            case R.id.phone_registration:
                // Null or empty input resets the field and returns without showing a popup.
                if (insertPhone.getText() == null) {
                    insertPhone.setText("");
                    return;
                }
                if (insertPhone.getText().toString().length() == 0) {
                    insertPhone.setText("");
                    return;
                }

                if (insertMode.equalsIgnoreCase(PHONE_MODE)) {
                    String phoneNumber = insertPhone.getText().toString();

                    createPopupHandler();
                    // Sends event 102 carrying the selected payment name and the typed phone
                    // string.
                    popupHandler.showPopup(new DialogAddEvent(102, selecttionPaymentOption, phoneNumber));
                }
                break;
            case R.id.submit_button:
                try {
                    // Either a name of "Telenor" or a code of "TEL" (both compared ignoring case)
                    // opens event 158. Every other selection opens 102, and both pass the whole
                    // filtered list.
                    if (selecttionPaymentOption.equalsIgnoreCase("Telenor") || payType.equalsIgnoreCase("TEL")) {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(158, selecttionPaymentOption, paymentOptionList));
                    } else {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(102, selecttionPaymentOption, paymentOptionList));
                    }
                    // Runs only after the popup is requested. An exception in either step falls
                    // into the catch below.
                    sendFirebase();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception here, such as a missing selection, shows system_error followed
                    // by a newline and "[Payment Method Not Found]".
                    messagePopup(getResources().getString(R.string.system_error) + '\n' + "[Payment Method Not Found]");
                }

                break;

        }
    }

    private void sendFirebase() {
        // Linear search by payment name in which the first match wins. With no match, payType
        // keeps the code set by the last row tap.
        for (PaymentOption paymentOption : paymentOptionList) {
            if (paymentOption.getPayment().equalsIgnoreCase(selecttionPaymentOption)) {
                payType = paymentOption.getCode();
                break;
            }
        }

        Logger.i("----------firebase send message - log payType : " + payType);
        // Logs the screen-view event with payType as the pay_type parameter.
        FirebaseSend.getInstance(pContext).sendFirebaseMessage(getResources().getString(R.string.firebase_eventname_screen_view_fill_cookie), getResources().getString(R.string.firebase_parameter_pay_type), payType);
    }

    public void reloginResult() {
        selecttionPaymentOption.equalsIgnoreCase(getPaymentArray()[4]);
    }

    public void setSelectionPaymentOption(int position) {
        // The position must be a valid index into paymentOptionList, or get throws
        // IndexOutOfBoundsException.
        selecttionPaymentOption = paymentOptionList.get(position).getPayment();
        submit.setEnabled(true);
    }

    @Override
    public void onClick(View view, int viewId, int position) {
        // Stores the selection and enables submit first, then records the code, then tells the
        // adapter which row to highlight.
        setSelectionPaymentOption(position);
        payType = paymentOptionList.get(position).getCode();
        paymentAdapter.setSelectionPosition(position);
    }

    @Override
    public void onTouchPosition(View view, int touchId, int position, int action) {

    }

    @Override
    public void onLongClick(View view, int viewId, int position) {

    }
}
