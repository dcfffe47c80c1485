package net.fentanix.cookietv.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.main.HomePurchaseActivity;
import net.fentanix.cookietv.main.MainActivity;
import net.fentanix.cookietv.model.vo.OrderList;
import net.fentanix.cookietv.popup.PopCodaPay;
import net.fentanix.cookietv.popup.PopPurchaseWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Ordering a Cookie Home box (jobs_ui J13, jobs_main J24, jobs_popups G) as the app reaches it: the
 * Cookie Home tab's Buy now, the item, the shipping contact and township, the way to pay, and the
 * order in My order. The seed's box is 48,000 and Hlaing's shipping 2,000.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxShopTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = Wallet.signedIn();
    }

    @After
    public void tearDown() throws Exception {
        app.shutdown();
    }

    /** From the Cookie Home tab's Buy now to the shipping form, with the first box picked. */
    private HomePurchaseActivity toShipping() throws Exception {
        MainActivity m = null;
        for (Activity a : app.shown) if (a instanceof MainActivity && !a.isFinishing()) m = (MainActivity) a;
        m.findViewById(R.id.main_bottom_cookie_home).performClick();
        MainActivity main = m;
        assertTrue(app.run(() -> main.findViewById(R.id.buynow_btn) != null && main.findViewById(R.id.buynow_btn).isShown(), 5000));
        main.findViewById(R.id.buynow_btn).performClick();
        assertTrue(app.run(() -> app.top() instanceof HomePurchaseActivity, 5000));
        HomePurchaseActivity h = (HomePurchaseActivity) app.top();
        RecyclerView items = h.findViewById(R.id.select_item_recycler);
        assertTrue(app.run(() -> items.getChildCount() > 0, 5000));
        items.getChildAt(0).performClick();
        h.findViewById(R.id.submit_button).performClick();
        assertTrue(app.run(() -> h.findViewById(R.id.shipping_layout).isShown() && AppDriver.texts(h).contains("Yangon"), 5000));
        ((EditText) h.findViewById(R.id.shipping_info_name)).setText("Aung Aung");
        ((EditText) h.findViewById(R.id.shipping_info_phone)).setText("791234567");
        h.findViewById(R.id.shipping_info_street).performClick();
        assertTrue(app.run(() -> AppDriver.texts(h).contains("Hlaing"), 5000));
        assertTrue(Wallet.press(h, "Hlaing"));
        sheetSubmit(h);
        assertTrue(app.run(() -> AppDriver.dialogs(h).isEmpty() && AppDriver.texts(h).contains("Hlaing"), 5000));
        return h;
    }

    /** The summary's Proceed to checkout, then a way to pay picked on the payment sheet. */
    private void pay(HomePurchaseActivity h, String way) throws Exception {
        assertTrue(AppDriver.tap(h, h.getString(R.string.proceed_to_checkout)));
        assertTrue(app.run(() -> AppDriver.texts(h).contains(way), 5000));
        assertTrue(Wallet.press(h, way));
        sheetSubmit(h);
    }

    private static void sheetSubmit(Activity a) {
        for (Dialog d : AppDriver.dialogs(a)) if (d.findViewById(R.id.payment_list) != null) d.findViewById(R.id.submit_button).performClick();
    }

    /** The orders the backend holds for the signed-in account, asked with the app's own client. */
    private static List<OrderList> orders() throws Exception {
        return RPClientController.getInstance().getRpClient().orderList().execute().body().getList();
    }

    @Test
    public void orderABoxCashOnDeliveryAndSeeItInMyOrders() throws Exception {
        HomePurchaseActivity h = toShipping();
        ((EditText) h.findViewById(R.id.shipping_info_detail)).setText("12 Pyay Road");
        h.findViewById(R.id.submit_button).performClick();
        // the summary: the box, Hlaing's shipping and the total the app computed
        assertTrue(app.run(() -> AppDriver.texts(h).contains(h.getString(R.string.proceed_to_checkout)), 5000));
        assertTrue(AppDriver.texts(h).contains("2,000 Kyat"));
        assertTrue(AppDriver.texts(h).contains("50,000"));
        pay(h, "Cash on delivery");
        assertTrue(app.run(() -> AppDriver.texts(h).contains(h.getString(R.string.cod_confirm)), 5000));
        assertTrue(AppDriver.tap(h, h.getString(R.string.confirm)));
        assertTrue(app.run(() -> h.findViewById(R.id.finish_layout).isShown(), 5000));
        OrderList o = orders().get(0);
        assertEquals(" " + o.getId(), AppDriver.texts(h).get(0));
        assertEquals("COD", o.getPg());
        // My order lists it as the backend keeps it
        AppDriver.tap(h, h.getString(R.string.my_order));
        assertTrue(app.run(() -> AppDriver.texts(h).contains("50000 Kyat"), 5000));
        List<String> shown = AppDriver.texts(h);
        assertTrue(shown.contains("09791234567"));
        assertTrue(shown.contains("12 Pyay Road, Hlaing, Yangon"));
        assertTrue(shown.contains("Aung Aung"));
    }

    @Test
    public void anEmptyShippingFieldStopsTheOrderAndTooFewCookiesOrAnOutsidePaymentLeaveItUnpaid() throws Exception {
        HomePurchaseActivity h = toShipping();
        // the mistake: no street address; the form stays, with its message
        h.findViewById(R.id.submit_button).performClick();
        assertTrue(app.run(() -> AppDriver.texts(h).contains(h.getString(R.string.please_enter_address)), 5000));
        assertTrue(h.findViewById(R.id.shipping_layout).isShown());
        for (Dialog d : AppDriver.dialogs(h)) d.dismiss();
        ((EditText) h.findViewById(R.id.shipping_info_detail)).setText("12 Pyay Road");
        h.findViewById(R.id.submit_button).performClick();
        assertTrue(app.run(() -> AppDriver.texts(h).contains(h.getString(R.string.proceed_to_checkout)), 5000));

        // 920 cookies don't buy a 50,000 order: nothing is ordered
        pay(h, "Cookie");
        assertTrue(app.run(() -> h.findViewById(R.id.purchase_layout_back).isShown() && AppDriver.texts(h).contains("920"), 5000));
        h.findViewById(R.id.purchase_layout).findViewById(R.id.submit_button).performClick();
        assertTrue(app.run(() -> AppDriver.texts(h).contains(h.getString(R.string.not_enough_cookie)), 5000));
        assertTrue(orders().isEmpty());
        assertEquals(920, Wallet.balance());
        for (Dialog d : AppDriver.dialogs(h)) if (d.findViewById(R.id.pop_no) != null) d.findViewById(R.id.pop_no).performClick();
        h.onBackPressed();

        // KBZPay: the order gets a bill and the gateway's page opens for it; the order stays unpaid
        pay(h, "KBZPay");
        assertTrue(app.run(() -> page(h) != null, 5000));
        Field id = PopCodaPay.class.getDeclaredField("requestId");
        id.setAccessible(true);
        assertTrue(((String) id.get(page(h))).startsWith("B"));
        OrderList o = orders().get(0);
        assertEquals("ORDERED", o.getBoxOrderStatus());
        assertNull(o.getPg());
        assertFalse(h.findViewById(R.id.finish_layout).isShown());
    }

    private static PopPurchaseWebView page(HomePurchaseActivity h) {
        for (Fragment f : h.getSupportFragmentManager().getFragments()) if (f instanceof PopPurchaseWebView) return (PopPurchaseWebView) f;
        return null;
    }
}
