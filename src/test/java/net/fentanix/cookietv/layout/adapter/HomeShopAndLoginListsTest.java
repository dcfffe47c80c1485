/*
 * Checks the box-shop list adapters and the login image pager. Each test parses its rows with
 * Gson, whose default lenient reading accepts the unquoted keys and single-quoted strings used
 * here. It then shows the adapter through ListTest's helpers and reads rows back by position and
 * view id. Taps go to the shared recorder, and the assertions compare its clicks list. The pager
 * instead posts on the app-wide Otto bus, so its test subscribes only for its own run.
 */
package net.fentanix.cookietv.layout.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;

import net.fentanix.cookietv.ListTest;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.OnClickEvent;
import net.fentanix.cookietv.main.adapter.LoginTopAdapter;
import net.fentanix.cookietv.model.vo.BoxList;
import net.fentanix.cookietv.model.vo.OrderList;
import net.fentanix.cookietv.model.vo.TownshipList;
import net.fentanix.cookietv.popup.adapter.CityListAdapter;
import net.fentanix.cookietv.popup.adapter.MyOrderAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cookie Home box shop (my orders, order a box: item choice and township) and the login
 * screen's image pager: what each row shows and what a tap reports or posts.
 */
public class HomeShopAndLoginListsTest extends ListTest {
    /**
     * An id handed to the adapters that take one; their click reports echo it between the view
     * name and the row position.
     */
    private static final int LIST = 0x7f0a7005;
    private final Gson gson = new Gson();

