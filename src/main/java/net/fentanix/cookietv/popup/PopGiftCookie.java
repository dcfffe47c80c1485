/*
 * Shows a full-screen dialog for choosing how many cookies to gift. Every resume fetches the
 * user's balance into cookieResult and displays it. Result "100" shows the balance, "305" starts a
 * re-login, and any other outcome shows an error popup. Preset buttons add to the amount typed in
 * the edit field, while "All" fills in the whole balance. Submit parses the field into amount,
 * checks it with checkAmount and opens a confirmation popup. sendGiftEvent runs giftCookie, which
 * sends amount and, on result "100", shares a link carrying the returned trade id. Error popups
 * all go through one lazily created popupHandler.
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
import android.widget.ScrollView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.GEditTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.model.dao.GiftResult;
import net.fentanix.cookietv.model.dao.UserCookieResult;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.util.AutoCheckingUser;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.TextFormatter;
import net.fentanix.cookietv.util.TopPrice;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopGiftCookie extends CookieDialogFragment implements View.OnClickListener


{
    private View v;
    private Context pContext;

    private GRTextView btnAll;
    private GRTextView btn1000;
    private GRTextView btn5000;
    private GRTextView btn10000;
    private GRTextView btn30000;
    private GSTextView submit;


    private ScrollView scrollView;
    private GEditTextView editCookie;
    private GRTextView myCookie;

    private int popViewType;
    /**
     * Holds the last amount parsed from the edit field. Submit sets it and checkAmount re-parses
     * it, and giftCookie sends whatever value it holds at call time.
     */
    private int amount =0;

    /**
     * Stays null until a balance response arrives with a body. Both checkAmount and the "All"
     * button test it before use.
     */
    private UserCookieResult cookieResult;
    /**
     * Created on first use by createHandler and reused afterwards, so every error popup from this
     * dialog goes through a single handler bound to the activity.
     */
    private PopupHandler popupHandler;


    public PopGiftCookie() {
    }

    public PopGiftCookie(int popViewType, Object obj1, Object obj2) {
        this.popViewType = popViewType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.pop_gift_cookie, container, false);
        pContext = inflater.getContext();

        ImageView close = (ImageView) v.findViewById(R.id.close_btn);
        scrollView = (ScrollView) v.findViewById(R.id.scrollview);

        close.setOnClickListener(this);

        submit = (GSTextView) v.findViewById(R.id.submit_button);
        editCookie = (GEditTextView) v.findViewById(R.id.edit_cookie);

        btnAll = (GRTextView) v.findViewById(R.id.btn_all);
        btn1000 = (GRTextView) v.findViewById(R.id.btn_1000);
        btn5000= (GRTextView) v.findViewById(R.id.btn_5000);
        btn10000= (GRTextView) v.findViewById(R.id.btn_10000);
        btn30000= (GRTextView) v.findViewById(R.id.btn_30000);

        btnAll.setOnClickListener(this);
        btn1000.setOnClickListener(this);
        btn5000.setOnClickListener(this);
        btn10000.setOnClickListener(this);
        btn30000.setOnClickListener(this);
        submit.setOnClickListener(this);

        myCookie = (GRTextView) v.findViewById(R.id.my_cookie);
        return v;
    }

    public void dialogDismiss() {
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        super.setStatusBar(getResources().getColor(R.color.color_242424));
        if (getDialog() == null) {
            dismiss();
        }

        if (getDialog().getWindow() == null) {
            dismiss();
        }
        // Fetching on every resume refreshes the balance after the user comes back, for example
        // from the share chooser.
        getUserCookie();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


    }

    public void getUserCookie() {
        // The progress dialog is built with the context captured in onCreateView, and both
        // callbacks dismiss it before handling the result.
        final CookieProgressDialog progress= new CookieProgressDialog(pContext);
        progress.show();
        RPClientController.getInstance().getRpClient().getUserCookie(RPClientController.getInstance().getPlatformId(),RPClientController.getInstance().getVersion()).enqueue(new Callback<UserCookieResult>() {
            @Override
            public void onResponse(Call<UserCookieResult> call, Response<UserCookieResult> response) {
                progress.dismiss();
                // Retrofit's body() returns null for an unsuccessful HTTP status, and that case
                // falls through to the system_error popup.
                cookieResult = response.body();
                if(cookieResult != null) {
                    if(cookieResult.getResultCode() != null) {
                        if(cookieResult.getResultCode().equalsIgnoreCase("100")) {

                            // If formatting the balance throws, the balance is not shown and the
                            // cookie_gift_failed popup appears in its place.
                            try{
                                myCookie.setText(TopPrice.instance.decFormat(cookieResult.getPayedAmount()));
                            }catch (Exception e) {
                                createHandler();
                                popupHandler.showPopup(new DialogAddEvent(107, pContext.getResources().getString(R.string.cookie_gift_failed)));
                            }

                        }else if(cookieResult.getResultCode().equalsIgnoreCase("305")) {
                            // For result "305" no popup is shown. autoLogin starts a re-login
                            // instead, and reloginResult fetches the balance again afterwards.
                            autoLogin();
                        }else {
                            createHandler();
                            popupHandler.showPopup(new DialogAddEvent(107, pContext.getResources().getString(R.string.system_error)));
                        }
                    }else {
                        createHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, pContext.getResources().getString(R.string.system_error)));
                    }
                }else {
                    createHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, pContext.getResources().getString(R.string.system_error)));
                }
            }

            @Override
            public void onFailure(Call<UserCookieResult> call, Throwable t) {
                progress.dismiss();
                createHandler();
                popupHandler.showPopup(new DialogAddEvent(107, pContext.getResources().getString(R.string.network_error)));
            }
        });
    }

    public void autoLogin() {
        CookieProgressDialog progress = new CookieProgressDialog(getActivity());
        progress.show();
        AutoCheckingUser autoCheckingUser = new AutoCheckingUser(getActivity());
        // The progress dialog shown here and this fragment are both handed to AutoCheckingUser.
        autoCheckingUser.reloginByPopup(progress,this);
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
        // Dims the screen behind at 0.7, a lighter dim than the 0.9 used by PopGiftConfirm.
        windowParams.dimAmount = 0.7f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);

        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    public void openErrorPopup() {
        createHandler();
        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
    }

    public void createHandler() {
        // getActivity is read only when the handler is first created, so the handler stays tied to
        // that activity.
        if(popupHandler==null)  popupHandler = new PopupHandler(getActivity());
    }

    public void giftCookie() {
        Logger.i("_-------- aaaa");
        final CookieProgressDialog progress= new CookieProgressDialog(getActivity());
        progress.show();
        // The request sends the amount field as last parsed by submit or checkAmount, not a fresh
        // read of the edit text.
        RPClientController.getInstance().getRpClient().giftCookieTo(amount).enqueue(new Callback<GiftResult>() {
            @Override
            public void onResponse(Call<GiftResult> call, Response<GiftResult> response) {
                createHandler();
                GiftResult data = response.body();
                if(data != null) {
                    if(data.getResultCode() != null) {
                        if(data.getResultCode().equalsIgnoreCase("100")) {
                            // On success the trade id from the response goes straight into the
                            // share link.
                            shareGift(data.getTradeId());
                        }else {
                            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                        }
                    }else {
                        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                    }
                }else {
                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                }
                // Both callbacks end with setPause on the progress dialog rather than dismiss.
                progress.setPause();
            }

            @Override
            public void onFailure(Call<GiftResult> call, Throwable t) {
                createHandler();
                popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
                progress.setPause();
            }
        });
    }

    /**
     * Returns true only when no check fails. Each failing check shows its own popup, so more than
     * one popup can appear. The amount < 1 check uses the value the caller set, and only then is
     * the field re-parsed. Example: a balance of 3000 and a field reading 5000 shows
     * not_enough_cookie (type 106) and returns false. A parse exception is printed and ignored,
     * leaving amount and success as they were.
     */
    public boolean checkAmount() {
        boolean success=true;
        if(amount < 1) {
            createHandler();
            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.amount_suitable)));
            success= false;
        }

        if(cookieResult == null) {
            createHandler();
            popupHandler.showPopup(new DialogAddEvent(108, getResources().getString(R.string.cookie_loading)));
            success= false;
        }


        try{
            String stringAmount = editCookie.getText().toString();
            amount =  TextFormatter.getInstance().returnStringToInt(stringAmount);
            if(cookieResult != null) {
                if(cookieResult.getPayedAmount() < amount) {
                    createHandler();
                    popupHandler.showPopup(new DialogAddEvent(106, getResources().getString(R.string.not_enough_cookie)));
                    success= false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Opens a system chooser titled "Share" so the user can send the gift link carrying the trade
     * id as plain text.
     */
    public void shareGift(String transId) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String urlString = "https://gift.sweetshare.example/giftCookie?tradeId="+transId;
        sharingIntent.putExtra(Intent.EXTRA_TEXT, urlString);
        startActivity(Intent.createChooser(sharingIntent, "Share"));
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        String Stringamount = "";
        if(id==R.id.btn_all) {
            if(cookieResult != null) {
                // "All" writes the raw number without returnDecimal, unlike the preset buttons, so
                // the two paths can show different formatting.
                Stringamount = ""+cookieResult.getPayedAmount();
                editCookie.setText(Stringamount);
            }
        }else if(id==R.id.btn_1000) {
            insertCoin(1000);
        }else if(id==R.id.btn_5000) {
            insertCoin(5000);
        }else if(id==R.id.btn_10000) {
            insertCoin(10000);
        }else if(id==R.id.btn_30000) {
            insertCoin(30000);
        }else if(id==R.id.close_btn) {
            dialogDismiss();
        }else if(id==R.id.submit_button) {
            String stringAmount = editCookie.getText().toString();
            // amount is parsed before checkAmount runs because checkAmount's first test reads the
            // field before it re-parses the text.
            amount =  TextFormatter.getInstance().returnStringToInt(stringAmount);
            if(checkAmount()) {
                createHandler();
                // A new, empty PurchaseInfo is sent with position 104, which is the value
                // PopGiftConfirm checks to show its cancel_gift1 message.
                popupHandler.showPopup(new DialogAddEvent(134, new PurchaseInfo(), 104));
            }
        }
    }

    /**
     * The local amount shadows the field, so a preset button changes only the text, never the
     * amount field. Example: with the field reading 1000, tapping 5000 sets the text to
     * returnDecimal(6000).
     */
    public void insertCoin(int value) {
        String stringAmount = editCookie.getText().toString();
        int amount =  TextFormatter.getInstance().returnStringToInt(stringAmount);
        amount = amount + value;
        String tempString = TextFormatter.getInstance().returnDecimal(amount);
        editCookie.setText(tempString);
    }

    /**
     * Starts the gift request with the current amount field, without running checkAmount again.
     */
    public void sendGiftEvent() {
        giftCookie();
    }

    /**
     * Re-runs the balance fetch so cookieResult and the shown balance are refreshed.
     */
    public void reloginResult() {
        getUserCookie();
    }

}
