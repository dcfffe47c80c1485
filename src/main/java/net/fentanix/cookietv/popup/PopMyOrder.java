/*
 * Shows a full-screen dialog listing the user's orders, fetched through the RP client's orderList
 * call as soon as the view is created. setPopup fills a RecyclerView through MyOrderAdapter when
 * the list has items, or swaps it for a no-data label when the list is empty. Error codes and
 * failures are reported through one-off PopupHandler popups. The fragment registers itself as the
 * adapter's item listener, so tracking taps return to onClick(View, int, int) and read the stored
 * list by position. Back and close both dismiss the dialog, and they also finish the host when it
 * is a HomePurchaseActivity.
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

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.main.HomePurchaseActivity;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.OrderListResult;
import net.fentanix.cookietv.model.vo.OrderList;
import net.fentanix.cookietv.popup.adapter.MyOrderAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopMyOrder extends CookieDialogFragment implements View.OnClickListener, ItemClickListener {

    private View v;
    private Context pContext;
    private RecyclerView recyclerView;
    private ImageView closeBtn, backBtn;
    private MyOrderAdapter adapter;
    private GMTextView noData;

    private String data;
    private int popViewType;
    /**
     * Holds the last successful order list; item clicks index into it by adapter position, so it
     * must match what the adapter shows.
     */
    private List<OrderList> list ;

    public PopMyOrder() {
    }

    /**
     * Only the first result object is kept, cast to String, so it must be a String or null or the
     * cast throws ClassCastException; the second argument is ignored.
     */
    public PopMyOrder(int type, Object resultPopup, Object resultPopup2) {
        popViewType = type;
        this.data = (String) resultPopup;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.pop_my_order, container, false);

        pContext = inflater.getContext();
        getActivity().getResources();
        // A transparent window background lets the layout's own drawing show over the dim set in
        // onStart.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        noData = v.findViewById(R.id.my_order_nodata);
        recyclerView = (RecyclerView) v.findViewById(R.id.my_order_recycler);
        backBtn = (ImageView) v.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        closeBtn = v.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);

        // The request starts on every view creation, so recreating the view fetches the list
        // again.
        setPopup();

        return v;
    }


    private void setPopup() {

        RPClientController.getInstance().getRpClient().orderList().enqueue(new Callback<OrderListResult>() {
            @Override
            public void onResponse(Call<OrderListResult> call, Response<OrderListResult> response) {
                // An error response may carry no body, so it is reported as a network error.
                if (response.body() == null) {
                    popError();
                    return;
                }
                if (response.body().getResultCode().equalsIgnoreCase("100")) {
                    // A success with a null list changes nothing, leaving both views as inflated.
                    if (response.body().getList() != null) {
                        list = response.body().getList();

                        // A new adapter is built for each non-empty result. With three orders,
                        // clicks report positions 0, 1 and 2, which index straight into list.
                        if(list.size() >0){
                            adapter = new MyOrderAdapter(getActivity());
                            adapter.setData(list);
                            adapter.setListener(PopMyOrder.this);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }else if(list.size() == 0){
                            recyclerView.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                        }

                    }
                } else if (response.body().getResultCode().equalsIgnoreCase("305")) {
                    popRegisterError(pContext.getResources().getString(R.string.session_timeout_retry_login));
                    // After the login message is shown, the order list is closed because it could
                    // not be loaded.
                    dismiss();
                } else {
                    // Any other code shows the system error text with the code in brackets; for a
                    // code of 999 the message ends in [999]. The dialog stays open.
                    popRegisterError(getResources().getString(R.string.system_error) + " [" + response.body().getResultCode() + "]");
                }
            }

            @Override
            public void onFailure(Call<OrderListResult> call, Throwable t) {
                popError();
            }
        });
    }

    public void dialogDismiss() {
        this.dismiss();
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
        // Dims what is behind to 0.9; the flag is or-ed in so the existing window flags stay set.
        params.dimAmount = 0.9f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
            case R.id.close_btn:
                // A HomePurchaseActivity host is finished as well, then the dialog is dismissed;
                // any other host stays open.
                if (getActivity() instanceof HomePurchaseActivity) {
                    getActivity().finish();
                }
                dialogDismiss();
                break;
        }

    }


    public void popRegisterError(String msg) {
        // Each popup method here builds a new PopupHandler from the current activity rather than
        // caching one.
        PopupHandler popupHandler = new PopupHandler(getActivity());
        popupHandler.showPopup(new DialogAddEvent(107, msg));
    }

    public void popError() {
        PopupHandler popupHandler = new PopupHandler(getActivity());
        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
    }


    /**
     * Uses the same bracketed-code format as setPopup, but with spaces inside the brackets, for
     * example [ 999 ].
     */
    public void setPopupMessage(DefaultResult result) {
        PopupHandler popupHandler = new PopupHandler(getActivity());
        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error) + " [ " + result.getResultCode() + " ] "));
    }


    public void setPopTrackingContinue(int index){
        PopupHandler popupHandler = new PopupHandler(getActivity());
        // Passes the order's delivery code and tracking URL for the given position; index must lie
        // within list.
        popupHandler.showPopup(new DialogAddEvent(163, list.get(index).getDeliveryCode(), list.get(index).getDelivery().getTrackingUrl()));
    }


    @Override
    public void onClick(View view, int id, int pos) {
        switch (id) {
            case R.id.my_order_tracking:

                // A delivery with an empty tracking URL does nothing, while a missing delivery
                // shows the not-available message.
                if(list.get(pos).getDelivery() != null){
                    if(list.get(pos).getDelivery().getTrackingUrl().length() > 0){
                        setPopTrackingContinue(pos);
                    }
                }else{
                    popRegisterError(getResources().getString(R.string.tracking_info_not_available));
                }

                break;
        }
    }

    @Override
    public void onLongClick(View view, int id, int pos) {

    }

    @Override
    public void onTouchPosition(View view, int pos, int id, int type) {

    }
}
