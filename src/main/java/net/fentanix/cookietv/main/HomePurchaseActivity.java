/*
 * Runs a multi-step checkout for a home item. The steps are quantity, shipping details, order
 * summary and a finish screen, and each step is shown by toggling the visibility of its
 * containers. The submit button's text records the current step, so onClick reads it to decide
 * what the next tap does. The isEdit flag sends the user back to the summary after they edit a
 * step. Popup answers arrive as Otto bus events in dialogBackEvent, which leads either to the
 * purchase overlay or to a cash-on-delivery order sent through the Retrofit buyCod call, and the
 * subscribers only run between onResume and onPause.
 */
package net.fentanix.cookietv.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import eightbitlab.com.blurview.BlurView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.event.PopErrorEvent;
import net.fentanix.cookietv.event.SelectLearnMoreEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.layout.HomeSelectItemLayout;
import net.fentanix.cookietv.layout.OrderSummaryLayout;
import net.fentanix.cookietv.layout.PurchaseLayout;
import net.fentanix.cookietv.layout.ShippingContactInfoLayout;
import net.fentanix.cookietv.layout.SupportRenderScriptBlur;
import net.fentanix.cookietv.listener.CookieHomeListener;
import net.fentanix.cookietv.listener.PurchaseListener;
import net.fentanix.cookietv.model.dao.OrderBillingResult;
import net.fentanix.cookietv.model.dao.PayResult;
import net.fentanix.cookietv.model.vo.BoxList;
import net.fentanix.cookietv.model.vo.HomePurchaseInfo;
import net.fentanix.cookietv.model.vo.PopupVO;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is passed as the listener to the item, summary and purchase layouts, so their
 * callbacks (setIsEdit, bundleClick, onPurchaseResult) land here alongside its own button clicks.
 */
public class HomePurchaseActivity extends CookieBaseActivity implements View.OnClickListener, CookieHomeListener, PurchaseListener {
    private ImageView backBtn;
    private ImageView closeBtn;
    private GMTextView title;
    private GMTextView submit;
    private NestedScrollView scrollView;

    private HomeSelectItemLayout itemLayout;
    private ShippingContactInfoLayout shippingLayout;
    private LinearLayout confirmContainer;
    private OrderSummaryLayout confirmLayout;
    private GRTextView terms;

    private LinearLayout finishLayout;
    private FrameLayout accessImageLayout;
    private GRTextView finishInfo;

    private GRTextView orderNoTV;
    private GSTextView viewMyOrder;

    private PopupHandler popupHandler;

    /**
     * Stays null until setConfirmLayout first runs, and is updated in place afterwards. It is
     * handed to the checkout popup, the purchase overlay and buyCookieHome, and the
     * proceed_to_checkout text that reaches those paths is only set after it is filled.
     */
    private HomePurchaseInfo info;
    private PurchaseLayout purchaseLayout;
    private FrameLayout purchaseBack;
    private FrameLayout rootView;

    /**
     * Set by setIsEdit when a step is reopened from the summary, so the next back or submit
     * returns to the summary instead of moving one step. It is cleared again on that return.
     */
    private boolean isEdit = false;

    /**
     * setIsEdit compares its argument against these two indices to choose which step to reopen.
     */
    private static int PURCHASED_ITEM = 0;
    private static int SHIPPING = 1;

