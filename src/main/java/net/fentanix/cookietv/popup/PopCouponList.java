/*
 * Shows a full-screen dialog, anchored to the bottom, that lists the user's vouchers fetched from
 * the server. onCreateView builds a vertical RecyclerView with an empty adapter. onResume makes
 * the window transparent and calls setCoupon, whose asynchronous Retrofit callback hands the
 * returned list to the adapter and swaps the empty page for the list when it has items. A missing
 * body, a missing result code, any code other than "100", or a network failure each shows a popup
 * through a PopupHandler that is created when first needed. PopCouponRegister also calls setCoupon
 * on an open instance to reload it, and onPause posts a DialogBackEvent on the shared bus.
 */
package net.fentanix.cookietv.popup;

import android.annotation.SuppressLint;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ssomai.android.scalablelayout.ScalableLayout;

import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.dao.VoucherListResult;
import net.fentanix.cookietv.model.vo.VoucherItem;
import net.fentanix.cookietv.popup.adapter.PopCouponListAdapterNew;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopCouponList extends CookieDialogFragment implements View.OnClickListener, ItemClickListener {
    private View v;
    private int popViewType = 0;
    private Context pContext;
    private PopupHandler popupHandler;

    private ImageView close;
    private GSTextView registration;
    private ScalableLayout emptyPage;
    private RecyclerView couponList;

    private PopCouponListAdapterNew adapter;

    private VoucherListResult voucherListResult;
    /**
     * Starts empty but is replaced, not filled, by the list reference from the response, so after
     * a load it is the result's own list object.
     */
    private List<VoucherItem> voucherList = new ArrayList<>();


    public PopCouponList() {
    }

    @SuppressLint("ValidFragment")
    public PopCouponList(int pViewType, Object param1, Object param2) {
        popViewType = pViewType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.my_coupon_list, container, false);
        // pContext is only set once the view has been inflated; setErrorPop reads it, so an error
        // popup needs onCreateView to have run first.
        pContext = inflater.getContext();

        close = (ImageView) v.findViewById(R.id.close_btn);
        registration = (GSTextView) v.findViewById(R.id.coupon_registration);

        close.setOnClickListener(this);
        registration.setOnClickListener(this);

        emptyPage = (ScalableLayout) v.findViewById(R.id.empty_page);
        couponList = (RecyclerView)v.findViewById(R.id.coupon_list);
        LinearLayoutManager ln = new LinearLayoutManager(pContext, LinearLayoutManager.VERTICAL, false);
        couponList.setLayoutManager(ln);
        // The adapter starts without data and is filled only from setCoupon's callback through
        // setData.
        adapter = new PopCouponListAdapterNew(pContext, R.id.coupon_list);
        adapter.setClickListener(this);
        couponList.setAdapter(adapter);

        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        // Cleared on every view creation so a recreated view does not begin with items from an
        // earlier load.
        voucherList.clear();
        return v;
    }

    public void setCoupon() {

        // The platform id from the RPClientController singleton is the only request argument;
        // enqueue returns at once and Retrofit delivers the callback on the Android main thread,
        // so the view updates below run on the UI thread.
        Call<VoucherListResult> result = RPClientController.getInstance().getRpClient().getVoucherList(RPClientController.getInstance().getPlatformId());
        result.enqueue(new Callback<VoucherListResult>() {
            @Override
            public void onResponse(Call<VoucherListResult> call, Response<VoucherListResult> response) {
                voucherListResult = response.body();
                if (voucherListResult != null) {
                    if (voucherListResult.getResultCode() != null) {
                        if (voucherListResult.getResultCode().equalsIgnoreCase("100")) {

                            voucherList = voucherListResult.getList();

                            Logger.i("-----------voucher list " + voucherList.size());

                            adapter.setData(voucherList);
                            adapter.notifyDataSetChanged();

                            // With an empty list the visibilities are left untouched, so whatever
                            // the layout or an earlier load set stays on screen.
                            if(voucherList.size() != 0){
                                emptyPage.setVisibility(LinearLayout.GONE);
                                couponList.setVisibility(RecyclerView.VISIBLE);
                            }

                        } else {
                            setErrorPop();
                        }
                    } else {
                        setErrorPop();
                    }
                } else {
                    setErrorPop();
                }
            }

            @Override
            public void onFailure(Call<VoucherListResult> call, Throwable t) {
                setErrorPop();
            }
        });
    }

    /**
     * Every failure branch in setCoupon ends here, so an unexpected result code shows the same
     * network_error text, under type 107, as a failed connection.
     */
    public void setErrorPop(){
        createPopupHandler();
        DialogAddEvent cd = new DialogAddEvent(107,pContext.getResources().getString(R.string.network_error));
        popupHandler.showPopup(cd);
    }

    /**
     * Keeps one handler per fragment, bound to the activity attached when it is first needed.
     */
    public void createPopupHandler(){
        if(popupHandler == null){
            popupHandler = new PopupHandler(getActivity());
        }
    }

    public void dialogDismiss() {
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        super.setStatusBar(getResources().getColor(R.color.white));

        if(getDialog() == null) {
            dismiss();
        }

        if(getDialog().getWindow() == null) {
            dismiss();
        }
        // Reloading in onResume means the list is fetched again each time the dialog comes back to
        // the foreground, not only when it first opens.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCoupon();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Posted on every pause, whether or not the dialog is being dismissed.
        DialogBackEvent db = new DialogBackEvent(2,103);
        BusProvider.getInstance().post(db);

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
        params.dimAmount = 0.7f;
        // dimAmount only takes effect while FLAG_DIM_BEHIND is set, so both are applied together.
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);

        Dialog fd = getDialog();
        if (fd != null) {
            fd.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

    }

    @Override
    public void onClick(View view) {
        int mId = view.getId();
        // Clicks are dispatched by view id; any other id falls through and does nothing.
        switch (mId) {
            case R.id.coupon_registration:
                openCouponRegister();
                break;
            case R.id.close_btn:
                dialogDismiss();
                break;
        }
    }

    public void openCouponRegister() {
        createPopupHandler();
        // Asks the shared handler for popup type 109 with both extra arguments null.
        DialogAddEvent cd = new DialogAddEvent(109,null,null);
        popupHandler.showPopup(cd);
    }

    @Override
    public void onClick(View view, int position, int outPosition) {
        // Only outPosition is passed to the adapter as the selected row; position is not used.
        adapter.setSelectionPosition(outPosition);
    }

    @Override
    public void onLongClick(View view, int position, int outPosition) {

    }

    @Override
    public void onTouchPosition(View view, int position, int outPosition, int visibility) {

    }
}
