/*
 * Shows a purchase panel for one item (its price, the user's cookie balance and a pickable
 * voucher) and sends the purchase, gift or home order to the server through the client from
 * RPClientController. A caller sets the listener and purchaseEventId and then calls one setData
 * overload. Its voucher request ends in the matching drawaView, which fills payInfo, splits
 * vouchers into a pick list and a post list, applies the first pick through voucherCalc and then
 * calls setCookieResult for the balance. payInfo, priceValue, totalValue and userCookieResult are
 * shared state that onClick, billTry and createCookie read when the user submits. Outcomes reach
 * the PurchaseListener, PopupHandler popups or events posted on BusProvider.
 */
package net.fentanix.cookietv.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import eightbitlab.com.blurview.BlurView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.download.DownloadUtil;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.exception.CookieNotFoundException;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.listener.PurchaseListener;
import net.fentanix.cookietv.model.dao.OrderBillingResult;
import net.fentanix.cookietv.model.dao.PayResult;
import net.fentanix.cookietv.model.dao.UpgradePaymentInfo;
import net.fentanix.cookietv.model.dao.UserCookieResult;
import net.fentanix.cookietv.model.dao.VoucherResult;
import net.fentanix.cookietv.model.vo.ActiveSubscription;
import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.model.vo.CategoryPriceType;
import net.fentanix.cookietv.model.vo.ChannelPackage;
import net.fentanix.cookietv.model.vo.CombinedProductList;
import net.fentanix.cookietv.model.vo.HomePurchaseInfo;
import net.fentanix.cookietv.model.vo.PriceAdjust;
import net.fentanix.cookietv.model.vo.PriceDuration;
import net.fentanix.cookietv.model.vo.PriceList;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.model.vo.VIPProduct;
import net.fentanix.cookietv.model.vo.VoucherItem;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.ui.adapter.RecycleCouponListAdapter;
import net.fentanix.cookietv.util.AutoCheckingUser;
import net.fentanix.cookietv.util.FirebaseSend;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.SelectLanguage;
import net.fentanix.cookietv.util.TopPrice;
import net.fentanix.cookietv.util.VoucherStyle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseLayout extends FrameLayout implements View.OnClickListener, ItemClickListener {

    /**
     * Kept from the constructor and used for resource lookups, the no-voucher title and the
     * FirebaseSend instance; popups and retryLogin use getContext() instead.
     */
    private Context context;
    /**
     * Request built up step by step: drawaView sets type, product and price ids, voucherCalc sets
     * voucher fields and the discounted price, and billTry fills the TVOD fields. It starts as an
     * empty object so those setters can run before any data arrives. billTry(PurchaseInfo) can
     * swap in a different instance, and getPayInfo hands out the current one.
     */
    private PurchaseInfo payInfo = new PurchaseInfo();
    private LinearLayout layout;
    /**
     * Receives every PayResult: success from billTry, createBilling and sendGift, and the "900"
     * result from onClick when the balance is too low. The callbacks call it without a null check,
     * so set it before any submit.
     */
    private PurchaseListener listener;
    private GSTextView purchaseTitle;
    private ImageView poster;
    private ProgressBar purchaseLoading;
    private BlurView purchaseBlurView;
    private GMTextView myCookieBalance;
    private ImageView myCookieArrow;

    private LinearLayout chooseCouponLayout;
    private GMTextView priceView;
    private ImageView couponOpenArrow;
    private RecyclerView couponList;

    private RecycleCouponListAdapter adapter;

    private LinearLayout titleWithPriceLayout;
    private FrameLayout itemPriceLayout;
    private GRTextView item;
    private GRTextView itemPrice;

    private FrameLayout couponDiscountLayout;
    private GRTextView coupon;
    private GRTextView couponDiscountPrice;

    private FrameLayout totalLayout;
    private GMTextView total;
    private GMTextView totalPriceView;

    private GMTextView submit;
    /**
     * Set only by the Product overload of drawaView. setIamge and the TVOD branch of billTry read
     * its product id.
     */
    private Product product;
    /**
     * List price before any voucher. voucherCalc derives totalValue from it, and billTry puts it
     * back into payInfo for TVOD purchases. The VIP, Product, channel-package and combined
     * overloads of drawaView set it.
     */
    private int priceValue;
    /**
     * Price after the chosen voucher, worked out in voucherCalc and copied into payInfo's price.
     * onClick compares the balance against that price.
     */
    private int totalValue;
    private VoucherResult voucherResult;
    /**
     * Compared with R.id.gift_icon. It chooses which balance is shown and checked (paid amount for
     * gifts, total amount otherwise) and whether billTry opens the gift popup or bills directly.
     * Set it before setData so that the balance request shows the right figure.
     */
    private int purchaseEventId;
    private Activity activity;
    private PopupHandler popupHandler;
    private PriceList[] priceLists;
    /**
     * Price list chosen by TopPrice from the product's lists. It supplies the purchase type and
     * product price id that billTry writes for TVOD purchases.
     */
    private PriceList selectPriceList;

    //VIP Value
    private VIPProduct vipProduct;
    private List<PriceList> vipPriceList;
    /**
     * adjustPrice and adjustId are filled by the Product setData only when a PriceAdjust is
     * passed, and nothing here clears them afterwards. A non-null adjustId makes drawaView use
     * adjustPrice as the list price, and it is also sent with every createCookie call.
     */
    private int adjustPrice;
    private String adjustId;
    private PriceAdjust priceAdjust;

    //Category Value
    private CategoryPriceType categoryPriceTypes[];

    /**
     * Last balance response with result code read by setCookieResult. onClick compares its paid or
     * total amount with payInfo's price.
     */
    private UserCookieResult userCookieResult;

    /**
     * The pre list feeds the coupon picker and ends with a no-voucher entry. The post list is
     * attached to payInfo and copied onto a successful PayResult. The adapter holds the pre list
     * itself, so adapter positions index straight into it.
     */
    List<VoucherItem> preVoucherArrayList = new ArrayList<VoucherItem>();
    List<VoucherItem> postVoucherArrayList = new ArrayList<VoucherItem>();

    /**
     * True only after setHomePurchaseData, and init resets it. When true, submit goes to
     * buyCookieHome and skips the balance check and voucher billing.
     */
    private boolean isHome = false;
    private HomePurchaseInfo info;

    /**
     * Set in each setData response before its screen-view event is sent. sendFirebaseForResult
     * reads both later, so the last loaded item decides how a completed purchase is reported.
     */
    private String firebasePurchaseTypeEvent;
    private String firebaseSaleType;


    /**
     * Each constructor stores the context before init runs, because init's views and later
     * resource lookups depend on it.
     */
    public PurchaseLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PurchaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PurchaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    public void setBackDrawable(GradientDrawable drawable) {
    }

    /**
     * Loads the poster from a downloaded file when one exists, and otherwise from posterUrl when
     * it is non-null. It reads product, so it needs the Product overload of drawaView to have run
     * first. Any exception, including one from a null product, is only printed and the poster is
     * left unchanged.
     */
    public void setIamge(String posterUrl) {
        try {
            // The cached poster path is the product's download folder plus "/" plus the product
            // id. For id "P1" that is the folder returned for "P1" followed by "/P1".
            File file = new File(DownloadUtil.getDownloadFolder(product.getProductId()) + "/" + product.getProductId());
            if (file.exists()) {
                Uri imageUri = Uri.fromFile(file);
                Picasso.get().load(imageUri).into(poster);
            } else {
                if (posterUrl != null) {
                    Picasso.get().load(posterUrl).into(poster);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same name goes to the header and to the line-item row above the price.
     */
    public void setTitle(String name) {
        purchaseTitle.setText(name);
        item.setText(name);
    }

    public int getPurchaseEventId() {
        return purchaseEventId;
    }

    /**
     * setCookieResult and onClick read this, so it must be in place before the balance request
     * returns and before submit.
     */
    public void setPurchaseEventId(int purchaseEventId) {
        this.purchaseEventId = purchaseEventId;
    }

    /**
     * Inflates the panel into this FrameLayout and binds every child view. It routes clicks from
     * the root, coupon row, balance row and submit button to onClick(View), and clicks in the
     * coupon list to onClick(View, int, int). The coupon and discount rows start hidden until
     * vouchers arrive.
     */
    public void init() {
        View purchaseView = inflate(this.getContext(), R.layout.detail_purchase_layout, this);
        poster = purchaseView.findViewById(R.id.poster);
        purchaseTitle = purchaseView.findViewById(R.id.purchase_title);
        layout = purchaseView.findViewById(R.id.layout);
        // The root's click listener matches no branch in onClick and only logs. Registering it
        // makes the root clickable, so taps on empty panel space are consumed and not passed to
        // views behind it.
        layout.setOnClickListener(this);
        purchaseLoading = purchaseView.findViewById(R.id.purchase_progressBar);
        purchaseBlurView = purchaseView.findViewById(R.id.purchaseBlurView);
        myCookieBalance = purchaseView.findViewById(R.id.my_cookie_balance);
        myCookieArrow = purchaseView.findViewById(R.id.my_cookie_balance_arrow);
        chooseCouponLayout = purchaseView.findViewById(R.id.choose_coupon_layout);
        priceView = purchaseView.findViewById(R.id.price_purchase);
        couponOpenArrow = purchaseView.findViewById(R.id.coupon_open_arrow);
        couponList = purchaseView.findViewById(R.id.coupon_list);
        titleWithPriceLayout = purchaseView.findViewById(R.id.title_with_price_layout);
        itemPriceLayout = purchaseView.findViewById(R.id.item_price_layout);
        item = purchaseView.findViewById(R.id.item);
        itemPrice = purchaseView.findViewById(R.id.item_price);
        couponDiscountLayout = purchaseView.findViewById(R.id.coupon_discount_layout);
        coupon = purchaseView.findViewById(R.id.coupon);
        couponDiscountPrice = purchaseView.findViewById(R.id.coupon_discount_price);
        totalLayout = purchaseView.findViewById(R.id.total_layout);
        total = purchaseView.findViewById(R.id.total);
        totalPriceView = purchaseView.findViewById(R.id.total_price);
        submit = purchaseView.findViewById(R.id.submit_button);

        chooseCouponLayout.setOnClickListener(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        couponList.setLayoutManager(mLayoutManager);
        // With this as its click listener, a tapped coupon reaches onClick(View, int, int), which
        // applies the voucher at that position.
        adapter = new RecycleCouponListAdapter(getContext(), R.id.coupon_list);
        adapter.setClickListener(this);
        couponList.setAdapter(adapter);

        // Hidden at start; drawaView shows the picker only when at least one selectable voucher
        // exists.
        chooseCouponLayout.setVisibility(View.GONE);
        couponDiscountLayout.setVisibility(View.GONE);

        myCookieBalance.setOnClickListener(this);
        myCookieArrow.setOnClickListener(this);
        submit.setOnClickListener(this);
        isHome = false;
    }

    public void setDisableBlurView() {
        purchaseBlurView.setVisibility(View.GONE);
    }

    /**
     * Fills the panel for a VIP plan at the chosen duration. It writes VIP type, price, duration,
     * price id and product id into payInfo, builds the voucher lists, applies the first pick and
     * starts the balance request. Unlike the other overloads, its whole body sits in a try block,
     * so any exception is printed and the remaining steps are skipped.
     */
    public void drawaView(VIPProduct vipProduct, PriceDuration priceList, VoucherResult voucherResult) {
        try {
            this.voucherResult = voucherResult;
            this.vipProduct = vipProduct;
            priceValue = priceList.getPrice();
            // One formatted string fills all three price labels, so the summary starts with no
            // discount until voucherCalc runs.
            String txtPrice = TopPrice.instance.decFormat(priceValue);
            priceView.setText(txtPrice);
            totalPriceView.setText(txtPrice);
            itemPrice.setText(txtPrice);
            setTitle(vipProduct.getName());
            payInfo.setPurchaseType(Constants.RE_SUB_VIP_TYPE);
            payInfo.setPrice(priceValue);
            payInfo.setDuration(priceList.getPurchaseType());
            payInfo.setProductPriceId(priceList.getPriceId());
            payInfo.setProductId(vipProduct.getId());

            // Both lists are rebuilt on each call. Without clearing them, a second setData on the
            // same panel would keep the old vouchers and add a second no-voucher entry.
            preVoucherArrayList.clear();
            postVoucherArrayList.clear();
            if (voucherResult != null) {
                List<VoucherItem> voucherItems = this.voucherResult.getList();
                if (voucherItems != null && voucherItems.size() > 0) {
                    for (VoucherItem item : voucherResult.getList()) {
                        // The two checks are not exclusive: an item that passes isPostNotIssued
                        // and one of the other three checks goes into both lists. An item that
                        // passes none is dropped.
                        if (VoucherStyle.getInstance().isPostNotIssued(item)) {
                            postVoucherArrayList.add(item);
                        }
                        if (VoucherStyle.getInstance().isPreeNotIssued(item) || VoucherStyle.getInstance().isPostIssued(item)
                                || VoucherStyle.getInstance().isFreeIssued(item)) {
                            preVoucherArrayList.add(item);
                        }
                    }

                    // The no-voucher entry is added last and only when there is a real choice.
                    // With two usable vouchers the picker shows three rows, the no-voucher row
                    // third.
                    if (preVoucherArrayList.size() > 0) {
                        VoucherItem voucherItem = new VoucherItem();
                        voucherItem.setAmount(0.00);
                        voucherItem.setType(Constants.NON_VOUCHER);
                        voucherItem.setTitle(context.getResources().getString(R.string.non_voucher));
                        preVoucherArrayList.add(voucherItem);
                        // The adapter is given this same list object, which is why onClick(View,
                        // int, int) can index preVoucherArrayList with adapter positions.
                        adapter.setData(preVoucherArrayList);
                        adapter.notifyDataSetChanged();
                        chooseCouponLayout.setVisibility(View.VISIBLE);
                    }

                    // Post vouchers are attached only when some exist; otherwise payInfo's post
                    // list is left as it was.
                    if (postVoucherArrayList.size() > 0) {
                        Logger.i("setting post voucher");
                        payInfo.setPostVoucher(postVoucherArrayList);
                    } else {
                        Logger.i("not setting post voucher");
                    }

                    // Applies and marks the first row, so the panel opens with the first voucher
                    // already applied. For example, price 5000 with a first QUANTITY voucher of
                    // 1000 shows 4000 and puts 4000 into payInfo.
                    if (adapter.getItemCount() > 0) {
                        VoucherItem voucherItem = adapter.getDataPosition(0);
                        voucherCalc(voucherItem);
                        adapter.setSelectionPosition(0);
                    }
                }
            }
            // Collapses the list, shows and enables submit, then requests the balance shown beside
            // the price.
            setupCouponListView(false);
            setCookieResult();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the panel for a pay-per-item product. The list price comes from TopPrice's chosen
     * price list, or from adjustPrice when setData stored an adjustment. Only purchase type, price
     * and product id go into payInfo here; billTry fills the price id and device type later.
     */
    public void drawaView(Product product, VoucherResult voucherResult) {
        this.voucherResult = voucherResult;
        this.product = product;
        priceLists = product.getPriceList();
        // TopPrice picks one entry from the product's price lists. Its purchase type and price id
        // are read again in billTry.
        selectPriceList = TopPrice.instance.getTopPriceList(priceLists);
        // A stored adjustId wins over the list price. For example, a list price of 3000 with an
        // adjusted price of 2000 shows and bills from 2000.
        if (adjustId == null) {
            priceValue = TopPrice.instance.getPrice(selectPriceList);
        } else {
            priceValue = adjustPrice;
        }
        String txtPrice = TopPrice.instance.decFormat(priceValue);
        priceView.setText(txtPrice);
        totalPriceView.setText(txtPrice);
        itemPrice.setText(txtPrice);
        // Product is assigned above, so setIamge can look up the cached poster by this product's
        // id.
        setIamge(product.getPosterPortraitUrl());
        setTitle(SelectLanguage.getInstance().getProductName(product));
        // The type comes from TopPrice, so it is not one of the four subscription types that
        // billTry skips. That is what makes billTry rebuild these fields.
        payInfo.setPurchaseType(TopPrice.instance.getPurchaseType(getContext(), selectPriceList));
        payInfo.setPrice(priceValue);
        payInfo.setProductId(product.getProductId());

        // Same voucher split as the VIP overload: the pick list plus a trailing no-voucher row,
        // and post vouchers attached to payInfo.
        preVoucherArrayList.clear();
        postVoucherArrayList.clear();
        if (voucherResult != null) {
            List<VoucherItem> voucherItems = this.voucherResult.getList();
            if (voucherItems != null && voucherItems.size() > 0) {
                for (VoucherItem item : voucherResult.getList()) {
                    if (VoucherStyle.getInstance().isPostNotIssued(item)) {
                        postVoucherArrayList.add(item);
                    }
                    if (VoucherStyle.getInstance().isPreeNotIssued(item) || VoucherStyle.getInstance().isPostIssued(item)
                            || VoucherStyle.getInstance().isFreeIssued(item)) {
                        preVoucherArrayList.add(item);
                    }
                }

                if (preVoucherArrayList.size() > 0) {
                    VoucherItem voucherItem = new VoucherItem();
                    voucherItem.setAmount(0.00);
                    voucherItem.setType(Constants.NON_VOUCHER);
                    voucherItem.setTitle(context.getResources().getString(R.string.non_voucher));
                    preVoucherArrayList.add(voucherItem);
                    adapter.setData(preVoucherArrayList);
                    adapter.notifyDataSetChanged();
                    chooseCouponLayout.setVisibility(View.VISIBLE);
                }

                if (postVoucherArrayList.size() > 0) {
                    Logger.i("setting post voucher");
                    payInfo.setPostVoucher(postVoucherArrayList);
                } else {
                    Logger.i("not setting post voucher");
                }

                if (adapter.getItemCount() > 0) {
                    VoucherItem voucherItem = adapter.getDataPosition(0);
                    voucherCalc(voucherItem);
                    adapter.setSelectionPosition(0);
                }
            }
        }
        setupCouponListView(false);
        setCookieResult();
    }

    /**
     * Fills the panel for a channel package at one duration. payInfo gets the TV subscription
     * type, price id, price, device type "A", an empty coupon code, duration and package id, so
     * billTry sends them unchanged.
     */
    public void drawaView(ChannelPackage channelPackage, PriceDuration priceDuration, VoucherResult voucherResult) {
        this.voucherResult = voucherResult;
        priceValue = priceDuration.getPrice();
        String txtPrice = TopPrice.instance.decFormat(priceDuration.getPrice());
        priceView.setText(txtPrice);
        totalPriceView.setText(txtPrice);
        itemPrice.setText(txtPrice);
        setTitle(SelectLanguage.getInstance().getChannelPackageName(channelPackage));
        payInfo.setPurchaseType(Constants.RE_SUB_TV_TYPE);
        payInfo.setProductPriceId(priceDuration.getPriceId());
        payInfo.setPrice(priceDuration.getPrice());
        payInfo.setAccessDeviceType("A");
        payInfo.setCouponCode("");
        payInfo.setDuration(priceDuration.getPurchaseType());
        payInfo.setProductId(channelPackage.getId());

        // Voucher handling matches the other overloads: a fresh split, a no-voucher row when
        // needed and the first pick applied.
        preVoucherArrayList.clear();
        postVoucherArrayList.clear();
        if (voucherResult != null) {
            List<VoucherItem> voucherItems = this.voucherResult.getList();
            if (voucherItems != null && voucherItems.size() > 0) {
                for (VoucherItem item : voucherResult.getList()) {
                    if (VoucherStyle.getInstance().isPostNotIssued(item)) {
                        postVoucherArrayList.add(item);
                    }
                    if (VoucherStyle.getInstance().isPreeNotIssued(item) || VoucherStyle.getInstance().isPostIssued(item)
                            || VoucherStyle.getInstance().isFreeIssued(item)) {
                        preVoucherArrayList.add(item);
                    }
                }

                if (preVoucherArrayList.size() > 0) {
                    VoucherItem voucherItem = new VoucherItem();
                    voucherItem.setAmount(0.00);
                    voucherItem.setType(Constants.NON_VOUCHER);
                    voucherItem.setTitle(context.getResources().getString(R.string.non_voucher));
                    preVoucherArrayList.add(voucherItem);
                    adapter.setData(preVoucherArrayList);
                    adapter.notifyDataSetChanged();
                    chooseCouponLayout.setVisibility(View.VISIBLE);
                }

                if (postVoucherArrayList.size() > 0) {
                    Logger.i("setting post voucher");
                    payInfo.setPostVoucher(postVoucherArrayList);
                } else {
                    Logger.i("not setting post voucher");
                }

                if (adapter.getItemCount() > 0) {
                    VoucherItem voucherItem = adapter.getDataPosition(0);
                    voucherCalc(voucherItem);
                    adapter.setSelectionPosition(0);
                }
            }
        }
        setupCouponListView(false);
        setCookieResult();
    }

    /**
     * Fills the panel for a combined product with the combined subscription type. The payInfo
     * fields match the channel-package overload: device "A", empty coupon code, duration, price id
     * and product id.
     */
    public void drawaView(CombinedProductList combinedProduct, PriceDuration priceDuration, VoucherResult voucherResult) {
        this.voucherResult = voucherResult;
        String txtPrice = TopPrice.instance.decFormat(priceDuration.getPrice());
        priceValue = priceDuration.getPrice();
        priceView.setText(txtPrice);
        totalPriceView.setText(txtPrice);
        itemPrice.setText(txtPrice);
        setTitle(combinedProduct.getName());
        payInfo.setPurchaseType(Constants.RE_SUB_COMBINED_TYPE);
        payInfo.setProductPriceId(priceDuration.getPriceId());
        payInfo.setPrice(priceDuration.getPrice());
        payInfo.setAccessDeviceType("A");
        payInfo.setCouponCode("");
        payInfo.setDuration(priceDuration.getPurchaseType());
        payInfo.setProductId(combinedProduct.getProductId());

        // Voucher handling is the same split and first-pick preselection as in the other
        // overloads.
        preVoucherArrayList.clear();
        postVoucherArrayList.clear();
        if (voucherResult != null) {
            List<VoucherItem> voucherItems = this.voucherResult.getList();
            if (voucherItems != null && voucherItems.size() > 0) {
                for (VoucherItem item : voucherResult.getList()) {
                    if (VoucherStyle.getInstance().isPostNotIssued(item)) {
                        postVoucherArrayList.add(item);
                    }
                    if (VoucherStyle.getInstance().isPreeNotIssued(item) || VoucherStyle.getInstance().isPostIssued(item)
                            || VoucherStyle.getInstance().isFreeIssued(item)) {
                        preVoucherArrayList.add(item);
                    }
                }

                if (preVoucherArrayList.size() > 0) {
                    VoucherItem voucherItem = new VoucherItem();
                    voucherItem.setAmount(0.00);
                    voucherItem.setType(Constants.NON_VOUCHER);
                    voucherItem.setTitle(context.getResources().getString(R.string.non_voucher));
                    preVoucherArrayList.add(voucherItem);
                    adapter.setData(preVoucherArrayList);
                    adapter.notifyDataSetChanged();
                    chooseCouponLayout.setVisibility(View.VISIBLE);
                }

                if (postVoucherArrayList.size() > 0) {
                    Logger.i("setting post voucher");
                    payInfo.setPostVoucher(postVoucherArrayList);
                } else {
                    Logger.i("not setting post voucher");
                }

                if (adapter.getItemCount() > 0) {
                    VoucherItem voucherItem = adapter.getDataPosition(0);
                    voucherCalc(voucherItem);
                    adapter.setSelectionPosition(0);
                }
            }
        }
        setupCouponListView(false);
        setCookieResult();
    }

    /**
     * Fills the panel for a category subscription. It sets the SVOD type, price id, price, device
     * "A", empty coupon code and category id, but no duration. priceValue is not assigned here, so
     * voucherCalc works from whatever priceValue already holds.
     */
    public void drawaView(Category category, PriceDuration priceDuration, VoucherResult voucherResult) {
        this.voucherResult = voucherResult;
        String txtPrice = TopPrice.instance.decFormat(priceDuration.getPrice());
        priceView.setText(txtPrice);
        totalPriceView.setText(txtPrice);
        itemPrice.setText(txtPrice);
        setTitle(category.getName());

        payInfo.setPurchaseType(Constants.RE_SUB_SVOD_TYPE);
        payInfo.setProductPriceId(priceDuration.getPriceId());
        payInfo.setPrice(priceDuration.getPrice());
        payInfo.setAccessDeviceType("A");
        payInfo.setCouponCode("");
        payInfo.setProductId(category.getId());

        preVoucherArrayList.clear();
        postVoucherArrayList.clear();
        if (voucherResult != null) {
            List<VoucherItem> voucherItems = this.voucherResult.getList();
            // Only a null list is ruled out. An empty list runs the loop zero times and the size
            // checks below skip everything.
            if (voucherItems != null) {
                for (VoucherItem item : voucherResult.getList()) {
                    if (VoucherStyle.getInstance().isPostNotIssued(item)) {
                        postVoucherArrayList.add(item);
                    }
                    if (VoucherStyle.getInstance().isPreeNotIssued(item) || VoucherStyle.getInstance().isPostIssued(item)
                            || VoucherStyle.getInstance().isFreeIssued(item)) {
                        preVoucherArrayList.add(item);
                    }
                }

                if (preVoucherArrayList.size() > 0) {
                    VoucherItem voucherItem = new VoucherItem();
                    voucherItem.setAmount(0.00);
                    voucherItem.setType(Constants.NON_VOUCHER);
                    voucherItem.setTitle(context.getResources().getString(R.string.non_voucher));
                    preVoucherArrayList.add(voucherItem);
                    adapter.setData(preVoucherArrayList);
                    adapter.notifyDataSetChanged();
                    chooseCouponLayout.setVisibility(View.VISIBLE);
                }

                if (postVoucherArrayList.size() > 0) {
                    Logger.i("setting post voucher");
                    payInfo.setPostVoucher(postVoucherArrayList);
                } else {
                    Logger.i("not setting post voucher");
                }

                if (adapter.getItemCount() > 0) {
                    VoucherItem voucherItem = adapter.getDataPosition(0);
                    voucherCalc(voucherItem);
                    adapter.setSelectionPosition(0);
                }
            }
        }
        setupCouponListView(false);
        setCookieResult();
    }

    /**
     * Resets the coupon and price rows, disables submit and remembers the activity, then asks the
     * server for vouchers that apply to this VIP plan. The panel is drawn only when that request
     * answers; analytics is sent on a response but not on a network failure.
     */
    public void setData(Activity activity, VIPProduct vipProduct, PriceDuration priceDuration) {
        chooseCouponLayout.setVisibility(View.GONE);
        couponDiscountLayout.setVisibility(View.GONE);
        totalPriceView.setText("");
        itemPrice.setText("");
        submit.setEnabled(false);
        this.activity = activity;

        RPClientController.getInstance().getRpClient().getVoucherRetrieve(RPClientController.getInstance().getPlatformId(), vipProduct.getId(), Constants.RE_SUB_VIP_TYPE).enqueue(new Callback<VoucherResult>() {
            @Override
            public void onResponse(Call<VoucherResult> call, Response<VoucherResult> response) {
                // Only result code "100" is treated as success. Any other code, or a null body,
                // draws the purchase without vouchers.
                if (response.body() != null && response.body().getResultCode().equalsIgnoreCase("100")) {
                    drawaView(vipProduct, priceDuration, response.body());
                } else {
                    drawaView(vipProduct, priceDuration, null);
                }
                // The event name is stored for sendFirebaseForResult; the screen-view event goes
                // out right away.
                firebasePurchaseTypeEvent = getResources().getString(R.string.firebase_eventname_purchase_channel);
                sendFirebaseChannel(vipProduct.getId());
            }

            @Override
            public void onFailure(Call<VoucherResult> call, Throwable t) {
                // A network failure still draws the panel, without vouchers, so the user can pay
                // full price.
                drawaView(vipProduct, priceDuration, null);
            }
        });
    }

    /**
     * Like the VIP setData but for a single product. A non-null priceAdjust stores its price and
     * the given adjustId before the voucher request, so drawaView and createCookie see them. A
     * null priceAdjust leaves any earlier adjustment in place.
     */
    public void setData(Activity activity, Product product, PriceAdjust priceAdjust, String adjustId) {
        chooseCouponLayout.setVisibility(View.GONE);
        couponDiscountLayout.setVisibility(View.GONE);
        totalPriceView.setText("");
        itemPrice.setText("");
        submit.setEnabled(false);
        this.activity = activity;

        if (priceAdjust != null) {
            this.adjustPrice = priceAdjust.getPrice();
            this.adjustId = adjustId;
        }

        RPClientController.getInstance().getRpClient().getVoucherRetrieve(RPClientController.getInstance().getPlatformId(), product.getProductId(), Constants.RE_TVOD_TYPE).enqueue(new Callback<VoucherResult>() {
            @Override
            public void onResponse(Call<VoucherResult> call, Response<VoucherResult> response) {
                // Only code "100" with a body passes the vouchers on; anything else draws the
                // product without them.
                if (response.body() != null && response.body().getResultCode().equalsIgnoreCase("100")) {
                    drawaView(product, response.body());
                } else {
                    drawaView(product, null);
                }
                // The VOD event name and TVOD sale type are both set before sendFirebaseVOD, which
                // reads firebaseSaleType.
                firebasePurchaseTypeEvent = getResources().getString(R.string.firebase_eventname_purchase_vod);
                firebaseSaleType = getResources().getString(R.string.firebase_values_tvod);
                sendFirebaseVOD(product.getProductId());
            }

            @Override
            public void onFailure(Call<VoucherResult> call, Throwable t) {
                drawaView(product, null);
            }
        });
    }

    /**
     * Voucher request for a channel package, with the TV subscription type. Every outcome ends in
     * the channel-package drawaView.
     */
    public void setData(Activity activity, ChannelPackage channelPackage, PriceDuration priceDuration) {
        chooseCouponLayout.setVisibility(View.GONE);
        couponDiscountLayout.setVisibility(View.GONE);
        totalPriceView.setText("");
        itemPrice.setText("");
        submit.setEnabled(false);
        this.activity = activity;

        RPClientController.getInstance().getRpClient().getVoucherRetrieve(RPClientController.getInstance().getPlatformId(), channelPackage.getId(), Constants.RE_SUB_TV_TYPE).enqueue(new Callback<VoucherResult>() {
            @Override
            public void onResponse(Call<VoucherResult> call, Response<VoucherResult> response) {
                if (response.body() != null && response.body().getResultCode().equalsIgnoreCase("100")) {
                    drawaView(channelPackage, priceDuration, response.body());
                } else {
                    drawaView(channelPackage, priceDuration, null);
                }

                // Only the event name is set here; firebaseSaleType keeps whatever an earlier
                // setData left in it.
                firebasePurchaseTypeEvent = getResources().getString(R.string.firebase_eventname_purchase_channel);
                sendFirebaseChannel(channelPackage.getId());
            }

            @Override
            public void onFailure(Call<VoucherResult> call, Throwable t) {
                drawaView(channelPackage, priceDuration, null);
            }
        });
    }

    /**
     * Voucher request for a combined product. The response path sets the channel event name and
     * the SVOD sale type.
     */
    public void setData(Activity activity, CombinedProductList combinedProduct, PriceDuration priceDuration) {
        chooseCouponLayout.setVisibility(View.GONE);
        couponDiscountLayout.setVisibility(View.GONE);
        totalPriceView.setText("");
        itemPrice.setText("");
        submit.setEnabled(false);
        this.activity = activity;

        RPClientController.getInstance().getRpClient().getVoucherRetrieve(RPClientController.getInstance().getPlatformId(), combinedProduct.getProductId(), Constants.RE_SUB_COMBINED_TYPE).enqueue(new Callback<VoucherResult>() {
            @Override
            public void onResponse(Call<VoucherResult> call, Response<VoucherResult> response) {
                if (response.body() != null && response.body().getResultCode().equalsIgnoreCase("100")) {
                    drawaView(combinedProduct, priceDuration, response.body());
                } else {
                    drawaView(combinedProduct, priceDuration, null);
                }
                firebasePurchaseTypeEvent = getResources().getString(R.string.firebase_eventname_purchase_channel);
                firebaseSaleType = getResources().getString(R.string.firebase_values_svod);
                sendFirebaseChannel(combinedProduct.getProductId());
            }

            @Override
            public void onFailure(Call<VoucherResult> call, Throwable t) {
                drawaView(combinedProduct, priceDuration, null);
            }
        });
    }

    /**
     * Unlike the other overloads this leaves the price labels as they are, and drawaView
     * overwrites them once the voucher request answers.
     */
    public void setData(Activity activity, Category category, PriceDuration priceDuration) {
        chooseCouponLayout.setVisibility(View.GONE);
        couponDiscountLayout.setVisibility(View.GONE);
        submit.setEnabled(false);
        this.activity = activity;

        RPClientController.getInstance().getRpClient().getVoucherRetrieve(RPClientController.getInstance().getPlatformId(), category.getId(), Constants.RE_SUB_SVOD_TYPE).enqueue(new Callback<VoucherResult>() {
            @Override
            public void onResponse(Call<VoucherResult> call, Response<VoucherResult> response) {
                if (response.body() != null && response.body().getResultCode().equalsIgnoreCase("100")) {
                    drawaView(category, priceDuration, response.body());
                } else {
                    drawaView(category, priceDuration, null);
                }

                // Category purchases report as VOD with the SVOD sale type, and sendFirebaseVOD
                // sends both.
                firebasePurchaseTypeEvent = getResources().getString(R.string.firebase_eventname_purchase_vod);
                firebaseSaleType = getResources().getString(R.string.firebase_values_svod);
                sendFirebaseVOD(category.getId());
            }

            @Override
            public void onFailure(Call<VoucherResult> call, Throwable t) {
                drawaView(category, priceDuration, null);
            }
        });
    }

    /**
     * Shows the spinner and asks the server for the user's cookie balance. On code "100" it shows
     * the paid amount for gifts or the total amount otherwise, hides the spinner and enables
     * submit. On "305" it shows a system-error popup; other codes change nothing on screen.
     */
    public void setCookieResult() {
        purchaseLoading.setVisibility(VISIBLE);
        RPClientController.getInstance().getRpClient().getUserCookie(RPClientController.getInstance().getPlatformId(), RPClientController.getInstance().getVersion()).enqueue(new Callback<UserCookieResult>() {
            @Override
            public void onResponse(Call<UserCookieResult> call, Response<UserCookieResult> response) {
                // A null body, such as on an HTTP error, is handled as a failure and keeps the
                // last balance.
                if (response.body() == null) {
                    // onFailure never reads the throwable, so passing null is enough to reuse its
                    // spinner-hiding and network-error popup.
                    onFailure(call, null);
                    return;
                }
                userCookieResult = response.body();
                if (userCookieResult.getResultCode().equalsIgnoreCase("100")) {
                    // Gifts may only use paid cookies, so the figure shown here matches the one
                    // onClick checks for gifts.
                    if (purchaseEventId == R.id.gift_icon) {
                        myCookieBalance.setText(TopPrice.instance.decFormat(userCookieResult.getPayedAmount()));
                    } else {
                        myCookieBalance.setText(TopPrice.instance.decFormat(userCookieResult.getTotalAmount()));
                    }
                    purchaseLoading.setVisibility(GONE);
                    submit.setEnabled(true);
                } else if (userCookieResult.getResultCode().equalsIgnoreCase("305")) {
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                }
            }

            @Override
            public void onFailure(Call<UserCookieResult> call, Throwable t) {
                purchaseLoading.setVisibility(GONE);
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
            }
        });
    }

    /**
     * Opening swaps the arrow, hides and disables submit and hides the price summary so the list
     * takes its place. Closing reverses each step and always enables submit again, whichever state
     * it had before.
     */
    public void setupCouponListView(boolean open) {
        if (open) {
            couponOpenArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_up_selector));
            submit.setEnabled(false);
            submit.setVisibility(GONE);
            couponList.setVisibility(View.VISIBLE);
            titleWithPriceLayout.setVisibility(View.GONE);
        } else {
            couponOpenArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_down_selector));
            submit.setEnabled(true);
            submit.setVisibility(VISIBLE);
            couponList.setVisibility(View.GONE);
            titleWithPriceLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Dispatches by view id: the coupon row toggles the picker, the balance row or arrow posts
     * FragmentChangeEvent(3, "") on the bus, and submit starts a purchase. Other ids, such as the
     * root, only log.
     */
    @Override
    public void onClick(View v) {
        Logger.i("--- submit call");
        if (v.getId() == R.id.choose_coupon_layout) {
            if (couponList.getVisibility() == View.GONE) {
                setupCouponListView(true);
            } else {
                setupCouponListView(false);
            }
        } else if (v.getId() == R.id.my_cookie_balance_arrow || v.getId() == R.id.my_cookie_balance) {
            BusProvider.getInstance().post(new FragmentChangeEvent(3, ""));
        } else if (v.getId() == R.id.submit_button) {
            try {
                // Home orders bypass the balance check and voucher path entirely, and nothing
                // happens if no HomePurchaseInfo was set.
                if (isHome) {
                    if (info != null) {
                        buyCookieHome(info);
                    }
                } else {
                    // The check uses payInfo's price, which is the post-voucher total. Equal
                    // amounts pass: a paid balance of 4000 against a price of 4000 goes on to
                    // billTry, while 3000 against 4000 reports "900" and shows the popup.
                    if (purchaseEventId == R.id.gift_icon) {
                        if (userCookieResult.getPayedAmount() < payInfo.getPrice()) {
                            PayResult payResult = new PayResult();
                            payResult.setResultCode("900");
                            // The listener hears the "900" result first; the throw then jumps to
                            // the catch below, which shows the not-enough-cookie popup.
                            listener.onPurchaseResult(payResult);
                            throw new CookieNotFoundException();
                        } else {
                            billTry();
                        }
                    } else {
                        if (userCookieResult.getTotalAmount() < payInfo.getPrice()) {
                            PayResult payResult = new PayResult();
                            payResult.setResultCode("900");
                            listener.onPurchaseResult(payResult);
                            throw new CookieNotFoundException();
                        } else {
                            // For ordinary purchases, a sufficient balance opens confirm popup 151
                            // with payInfo; this method does not bill directly in that case.
                            createPopupHandler();
                            popupHandler.showPopup(new DialogAddEvent(151, payInfo));
                        }
                    }
                }
            } catch (CookieNotFoundException e) {
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(106, getResources().getString(R.string.not_enough_cookie)));
            }
        }
    }

    /**
     * Bills the current payInfo. Submit is disabled first so a second tap cannot send a second
     * request, and each exit path enables it again. Gifts only open popup 134 at this point, while
     * other purchases call createCookie behind a progress dialog.
     */
    public void billTry() {
        submit.setEnabled(false);
        try {
            // Only the Product path gets here without a subscription type. Its device type, empty
            // coupon code, list price, product id, purchase type and price id are filled from
            // product and selectPriceList. The voucher id set by voucherCalc is left untouched.
            if (!payInfo.getPurchaseType().equalsIgnoreCase(Constants.RE_SUB_SVOD_TYPE) &&
                    !payInfo.getPurchaseType().equalsIgnoreCase(Constants.RE_SUB_TV_TYPE) &&
                    !payInfo.getPurchaseType().equalsIgnoreCase(Constants.RE_SUB_COMBINED_TYPE) &&
                    !payInfo.getPurchaseType().equalsIgnoreCase(Constants.RE_SUB_VIP_TYPE)
                    ) {
                payInfo.setAccessDeviceType("A");
                payInfo.setCouponCode("");
                payInfo.setPrice(priceValue);
                payInfo.setProductId(product.getProductId());
                payInfo.setPurchaseType(TopPrice.instance.getPurchaseType(getContext(), selectPriceList));
                payInfo.setProductPriceId(selectPriceList.getProductPriceId());
            }

            if (purchaseEventId == R.id.gift_icon) {
                // Submit is enabled again at once because the gift popup, not this method,
                // continues the flow.
                submit.setEnabled(true);
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(134, payInfo, -1));
            } else {
                CookieProgressDialog cookieProgressDialog = new CookieProgressDialog(getContext());
                cookieProgressDialog.show();
                // adjustId stays null unless the Product setData received a PriceAdjust, so most
                // calls send null for it.
                RPClientController.getInstance().getRpClient()
                        .createCookie(RPClientController.getInstance().getPlatformId(), payInfo.getProductPriceId(),
                                payInfo.getPurchaseType(), payInfo.getVoucherId(), payInfo.getCouponCode(), payInfo.getAccessDeviceType(), RPClientController.getInstance().getUserId(), adjustId).enqueue(new Callback<PayResult>() {
                    @Override
                    public void onResponse(Call<PayResult> call, Response<PayResult> response) {
                        PayResult payResult = response.body();
                        if (payResult.getResultCode().equalsIgnoreCase("100")) {
                            // After a VIP, combined or TV subscription is bought, the controller
                            // is flagged through setNoSessionGetChannel(true). Pay-per-item and
                            // SVOD purchases leave the flag alone.
                            if (payInfo.getPurchaseType().equalsIgnoreCase(Constants.RE_SUB_VIP_TYPE) ||
                                    payInfo.getPurchaseType().equalsIgnoreCase(Constants.RE_SUB_COMBINED_TYPE) ||
                                    payInfo.getPurchaseType().equalsIgnoreCase(Constants.RE_SUB_TV_TYPE)) {
                                RPClientController.getInstance().setNoSessionGetChannel(true);
                            }
                            // response.body() returns the same object each time, so pResult and
                            // payResult are one instance, and the product id set on payResult also
                            // reaches the listener.
                            PayResult pResult = response.body();
                            pResult.setGift(false);
                            pResult.setPostVoucher(payInfo.getPostVoucher());
                            payResult.setProductId(payInfo.getProductId());
                            listener.onPurchaseResult(pResult);
                            cookieProgressDialog.setPause();
                            submit.setEnabled(true);
                            sendFirebaseForResult(payInfo.getProductId(), payInfo.getPrice(), false);
                        } else if (payResult.getResultCode().equalsIgnoreCase("993") || payResult.getResultCode().equalsIgnoreCase("305")) {
                            // For "993" or "305" the open dialog is passed to retryLogin instead
                            // of being paused, and submit stays disabled on this path.
                            retryLogin(cookieProgressDialog);
                        } else {
                            cookieProgressDialog.setPause();
                            submit.setEnabled(true);
                            Logger.i("-------------------- payment error billtry");
                            createPopupHandler();
                            // The failing result code is appended on a new line, for example the
                            // system-error text followed by "\n512".
                            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error) + "\n" + payResult.getResultCode()));
                        }
                    }

                    @Override
                    public void onFailure(Call<PayResult> call, Throwable t) {
                        cookieProgressDialog.setPause();
                        submit.setEnabled(true);
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
                    }
                });
            }
        } catch (Exception e) {
            // Any exception thrown before the request is queued (for example a null product on the
            // TVOD branch) only enables submit again and prints the trace; the user sees no popup.
            submit.setEnabled(true);
            e.printStackTrace();
        }
    }

    /**
     * Created on first use and reused after that. The cast requires this view to have been
     * inflated with an Activity context; any other context throws ClassCastException here.
     */
    public void createPopupHandler() {
        if (popupHandler == null) {
            popupHandler = new PopupHandler((Activity) getContext());
        }
    }

    /**
     * Applies one voucher to priceValue, updates the summary rows and copies the voucher id, the
     * resulting total, the coupon code and the item itself into payInfo. Type matching ignores
     * case. A null item changes nothing, and any other non-null item, including the no-voucher
     * row, overwrites all four payInfo fields.
     */
    public void voucherCalc(VoucherItem voucherItem) {
        if (voucherItem == null) {
            return;
        }
        // The type is compared with the localized non_voucher string; a match resets the total to
        // the list price and hides the discount row.
        if (voucherItem.getType().equalsIgnoreCase(context.getResources().getString(R.string.non_voucher))) {
            totalValue = priceValue;
            totalPriceView.setText(TopPrice.instance.decFormat(totalValue));
            coupon.setText(getResources().getString(R.string.coupon_discount));
            couponDiscountLayout.setVisibility(GONE);
        } else if (voucherItem.getType().equalsIgnoreCase("QUANTITY")) {
            // The flat amount is subtracted and the result cast to int, then floored at zero.
            // Price 3000 with amount 5000 gives -2000, which becomes 0; price 5000 with amount
            // 1000 gives 4000.
            totalValue = (int) (priceValue - voucherItem.getAmount());
            if (totalValue < 0) {
                totalValue = 0;
            }
            if (totalPriceView != null) {
                totalPriceView.setText(TopPrice.instance.decFormat(totalValue));
            }
            couponDiscountPrice.setText("- " + TopPrice.instance.decFormat(voucherItem.getAmount()));
            coupon.setText(getResources().getString(R.string.coupon_discount));
            couponDiscountLayout.setVisibility(VISIBLE);
        } else if (voucherItem.getType().equalsIgnoreCase("RATE")) {
            // amount is a percentage of the price
            double discount = (priceValue * voucherItem.getAmount()) / 100;
            // The int cast truncates the fraction. Price 4500 at 10 gives a discount of 450.0 and
            // a total of 4050; price 999 at 15 gives 149.85 and a total of 849.
            totalValue = (int) (priceValue - ((priceValue * voucherItem.getAmount()) / 100));
            if (totalPriceView != null) {
                totalPriceView.setText(TopPrice.instance.decFormat(totalValue));
            }
            couponDiscountPrice.setText("- " + TopPrice.instance.decFormat(discount));
            coupon.setText(getResources().getString(R.string.coupon_discount));
            couponDiscountLayout.setVisibility(VISIBLE);
        } else if (voucherItem.getType().equalsIgnoreCase("DURATION")) {
            // Duration vouchers add days instead of money, so the total stays at the list price
            // and the row shows the amount as whole days, for example 7.0 shown as 7 plus the days
            // text.
            totalValue = priceValue;
            if (totalPriceView != null) {
                totalPriceView.setText(TopPrice.instance.decFormat(totalValue));
            }
            int amount = (int) voucherItem.getAmount();
            couponDiscountPrice.setText("" + amount + getResources().getString(R.string.days));
            coupon.setText(getResources().getString(R.string.coupon_duration_txt));
            couponDiscountLayout.setVisibility(VISIBLE);
        } else {
            // Unknown types charge the list price and hide the discount row, but their id and
            // coupon code are still written into payInfo below.
            totalValue = priceValue;
            totalPriceView.setText(TopPrice.instance.decFormat(totalValue));
            couponDiscountLayout.setVisibility(GONE);
        }
        payInfo.setVoucherId(voucherItem.getId());
        // payInfo's price becomes the discounted total, so onClick's balance check and the confirm
        // popup both see the voucher applied.
        payInfo.setPrice(totalValue);
        payInfo.setCouponCode(voucherItem.getCouponCode());
        payInfo.setVoucher(voucherItem);
    }

    /**
     * Marks the tapped row, applies that voucher and closes the list; position indexes
     * preVoucherArrayList, the list the adapter shows.
     */
    @Override
    public void onClick(View view, int viewId, int position) {
        adapter.setSelectionPosition(position);
        VoucherItem voucherItem = preVoucherArrayList.get(position);
        voucherCalc(voucherItem);
        setupCouponListView(false);
    }

    @Override
    public void onLongClick(View view, int viewId, int position) {
    }

    @Override
    public void onTouchPosition(View view, int viewId, int position, int action) {
    }

    public PurchaseInfo getPayInfo() {
        return payInfo;
    }

    /**
     * Sends the gift request with the fields of the given purchaseInfo, while the analytics call
     * on success reads payInfo's product id and price. The dialog is paused after either outcome.
     * Submit is not touched here.
     */
    public void sendGift(PurchaseInfo purchaseInfo) {
        CookieProgressDialog cookieProgressDialog = new CookieProgressDialog(getContext());
        cookieProgressDialog.show();
        RPClientController.getInstance().getRpClient()
                .giftProductTo(RPClientController.getInstance().getPlatformId(), purchaseInfo.getProductPriceId(),
                        purchaseInfo.getPurchaseType(), purchaseInfo.getVoucherId(), purchaseInfo.getCouponCode(), purchaseInfo.getAccessDeviceType(), RPClientController.getInstance().getUserId()).enqueue(new Callback<PayResult>() {
            @Override
            public void onResponse(Call<PayResult> call, Response<PayResult> response) {
                PayResult payResult = response.body();
                if (payResult.getResultCode().equalsIgnoreCase("100")) {
                    Logger.i("---------gift confirm : ");
                    response.body().setGift(true);
                    listener.onPurchaseResult(response.body());
                    sendFirebaseForResult(payInfo.getProductId(), payInfo.getPrice(), true);
                } else {
                    Logger.i("-------------------- payment error gift");
                    createPopupHandler();
                    // Unlike billTry, the error popup appends the server's message, not the result
                    // code.
                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error) + "\n" + payResult.getMessage()));
                }
                cookieProgressDialog.setPause();
            }

            @Override
            public void onFailure(Call<PayResult> call, Throwable t) {
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
                cookieProgressDialog.setPause();
            }
        });
    }

    /**
     * Returns true when the user has an active subscription that could clash. For SVOD or TV
     * purchases that means at least one active subscription of type "VT" or "CO"; for any other
     * type, any active subscription counts. A null or empty list gives false. With one active
     * "CO", an SVOD purchase gives true, while with only an active "XX" it gives false.
     */
    public boolean checkAlert() {
        boolean isAlert = false;
        List<ActiveSubscription> activeSubscriptionList = RPClientController.getInstance().getActiveSubscriptionList();
        if (activeSubscriptionList != null && activeSubscriptionList.size() > 0) {
            if (payInfo.getPurchaseType().equalsIgnoreCase(Constants.RE_SUB_SVOD_TYPE) || payInfo.getPurchaseType().equalsIgnoreCase(Constants.RE_SUB_TV_TYPE)) {
                for (ActiveSubscription activeSubscription : activeSubscriptionList) {
                    if (activeSubscription.getType().equalsIgnoreCase("VT") || activeSubscription.getType().equalsIgnoreCase("CO")) {
                        isAlert = true;
                    }
                }
            } else {
                isAlert = true;
            }
        }
        return isAlert;
    }


    /**
     * Casts the context to Activity like createPopupHandler does, and hands both the still-open
     * dialog and this panel to AutoCheckingUser for a session login.
     */
    public void retryLogin(CookieProgressDialog cookieProgressDialog) {
        Activity activity = (Activity) getContext();
        AutoCheckingUser autoCheckingUser = new AutoCheckingUser(activity);
        autoCheckingUser.planSessionLogin(cookieProgressDialog, this);
    }

    /**
     * Bills a PurchaseInfo carried by UpgradePaymentInfo instead of payInfo, behind its own
     * progress dialog. Result handling mirrors billTry's non-gift path, except that the product id
     * is not copied onto the result. adjustId still comes from this panel's field.
     */
    public void createBilling(UpgradePaymentInfo upgradePaymentInfo, int requestCode) {
        CookieProgressDialog cookieProgressDialog = new CookieProgressDialog(getContext());
        cookieProgressDialog.show();
        submit.setEnabled(false);
        PurchaseInfo purchaseInfo = upgradePaymentInfo.getPurchaseInfo();
        // upgrade purchases bill the target price
        if (requestCode == 128) {
            // The replacement price id comes from the upgrade target inside the earlier PayResult,
            // so that result must carry upgrade info whenever requestCode is 128.
            purchaseInfo.setProductPriceId(upgradePaymentInfo.getPayResult().getUpgradeInfo().getTo().getProductPriceId());
        }
        RPClientController.getInstance().getRpClient()
                .createCookie(RPClientController.getInstance().getPlatformId(), purchaseInfo.getProductPriceId(),
                        purchaseInfo.getPurchaseType(), purchaseInfo.getVoucherId(), purchaseInfo.getCouponCode(), purchaseInfo.getAccessDeviceType(), RPClientController.getInstance().getUserId(), adjustId).enqueue(new Callback<PayResult>() {
            @Override
            public void onResponse(Call<PayResult> call, Response<PayResult> response) {
                PayResult payResult = response.body();
                if (payResult.getResultCode().equalsIgnoreCase("100")) {
                    // Same subscription check as in billTry: VIP, combined and TV purchases set
                    // the controller's no-session channel flag.
                    if (purchaseInfo.getPurchaseType().equalsIgnoreCase(Constants.RE_SUB_VIP_TYPE) ||
                            purchaseInfo.getPurchaseType().equalsIgnoreCase(Constants.RE_SUB_COMBINED_TYPE) ||
                            purchaseInfo.getPurchaseType().equalsIgnoreCase(Constants.RE_SUB_TV_TYPE)) {
                        RPClientController.getInstance().setNoSessionGetChannel(true);
                    }
                    PayResult pResult = response.body();
                    pResult.setGift(false);
                    pResult.setPostVoucher(purchaseInfo.getPostVoucher());
                    listener.onPurchaseResult(pResult);
                    cookieProgressDialog.setPause();
                    submit.setEnabled(true);
                    sendFirebaseForResult(purchaseInfo.getProductId(), purchaseInfo.getPrice(), false);
                } else if (payResult.getResultCode().equalsIgnoreCase("993") || payResult.getResultCode().equalsIgnoreCase("305")) {
                    // "993" and "305" hand the open dialog to retryLogin, as billTry does.
                    retryLogin(cookieProgressDialog);
                } else {
                    cookieProgressDialog.setPause();
                    submit.setEnabled(true);
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, getContext().getResources().getString(R.string.system_error) + "\n" + payResult.getResultCode()));
                }
            }

            @Override
            public void onFailure(Call<PayResult> call, Throwable t) {
                cookieProgressDialog.setPause();
                submit.setEnabled(true);
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(107, getContext().getResources().getString(R.string.network_error)));
            }
        });
    }

    public void openErrorPopup() {
        createPopupHandler();
        popupHandler.showPopup(new DialogAddEvent(107, getContext().getResources().getString(R.string.network_error)));
    }

    /**
     * Re-runs billTry with the current payInfo, including its voucher and post-voucher fields.
     */
    public void goOnBilling() {
        billTry();
    }

    /**
     * A null argument keeps the current payInfo. A non-null one replaces the instance, so later
     * voucherCalc calls and getPayInfo use the new object.
     */
    public void billTry(PurchaseInfo purchaseInfo) {
        if (purchaseInfo != null) {
            this.payInfo = purchaseInfo;
        }
        billTry();
    }

    public void setSubmitTextColor(int color) {
    }

    /**
     * Switches the panel to home-order mode. It starts the balance request first, then shows the
     * product name and the price with comma formatting, hides the blur and discount row and sets
     * isHome so that submit calls buyCookieHome.
     */
    public void setHomePurchaseData(HomePurchaseInfo info) {
        setCookieResult();
        this.info = info;
        purchaseBlurView.setVisibility(View.GONE);
        item.setText(info.getProductName());
        couponDiscountLayout.setVisibility(View.GONE);
        itemPrice.setText(getPriceText(info.getPrice()));
        totalPriceView.setText(getPriceText(info.getPrice()));
        isHome = true;
    }

    // Inserts a comma before the last three digits.
    public String getPriceText(int price) {
        // Only one comma is ever added: 999 stays "999", 12345 becomes "12,345" and 1234567
        // becomes "1234,567". Negative values below 1000 fall into the first branch, so -1500
        // returns "-1500".
        if (price < 1000) {
            return "" + price;
        } else {
            String str = "" + price;
            String lastDigits = str.substring(str.length() - 3);
            return str.substring(0, str.length() - 3) + "," + lastDigits;
        }
    }

    /**
     * Sends the home order's contact, address, quantity, product, price, device "A" and shipping
     * price. The dialog is paused as soon as either callback runs. Most outcomes are posted on the
     * bus as DialogBackEvent with 160: first argument 0 plus the order id on "100", and 1 plus a
     * message otherwise.
     */
    public void buyCookieHome(HomePurchaseInfo info) {
        CookieProgressDialog cookieProgressDialog = new CookieProgressDialog(getContext());
        cookieProgressDialog.show();
        RPClientController.getInstance().getRpClient()
                .boxPurchaseCookie(info.getName(), info.getMobile(), info.getCityId(), info.getTownship(),
                        info.getDetailAddress(),info.getEmail(), info.getQuantity(), info.getProductId(), info.getPrice(), "A", info.getShippingPrice()).enqueue(new Callback<OrderBillingResult>() {
            @Override
            public void onResponse(Call<OrderBillingResult> call, Response<OrderBillingResult> response) {
                cookieProgressDialog.setPause();
                if (response.body() != null) {
                    if (response.body().getResultCode().equalsIgnoreCase("100")) {
                        BusProvider.getInstance().post(new DialogBackEvent(0, 160, "PLResult", response.body().getOrderId()));
                    } else if (response.body().getResultCode().equalsIgnoreCase("305")) {
                        BusProvider.getInstance().post(new DialogBackEvent(1, 160, getResources().getString(R.string.session_timeout_retry_login)));
                    } else if (response.body().getResultCode().equalsIgnoreCase("515") || response.body().getResultCode().equalsIgnoreCase("516")) {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(106, getResources().getString(R.string.not_enough_cookie)));
                    } else if (response.body().getResultCode().equalsIgnoreCase("614")) {
                        BusProvider.getInstance().post(new DialogBackEvent(1, 160, "Sold Out"));
                    } else {
                        // Unlisted codes are shown in brackets after the system-error text, for
                        // example "[700]".
                        BusProvider.getInstance().post(new DialogBackEvent(1, 160, getResources().getString(R.string.system_error) + " [" + response.body().getResultCode() + "]"));
                    }
                } else {
                    createPopupHandler();
                    BusProvider.getInstance().post(new DialogBackEvent(1, 160, getResources().getString(R.string.system_error)));
                }
            }

            @Override
            public void onFailure(Call<OrderBillingResult> call, Throwable t) {
                cookieProgressDialog.setPause();
                BusProvider.getInstance().post(new DialogBackEvent(1, 160, getResources().getString(R.string.network_error)));
            }
        });
    }

    /**
     * Screen-view event for channel-type purchases, carrying only the product id.
     */
    private void sendFirebaseChannel(String productId) {
        FirebaseSend.getInstance(context).sendFirebaseMessage(getResources().getString(R.string.firebase_eventname_screen_view_purchase_channel), getResources().getString(R.string.firebase_parameter_product_id), productId);
    }

    /**
     * Screen-view event for VOD purchases; it reads firebaseSaleType, so the caller sets that
     * field first.
     */
    private void sendFirebaseVOD(String productId) {
        FirebaseSend.getInstance(context).sendFirebaseMessage(getResources().getString(R.string.firebase_eventname_screen_view_purchase_vod), getResources().getString(R.string.firebase_parameter_product_id), getResources().getString(R.string.firebase_parameter_sale_type), productId, firebaseSaleType);
    }

    /**
     * Reports a completed purchase or gift with product id, price and gift flag. When the stored
     * event name is the VOD or channel purchase event, the sale type is added; any other name is
     * sent without it.
     */
    private void sendFirebaseForResult(String productId, int price, boolean isForGift) {
        if(firebasePurchaseTypeEvent.equalsIgnoreCase(getResources().getString(R.string.firebase_eventname_purchase_vod))||
                firebasePurchaseTypeEvent.equalsIgnoreCase(getResources().getString(R.string.firebase_eventname_purchase_channel))) {
            FirebaseSend.getInstance(context).sendFirebaseMessage(firebasePurchaseTypeEvent, getResources().getString(R.string.firebase_parameter_product_id), getResources().getString(R.string.firebase_parameter_product_price), getResources().getString(R.string.firebase_parameter_for_gift), getResources().getString(R.string.firebase_parameter_sale_type), productId, price, isForGift, firebaseSaleType);
        }else {
            FirebaseSend.getInstance(context).sendFirebaseMessage(firebasePurchaseTypeEvent, getResources().getString(R.string.firebase_parameter_product_id), getResources().getString(R.string.firebase_parameter_product_price), getResources().getString(R.string.firebase_parameter_for_gift), productId, price, isForGift);
        }
    }
}
