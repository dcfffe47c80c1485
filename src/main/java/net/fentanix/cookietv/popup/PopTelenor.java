/*
 * Lets the user pick a top-up price from a server-supplied list and submit it, while showing the
 * current cookie balance. onCreateView wires the views, creates an empty adapter and starts two
 * independent network calls. The first is the price list, which is sorted ascending with the
 * cheapest row preselected. The second is the user's balance, which needs a session id and
 * otherwise sends the user to the login screen. Tapping a row moves the radio selection and
 * updates price, and submit hands that price to PopupHandler as a type 165 popup. Server result
 * codes other than "100" and network errors both surface as type 107 error popups through one
 * lazily created PopupHandler.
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.GEditTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.main.LoginActivityNew;
import net.fentanix.cookietv.model.dao.TelenorPriceResult;
import net.fentanix.cookietv.model.dao.UserCookieResult;
import net.fentanix.cookietv.model.vo.TelenorPrice;
import net.fentanix.cookietv.popup.adapter.TelenorPriceAdapter;
import net.fentanix.cookietv.util.TopPrice;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopTelenor extends CookieDialogFragment implements View.OnClickListener, ItemClickListener {
    /**
     * Shows the formatted total amount once the user-cookie request succeeds.
     */
    private GEditTextView currentBalance;
    /**
     * Set in onAttach, which runs before onCreateView, and used by the adapter, the progress
     * dialog and every error string lookup.
     */
    private Context context;
    private GSTextView submit;
    private ImageView backBtn;
    /**
     * Built on first need by createPopupHandler and reused for every later popup from this dialog.
     */
    private PopupHandler popupHandler;
    private RecyclerView priceRecycler;
    private TelenorPriceAdapter adapter;
    /**
     * Body of the last user-cookie response; null when the response had no body.
     */
    private UserCookieResult cookieResult;
    /**
     * Price rows sorted ascending; the same list is given to the adapter, so adapter positions
     * index straight into it.
     */
    private List<TelenorPrice> list;
    /**
     * Price of the selected row; it is 0 until the list loads and row 0 is preselected, so a
     * submit before then sends 0.
     */
    private int price = 0;

    private int data;
    private int data2;
    private int popViewType;
    // constructor
    public PopTelenor() {
        super();
    }

    public PopTelenor(int popViewType, Object data, Object data2) {
        super();
        this.popViewType = popViewType;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_telenor, container, false);
        this.currentBalance = view.findViewById(R.id.telenor_current_balance);
        this.submit = view.findViewById(R.id.submit_button);
        submit.setOnClickListener(this);
        this.backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        this.priceRecycler = view.findViewById(R.id.telenor_price_list);

        // The adapter starts with null data and is only attached to the RecyclerView once prices
        // arrive; the list id passed here comes back as rId in item clicks.
        adapter = new TelenorPriceAdapter(context, null, R.id.telenor_price_list);
        adapter.setListener(this);
        // Both requests are enqueued back to back and run independently; neither waits for the
        // other.
        callPriceList();
        getUserCookie();

        return view;
    }
    public void callPriceList(){
        // Retrofit's enqueue runs the call in the background and delivers the callbacks on the
        // Android main thread, so the views can be updated directly.
        RPClientController.getInstance().getRpClient().telenorResult().enqueue(new Callback<TelenorPriceResult>() {
            @Override
            public void onResponse(Call<TelenorPriceResult> call, Response<TelenorPriceResult> response) {
                if(response != null){
                    if(response.body() != null){
                        // Only result code "100" counts as success, compared without regard to
                        // case.
                        if(response.body().getResultCode().equalsIgnoreCase("100")){
                            list = response.body().getList();
                            // Sorts ascending by price; for example, prices 500, 100 and 300
                            // become 100, 300 and 500, so row 0 is the cheapest.
                            Collections.sort(list, new Comparator<TelenorPrice>() {
                                @Override
                                public int compare(TelenorPrice item1, TelenorPrice item2) {
                                    if(item1.getPrice() > item2.getPrice()){
                                        return 1;
                                    }else if(item1.getPrice() < item2.getPrice()){
                                        return -1;
                                    }else {
                                        return 0;
                                    }

                                }
                            });
                            adapter.setData(list);
                            priceRecycler.setAdapter(adapter);
                            // Row 0 is preselected and price is copied from it, so submit works
                            // without a tap; get(0) requires the list to hold at least one entry.
                            adapter.setRadioBtn(0);
                            price = list.get(0).getPrice();
                            // Redraws the rows so the radio mark set above is shown.
                            adapter.notifyDataSetChanged();
                        } else {
                            // Any result code other than "100" shows the generic system error.
                            createPopupHandler();
                            popupHandler.showPopup(new DialogAddEvent(107, context.getResources().getString(R.string.system_error)));
                        }
                    }  else {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, context.getResources().getString(R.string.system_error)));
                    }
                } else {
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, context.getResources().getString(R.string.system_error)));
                }
            }

            @Override
            public void onFailure(Call<TelenorPriceResult> call, Throwable t) {
                createPopupHandler();
                // A transport failure, such as no connection, shows the network error text instead
                // of the system error.
                popupHandler.showPopup(new DialogAddEvent(107, context.getResources().getString(R.string.network_error)));
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Colours the status bar through the base class each time the dialog resumes.
        super.setStatusBar(getResources().getColor(R.color.color_242424));

        if (getDialog() == null) {
            dismiss();
        }
        if (getDialog().getWindow() == null) {
            dismiss();
        }
        // A transparent window background lets the full-screen layout's own shape show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // 0.7 dims the content behind the dialog; it applies together with FLAG_DIM_BEHIND below.
        windowParams.dimAmount = 0.7f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        window.setAttributes(windowParams);

        Dialog dialog = getDialog();

        if (dialog != null) {
            // Fills the whole screen in both directions.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_btn:
                dismiss();
                break;
            case R.id.submit_button:
                createPopupHandler();
                // Passes the currently selected price with popup type 165; for example, after
                // tapping the row priced 300, 300 is sent.
                popupHandler.showPopup(new DialogAddEvent(165, price));
                break;
        }
    }

    /**
     * Creates one PopupHandler for the current activity on the first call and reuses it
     * afterwards, so getActivity() is read only once.
     */
    public void createPopupHandler(){
        if(popupHandler == null){
            popupHandler = new PopupHandler(getActivity());
        }
    }

    @Override
    public void onClick(View view, int rId, int pos) {
        switch (rId){
            case R.id.telenor_price_list:
                adapter.setRadioBtn(pos);
                price = list.get(pos).getPrice();
                break;
        }
    }

    /**
     * Required by ItemClickListener; long presses and touch positions are ignored here.
     */
    @Override
    public void onLongClick(View view, int rId, int pos) {

    }

    @Override
    public void onTouchPosition(View view, int rId, int pos, int motionEvent) {

    }

    public void getUserCookie() {
        // Without a session id the popup closes and the login screen opens instead of contacting
        // the server.
        if(RPClientController.getInstance().getSessionId() == null) {
            this.dismiss();
            Intent i = new Intent(getActivity(), LoginActivityNew.class);
            startActivity(i);
        } else {
            // The progress dialog covers the request and is dismissed first in both callbacks, so
            // it goes away whatever the outcome.
            final CookieProgressDialog dialog = new CookieProgressDialog(context);
            dialog.show();
            RPClientController.getInstance().getRpClient().getUserCookie(RPClientController.getInstance().getPlatformId(), RPClientController.getInstance().getVersion()).enqueue(new Callback<UserCookieResult>() {
                @Override
                public void onResponse(Call<UserCookieResult> call, Response<UserCookieResult> response) {
                    dialog.dismiss();
                    // Retrofit returns a null body for non-2xx responses, which falls through to
                    // the system error branch below.
                    cookieResult = response.body();
                    if(cookieResult != null){
                        if(cookieResult.getResultCode() != null){
                            if(cookieResult.getResultCode().equalsIgnoreCase("100")){
                                try {
                                    // Any exception thrown while formatting the total amount is
                                    // caught and shown as a system error instead of propagating.
                                    currentBalance.setText(TopPrice.instance.decFormat(cookieResult.getTotalAmount()));
                                }catch (Exception e){
                                    createPopupHandler();
                                    popupHandler.showPopup(new DialogAddEvent(107, context.getResources().getString(R.string.system_error)));
                                }

                            } else if(cookieResult.getResultCode().equalsIgnoreCase("305")) {
                                createPopupHandler();
                                popupHandler.showPopup(new DialogAddEvent(107, context.getResources().getString(R.string.system_error)));
                            } else {
                                createPopupHandler();
                                popupHandler.showPopup(new DialogAddEvent(107, context.getResources().getString(R.string.system_error)));
                            }
                        } else {
                            createPopupHandler();
                            popupHandler.showPopup(new DialogAddEvent(107, context.getResources().getString(R.string.system_error)));
                        }
                    } else {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, context.getResources().getString(R.string.system_error)));
                    }
                }

                @Override
                public void onFailure(Call<UserCookieResult> call, Throwable t) {
                    // The progress dialog is closed before the network error popup is shown.
                    dialog.dismiss();
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, context.getResources().getString(R.string.network_error)));
                }
            });
        }
    }
}
