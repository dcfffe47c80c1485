/*
 * Feeds Gson-parsed vouchers, payment options and price amounts into the app's RecyclerView
 * adapters, shows them with ListTest's show helper, and reads each row's texts, visibilities and
 * image resources. Images are compared through Robolectric's shadow drawable, which records the
 * resource a drawable was created from. Taps go to ListTest's recorder, which logs each as a view
 * name, the list id and the position, so every adapter gets LIST for those strings to match. After
 * setSelectionPosition or a data change the main looper is idled so the rebound rows can be read.
 */
package net.fentanix.cookietv.popup.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.fentanix.cookietv.ListTest;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.model.vo.PaymentOption;
import net.fentanix.cookietv.model.vo.TelenorPrice;
import net.fentanix.cookietv.model.vo.VoucherItem;
import net.fentanix.cookietv.ui.adapter.RecycleCouponListAdapter;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * Coupons and payment (my coupons, the purchase sheet's coupon choice, the payment
 * choices): what each voucher or payment row shows for its state, and what a tap reports.
 */
public class CouponAndPaymentListsTest extends ListTest {
    /**
     * The list id each adapter is built with and reports back in click records.
     */
    private static final int LIST = 0x7f0a7003;
    private final Gson gson = new Gson();

    private static int image(View row, int id) {
        // Gives the resource id the ImageView's drawable was created from, for comparison with
        // R.drawable constants.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private List<VoucherItem> vouchers(String json) {
        // The TypeToken keeps the generic List type, so Gson builds VoucherItem objects rather
        // than maps.
        return gson.fromJson(json, new TypeToken<List<VoucherItem>>() { }.getType());
    }

