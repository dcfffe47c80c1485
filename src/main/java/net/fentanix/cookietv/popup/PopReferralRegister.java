/*
 * Lets the user enter or confirm a referral code and submit it. The constructor can prefill the
 * code, onCreateView puts it into the edit field, and the registration button triggers callRedeem.
 * callRedeem shows a progress dialog, sends the code through the recommend call of the client held
 * by RPClientController, and maps the returned result code to a follow-up popup, to closing this
 * dialog, or to autoLogin. autoLogin hands this fragment to AutoCheckingUser, and reloginResult
 * runs callRedeem again, so a submission can be retried after signing in again. All popups share
 * one lazily built PopupHandler.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.GEditTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.VoucherListResult;
import net.fentanix.cookietv.model.vo.VoucherItem;
import net.fentanix.cookietv.ui.adapter.RecycleCouponListAdapter;
import net.fentanix.cookietv.util.AutoCheckingUser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopReferralRegister extends CookieDialogFragment implements View.OnClickListener, ItemClickListener {

    private View rootView;
    private Context pContext;
    private VoucherListResult voucherListResult;
    private List<VoucherItem> voucherList = new ArrayList<VoucherItem>();
    private int popViewType;
    private RecyclerView couponList;
    private RecycleCouponListAdapter adapter;
    private PopupHandler popupHandler;
    private ScrollView scrollView;
    private ImageView close;
    private GEditTextView insertReferral;
    private GSTextView registration;
    private String referralCode="";
    private ImageView closeBtn;

    public PopReferralRegister(){}

    /**
     * A non-null message becomes the prefilled referral code through toString; null keeps the
     * empty default, so the field starts blank.
     */
    public PopReferralRegister(int tag, Object message,Object desc){
        this.popViewType=tag;
        if(message !=null)
        referralCode=message.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.referral_register, container , false);
        pContext = inflater.getContext();
        insertReferral = (GEditTextView)rootView.findViewById(R.id.insert_referral );
        registration = (GSTextView) rootView.findViewById(R.id.referral_registration);
        registration.setOnClickListener(this);
        closeBtn = (ImageView) rootView.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);
        insertReferral.setText(referralCode);

        // The dialog is not cancelable: back presses and outside touches don't close it, which
        // leaves the close button or a successful redeem as the ways out.
        setCancelable(false);

        return rootView;
    }

    /**
     * This reads getDialog's window, so the dialog must already exist when it is called; the
     * gravity set here replaces the default centring.
     */
    public void arangeLayout(int gravity){
        Window window = getDialog().getWindow();
        window.setGravity(gravity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.referral_registration:
                callRedeem();
                break;
            case R.id.close_btn:
                dialogDismiss();
                break;
        }
    }


    @Override
    public void onClick(View view, int groupPosition, int childPosition) {
        adapter.setSelectionPosition(childPosition);

    }

    @Override
    public void onTouchPosition(View view, int groupPosition, int childPosition, int action) {

    }

    @Override
    public void onLongClick(View view, int groupPosition, int childPosition) {

    }

    public void callRedeem(){

        // The field text is sent exactly as typed, including an empty string; nothing is checked
        // before the request.
        String code = insertReferral.getText().toString();

        // The progress dialog is final so that both callbacks can dismiss it; every onResponse
        // path and onFailure reach a dismiss call.
        final CookieProgressDialog dialog = new CookieProgressDialog(pContext);
        dialog.show();
        Callback<DefaultResult> callback = new Callback<DefaultResult>() {
            @Override
            public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                if(response!=null){
                    if(response.body()!=null){
                        // Result code "100" is the success path: a two-line message built from
                        // referral_success_msg1 and referral_success_msg2 is shown with event 108,
                        // and this dialog then closes.
                        if(response.body().getResultCode().equalsIgnoreCase("100")){
                            createPopupHandler();
                            popupHandler.showPopup(new DialogAddEvent(108,pContext.getResources().getString(R.string.referral_success_msg1)+"\n"+pContext.getResources().getString(R.string.referral_success_msg2)));
                            dialogDismiss();
                        }else if(response.body().getResultCode().equalsIgnoreCase("305")){
                            // For "305" no popup is shown; autoLogin starts a relogin that can
                            // lead back to callRedeem through reloginResult.
                            autoLogin();
                        }else if(response.body().getResultCode().equalsIgnoreCase("420")){
                            createPopupHandler();
                            popupHandler.showPopup(new DialogAddEvent(107,pContext.getResources().getString(R.string.already_recommanded)));
                        }
                        else if(response.body().getResultCode().equalsIgnoreCase("421")){
                            createPopupHandler();
                            popupHandler.showPopup(new DialogAddEvent(107,"Not Found User"));
                        }
                        else if(response.body().getResultCode().equalsIgnoreCase("424")){
                            createPopupHandler();
                            popupHandler.showPopup(new DialogAddEvent(107,"Not Found User"));
                        }
                    }else{
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107,"System Error"));
                    }

                }
                else{
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107,"System Error"));
                }
                // This is reached after every branch above, so the spinner closes whatever the
                // result code.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<DefaultResult> call, Throwable t) {
                dialog.dismiss();
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(107,"Network Error"));
            }
        };
        // enqueue runs the request asynchronously. On Android, Retrofit delivers callbacks on the
        // main thread, which is where the popup and dismiss calls above run.
        RPClientController.getInstance().getRpClient().recommend(code).enqueue(callback);
    }


    /**
     * Submits again whatever text the field holds now, not necessarily the code from the first
     * attempt.
     */
    public void reloginResult(){
        callRedeem();
    }

    /**
     * A second progress dialog is built against the activity and passed, together with this
     * fragment, to reloginByPopup.
     */
    public void autoLogin(){
        final CookieProgressDialog dialog = new CookieProgressDialog(getActivity());
        dialog.show();
        AutoCheckingUser autoCheckingUser = new AutoCheckingUser(getActivity());
        autoCheckingUser.reloginByPopup(dialog, this);
    }
    public void createPopupHandler(){
        if(popupHandler==null){
            popupHandler= new PopupHandler(getActivity());
        }
    }


    public void dialogDismiss(){
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        super.setStatusBar(getResources().getColor(R.color.white));
        Dialog d= getDialog();
        if(d==null){
            this.dismiss();
        }
        Window w=getDialog().getWindow();
        if(w==null){
            this.dismiss();
        }
        // A transparent background lets the layout's own shape replace the default dialog frame.
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
        // Dims the background by 50 percent; the setLayout call below gives full width but only
        // the layout's own height.
        windowParams.dimAmount = 0.5f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);

        Dialog dialog = getDialog();
        if (dialog != null)
        {
            dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
