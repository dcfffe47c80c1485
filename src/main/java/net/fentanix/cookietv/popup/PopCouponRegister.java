/*
 * Shows a dialog where the user types a coupon code and submits it to the server. The field can be
 * prefilled from the constructor's second argument, and the dialog is not cancelable, so it closes
 * only through the close button or after the "100" result code. registerCoupon sends the code with
 * the user's mobile number, shows a progress dialog while the call runs, and routes a response
 * with a result code through setPopupView. setPopupView reloads an open coupon list and maps the
 * code to a message popup; on "100" it also flags a subscription refresh and the caller logs a
 * Firebase event and dismisses. A missing body, a missing result code or a network failure ends in
 * the network-error popup.
 */
package net.fentanix.cookietv.popup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.GEditTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.dao.CouponRegisterResult;
import net.fentanix.cookietv.model.dao.VoucherListResult;
import net.fentanix.cookietv.model.vo.VoucherItem;
import net.fentanix.cookietv.ui.adapter.RecycleCouponListAdapter;
import net.fentanix.cookietv.util.FirebaseSend;
import net.fentanix.cookietv.util.MessageHandlers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopCouponRegister extends CookieDialogFragment implements View.OnClickListener, ItemClickListener {
    private View v;
    private int popViewType = 0;
    private Context pContext;
    private PopupHandler popupHandler;

    private ImageView close, closeBtn;
    private GSTextView registration;
    private GEditTextView insertCoupon;

    private ScrollView scrollView;

    private RecyclerView couponList;
    private RecycleCouponListAdapter adapter;

    private VoucherListResult voucherListResult;
    private List<VoucherItem> voucherList = new ArrayList<>();

    /**
     * Set only by the three-argument constructor; an instance built with the no-argument
     * constructor has no code to prefill.
     */
    private String couponCode;

    public PopCouponRegister() {
    }

    @SuppressLint("ValidFragment")
    public PopCouponRegister(int pViewType, Object couponNo, Object param2) {
        popViewType = pViewType;
        if(couponNo != null) {
            couponCode = (String) couponNo;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.my_coupon_register, container, false);
        pContext = inflater.getContext();

        insertCoupon = (GEditTextView) v.findViewById(R.id.insert_coupon);
        registration = (GSTextView) v.findViewById(R.id.coupon_registration);
        registration.setOnClickListener(this);

        closeBtn = (ImageView) v.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);

        // Back presses and outside touches no longer close the dialog.
        setCancelable(false);
        // Prefills only a non-empty code; an empty string leaves the field's hint visible.
        if(couponCode != null && couponCode.length() > 0) {
            insertCoupon.setText(couponCode);
        }
        return v;
    }

    /**
     * Needs the dialog to exist, so it can only be called after the fragment has created it.
     */
    public void arangeLayout(int gravity) {
        getDialog().getWindow().setGravity(gravity);
    }


    private void registerCoupon() {

        // The text is sent exactly as typed; spaces around the code are not trimmed before the
        // request.
        String inputCoupon = insertCoupon.getText().toString();

        if (inputCoupon != null) {
            if (inputCoupon.length() > 0) {

                // Shown before the request and stopped in both callbacks, so it stays up for the
                // whole round trip.
                final CookieProgressDialog cookieProgressDialog = new CookieProgressDialog(getActivity());
                cookieProgressDialog.show();

                // The request carries the typed code and the mobile number held by the
                // RPClientController singleton.
                Call<CouponRegisterResult> result = RPClientController.getInstance().getRpClient().couponIssue(inputCoupon, RPClientController.getInstance().getMobile());
                result.enqueue(new Callback<CouponRegisterResult>() {
                    @Override
                    public void onResponse(Call<CouponRegisterResult> call, Response<CouponRegisterResult> response) {
                        // The progress dialog is stopped on both the response and failure paths.
                        cookieProgressDialog.setPause();
                        CouponRegisterResult couponRegisterResult = response.body();

                        if (couponRegisterResult != null) {

                            if (couponRegisterResult.getResultCode() != null) {
                                if (couponRegisterResult.getResultCode().equalsIgnoreCase("100")) {

                                    // setPopupView queues the message popup and list reload before
                                    // the dialog is dismissed, so they run while the fragment is
                                    // still attached.
                                    setPopupView(couponRegisterResult);
                                    sendFirebase( couponRegisterResult.getCouponName());
                                    dialogDismiss();

                                } else {

                                    // Any other non-null code goes to setPopupView, which picks a
                                    // message for it.
                                    setPopupView(couponRegisterResult);

                                }
                            } else {
                                setErrorPop();
                            }
                        } else {
                            setErrorPop();
                        }
                    }

                    @Override
                    public void onFailure(Call<CouponRegisterResult> call, Throwable t) {
                        cookieProgressDialog.setPause();
                        setErrorPop();
                    }
                });

            } else {
                // Nothing is sent for empty input; the hint is visible only because the field is
                // empty.
                insertCoupon.setHint(getResources().getString(R.string.cannot_be_empty));
            }
        }


    }

    public void setErrorPop() {
        createPopupHandler();
        // Uses the fragment's own resources, so the fragment must still be attached when a
        // callback reaches this branch.
        DialogAddEvent cd = new DialogAddEvent(107, getResources().getString(R.string.network_error));
        popupHandler.showPopup(cd);
    }


    public void setPopupView(CouponRegisterResult result) {
        createPopupHandler();
        // Looks up an open list popup by the tag "popCouponList" and reloads it; this happens for
        // every result code, not only "100".
        PopCouponList pcl = (PopCouponList) popupHandler.getPopup("popCouponList");
        if(pcl != null) {
            pcl.setCoupon();
        }

        // Each listed code maps to a fixed string resource; "100" uses type 108, "516" uses type
        // 106 and the other listed codes use 107.
        if (result.getResultCode().equalsIgnoreCase("100")) {

            DialogAddEvent cd100 = new DialogAddEvent(108, getResources().getString(R.string.coupon_issed_msg));
            popupHandler.showPopup(cd100);

            refreshCookie();

        } else if (result.getResultCode().equalsIgnoreCase("375")) {
            DialogAddEvent cd375 = new DialogAddEvent(107, getResources().getString(R.string.coupon_reg_375));
            popupHandler.showPopup(cd375);
        } else if (result.getResultCode().equalsIgnoreCase("376")) {
            DialogAddEvent cd376 = new DialogAddEvent(107, getResources().getString(R.string.coupon_reg_376));
            popupHandler.showPopup(cd376);
        } else if (result.getResultCode().equalsIgnoreCase("377")) {
            DialogAddEvent cd377 = new DialogAddEvent(107, getResources().getString(R.string.coupon_reg_377));
            popupHandler.showPopup(cd377);
        } else if (result.getResultCode().equalsIgnoreCase("378")) {
            DialogAddEvent cd378 = new DialogAddEvent(107, getResources().getString(R.string.coupon_reg_378));
            popupHandler.showPopup(cd378);
        } else if (result.getResultCode().equalsIgnoreCase("516")) {
            DialogAddEvent cd516 = new DialogAddEvent(106, pContext.getResources().getString(R.string.not_enough_cookie));
            popupHandler.showPopup(cd516);
        } else if (result.getResultCode().equalsIgnoreCase("534")) {
            DialogAddEvent cd = new DialogAddEvent(107, pContext.getResources().getString(R.string.not_ooredo_customers));
            popupHandler.showPopup(cd);
        } else if (result.getResultCode().equalsIgnoreCase("536")) {
            DialogAddEvent cd536 = new DialogAddEvent(107, pContext.getResources().getString(R.string.coupon_reg_536));
            popupHandler.showPopup(cd536);
        } else if (result.getResultCode().equalsIgnoreCase("537")) {
            DialogAddEvent cd537 = new DialogAddEvent(107, pContext.getResources().getString(R.string.already_product_purchase));
            popupHandler.showPopup(cd537);
        } else if (result.getResultCode().equalsIgnoreCase("538")) {
            DialogAddEvent cd538 = new DialogAddEvent(107, pContext.getResources().getString(R.string.coupon_reg_538));
            popupHandler.showPopup(cd538);
        } else {
            // Unlisted codes show the server's own message with the code appended, for example
            // message "Invalid" and code "999" give "Invalid [ 999 ] "; a null message becomes the
            // text "null" through string concatenation.
            String message = result.getMessage();
            String code = result.getResultCode();
            message += " [ " + code + " ] ";
            DialogAddEvent cd = new DialogAddEvent(107, message);
            popupHandler.showPopup(cd);
        }
    }

    public void refreshCookie(){
        // Sets the shared static flag before the message is sent, so whatever handles it already
        // sees the flag at 1.
        Constants.ACTIVE_SUBSCRIPTION_REFRESH = 1;
        Message msg = new Message();
        msg.what = 120;
        // The message carries what 120, arg1 100 and the current activity as obj, and is handed to
        // a newly created MessageHandlers.
        msg.obj = getActivity();
        msg.arg1 = 100;

        MessageHandlers messageHandlers = new MessageHandlers();
        messageHandlers.sendMessage(msg);
    }

    public void createPopupHandler() {
        if (popupHandler == null) {
            popupHandler = new PopupHandler(getActivity());
        }
    }

    public void dialogDismiss() {
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the list popup, resuming loads no data; it only sets the status bar colour and
        // clears the window background.
        super.setStatusBar(getResources().getColor(R.color.white));

        if (getDialog() == null) {
            dismiss();
        }

        if (getDialog().getWindow() == null) {
            dismiss();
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
        WindowManager.LayoutParams params = window.getAttributes();
        // A lighter dim than the list popup, and the height wraps the content instead of filling
        // the screen.
        params.dimAmount = 0.5f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);

        Dialog fd = getDialog();
        if (fd != null) {
            fd.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }

    @Override
    public void onClick(View view) {
        int mId = view.getId();
        switch (mId) {

            case R.id.coupon_registration:
                registerCoupon();
                break;
            case R.id.close_btn:
                dialogDismiss();
                break;
        }
    }

    @Override
    public void onClick(View view, int position, int outPosition) {
        adapter.setSelectionPosition(outPosition);
    }

    @Override
    public void onLongClick(View view, int position, int outPosition) {

    }

    @Override
    public void onTouchPosition(View view, int position, int outPosition, int visibility) {

    }

    public void sendFirebase(String couponName){
        // Needs pContext from onCreateView; it sends the issue-coupon event with the coupon name
        // and the carrier from RPClientController under parameter names taken from string
        // resources.
        FirebaseSend fs = FirebaseSend.getInstance(pContext);
        fs.sendFirebaseMessage(pContext.getString(R.string.firebase_eventname_issue_coupon),
                pContext.getString(R.string.firebase_parameter_coupon_name),
                pContext.getString(R.string.firebase_parameter_user_telco),
                couponName,
                RPClientController.getInstance().getCarrier());
    }

}