    /** "My coupons" (PopCouponList): the label by what a voucher applies to, its benefit, and its uses left and validity. */
    @Test
    public void couponListShowsEachVouchersKindBenefitAndUsesLeft() {
        // One voucher of each type and issue kind; the third and fourth have no uses left and no
        // dates.
        List<VoucherItem> list = vouchers("["
                + "{title:'Film 15%', content:'On any film', type:'RATE', amount:15.7, voucherIssueType:'CATEGORY', usableCount:1, issuedDt:'20240101000000', expireDt:'20240331235959'},"
                + "{title:'Cookies off', type:'QUANTITY', amount:1500, voucherIssueType:'CHANNEL_PACKAGE', usableCount:3, issuedDt:'20240201000000', expireDt:'20240430235959'},"
                + "{title:'Extra days', type:'DURATION', amount:30, voucherIssueType:'VIP', usableCount:0},"
                + "{title:'Bonus', type:'FREE_COOKIE', amount:2000, voucherIssueType:'COOKIE', usableCount:0}"
                + "]");
        PopCouponListAdapterNew adapter = new PopCouponListAdapterNew(activity, LIST);
        adapter.setData(list);
        RecyclerView rv = show(adapter);

        View rate = row(rv, 0);
        assertEquals("On any film", text(rate, R.id.promotion_content));
        assertEquals(R.drawable.icon_promo_vod, image(rate, R.id.promo_icon));
        // RATE shows the amount as a whole percent with a trailing space: 15.7 becomes "15% ", so
        // the fraction is cut off, not rounded.
        assertEquals("15% ", text(rate, R.id.benefit));
        assertEquals(app.getString(R.string.coupon_discount_rate), text(rate, R.id.benefit_desc));
        assertEquals(View.VISIBLE, visibility(rate, R.id.promo_item_bottom_container));
        assertEquals("1", text(rate, R.id.remaining_coupon_count));
        assertEquals(app.getString(R.string.remaining_coupon) + " ", text(rate, R.id.remaining_coupon_text));
        // With uses left the count and validity range show, the yyyyMMddHHmmss dates turned into
        // dd.MM.yyyy.
        assertEquals("01.01.2024 ~ 31.03.2024", text(rate, R.id.promo_valid_until));

        View quantity = row(rv, 1);
        // A voucher with no content hides the content line.
        assertEquals(View.GONE, visibility(quantity, R.id.promotion_content));
        assertEquals(R.drawable.icon_promo_channel, image(quantity, R.id.promo_icon));
        // QUANTITY amounts get thousands separators: 1500 shows as "1,500".
        assertEquals("1,500", text(quantity, R.id.benefit));
        assertEquals(app.getString(R.string.coupon_discount_quantity), text(quantity, R.id.benefit_desc));
        // A count of 3 takes the plural label; the count of 1 above took the singular.
        assertEquals(app.getString(R.string.remaining_coupons) + " ", text(quantity, R.id.remaining_coupon_text));

        View days = row(rv, 2);
        // The VIP voucher gets the same icon as the CATEGORY one.
        assertEquals(R.drawable.icon_promo_vod, image(days, R.id.promo_icon));
        assertEquals("30", text(days, R.id.benefit));
        assertEquals(app.getString(R.string.coupon_duration), text(days, R.id.benefit_desc));
        // With usableCount 0 the bottom block holding count and dates is hidden.
        assertEquals(View.GONE, visibility(days, R.id.promo_item_bottom_container));

        View bonus = row(rv, 3);
        assertEquals(R.drawable.icon_promo_cookie, image(bonus, R.id.promo_icon));
        assertEquals(app.getString(R.string.coupon_bonus_cookies_filled), text(bonus, R.id.benefit_desc));

        // A row reused for a voucher with no uses left must not keep the previous voucher's count and dates.
        PopCouponListAdapterNew.CustomViewHolder holder = adapter.onCreateViewHolder(rv, 0);
        // Binding row 1 and then row 2 into one holder checks that a bind hides the block again,
        // not only shows it.
        adapter.bindViewHolder(holder, 1);
        adapter.bindViewHolder(holder, 2);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.promo_item_bottom_container).getVisibility());
    }

    /** Purchase sheet (PurchaseLayout): the chosen voucher's radio, each voucher's detail and end date, the "no coupon" row, and taps. */
    @Test
    public void purchaseSheetCouponRowsShowChoiceDetailAndTheNoCouponRow() {
        // End dates come with and without a time part, and both are shown as dd.MM.yyyy.
        List<VoucherItem> list = vouchers("["
                + "{title:'Film 15%', type:'RATE', amount:15, usableCount:1, endDt:'20240531235959'},"
                + "{title:'Cookies off', type:'QUANTITY', amount:1000, usableCount:3, endDt:'20240630'},"
                + "{title:'Real cookies', type:'REAL_COOKIE', amount:500, usableCount:0}"
                + "]");
        // The no-coupon choice is a VoucherItem of type NON_VOUCHER added last.
        VoucherItem none = new VoucherItem();
        none.setType(Constants.NON_VOUCHER);
        none.setTitle(app.getString(R.string.non_voucher));
        list.add(none);
        RecycleCouponListAdapter adapter = new RecycleCouponListAdapter(activity, LIST);
        adapter.setData(list);
        adapter.setClickListener(recorder);
        // Row 0 starts selected.
        adapter.setSelectionPosition(0);
        RecyclerView rv = show(adapter);

        View rate = row(rv, 0);
        // The selected row's toggle shows the selected radio; the others show null_divider.
        assertEquals(R.drawable.btn_radio_selected, image(rate, R.id.coupon_toggle));
        assertEquals("Film 15%", text(rate, R.id.coupon_title));
        // The detail joins benefit, description and uses left: "15% ", the rate text, then " ("
        // with the label and " 1)".
        assertEquals("15% " + app.getString(R.string.coupon_discount_rate) + " (" + app.getString(R.string.remaining_coupon) + " 1)",
                text(rate, R.id.coupon_detail));
        assertEquals("31.05.2024", text(rate, R.id.coupon_expire_date));

        View quantity = row(rv, 1);
        assertEquals(R.drawable.null_divider, image(quantity, R.id.coupon_toggle));
        assertEquals("1,000 " + app.getString(R.string.coupon_discount_quantity) + " (" + app.getString(R.string.remaining_coupons) + " 3)",
                text(quantity, R.id.coupon_detail));
        assertEquals("30.06.2024", text(quantity, R.id.coupon_expire_date));

        View cookies = row(rv, 2);
        // REAL_COOKIE shows its amount and the filled label, with no count of uses.
        assertEquals("500 " + app.getString(R.string.coupon_real_cookies_filled), text(cookies, R.id.coupon_detail));
        // With no end date the expiry text stays empty.
        assertEquals("", text(cookies, R.id.coupon_expire_date));

        View noCoupon = row(rv, 3);
        // The NON_VOUCHER row hides the voucher layout and shows only its title.
        assertEquals(View.GONE, visibility(noCoupon, R.id.voucher_layout));
        assertEquals(View.VISIBLE, visibility(noCoupon, R.id.non_select));
        assertEquals(app.getString(R.string.non_voucher), text(noCoupon, R.id.non_select));

        noCoupon.performClick();
        // The tap is reported with the row's position; the test then moves the selection itself
        // with setSelectionPosition.
        assertEquals(Arrays.asList("couon_item_layout@" + LIST + ":3"), clicks);
        adapter.setSelectionPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.null_divider, image(row(rv, 0), R.id.coupon_toggle));
        assertEquals(R.drawable.btn_radio_selected, image(row(rv, 3), R.id.coupon_toggle));
    }

    /** Top-up / box order (PopPaymentSelect, PopPurchaseHome) and PopTelenor: the selected method, its bonus offer, and taps. */
    @Test
    public void paymentRowsShowTheSelectedMethodAndItsBonusOffer() {
        // Only the first option carries an extra-cookie offer: rate 12.9 and an end time in epoch
        // milliseconds.
        List<PaymentOption> options = gson.fromJson("["
                + "{payment:'KBZPay', code:'KBZ', extraCookie:{rate:12.9, endDt:1709596800000}},"
                + "{payment:'CB Bank', code:'CBB'},"
                + "{payment:'Wave', code:'WAVE'}"
                + "]", new TypeToken<List<PaymentOption>>() { }.getType());
        PaymentListAdapterNew adapter = new PaymentListAdapterNew(activity, options, LIST);
        adapter.setClickListener(recorder);
        RecyclerView rv = show(adapter);

        View kbz = row(rv, 0);
        assertEquals("KBZPay", text(kbz, R.id.payment_title));
        assertEquals(View.VISIBLE, visibility(kbz, R.id.extra_cookie));
        // The rate is cut to a whole number: 12.9 shows as "12".
        assertEquals("12", text(kbz, R.id.extracookie_rate));
        // The offer's end time is shown as dd.MM.yyyy.
        assertEquals("05.03.2024", text(kbz, R.id.extracookie_valid_date));
        assertEquals(View.VISIBLE, visibility(row(rv, 1), R.id.credit_card));
        assertEquals(View.GONE, visibility(row(rv, 2), R.id.credit_card));

        row(rv, 2).performClick();
        assertEquals(Arrays.asList("payment_linear@" + LIST + ":2"), clicks);
        adapter.setSelectionPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        View wave = row(rv, 2);
        assertEquals(R.drawable.btn_radio_selected, image(wave, R.id.payment_toggle));
        // The selected row also gets the white_selection background; the others stay white.
        assertEquals(app.getColor(R.color.white_selection), ((ColorDrawable) wave.getBackground()).getColor());
        assertEquals(R.drawable.null_divider, image(row(rv, 0), R.id.payment_toggle));
        assertEquals(app.getColor(R.color.white), ((ColorDrawable) row(rv, 0).getBackground()).getColor());

        // Paying for a box (isHome): no bonus-cookie offer.
        adapter.setIsHome(true);
        // The rows are rebound so the home flag takes effect before they are read.
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, visibility(row(rv, 0), R.id.extra_cookie));

        // Telenor's amounts: the product code read as a price, one chosen.
        List<TelenorPrice> prices = gson.fromJson("[{productCode:'CKTV_10000', price:10000}, {productCode:'CKTV_5000', price:5000}]",
                new TypeToken<List<TelenorPrice>>() { }.getType());
        TelenorPriceAdapter telenor = new TelenorPriceAdapter(activity, prices, LIST);
        telenor.setListener(recorder);
        // setRadioBtn takes a position: 1 selects the second row, and the first keeps the normal
        // radio.
        telenor.setRadioBtn(1);
        RecyclerView tv = show(telenor);
        // The first row's amount shows as "10,000k", and the second row's cookie column as
        // "5,000".
        assertEquals("10,000k", text(row(tv, 0), R.id.telenor_price));
        assertEquals("5,000", text(row(tv, 1), R.id.telenor_cookie));
        assertEquals(R.drawable.radio_check_nor, image(row(tv, 0), R.id.radio_btn));
        assertEquals(R.drawable.radio_check_selected, image(row(tv, 1), R.id.radio_btn));
        row(tv, 0).performClick();
        // get(1) because the earlier payment tap is still the first record; both adapters report
        // to the same recorder.
        assertEquals("price_container@" + LIST + ":0", clicks.get(1));
    }
}