    /** Item choice (HomeSelectItemLayout): a discount shows the struck retail price and the percent saved. */
    @Test
    public void boxItemsShowTheDiscountOnlyWhenTheyCostLessThanRetail() {
        // Three cases: a real markdown, a price equal to retail, and a retail price of 0, which
        // shows no discount although 900 exceeds it.
        List<BoxList> boxes = gson.fromJson("["
                + "{name:'Cookie box', description:'Set-top box', retailPrice:30000, totalPrice:20000},"
                + "{name:'Remote', description:'', retailPrice:15000, totalPrice:15000},"
                + "{name:'Cable', retailPrice:0, totalPrice:900}"
                + "]", new TypeToken<List<BoxList>>() { }.getType());
        HomePurchaseItemAdapter adapter = new HomePurchaseItemAdapter(activity, boxes, LIST);
        adapter.setListener(recorder);
        RecyclerView list = show(adapter);

        View box = row(list, 0);
        assertEquals("Cookie box", text(box, R.id.home_item_name));
        assertEquals("20,000", text(box, R.id.home_item_price));
        assertEquals(View.VISIBLE, visibility(box, R.id.plan_detail_discount_layout));
        // (30000 − 20000) / 30000 = 33.3 percent, shown as 33.
        assertEquals("33", text(box, R.id.plan_detail_discount_percent));
        TextView retail = box.findViewById(R.id.home_item_original_price);
        assertEquals(View.VISIBLE, retail.getVisibility());
        assertEquals("30,000", retail.getText().toString());
        assertTrue((retail.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("Set-top box", text(box, R.id.home_item_description));

        // An empty description hides its view; a price equal to retail shows neither the struck
        // price nor the percent.
        View remote = row(list, 1);
        assertEquals(View.GONE, visibility(remote, R.id.plan_detail_discount_layout));
        assertEquals(View.GONE, visibility(remote, R.id.home_item_original_price));
        assertEquals(View.GONE, visibility(remote, R.id.home_item_description));
        View cable = row(list, 2);
        assertEquals("900", text(cable, R.id.home_item_price));
        assertEquals(View.GONE, visibility(cable, R.id.plan_detail_discount_layout));

        // The report carries the view name, the LIST id given to the adapter and row position 1.
        remote.findViewById(R.id.home_item_layout).performClick();
        assertEquals(Arrays.asList("home_item_layout@" + LIST + ":1"), clicks);
    }

    /** "My order" (PopMyOrder): status wording, amount, payment method, delivery code, and the tracking tap PopMyOrder acts on. */
    @Test
    public void ordersShowStatusPaymentAndDeliveryCode() {
        List<OrderList> orders = gson.fromJson("["
                + "{id:'ORD-1', orderDate:1709596800000, boxProduct:{name:'Cookie box', boxProductImages:[{imageUrl:'https://img.example/box.png'}]},"
                + " quantity:2, totalPrice:1234.6, pg:'KBZ_PAY', boxOrderStatus:'in_delivery', name:'Aye', mobile:'0991234567', address:'Yangon',"
                + " delivery:{trackingUrl:'https://track.example/1'}, deliveryCode:'DL-77'},"
                + "{id:'ORD-2', orderDate:1709596800000, boxProduct:{name:'Remote', boxProductImages:[{imageUrl:'https://img.example/r.png'}]},"
                + " quantity:1, totalPrice:500, pg:'', boxOrderStatus:'COMPLETED', name:'Aye', mobile:'0991234567', address:'Yangon'},"
                + "{id:'ORD-3', orderDate:1709596800000, boxProduct:{name:'Cable', boxProductImages:[{imageUrl:'https://img.example/c.png'}]},"
                + " quantity:1, totalPrice:900, pg:'COD', boxOrderStatus:'RETURNED', name:'Aye', mobile:'0991234567', address:'Yangon'}"
                + "]", new TypeToken<List<OrderList>>() { }.getType());
        // MyOrderAdapter takes no list id, so its tracking tap reports the tracking view's own id
        // where the others report LIST.
        MyOrderAdapter adapter = new MyOrderAdapter(activity);
        adapter.setData(orders);
        adapter.setListener(recorder);
        RecyclerView list = show(adapter);

        View first = row(list, 0);
        assertEquals("ORD-1", text(first, R.id.my_order_order_number));
        assertEquals("05.03.2024", text(first, R.id.my_order_order_day));
        assertEquals("Cookie box", text(first, R.id.my_order_item_name));
        assertEquals("2", text(first, R.id.my_order_item_quantity));
        // 1234.6 is rounded to 1235 and printed without a separator; the payment code shows its
        // underscore as a space.
        assertEquals("1235 Kyat", text(first, R.id.my_order_item_price));
        assertEquals("KBZ PAY", text(first, R.id.my_order_item_payment));
        // The lower-case status in_delivery maps to the in-transit wording, and only this row,
        // which has a deliveryCode, shows the code container.
        assertEquals(app.getString(R.string.item_in_transit), text(first, R.id.my_order_item_status));
        assertEquals(View.VISIBLE, visibility(first, R.id.my_order_delivery_code_container));
        assertEquals("DL-77", text(first, R.id.my_order_delivery_code));

        View second = row(list, 1);
        assertEquals(app.getString(R.string.delivery_completed), text(second, R.id.my_order_item_status));
        assertEquals(View.GONE, visibility(second, R.id.my_order_delivery_code_container));
        // RETURNED hides the status view entirely.
        assertEquals(View.GONE, visibility(row(list, 2), R.id.my_order_item_status));

        row(list, 0).findViewById(R.id.my_order_tracking).performClick();
        assertEquals(Arrays.asList("my_order_tracking@" + R.id.my_order_tracking + ":0"), clicks);
    }

    /** Shipping (PopTownshipSelect): the tapped city is reported and then shown chosen. */
    @Test
    public void townshipChoiceMarksTheChosenCity() {
        List<TownshipList> cities = gson.fromJson("[{id:'1', name:'Yangon'}, {id:'2', name:'Mandalay'}]",
                new TypeToken<List<TownshipList>>() { }.getType());
        // A tap only reports the row; it shows as chosen once setSelectionPosition is called.
        CityListAdapter adapter = new CityListAdapter(activity, cities, LIST);
        adapter.setClickListener(recorder);
        RecyclerView list = show(adapter);
        assertEquals("Mandalay", text(row(list, 1), R.id.payment_title));
        assertEquals(View.GONE, visibility(row(list, 1), R.id.extra_cookie));

        row(list, 1).performClick();
        assertEquals(Arrays.asList("payment_linear@" + LIST + ":1"), clicks);
        adapter.setSelectionPosition(1);
        // Runs pending main-looper work so the list rebinds its rows before they are read again.
        shadowOf(Looper.getMainLooper()).idle();
        View chosen = row(list, 1);
        // The chosen row gets the selected radio drawable and the white_selection background,
        // while row 0 keeps plain white.
        assertEquals(R.drawable.btn_radio_selected,
                shadowOf(((ImageView) chosen.findViewById(R.id.payment_toggle)).getDrawable()).getCreatedFromResId());
        assertEquals(app.getColor(R.color.white_selection), ((ColorDrawable) chosen.getBackground()).getColor());
        assertEquals(app.getColor(R.color.white), ((ColorDrawable) row(list, 0).getBackground()).getColor());
    }

    /** Login screen: every tap on the image pager posts OnClickEvent, which LoginActivity counts to open the code form. */
    @Test
    public void loginPagerTapsPostOnClickEvent() {
        List<Object> posted = new ArrayList<>();
        // Otto finds handlers by their @Subscribe annotation, so this anonymous object catches
        // every OnClickEvent posted while it is registered.
        Object subscriber = new Object() {
            @Subscribe public void tapped(OnClickEvent e) { posted.add(e); }
        };
        // The finally block unregisters even when an assertion fails, so the subscriber never
        // outlives the test on the shared bus.
        BusProvider.getInstance().register(subscriber);
        try {
            ViewPager pager = new ViewPager(activity);
            // The pager is attached to a window and the looper idled so it creates its page views;
            // otherwise there would be no child to tap.
            activity.setContentView(pager, new FrameLayout.LayoutParams(-1, -1));
            pager.setAdapter(new LoginTopAdapter(activity, Arrays.asList("https://img.example/1.png", "https://img.example/2.png")));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(pager.getChildCount() > 0);
            // Two taps on the same page post two events, one per tap.
            pager.getChildAt(0).performClick();
            pager.getChildAt(0).performClick();
            assertEquals(2, posted.size());
        } finally {
            BusProvider.getInstance().unregister(subscriber);
        }
    }
}
