package net.fentanix.cookietv.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CustomCaptureActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Ordering a Cookie Home box as the app reaches it: the Cookie Home tab's Buy now, the item, the
 * shipping contact and township, the way to pay, and the order in My order. The seed's box is
 * 48,000 and Hlaing's shipping 2,000. Then registering a box from its scanned QR code: the camera
 * is a device and isn't here, so the scanner's result is handed back as the scanner would, and the
 * backend pairs the box.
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
        MainActivity main = cookieHome();
        assertTrue(app.run(() -> main.findViewById(R.id.buynow_btn).isShown(), 10000));
        main.findViewById(R.id.buynow_btn).performClick();
        assertTrue(app.run(() -> app.top() instanceof HomePurchaseActivity, 10000));
        HomePurchaseActivity h = (HomePurchaseActivity) app.top();
        RecyclerView items = h.findViewById(R.id.select_item_recycler);
        assertTrue(app.run(() -> items.getChildCount() > 0, 10000));
        items.getChildAt(0).performClick();
        h.findViewById(R.id.submit_button).performClick();
        assertTrue(app.run(() -> h.findViewById(R.id.shipping_layout).isShown() && AppDriver.texts(h).contains("Yangon"), 10000));
        ((EditText) h.findViewById(R.id.shipping_info_name)).setText("Aung Aung");
        ((EditText) h.findViewById(R.id.shipping_info_phone)).setText("791234567");
        h.findViewById(R.id.shipping_info_street).performClick();
        assertTrue(app.run(() -> AppDriver.texts(h).contains("Hlaing"), 10000));
        assertTrue(Wallet.press(h, "Hlaing"));
        sheetSubmit(h);
        assertTrue(app.run(() -> AppDriver.dialogs(h).isEmpty() && AppDriver.texts(h).contains("Hlaing"), 10000));
        return h;
    }

    /** The summary's Proceed to checkout, then a way to pay picked on the payment sheet; gives what the sheet showed. */
    private List<String> pay(HomePurchaseActivity h, String way) throws Exception {
        assertTrue(AppDriver.tap(h, h.getString(R.string.proceed_to_checkout)));
        assertTrue(app.run(() -> AppDriver.texts(h).contains(way), 10000));
        List<String> offered = AppDriver.texts(h);
        assertTrue(Wallet.press(h, way));
        sheetSubmit(h);
        return offered;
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
        assertTrue(app.run(() -> AppDriver.texts(h).contains(h.getString(R.string.proceed_to_checkout)), 10000));
        assertTrue(AppDriver.texts(h).contains("2,000 Kyat"));
        assertTrue(AppDriver.texts(h).contains("50,000"));
        pay(h, "Cash on delivery");
        assertTrue(app.run(() -> AppDriver.texts(h).contains(h.getString(R.string.cod_confirm)), 10000));
        assertTrue(AppDriver.tap(h, h.getString(R.string.confirm)));
        assertTrue(app.run(() -> h.findViewById(R.id.finish_layout).isShown(), 10000));
        OrderList o = orders().get(0);
        assertEquals(" " + o.getId(), AppDriver.texts(h).get(0));
        assertEquals("COD", o.getPg());
        // My order lists it as the backend keeps it
        AppDriver.tap(h, h.getString(R.string.my_order));
        assertTrue(app.run(() -> AppDriver.texts(h).contains("50000 Kyat"), 10000));
        List<String> shown = AppDriver.texts(h);
        assertTrue(shown.contains("09791234567"));
        assertTrue(shown.contains("12 Pyay Road, Hlaing, Yangon"));
        assertTrue(shown.contains("Aung Aung"));
    }

    @Test
    public void theTownshipPickerStaysThroughATurnOfThePhone() throws Exception {
        HomePurchaseActivity h = toShipping();
        h.findViewById(R.id.shipping_info_street).performClick();
        assertTrue(app.run(() -> AppDriver.texts(h).contains("Bahan"), 10000));
        Activity turned = app.turn(true);
        assertTrue(app.run(() -> AppDriver.texts(turned).contains("Bahan"), 10000));
    }

    @Test
    public void anEmptyShippingFieldStopsTheOrderAndTooFewCookiesOrAnOutsidePaymentLeaveItUnpaid() throws Exception {
        HomePurchaseActivity h = toShipping();
        // another city clears the township: the form stays until one of Mandalay's is picked
        h.findViewById(R.id.shipping_info_city_layout).performClick();
        assertTrue(app.run(() -> AppDriver.texts(h).contains("Mandalay"), 10000));
        assertTrue(Wallet.press(h, "Mandalay"));
        sheetSubmit(h);
        assertTrue(app.run(() -> AppDriver.dialogs(h).isEmpty() && !AppDriver.texts(h).contains("Hlaing"), 10000));
        h.findViewById(R.id.submit_button).performClick();
        assertTrue(app.run(() -> AppDriver.texts(h).contains(h.getString(R.string.please_select_township)), 10000));
        close(h);
        h.findViewById(R.id.shipping_info_street).performClick();
        assertTrue(app.run(() -> AppDriver.texts(h).contains("Chanayethazan"), 10000));
        assertTrue(Wallet.press(h, "Chanayethazan"));
        sheetSubmit(h);
        assertTrue(app.run(() -> AppDriver.dialogs(h).isEmpty() && AppDriver.texts(h).contains("Chanayethazan"), 10000));
        // the mistake: no street address; the form stays, with its message
        h.findViewById(R.id.submit_button).performClick();
        assertTrue(app.run(() -> AppDriver.texts(h).contains(h.getString(R.string.please_enter_address)), 10000));
        assertTrue(h.findViewById(R.id.shipping_layout).isShown());
        close(h);
        ((EditText) h.findViewById(R.id.shipping_info_detail)).setText("12 Pyay Road");
        h.findViewById(R.id.submit_button).performClick();
        assertTrue(app.run(() -> AppDriver.texts(h).contains("3,000 Kyat") && AppDriver.texts(h).contains("51,000"), 10000));

        // 920 cookies don't buy a 51,000 order: nothing is ordered; and Mandalay has no cash on delivery
        assertFalse(pay(h, "Cookie").contains("Cash on delivery"));
        assertTrue(app.run(() -> h.findViewById(R.id.purchase_layout_back).isShown() && AppDriver.texts(h).contains("920"), 10000));
        h.findViewById(R.id.purchase_layout).findViewById(R.id.submit_button).performClick();
        assertTrue(app.run(() -> AppDriver.texts(h).contains(h.getString(R.string.not_enough_cookie)), 10000));
        assertTrue(orders().isEmpty());
        assertEquals(920, Wallet.balance());
        for (Dialog d : AppDriver.dialogs(h)) if (d.findViewById(R.id.pop_no) != null) d.findViewById(R.id.pop_no).performClick();
        h.onBackPressed();

        // KBZPay: the order gets a bill and the gateway's page opens for it; the order stays unpaid
        pay(h, "KBZPay");
        assertTrue(app.run(() -> page(h) != null, 10000));
        Field id = PopCodaPay.class.getDeclaredField("requestId");
        id.setAccessible(true);
        assertTrue(((String) id.get(page(h))).startsWith("B"));
        OrderList o = orders().get(0);
        assertEquals("ORDERED", o.getBoxOrderStatus());
        assertNull(o.getPg());
        assertFalse(h.findViewById(R.id.finish_layout).isShown());
    }

    /** The Cookie Home tab, shown on the main screen. */
    private MainActivity cookieHome() throws Exception {
        MainActivity m = null;
        for (Activity a : app.shown) if (a instanceof MainActivity && !a.isFinishing()) m = (MainActivity) a;
        m.findViewById(R.id.main_bottom_cookie_home).performClick();
        MainActivity main = m;
        assertTrue(app.run(() -> main.findViewById(R.id.qr_code) != null && main.findViewById(R.id.qr_code).isShown(), 10000));
        return main;
    }

    /**
     * The QR button as the camera lets it: the scanner is started for its result, and the code it
     * read comes back to the main screen as the scanner hands it (the camera is a device, not here).
     */
    private void scan(MainActivity m, String code) throws Exception {
        m.findViewById(R.id.qr_code).performClick();
        shadowOf(m).receiveResult(scanner(m).intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, code));
    }

    /** The scanner that the QR button started; its screen is not brought up (it needs the camera). */
    private static ShadowActivity.IntentForResult scanner(MainActivity m) {
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShadowActivity.IntentForResult scanner = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(CustomCaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        return scanner;
    }

    /** Closes the popups, and runs until the app's popup handler no longer finds them (it opens no second one by a tag). */
    private void close(FragmentActivity m) throws Exception {
        for (Dialog d : AppDriver.dialogs(m)) d.dismiss();
        assertTrue(app.run(() -> m.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment), 10000));
    }

    private static final String BOX = "{\"deviceId\":\"STB-7001\",\"deviceModel\":\"CK-100\",\"macAddress\":\"00:1A:2B:3C:4D:5E\",\"token\":\"tk-7001\"}";

    @Test
    public void registerABoxByItsQrCode() throws Exception {
        MainActivity m = cookieHome();
        // no camera yet: it is asked for, and the system answers that it is allowed
        m.findViewById(R.id.qr_code).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(m).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        m.onRequestPermissionsResult(50, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(m).receiveResult(scanner(m).intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, BOX));
        assertTrue(app.run(() -> AppDriver.texts(m).contains(m.getString(R.string.cookie_home_login_successful)), 10000));
        close(m);
        // the backend holds the box as this account's: the same code again is refused
        scan(m, BOX);
        assertTrue(app.run(() -> AppDriver.texts(m).contains(m.getString(R.string.already_registered_device)), 10000));
        close(m);
        // the user leaves before the backend answers (it is held busy until then): the answer finds the screen gone
        synchronized (app.server) {
            scan(m, BOX);
            m.finish();
            assertTrue(app.run(m::isDestroyed, 5000));
        }
        app.run(2000);
    }

    @Test
    public void aSecondBoxAnotherCodeOrNoCameraRegisterNothing() throws Exception {
        MainActivity m = cookieHome();
        m.findViewById(R.id.qr_code).performClick();
        m.onRequestPermissionsResult(50, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(app.run(() -> AppDriver.texts(m).contains(m.getString(R.string.you_need_to_permission)), 10000));
        // no scanner was started
        for (ShadowActivity.IntentForResult i; (i = shadowOf(m).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(IntentIntegrator.REQUEST_CODE, i.requestCode);
        }
        close(m);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan(m, "https://www.example.com/not-a-box");
        assertTrue(app.run(() -> AppDriver.texts(m).contains("Not STB QR Code"), 10000));
        close(m);
        scan(m, BOX);
        assertTrue(app.run(() -> AppDriver.texts(m).contains(m.getString(R.string.cookie_home_login_successful)), 10000));
        close(m);
        scan(m, BOX.replace("7001", "7002"));
        assertTrue(app.run(() -> AppDriver.texts(m).contains("You registered other box before.\nPlease ask to Customer Service Center."), 10000));
    }

    private static PopPurchaseWebView page(HomePurchaseActivity h) {
        for (Fragment f : h.getSupportFragmentManager().getFragments()) if (f instanceof PopPurchaseWebView) return (PopPurchaseWebView) f;
        return null;
    }
}
