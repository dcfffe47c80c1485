/*
 * Shows a full-screen, non-cancellable dialog where the user types a referral code and sends it
 * through the RP client's recommend call. onCreateView wires the close, not-now and submit views
 * to onClick. Close and not-now dismiss the dialog after posting a back event on the bus, and
 * submit calls onSubmit. onSubmit shows a progress dialog, enqueues the request and maps the
 * returned result code either to a message popup, through a lazily created PopupHandler, or to
 * autoLogin. reloginResult calls onSubmit again, which resends the current input text. pContext is
 * set only in onCreateView, so submits and toasts depend on the view having been created first.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.GEditTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.util.AutoCheckingUser;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopMobileVerifiedReferral extends CookieDialogFragment implements View.OnClickListener {


    private View v;
    private Context pContext;
    private DefaultResult requestResult;
    /**
     * Created on first need by createPopupHandler and then reused for every message popup this
     * dialog shows.
     */
    private PopupHandler popupHandler;
    private GEditTextView referralInputBox;
    private GSTextView submit;

    private boolean checked = false;
    private String mobileNumber = null;


    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it at 0.
     */
    private int popViewType;

    public PopMobileVerifiedReferral() {
    }

    public PopMobileVerifiedReferral(int type) {
        popViewType = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.pop_mobile_verified_referral, container, false);
        // Kept for the callbacks below, which resolve strings and build the progress dialog from
        // it; it stays null until this method runs.
        pContext = inflater.getContext();
        ImageView close = (ImageView) v.findViewById(R.id.close_btn);
        TextView notNow= v.findViewById(R.id.not_now);

        close.setOnClickListener(this);
        notNow.setOnClickListener(this);
        referralInputBox = v.findViewById(R.id.edit_referral);
        submit = v.findViewById(R.id.submit_button);
        submit.setOnClickListener(this);
        // Back presses and outside taps do not dismiss the dialog, so it closes only through the
        // click paths handled in onClick.
        setCancelable(false);

        return v;
    }

    public void dialogDismiss() {
        // The back event is posted before dismiss, so bus subscribers are told even though the
        // fragment goes away right after.
        BusProvider.getInstance().post(new DialogBackEvent(0, 147));
        this.dismiss();
    }


    @Override
    public void onResume() {
        super.onResume();
        super.setStatusBar(getResources().getColor(R.color.color_242424));
        // Without a dialog or a window the transparent background cannot be applied, so the
        // fragment removes itself instead of showing.
        if (getDialog() == null) {
            this.dismiss();
            return;
        }
        if (getDialog().getWindow() == null) {
            this.dismiss();
            return;
        }
        // A transparent window background lets the inflated layout's own drawing show against the
        // dimmed screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        // Dims what is behind to 0.7; the flag is or-ed in so the window's other flags stay set.
        params.dimAmount = 0.7f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the window to fill the screen in both directions instead of keeping the
            // dialog's default size.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.close_btn:
            case R.id.not_now:
                dialogDismiss();
                break;
            case R.id.submit_button:
                onSubmit();
                break;
        }
    }

    public void autoLogin() {
        CookieProgressDialog loadingdialog;
        // This progress dialog is passed to reloginByPopup together with this fragment; nothing in
        // this method dismisses it.
        loadingdialog = new CookieProgressDialog(getActivity());
        loadingdialog.show();
        new AutoCheckingUser(getActivity()).reloginByPopup(loadingdialog, this);
    }


    public void onSubmit() {
        // The text is sent as typed, with no trimming or length check.
        String referral = referralInputBox.getText().toString();
        // A new progress dialog is made for each submit. It is dismissed at the end of onResponse
        // or at the start of onFailure.
        CookieProgressDialog loadingdialog = new CookieProgressDialog(pContext);
        loadingdialog.show();

        if(referral != null) {
            RPClientController.getInstance().getRpClient().recommend(referral).enqueue(new Callback<DefaultResult>() {
                @Override
                public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                    if (response != null) {
                        if (response.body() != null) {
                            // Codes are compared case-insensitively. 100 shows the two success
                            // strings joined by a newline, 305 starts re-login, and 420, 421 and
                            // 424 show an error popup. Any other code shows nothing but still
                            // closes the progress dialog.
                            if (response.body().getResultCode().equalsIgnoreCase("100")) {

                                createPopupHandler();
                                popupHandler.showPopup(new DialogAddEvent(108, pContext.getResources().getString(R.string.referral_success_msg1) + "\n" + pContext.getResources().getString(R.string.referral_success_msg2)));

                            } else if (response.body().getResultCode().equalsIgnoreCase("305")) {
                                // autoLogin shows its own progress dialog here, while the one from
                                // this submit is still dismissed below.
                                autoLogin();
                            } else if (response.body().getResultCode().equalsIgnoreCase("420")) {
                                createPopupHandler();
                                popupHandler.showPopup(new DialogAddEvent(107, pContext.getResources().getString(R.string.already_recommanded)));
                            } else if (response.body().getResultCode().equalsIgnoreCase("421")) {
                                createPopupHandler();
                                popupHandler.showPopup(new DialogAddEvent(107, "Not Found User"));
                            } else if (response.body().getResultCode().equalsIgnoreCase("424")) {
                                createPopupHandler();
                                popupHandler.showPopup(new DialogAddEvent(107, "Not Found User"));
                            }
                        } else {
                            // A response with no body and a null response both fall back to the
                            // same System Error popup.
                            createPopupHandler();
                            popupHandler.showPopup(new DialogAddEvent(107, "System Error"));
                        }
                    } else {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, "System Error"));
                    }
                    // Runs after every branch of onResponse, so the spinner closes whatever code
                    // came back.
                    loadingdialog.dismiss();
                }

                @Override
                public void onFailure(Call<DefaultResult> call, Throwable t) {
                    // Retrofit reports transport failures here. The spinner is closed before the
                    // error popup opens.
                    loadingdialog.dismiss();
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, "Network Error"));
                }
            });
        }else {
            createPopupHandler();
            popupHandler.showPopup(new DialogAddEvent(107, pContext.getResources().getString(R.string.invalid_referral_code)));
        }


    }


    public void showToast(String msg) {
        // Uses pContext, so it works only after onCreateView has run.
        Toast.makeText(pContext, msg, Toast.LENGTH_LONG).show();
    }



    public void goTnc() {
        String targetUrl = "";
        // Only the language value my selects tncMy; every other value opens tncEn.
        if (RPClientController.getInstance().LANGUAGE.equalsIgnoreCase("my")) {
            targetUrl = Constants.tncMy;
        } else {
            targetUrl = Constants.tncEn;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(targetUrl));
        // If no app can handle ACTION_VIEW for the URL, startActivity throws
        // ActivityNotFoundException.
        startActivity(intent);
    }

    public void messagePopup(String msg) {
        createPopupHandler();
        popupHandler.showPopup(new DialogAddEvent(107, msg));
    }

    public void createPopupHandler() {
        // Built from the activity present at the first call; later calls keep that same instance.
        if (popupHandler == null) {
            popupHandler = new PopupHandler(getActivity());
        }
    }

    public void reloginResult() {
        // Re-runs the submit with the current input text, which creates a fresh progress dialog
        // and request.
        Logger.i("------------------ reloginResult");
        onSubmit();
    }

}
