/*
 * Shows a full-screen, dimmed promotional dialog with close, sign-up and subscribe buttons.
 * Sign-up starts LoginActivityNew and subscribe starts PurchasePlanActivity, and each button
 * dismisses the dialog after its action. The image is chosen from the language stored in
 * RPClientController. On destroy, the session id is cleared whenever Constants.MOBILE_VERIFIED is
 * 0, whichever way the dialog was closed.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.main.LoginActivityNew;
import net.fentanix.cookietv.main.PurchasePlanActivity;

public class PopPlanIntroduce extends CookieDialogFragment implements View.OnClickListener {
    private View v;
    private Context pContext;
    private ImageView closeBtn;
    private GMTextView signUp;
    private GMTextView subscribe;
    private ImageView planIntroduceImg;
    private int popViewType;
    private PopupHandler popupHandler;


    public PopPlanIntroduce() {
    }

    public PopPlanIntroduce(int viewType, Object data) {
        // The data argument is ignored; only the view type is kept.
        popViewType = viewType;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.v = inflater.inflate(R.layout.pop_plan_introduce, container, false);
        this.pContext = inflater.getContext();

        this.closeBtn = this.v.findViewById(R.id.close_btn);
        this.closeBtn.setOnClickListener(this);

        this.signUp = this.v.findViewById(R.id.plan_introduce_sign_up_btn);
        this.signUp.setOnClickListener(this);

        this.subscribe = this.v.findViewById(R.id.plan_introduce_subscribe_btn);
        this.subscribe.setOnClickListener(this);

        this.planIntroduceImg = this.v.findViewById(R.id.plan_introduce_img);

        // "en" selects plan_introduce_img and "my" selects plan_introduce_img_mm, both ignoring
        // case. Any other language keeps the image the layout defines.
        if(RPClientController.getInstance().getLang().equalsIgnoreCase("en")) {
            this.planIntroduceImg.setImageDrawable(pContext.getDrawable(R.drawable.plan_introduce_img));
        }
        else if (RPClientController.getInstance().getLang().equalsIgnoreCase("my")) {
            this.planIntroduceImg.setImageDrawable(pContext.getDrawable(R.drawable.plan_introduce_img_mm));
        }


        return this.v;
    }

    public void dialogDismiss() {
        dismiss();
    }

    public void onResume() {
        super.onResume();
        // Sets the status bar colour through the base class each time the dialog resumes.
        super.setStatusBar(getResources().getColor(R.color.color_242424));
        if (getDialog() == null) {
            dismiss();
        }
        if (getDialog().getWindow() == null) {
            dismiss();
        }
        // Transparent window background, so only the layout's own drawing shows over the dim.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including close-button dismissal, so an unverified user's session
        // id is cleared whenever this dialog goes away.
        if (Constants.MOBILE_VERIFIED == 0) {
            RPClientController.getInstance().setSessionId(null);
        }
    }

    public void onStop() {
        super.onStop();
    }

    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.7f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Fills the screen in both directions behind a 0.7 dim.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                dialogDismiss();
                break;
            case R.id.plan_introduce_sign_up_btn:
                Intent loginIntent = new Intent(pContext, LoginActivityNew.class);
                // Starts the activity from the inflater's context, then closes the dialog.
                pContext.startActivity(loginIntent);
                dialogDismiss();
                break;
            case R.id.plan_introduce_subscribe_btn:
                Intent intent = new Intent(pContext, PurchasePlanActivity.class);
                pContext.startActivity(intent);
                dialogDismiss();
                break;
        }
    }
    /**
     * Creates the handler if needed, then shows the message as event 107.
     */
    public void messagePopup(String message) {
        createPopupHandler();
        popupHandler.showPopup(new DialogAddEvent(107, message));
    }

    public void createPopupHandler() {
        // Lazily built from the hosting activity and reused by later calls.
        if (this.popupHandler == null) {
            this.popupHandler = new PopupHandler(getActivity());
        }
    }

}
