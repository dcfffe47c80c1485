/*
 * Checks what the app's custom views show or report once given data or a state: the typeface each
 * text view loads for the language, order-summary arithmetic, plan and purchase-history rows, and
 * which tab a bar marks. Each test builds views directly on the activity from setUp, feeds them
 * models parsed from JSON by Gson, and reads text, visibility, colour or selection back by view
 * id. The language lives in the RPClientController singleton, so setUp puts it back to English
 * before every test.
 */
package net.fentanix.cookietv.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.BottomVisibleEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.listener.MainBottomListener;
import net.fentanix.cookietv.model.vo.BoxList;
import net.fentanix.cookietv.model.vo.CombinedPriceList;
import net.fentanix.cookietv.model.vo.Trade;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.util.ArrayList;
import java.util.List;

/** What the custom views show for the data and state they are given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutStateTest {
    /**
     * Builds models from literal JSON, so each case states only the fields the view reads; fields
     * left out keep their defaults.
     */
    private final Gson gson = new Gson();
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The app theme is set before setup() creates the activity, so the activity and the views
        // built on it use that theme.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        // The controller is a singleton shared across tests, and updateLang also writes the choice
        // to the preferences store, so the context is set first; resetting to "en" keeps a
        // language from an earlier test from leaking in.
        RPClientController.getInstance().setContext(activity.getApplication());
        RPClientController.getInstance().updateLang("en");
    }

    /** The assets path the view's typeface was loaded from. */
    private static String font(TextView view) {
        // Robolectric's legacy typeface shadow keeps the description the typeface was created
        // from, so the family name is the asset path passed at creation.
        return ((ShadowLegacyTypeface) Shadow.extract(view.getTypeface())).getFontDescription().getFamilyName();
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void textViewsTakeTheirFontFromTheAppAssetsByLanguage() {
        // Each view picks its typeface when constructed, so fresh views are made after each
        // language change. Under "my" the regular, semibold, edit and MyGR views share the regular
        // Pyidaungsu file and the bold and medium views share the bold one, while GERTextView
        // still loads Noto Sans regular and FontAwesomeView the icon font.
        RPClientController.getInstance().updateLang("my");
        assertEquals("font/pyidaungsu_book_regular.ttf", font(new GRTextView(activity)));
        assertEquals("font/pyidaungsu_book_bold.ttf", font(new GBTextView(activity)));
        assertEquals("font/pyidaungsu_book_bold.ttf", font(new GMTextView(activity)));
        assertEquals("font/pyidaungsu_book_regular.ttf", font(new GSTextView(activity)));
        assertEquals("font/pyidaungsu_book_regular.ttf", font(new GRRTextView(activity)));
        assertEquals("font/pyidaungsu_book_regular.ttf", font(new GEditTextView(activity)));
        assertEquals("font/pyidaungsu_book_regular.ttf", font(new MyGRTextView(activity)));
        assertEquals("font/notosansdisplayregular.ttf", font(new GERTextView(activity)));
        assertEquals("font/fontawesomefont.otf", font(new FontAwesomeView(activity)));
        // A view inflated from XML gets the same font as one built in code.
        View inflated = LayoutInflater.from(activity).inflate(R.layout.pop_one_button, null);
        assertEquals("font/pyidaungsu_book_regular.ttf", font(inflated.findViewById(R.id.pop_message)));

        // Under "en" each weight has its own Noto Sans Display file.
        RPClientController.getInstance().updateLang("en");
        assertEquals("font/notosansdisplayregular.ttf", font(new GRTextView(activity)));
        assertEquals("font/notosansdisplaybold.ttf", font(new GBTextView(activity)));
        assertEquals("font/notosansdisplaymedium.ttf", font(new GMTextView(activity)));
        assertEquals("font/notosansdisplaysemibold.ttf", font(new GSTextView(activity)));
        assertEquals("font/notosansdisplayregular.ttf", font(new GRRTextView(activity)));
        assertEquals("font/notosansdisplayregular.ttf", font(new GEditTextView(activity)));
    }

    @Test
    public void orderSummaryAddsShippingAndShowsFreeShipping() {
        OrderSummaryLayout summary = new OrderSummaryLayout(activity);
        // Unit price 12500 times quantity 2 gives 25,000; adding shipping 2000 gives 27,000, which
        // getTotalPrice also returns. Only the shipping figure carries the currency word.
        summary.setData("https://img.example/box.png", "Cookie Box", 12500, 2, 25000, "No. 1, Yangon", 2000);
        assertEquals("12,500", text(summary, R.id.order_confirmation_item_single_price));
        assertEquals("2", text(summary, R.id.order_confirmation_item_quantity));
        assertEquals("25,000", text(summary, R.id.order_confirmation_item_total_price));
        assertEquals("25,000", text(summary, R.id.order_confirmation_price_based));
        assertEquals("2,000 Kyat", text(summary, R.id.order_confirmation_price_shipping));
        assertEquals("27,000", text(summary, R.id.order_confirmation_price_total));
        assertEquals(27000, summary.getTotalPrice());

        // A second setData replaces the figures; a shipping fee of 0 prints "Free", and the total
        // is just the item total, 900.
        summary.setData("https://img.example/box.png", "Cookie Box", 900, 1, 900, "No. 1, Yangon", 0);
        assertEquals("Free", text(summary, R.id.order_confirmation_price_shipping));
        assertEquals("900", text(summary, R.id.order_confirmation_price_total));

        // The item edit button reports 0 and the shipping edit button 1 through setIsEdit, in tap
        // order.
        List<Integer> edits = new ArrayList<>();
        summary.setListener(new net.fentanix.cookietv.listener.CookieHomeListener() {
            @Override public void bundleClick() { }
            @Override public void setIsEdit(int isEdit) { edits.add(isEdit); }
        });
        summary.findViewById(R.id.order_confirmation_item_edit).performClick();
        summary.findViewById(R.id.order_confirmation_shipping_edit).performClick();
        assertEquals(List.of(0, 1), edits);
    }

    @Test
    public void planRowsShowDaysPriceAndAMarkdownOnlyWhenThereIsOne() {
        List<String> picks = new ArrayList<>();
        PlanItemDetailLayout row = new PlanItemDetailLayout(activity);
        row.setListener((groupId, index, isBundle) -> picks.add(index + (isBundle ? " bundle" : " single")));
        // DAY_30 at 7000 against an original 10000: the original is struck through and the saving
        // is (10000 − 7000) / 10000 = 30 percent. The last argument, 1, is the index a tap
        // reports.
        row.setData(gson.fromJson("{\"priceType\":\"DAY_30\",\"price\":7000,\"originalPrice\":10000}", CombinedPriceList.class), null, 1);
        assertEquals("30 days", text(row, R.id.plan_detail_days));
        assertEquals("7,000", text(row, R.id.plan_detail_price));
        TextView original = row.findViewById(R.id.plan_detail_original_price);
        assertEquals(View.VISIBLE, original.getVisibility());
        assertEquals("10,000", original.getText().toString());
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("30", text(row, R.id.plan_detail_discount_percent));
        row.findViewById(R.id.plan_detail_frame).performClick();

        // The same row is refilled; an originalPrice of 0 hides both the struck price and the
        // discount block.
        row.setData(gson.fromJson("{\"priceType\":\"DAY_7\",\"price\":2500,\"originalPrice\":0}", CombinedPriceList.class), null, 0);
        assertEquals("7 days", text(row, R.id.plan_detail_days));
        assertEquals(View.GONE, original.getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.plan_detail_discount_layout).getVisibility());

        // A BoxList bundle uses totalPrice as the price and retailPrice as the struck original.
        // The percent reads 20, which matches both discountRate 20.4 cut to a whole number and
        // (30000 − 24000) / 30000.
        BoxList bundle = gson.fromJson("{\"name\":\"90-day Package\",\"totalPrice\":24000,\"retailPrice\":30000,\"discountRate\":20.4,"
                + "\"combinedProducts\":[{\"priceList\":[{\"price\":9000},{\"price\":3000}]}]}", BoxList.class);
        row.setBundleData(bundle, 2);
        assertEquals("90 days", text(row, R.id.plan_detail_days));
        assertEquals("24,000", text(row, R.id.plan_detail_price));
        assertEquals("30,000", original.getText().toString());
        assertEquals("20", text(row, R.id.plan_detail_discount_percent));
        // This tap reports index 2 with the bundle flag, so the picks read "1 single" then "2
        // bundle"; the row filled at index 0 was never tapped.
        row.findViewById(R.id.plan_detail_frame).performClick();
        assertEquals(List.of("1 single", "2 bundle"), picks);

        // setDevice 2 shows the mobile and Android TV wording and 1 the mobile-only wording;
        // selecting the column gives the price the ff5f00 colour and selects the hbo view as well.
        PlanDescriptionColumnLayout column = new PlanDescriptionColumnLayout(activity);
        column.setPrice(2, 25000);
        column.setDevice(2);
        assertEquals("25,000", text(column, R.id.plan_item_column_price_price));
        assertEquals(activity.getString(R.string.mobile_android_tv), text(column, R.id.plan_item_column_device_text));
        column.setDevice(1);
        assertEquals(activity.getString(R.string.mobile_only), text(column, R.id.plan_item_column_device_text));
        column.setSelected(true);
        assertEquals(activity.getColor(R.color.ff5f00), ((TextView) column.findViewById(R.id.plan_item_column_price_price)).getCurrentTextColor());
        assertTrue(column.findViewById(R.id.plan_item_column_hbo).isSelected());
    }

    @Test
    public void historyRowNamesThePurchaseAndShowsACouponDiscount() {
        HistoryPackage row = new HistoryPackage(activity);
        // A CO payment of TIER2 reads as a plan purchase titled PREMIUM; the item price shows
        // 15,000, and the voucher adds a coupon row with 15000 − 12000 = 3000 off.
        row.setData(gson.fromJson("{\"amount\":12000,\"createdDt\":1715774400000,\"payment\":{\"paymentType\":\"CO\",\"price\":12000,"
                + "\"orignalPrice\":15000,\"voucherName\":\"WELCOME\",\"productName\":\"TIER2\",\"buyDt\":1715774400000}}", Trade.class));
        assertEquals(activity.getString(R.string.history_tv_plan_purchase), text(row, R.id.transaction_name));
        assertEquals("12,000", text(row, R.id.transaction_price));
        assertEquals("PREMIUM", text(row, R.id.purchase_title));
        assertEquals("15,000", text(row, R.id.item_price));
        assertEquals(View.VISIBLE, row.findViewById(R.id.discount_layout).getVisibility());
        assertEquals("WELCOME", text(row, R.id.coupon_name));
        assertEquals("3,000", text(row, R.id.discount_price));

        // The detail block starts hidden and each tap on list_layout toggles it.
        View details = row.findViewById(R.id.detail_layout);
        assertEquals(View.GONE, details.getVisibility());
        row.findViewById(R.id.list_layout).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        row.findViewById(R.id.list_layout).performClick();
        assertEquals(View.GONE, details.getVisibility());

        HistoryPackage promotion = new HistoryPackage(activity);
        // An amount of 0 shows "Promotion" in the second name view, and no discount row appears
        // even though 5000 exceeds the price 0.
        promotion.setData(gson.fromJson("{\"amount\":0,\"payment\":{\"paymentType\":\"CO\",\"price\":0,\"orignalPrice\":5000,"
                + "\"productName\":\"TIER1\"}}", Trade.class));
        assertEquals("Promotion", text(promotion, R.id.transaction_name2));
        assertEquals(View.VISIBLE, promotion.findViewById(R.id.transaction_name2).getVisibility());
        assertEquals(View.GONE, promotion.findViewById(R.id.discount_layout).getVisibility());

        HistoryPackage category = new HistoryPackage(activity);
        // A CA payment reads as a category purchase with the product name shown as given; an empty
        // voucherName keeps the discount row hidden.
        category.setData(gson.fromJson("{\"amount\":3000,\"payment\":{\"paymentType\":\"CA\",\"price\":3000,\"voucherName\":\"\","
                + "\"productName\":\"Movies\"}}", Trade.class));
        assertEquals(activity.getString(R.string.history_category_purchase), text(category, R.id.transaction_name));
        assertEquals("Movies", text(category, R.id.purchase_title));
        assertEquals(View.GONE, category.findViewById(R.id.discount_layout).getVisibility());
    }

    @Test
    public void barsMarkTheChosenTabAndReportTaps() {
        ProductTopButtonLayout product = new ProductTopButtonLayout(activity);
        // Here changeLayout takes a tab index: 1 gives A to Z white text and its selection mark,
        // while the popular tab turns the bcbcbc colour and its mark is hidden.
        product.changeLayout(1);
        assertEquals(Color.WHITE, ((TextView) product.findViewById(R.id.top_atoz_btn)).getCurrentTextColor());
        assertEquals(View.VISIBLE, product.findViewById(R.id.top_atoz_selected).getVisibility());
        assertEquals(View.GONE, product.findViewById(R.id.top_popular_selected).getVisibility());
        assertEquals(activity.getColor(R.color.bcbcbc), ((TextView) product.findViewById(R.id.top_popular)).getCurrentTextColor());

        MyLibraryTopButtonLayout library = new MyLibraryTopButtonLayout(activity);
        // The library bar's changeLayout takes a view id and selects only the matching button.
        library.changeLayout(R.id.top_purchase_btn);
        assertTrue(library.findViewById(R.id.top_purchase_btn).isSelected());
        assertFalse(library.findViewById(R.id.top_wishlist_btn).isSelected());
        assertEquals(Color.WHITE, ((TextView) library.findViewById(R.id.top_purchase_btn)).getCurrentTextColor());

        List<Integer> menus = new ArrayList<>();
        MainBottomLayout bottom = new MainBottomLayout(activity);
        bottom.setListener(new MainBottomListener() {
            @Override public void bottomVisible(BottomVisibleEvent bottomVisibleEvent) { }
            @Override public void onChangeMenu(int menu) { menus.add(menu); }
        });
        // setLayout marks a tab without reporting it, since the menus list holds only the three
        // taps: live 0, VOD 1 and Cookie Home 9. The already selected VOD tab still reports when
        // tapped.
        bottom.setLayout(R.id.main_bottom_vod);
        assertTrue(bottom.findViewById(R.id.main_bottom_vod).isSelected());
        assertFalse(bottom.findViewById(R.id.main_bottom_live).isSelected());
        bottom.findViewById(R.id.main_bottom_live).performClick();
        bottom.findViewById(R.id.main_bottom_vod).performClick();
        bottom.findViewById(R.id.main_bottom_cookie_home).performClick();
        assertEquals(List.of(0, 1, 9), menus);

        LibraryBottomMessageLayout message = new LibraryBottomMessageLayout(activity);
        // Index 1 addresses message_2; message_1 stays visible.
        message.setVisibleText(1, View.GONE);
        assertEquals(View.GONE, message.findViewById(R.id.message_2).getVisibility());
        assertEquals(View.VISIBLE, message.findViewById(R.id.message_1).getVisibility());
    }
}