    /**
     * Non-null only when the intent carried a non-empty boxListStr. In that case the quantity step
     * is skipped: onCreate opens shipping directly, back from shipping finishes, and the summary
     * hides its item edit control.
     */
    private BoxList boxList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_purchase);
        scrollView = (NestedScrollView) findViewById(R.id.home_purchase_scroll);
        backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        closeBtn = (ImageView) findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);
        title = (GMTextView) findViewById(R.id.home_purchase_title);
        submit = (GMTextView) findViewById(R.id.submit_button);
        submit.setOnClickListener(this);
        itemLayout = (HomeSelectItemLayout) findViewById(R.id.quantity_layout);
        itemLayout.setListener(this);

        shippingLayout = (ShippingContactInfoLayout) findViewById(R.id.shipping_layout);
        shippingLayout.setActivity(this);

        confirmContainer = (LinearLayout) findViewById(R.id.confirm_container);
        confirmLayout = (OrderSummaryLayout) findViewById(R.id.confirm_layout);
        confirmLayout.setListener(this);

        terms = (GRTextView) findViewById(R.id.order_confirmation_terms);
        terms.setOnClickListener(this);


        finishLayout = (LinearLayout) findViewById(R.id.finish_layout);
        orderNoTV = (GRTextView) findViewById(R.id.order_number);

        accessImageLayout = (FrameLayout) findViewById(R.id.home_purchase_finish_image);
        accessImageLayout.setClipToOutline(true);

        finishInfo = (GRTextView) findViewById(R.id.home_purchase_finish_info);
        viewMyOrder = (GSTextView) findViewById(R.id.home_purchase_view_my_order);
        viewMyOrder.setOnClickListener(this);

        purchaseBack = (FrameLayout) findViewById(R.id.purchase_layout_back);
        purchaseBack.setOnClickListener(this);
        purchaseLayout = (PurchaseLayout) findViewById(R.id.purchase_layout);
        purchaseLayout.setListener(this);

        rootView = (FrameLayout) findViewById(R.id.root_view);


        // Only a non-empty extra is parsed with Gson. Otherwise the item layout loads its own box
        // data and the screen stays on the quantity step.
        if (getIntent().getStringExtra("boxListStr") != null && getIntent().getStringExtra("boxListStr").length() > 0) {
            boxList = new Gson().fromJson(getIntent().getStringExtra("boxListStr"), BoxList.class);
            itemLayout.setBoxData(boxList);
            setShippingLayout();
        } else {
            itemLayout.callBoxData();
        }

        //blurview
        getWindow().getDecorView().getBackground();

        // The blur view inside the purchase overlay blurs the content of rootView behind it at
        // radius 25.
        BlurView purchaseBlur = (BlurView) purchaseLayout.findViewById(R.id.purchaseBlurView);
        purchaseBlur.setupWith(rootView)
                .setBlurAlgorithm(new SupportRenderScriptBlur(this))
                .setBlurRadius(25f)
                .setHasFixedTransformationMatrix(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means bus events posted while the activity
        // is paused reach none of the @Subscribe methods below.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                // While the purchase overlay is shown, close and back taps do nothing. Only
                // purchase_layout_back or the system back key hides the overlay.
                if(purchaseBack.getVisibility() == View.VISIBLE){
                    return;
                }
                // Before the finish screen, closing asks for confirmation with popup 119 and
                // action type -1. The answer returns in the 119 branch of dialogBackEvent, where
                // action mode 0 finishes the activity and any other mode dismisses the popups.
                if (finishLayout.getVisibility() == View.GONE) {
                    createPopupHandler();
                    DialogAddEvent dialogAddEvent = new DialogAddEvent(119, getResources().getString(R.string.leaving_buy_page), -1);
                    dialogAddEvent.setPopupVO(new PopupVO("", getResources().getString(R.string.leaving_buy_page)));
                    popupHandler.showPopup(dialogAddEvent);
                } else {
                    finish();
                }
                break;
            case R.id.back_btn:
                if(purchaseBack.getVisibility() == View.VISIBLE){
                    return;
                }
                // Back walks the steps in reverse. From quantity it first collapses the bottom
                // item layout and then finishes. From shipping it goes to quantity, or finishes
                // when boxList was given. From the summary it goes to shipping, and on the finish
                // screen it only hides itself.
                if (itemLayout.getVisibility() == View.VISIBLE) {
                    if (isEdit) {
                        setConfirmLayout();
                        isEdit = false;
                    } else if (itemLayout.isBottomLayoutVisible()) {
                        itemLayout.showSelectItem();
                        submit.setVisibility(View.GONE);
                    } else {
                        finish();
                    }
                } else if (shippingLayout.getVisibility() == View.VISIBLE) {
                    if (isEdit) {
                        setConfirmLayout();
                        isEdit = false;
                    } else {
                        if (boxList != null) {
                            finish();
                        } else
                            setQuantityLayout();
                    }
                } else if (confirmContainer.getVisibility() == View.VISIBLE) {
                    setShippingLayout();
                } else if (finishLayout.getVisibility() == View.VISIBLE) {
                    backBtn.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.order_confirmation_terms:
                String url;
                RPClientController.getInstance();
                // The terms link depends on the static LANGUAGE: "my" opens the tncMy page and any
                // other value opens tncEn, in whatever app handles ACTION_VIEW.
                if (RPClientController.LANGUAGE.equalsIgnoreCase("my")) {
                    url = Constants.tncMy;
                } else {
                    url = Constants.tncEn;
                }

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            case R.id.purchase_layout_back:
                purchaseBack.setVisibility(View.GONE);
                break;
            case R.id.home_purchase_view_my_order:
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(159, null));
                break;
            case R.id.submit_button:
                // Resets the scroll so each new step starts at the top.
                scrollView.scrollTo(0,0);
                // The branch is picked by comparing the button text to string resources, ignoring
                // case. setQuantityLayout sets place_your_order, setShippingLayout sets submit and
                // setConfirmLayout sets proceed_to_checkout, so any other text makes this tap do
                // nothing.
                if (submit.getText().toString().equalsIgnoreCase(getResources().getString(R.string.place_your_order))) {
                    // Without a session the user is sent to login and stays on the quantity step,
                    // so they must tap again after logging in.
                    if (RPClientController.getInstance().getSessionId() == null) {
                        Intent intent = new Intent(this, LoginActivityNew.class);
                        startActivity(intent);
                        return;
                    }

                    if (isEdit) {
                        setConfirmLayout();
                        isEdit = false;
                    } else
                        setShippingLayout();
                } else if (submit.getText().toString().equalsIgnoreCase(getResources().getString(R.string.submit))) {
                    // Both branches open the summary. setConfirmLayout may still stay on shipping
                    // if validation fails.
                    if (isEdit) {
                        setConfirmLayout();
                        isEdit = false;
                    } else setConfirmLayout();
                } else if (submit.getText().toString().equalsIgnoreCase(getResources().getString(R.string.proceed_to_checkout))) {
                    // Popup 160 receives the filled info. Its choice comes back through the 160
                    // branch of dialogBackEvent.
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(160, info));
                }

                break;
        }
    }


    /**
     * Submit is hidden here and only shown again by bundleClick. Its text is still set so that the
     * next tap takes the place_your_order branch.
     */
    public void setQuantityLayout() {
        itemLayout.setVisibility(View.VISIBLE);
        itemLayout.showSelectItem();
        submit.setVisibility(View.GONE);

        shippingLayout.setVisibility(View.GONE);

        confirmContainer.setVisibility(View.GONE);

        title.setText(getResources().getString(R.string.my_order));
        submit.setText(getResources().getString(R.string.place_your_order));
    }

    /**
     * Puts "submit" on the button, which makes the next tap run setConfirmLayout.
     */
    public void setShippingLayout() {
        itemLayout.setVisibility(View.GONE);
        shippingLayout.setVisibility(View.VISIBLE);

        confirmContainer.setVisibility(View.GONE);

        title.setText(getResources().getString(R.string.shipping_info));
        submit.setText(getResources().getString(R.string.submit));
        submit.setVisibility(View.VISIBLE);
    }

    public void setConfirmLayout() {
        // The summary opens only if shippingLayout.checkNull() returns true and the mobile number
        // passes. Otherwise every view stays as it was.
        if(!shippingLayout.checkNull()) {
            return;
        }
        if (!mobileNumberCheck())
            return;

        itemLayout.setVisibility(View.GONE);
        shippingLayout.setVisibility(View.GONE);

        confirmContainer.setVisibility(View.VISIBLE);

        title.setText(getResources().getString(R.string.order_summary));
        submit.setText(getResources().getString(R.string.proceed_to_checkout));

        // setData must run before info is built, because info takes its price from
        // confirmLayout.getTotalPrice() rather than from the item layout.
        confirmLayout.setData(itemLayout.getImageUrl(), itemLayout.getName(), itemLayout.getSinglePrice(), itemLayout.getQuantity(),
                itemLayout.getTotalPrice(), shippingLayout.getAddress(), shippingLayout.getShippingPrice());
        if (info == null) {
            info = new HomePurchaseInfo(itemLayout.getImageUrl(), itemLayout.getName(), shippingLayout.getName(), shippingLayout.getPhoneNumber(), shippingLayout.getCityId(), shippingLayout.getTownship(),
                    shippingLayout.getDetailAddress(), shippingLayout.getEmail(), itemLayout.getQuantity(), itemLayout.getProductId(), confirmLayout.getTotalPrice(), shippingLayout.getShippingPrice());
        } else
            info.setData(itemLayout.getImageUrl(), itemLayout.getName(), shippingLayout.getName(), shippingLayout.getPhoneNumber(), shippingLayout.getCityId(), shippingLayout.getTownship(),
                    shippingLayout.getDetailAddress(), shippingLayout.getEmail(), itemLayout.getQuantity(), itemLayout.getProductId(), confirmLayout.getTotalPrice(), shippingLayout.getShippingPrice());

        Logger.i("----homePurchaseInfo : " + shippingLayout.getName() + ", " + shippingLayout.getPhoneNumber() + ", " + shippingLayout.getCityId() + ", " + shippingLayout.getTownship() + ", " + shippingLayout.getDetailAddress() + ", " + shippingLayout.getEmail() + ", "
                + itemLayout.getQuantity() + ", " + itemLayout.getProductId() + ", " + confirmLayout.getTotalPrice() + ", " + shippingLayout.getShippingPrice());
        // Hides item editing in the summary when the item came from the intent, since there is no
        // quantity step to go back to.
        if (boxList != null) {
            confirmLayout.setItemEditVisible(View.GONE);
        } else
            confirmLayout.setItemEditVisible(View.VISIBLE);
    }

    /**
     * Closes any open popups and the overlay, then hides rootView and the back button so that only
     * the finish screen remains. After this, close and the system back key finish the activity
     * directly.
     */
    public void setFinishLayout() {
        createPopupHandler();
        popupHandler.dismissAllPopup();

        purchaseBack.setVisibility(View.GONE);

        rootView.setVisibility(View.GONE);

        title.setText("");
        backBtn.setVisibility(View.GONE);
        // The access image and extra info text are shown only for bundle items.
        if (itemLayout.getIsBundle()) {
            accessImageLayout.setVisibility(View.VISIBLE);
            finishInfo.setVisibility(View.VISIBLE);
        } else {
            accessImageLayout.setVisibility(View.GONE);
            finishInfo.setVisibility(View.GONE);
        }
        finishLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only the length is checked: null or anything outside 9 to 11 characters inclusive fails and
     * shows an invalid-mobile popup. For example, "0912345678" (10 characters) passes and
     * "12345678" (8 characters) fails, and digits are not checked.
     */
    public boolean mobileNumberCheck() {
        String phoneNumber = shippingLayout.getPhoneNumber();
        if (phoneNumber == null) {
            createPopupHandler();
            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.invalid_mobile)));
            return false;
        }
        if (phoneNumber.length() < 9 || phoneNumber.length() > 11) {
            createPopupHandler();
            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.invalid_mobile)));
            return false;
        }
        return true;
    }

    /**
     * Shows a progress dialog and sends the cash-on-delivery order asynchronously. Retrofit on
     * Android delivers the callback on the main thread, so it can update views directly, and
     * setPause is called on the dialog on every outcome before the result is handled.
     */
    public void buyCookieHome(HomePurchaseInfo info) {
        CookieProgressDialog dialog = new CookieProgressDialog(this);
        dialog.show();
        RPClientController.getInstance().getRpClient().buyCod(info.getName(), info.getMobile(), info.getCityId(), info.getTownship(),
                info.getDetailAddress(), info.getEmail(), info.getQuantity(), info.getProductId(), info.getPrice(), "A", info.getShippingPrice()).enqueue(new Callback<OrderBillingResult>() {
            @Override
            public void onResponse(Call<OrderBillingResult> call, Response<OrderBillingResult> response) {
                dialog.setPause();
                if (response.body() != null) {
                    // Code "100" writes the order id with a leading space and switches to the
                    // finish screen. "305" asks the user to log in again, "515" and "516" report
                    // too few cookies, and "614" reports sold out.
                    if (response.body().getResultCode().equalsIgnoreCase("100")) {
                        orderNoTV.setText(" " + response.body().getOrderId());
                        setFinishLayout();
                    } else if (response.body().getResultCode().equalsIgnoreCase("305")) {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.session_timeout_retry_login)));
                    } else if (response.body().getResultCode().equalsIgnoreCase("515") || response.body().getResultCode().equalsIgnoreCase("516")) {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(106, getResources().getString(R.string.not_enough_cookie)));
                    } else if (response.body().getResultCode().equalsIgnoreCase("614")) {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, "Sold Out"));
                    } else {
                        // Any other code shows a generic system error with the code appended in
                        // brackets, for example "[999]".
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107,
                                getResources().getString(R.string.system_error) + " [" + response.body().getResultCode() + "]"));
                    }
                } else {
                    // A response without a body is reported by posting an event on the bus rather
                    // than by showing a popup here. Network failures below do the same.
                    createPopupHandler();
                    BusProvider.getInstance().post(new DialogBackEvent(1, 160, getResources().getString(R.string.system_error)));
                }
            }

            @Override
            public void onFailure(Call<OrderBillingResult> call, Throwable t) {
                dialog.setPause();
                BusProvider.getInstance().post(new DialogBackEvent(1, 160, getResources().getString(R.string.network_error)));
            }
        });
    }

    @Override
    public void setIsEdit(int item) {
        if(purchaseBack.getVisibility() == View.VISIBLE){
            return;
        }
        isEdit = true;
        if (item == PURCHASED_ITEM) {
            setQuantityLayout();
        } else if (item == SHIPPING) {
            setShippingLayout();
        }
    }

    @Override
    public void bundleClick() {
        submit.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the popup handler on first use. Each popup path calls this before using
     * popupHandler.
     */
    public void createPopupHandler() {
        if (popupHandler == null)
            popupHandler = new PopupHandler(this);
    }

    @Subscribe
    public void dialogBackEvent(DialogBackEvent popBack) {
        if (popBack.getViewType() == 160) {
            if (popBack.getActionMod() == 0) {
                // "Cookie" opens the purchase overlay with info. "COD" asks for confirmation with
                // popup 119 and action type 200, "PLResult" shows the order number from btnText
                // and finishes, and any other data only updates the order number text.
                if (popBack.getData().toString().equalsIgnoreCase("Cookie")) {
                    purchaseLayout.setHomePurchaseData(info);
                    purchaseBack.setVisibility(View.VISIBLE);
                } else if (popBack.getData().toString().equalsIgnoreCase("COD")) {
                    createPopupHandler();
                    DialogAddEvent event = new DialogAddEvent(119, getResources().getString(R.string.cod_confirm), 200);
                    event.setPopupVO(new PopupVO(getResources().getString(R.string.confirm), getResources().getString(R.string.cancel), "",getResources().getString(R.string.cod_confirm)));
                    popupHandler.showPopup(event);
                } else if(popBack.getData().toString().equalsIgnoreCase("PLResult")){
                    String orderNo = popBack.getBtnText();
                    orderNoTV.setText(" " + orderNo);
                    setFinishLayout();
                }else {
                    String orderNo = popBack.getBtnText();
                    orderNoTV.setText(" " + orderNo);
                }

            } else if (popBack.getActionMod() == 1) {
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(107, popBack.getData().toString()));
            }
        } else if (popBack.getViewType() == 161) {
            if (popBack.getActionMod() == 0) {
                setFinishLayout();
            }
        } else if (popBack.getViewType() == 162) {
            if (popBack.getActionMod() == 0) {
                // The boolean data chooses the target: true sets the city text and false sets the
                // street text, each with the picked text and its position.
                if ((boolean) popBack.getData())
                    shippingLayout.setCityText(popBack.getBtnText(), popBack.getPosition());
                else {
                    Logger.i("-----------setstreetText : " + popBack.getBtnText() + ", " + popBack.getPosition());
                    shippingLayout.setStreetText(popBack.getBtnText(), popBack.getPosition());
                }

            }
        } else if (popBack.getViewType() == 119) {
            // Action type 200 marks the cash-on-delivery confirmation from the "COD" branch, and
            // mode 0 places the order. The else branch handles the leave confirmation from the
            // close button.
            if(popBack.getActionViewType() == 200){
                if (popBack.getActionMod() == 0) {
                    buyCookieHome(info);
                }
            }else{
                Logger.i("--------------popupeventdata else"+popBack.getActionMod());
                if (popBack.getActionMod() == 0) {
                    finish();
                }else{
                    popupHandler.dismissAllPopup();
                }
            }

        } else if (popBack.getViewType() == 144) {
            // View type 144 comes from popErrorEvent when getTodo() is positive, so dismissing
            // that popup closes the activity.
            finish();
        }
    }

    @Subscribe
    public void popErrorEvent(PopErrorEvent event) {
        if (event.getTodo() > 0) {
            createPopupHandler();
            popupHandler.showPopup(new DialogAddEvent(144, event.getMessage()));
        } else {
            createPopupHandler();
            popupHandler.showPopup(new DialogAddEvent(107, event.getMessage()));
        }
    }

    @Subscribe
    public void selectLearnMore(SelectLearnMoreEvent event) {
        createPopupHandler();
        popupHandler.showPopup(new DialogAddEvent(142, event.getChannels()));
    }

    @Override
    public void onBackPressed() {

        if (purchaseBack.getVisibility() == View.VISIBLE) {
            purchaseBack.setVisibility(View.GONE);
        } else if (finishLayout.getVisibility() == View.VISIBLE){
            finish();
        } else {
            onClick(backBtn);
        }
    }

    @Override
    public void onPurchaseResult(PayResult result) {

    }

    public void fromPurchasePlan(BoxList planList) {

    }
}
