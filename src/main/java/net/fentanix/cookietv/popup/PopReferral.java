/*
 * Shows the user's referral screen as a full-screen dialog. onCreateView inflates the layout,
 * picks a header image by language, shows the user code from RPClientController and wires four
 * buttons to onClick. onClick sends the close button to dismissal, the code button to a clipboard
 * copy, the share button to a system share chooser with a link built from the user code and
 * language, and the registration button to a further popup. Follow-up popups go through one
 * PopupHandler, which createPopupHandler builds on first use and then reuses. onStart sizes and
 * dims the window, and onResume clears its background so the layout draws its own frame.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.model.dao.VoucherListResult;
import net.fentanix.cookietv.model.vo.VoucherItem;

public class PopReferral extends CookieDialogFragment implements View.OnClickListener  {

    private View rootView;
    private Context pContext;
    private VoucherListResult voucherListResult;
    private List<VoucherItem> voucherList = new ArrayList<VoucherItem>();
    private int popViewType;
    private PopupHandler popupHandler;
    private GRTextView shareButton;
    private ImageView close , topImage;
    private GRTextView referralUserCodeButton;
    private GSTextView registration;

    public PopReferral(){}

    /**
     * Only tag is kept, as popViewType; message and desc are ignored.
     */
    public PopReferral(int tag, Object message,Object desc){
        this.popViewType=tag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_referral, container , false);
        pContext = inflater.getContext();
        close = (ImageView)rootView.findViewById(R.id.close_btn );
        registration = (GSTextView)rootView.findViewById(R.id.referral_registration );
        close.setOnClickListener(this);
        registration.setOnClickListener(this);
        topImage = (ImageView) rootView.findViewById(R.id.top_img);
        // When LANGUAGE equals "my", ignoring case, the _mm header image is used; otherwise the
        // default one is. Any exception here is swallowed, so a failure leaves the image as the
        // layout defined it.
        try {
            if (RPClientController.LANGUAGE.equalsIgnoreCase("my")){
                topImage.setImageDrawable(pContext.getResources().getDrawable(R.drawable.img_cookie_referral_mm));
            }else{
                topImage.setImageDrawable(pContext.getResources().getDrawable(R.drawable.img_cookie_referral));
            }
        }catch (Exception e){}

        referralUserCodeButton = (GRTextView)rootView.findViewById(R.id.referral_user_code_button);
        // The label is the current user code, the same value that textCopy puts on the clipboard
        // and shareAction puts into the link.
        referralUserCodeButton.setText(RPClientController.getInstance().getUserCode());
        referralUserCodeButton.setOnClickListener(this);
        shareButton = (GRTextView)rootView.findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);
        // Bottom gravity pins the window to the bottom edge, and onStart later stretches it to
        // MATCH_PARENT in both directions.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);

        voucherList.clear();

        return rootView;
    }

    /**
     * Shows the network_error string through the shared handler with event code 107.
     */
    public void setErrorPop(){
        createPopupHandler();
        popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.network_error)));
    }

    /**
     * Because the handler is built lazily, every popup from this dialog goes through one handler
     * bound to the activity that was current at the first request.
     */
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
        // This runs on each resume, so the status bar colour is applied again whenever the dialog
        // returns to the foreground.
        super.setStatusBar(getResources().getColor(R.color.white));
        Dialog d= getDialog();
        if(d==null){
            this.dismiss();
        }
        Window w=getDialog().getWindow();
        if(w==null){
            this.dismiss();
        }
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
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
        // A dim amount of 0.7 darkens what lies behind by 70 percent. The dim takes effect only
        // with FLAG_DIM_BEHIND, which is OR-ed in so that the other window flags stay set.
        windowParams.dimAmount = 0.7f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);

        Dialog dialog = getDialog();
        if (dialog != null)
        {
            dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on ids not listed here fall through and do nothing.
        switch (v.getId()){
            case R.id.close_btn:
                dialogDismiss();
                break;
            case R.id.referral_user_code_button:
                textCopy();
                break;
            case R.id.share_button:
                shareAction();
                break;
            case R.id.referral_registration:
                openReferralRegister();
                break;
        }
    }

    private void shareAction() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The code and language values in the link's query are read from RPClientController at the
        // moment of sharing.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://gift.referral-app.example/referral?code=" + RPClientController.getInstance().getUserCode() +"&language=" + RPClientController.getInstance().getLang());
        sendIntent.setType("text/plain");
        // createChooser makes the system show an app picker titled "Share" each time, rather than
        // using a default app.
        startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    private void textCopy() {
        ClipboardManager clipboard = (ClipboardManager) pContext.getSystemService(getActivity().CLIPBOARD_SERVICE);
        // The user code is both the clip label and its text, and a short "Copied" toast confirms
        // the copy.
        ClipData clip = ClipData.newPlainText(RPClientController.getInstance().getUserCode(),RPClientController.getInstance().getUserCode());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(pContext,"Copied",Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the shared handler to show a DialogAddEvent with code 139, an empty message and no
     * extra data; this dialog is not dismissed, so it stays underneath.
     */
    public void openReferralRegister(){
        createPopupHandler();
        popupHandler.showPopup(new DialogAddEvent(139,"",null));
    }
}
