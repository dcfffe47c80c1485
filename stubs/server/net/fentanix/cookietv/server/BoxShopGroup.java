// Stand-in backend (test scope): the box shop endpoints of the stand-in for the app's backend: set-top boxes with
// their stock, delivery cities and townships, orders paid with cookies, cash on delivery or an outside payment (a
// bill that stays unpaid until a test marks it paid), and the account's orders.
package net.fentanix.cookietv.server;

import net.fentanix.cookietv.model.dao.BoxListResult;
import net.fentanix.cookietv.model.dao.OrderBillingResult;
import net.fentanix.cookietv.model.dao.OrderListResult;
import net.fentanix.cookietv.model.dao.TownshipListResult;
import net.fentanix.cookietv.model.vo.BoxList;
import net.fentanix.cookietv.model.vo.BoxProduct;
import net.fentanix.cookietv.model.vo.CombinedProductList;
import net.fentanix.cookietv.model.vo.OrderList;
import net.fentanix.cookietv.model.vo.Payment;
import net.fentanix.cookietv.model.vo.Township;
import net.fentanix.cookietv.model.vo.TownshipList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BoxShopGroup extends Group {
    static final String SOLD_OUT = "614";

    private final Map<String, BoxList> boxes = new LinkedHashMap<>();
    /** Each box's stock and the days of the plans it bundles (the seed's keys). */
    private final Map<String, Stock> stock = new HashMap<>();
    private final List<TownshipList> cities;
    private final List<Stock> cityTerms;
    /** Orders, oldest first, with the account that placed each. */
    private final List<OrderList> orders = new ArrayList<>();
    private final Map<OrderList, String> owners = new HashMap<>();

    BoxShopGroup(State state) {
        super(state);
        List<Stock> terms = state.list("boxItems", Stock.class);
        List<BoxList> seed = state.list("boxItems", BoxList.class);
        for (int i = 0; i < seed.size(); i++) {
            List<CombinedProductList> plans = new ArrayList<>();
            for (CombinedProductList p : seed.get(i).getCombinedProducts()) plans.add(state.plans.get(p.getProductId()));
            boxes.put(seed.get(i).getId(), set(seed.get(i), "combinedProducts", plans));
            stock.put(seed.get(i).getId(), terms.get(i));
        }
        cities = state.list("townships", TownshipList.class);
        cityTerms = state.list("townships", Stock.class);
        on("POST", "/api/box/product/list", req -> ok(BoxListResult.class, "list", new ArrayList<>(boxes.values())));
        on("GET", "/api/box/product/city_list", req -> ok(TownshipListResult.class, "list", cities, "fullListSize", cities.size(),
                "page", 1, "pagesize", cities.size(), "totalPages", 1));
        signedIn("POST", "/api/box/purchase/buy", OrderBillingResult.class, (req, u) -> order(req, u, "COOKIE"));
        signedIn("POST", "/api/box/purchase/buy_cod", OrderBillingResult.class, (req, u) -> order(req, u, "COD"));
        signedIn("POST", "/api/box/purchase/billing_request", OrderBillingResult.class, (req, u) -> order(req, u, null));
        signedIn("GET", "/api/box/product/order_list", OrderListResult.class, (req, u) -> {
            List<OrderList> mine = new ArrayList<>();
            for (OrderList o : orders) if (owners.get(o).equals(u.userId)) mine.add(0, o);
            return ok(OrderListResult.class, "list", mine);
        });
    }

    /**
     * An order of a box, priced here (the box's price times the quantity, plus the township's shipping): paid with
     * cookies (free first; 515 for too few), cash on delivery (only in a city that has it), or, with no way given,
     * a bill (its id in the answer). 404 for an unknown box, 400 for a bad quantity, city or township, 614 when the
     * stock is short. The boxes are taken from the stock at once; a paid order also brings the plans the box bundles.
     */
    private Object order(Req req, State.User u, String pay) {
        BoxList box = boxes.get(req.str("productId"));
        if (box == null) return answer(OrderBillingResult.class, NOT_FOUND);
        int quantity = req.num("quantity", 0);
        Township township = null;
        int city = -1;
        for (int i = 0; i < cities.size(); i++) {
            if (!cities.get(i).getId().equals(req.str("cityId"))) continue;
            city = i;
            for (Township t : cities.get(i).getTownships()) if (t.getTownship().equals(req.str("township"))) township = t;
        }
        if (quantity < 1 || township == null || ("COD".equals(pay) && !cityTerms.get(city).cashOnDelivery)) {
            return answer(OrderBillingResult.class, WalletGroup.BAD_REQUEST);
        }
        Stock left = stock.get(box.getId());
        if (left.stock < quantity) return answer(OrderBillingResult.class, SOLD_OUT);
        int total = box.getTotalPrice() * quantity + township.getShippingPrice();
        if ("COOKIE".equals(pay) && u.paidCookies + u.freeCookies < total) return answer(OrderBillingResult.class, WalletGroup.NOT_ENOUGH);
        left.stock -= quantity;
        OrderList o = make(OrderList.class, "id", state.newId("ORD"), "orderDate", System.currentTimeMillis(), "quantity", quantity,
                "totalPrice", (double) total, "boxOrderStatus", "ORDERED", "pg", "COD".equals(pay) ? "COD" : null,
                "name", req.str("name"), "mobile", req.str("mobile"),
                "address", req.str("detailAddress") + ", " + township.getTownship() + ", " + cities.get(city).getName(),
                "boxProduct", make(BoxProduct.class, "name", box.getName(), "subName", box.getName(), "boxProductImages", box.getBoxProductImages()));
        orders.add(o);
        owners.put(o, u.userId);
        if ("COOKIE".equals(pay)) {
            Payment p = make(Payment.class, "price", total, "orignalPrice", box.getRetailPrice() * quantity + township.getShippingPrice(),
                    "productId", box.getId(), "productName", box.getName(), "subProductName", box.getName(), "paymentType", "BD",
                    "posterPortraitUrl", box.getBoxProductImages().get(0).getImageUrl(), "buyDt", System.currentTimeMillis());
            set(state.spend(u, "BUY_PRODUCT", total), "payment", p);
            paid(u, o, box, "COOKIE");
        }
        if (pay != null) return ok(OrderBillingResult.class, "orderId", o.getId());
        State.Bill b = state.newBill(u.userId, total, "BOX", null);
        b.onPaid = () -> paid(u, o, box, b.pg != null ? b.pg : "ONLINE");
        return ok(OrderBillingResult.class, "orderId", o.getId(), "billingRequestId", b.id);
    }

    /** A paid order: PURCHASED through the gateway, and the box's bundled plans start (or run longer). */
    private void paid(State.User u, OrderList o, BoxList box, String pg) {
        set(o, "boxOrderStatus", "PURCHASED", "pg", pg);
        if (box.isIncludedBundleProduct()) {
            for (CombinedProductList p : box.getCombinedProducts()) State.extend(u.plans, p.getProductId(), stock.get(box.getId()).bundleDays);
        }
    }

    /** The seed's keys beside a box or a city. */
    static class Stock {
        int stock;
        int bundleDays;
        boolean cashOnDelivery;
    }
}
