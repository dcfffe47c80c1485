// Stand-in backend (test scope): the cookie wallet endpoints of the stand-in for the app's backend: balance, buying
// a title or a plan with cookies (the rental or plan is granted in State), payment options, vouchers, coupons, the
// trade history and the active plans.
package net.fentanix.cookietv.server;

import net.fentanix.cookietv.model.dao.ActiveSubscriptionResult;
import net.fentanix.cookietv.model.dao.CouponRegisterResult;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.PayResult;
import net.fentanix.cookietv.model.dao.PaymentOptionResult;
import net.fentanix.cookietv.model.dao.ProductDetailResult;
import net.fentanix.cookietv.model.dao.ProductListResult;
import net.fentanix.cookietv.model.dao.TradeResult;
import net.fentanix.cookietv.model.dao.UserCookieResult;
import net.fentanix.cookietv.model.dao.VoucherListResult;
import net.fentanix.cookietv.model.dao.VoucherResult;
import net.fentanix.cookietv.model.vo.ActiveSubscription;
import net.fentanix.cookietv.model.vo.CombinedPriceList;
import net.fentanix.cookietv.model.vo.CombinedProductList;
import net.fentanix.cookietv.model.vo.Payment;
import net.fentanix.cookietv.model.vo.PaymentOption;
import net.fentanix.cookietv.model.vo.PriceAdjust;
import net.fentanix.cookietv.model.vo.PriceList;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.ProductPriceAdjustList;
import net.fentanix.cookietv.model.vo.Trade;
import net.fentanix.cookietv.model.vo.VoucherItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class WalletGroup extends Group {
    static final String BAD_REQUEST = "400";
    static final String NOT_ALLOWED = "403";
    /** Too few cookies (PurchaseLayout, HomePurchaseActivity). */
    static final String NOT_ENOUGH = "515";
    /** Too few paid cookies for what only paid cookies may pay, a gift (PopCouponRegister shows it as too few cookies). */
    static final String NOT_ENOUGH_PAID = "516";

    /** Each account's vouchers: the seed's, copied for it on first use, and those its coupons bring. */
    private final Map<String, List<VoucherItem>> vouchers = new HashMap<>();
    /** The seed's terms of each voucher. */
    private final Map<String, Terms> terms = new HashMap<>();
    /** Coupons by code in upper case. */
    private final Map<String, Coupon> coupons = new LinkedHashMap<>();
    /** The purchase types each account has bought with cookies (what earns a POST voucher). */
    private final Map<String, Set<String>> bought = new HashMap<>();

    WalletGroup(State state) {
        super(state);
        long now = System.currentTimeMillis();
        for (Coupon c : state.list("coupons", Coupon.class)) {
            c.ends = now + c.daysLeft * State.DAY;
            coupons.put(c.couponCode.toUpperCase(Locale.US), c);
        }
        for (Terms t : state.list("vouchers", Terms.class)) terms.put(t.id, t);
        signedIn("GET", "/api/user_cookie", UserCookieResult.class, (req, u) -> ok(UserCookieResult.class,
                "totalAmount", u.paidCookies + u.freeCookies, "payedAmount", u.paidCookies, "freeAmount", u.freeCookies));
        signedIn("POST", "/api/billing/create", PayResult.class, this::buy);
        signedIn("GET", "/api/billing/active_subscription_list", ActiveSubscriptionResult.class, (req, u) -> {
            List<ActiveSubscription> list = new ArrayList<>();
            for (State.Plan p : state.activePlans(u)) list.add(AccountGroup.subscription(state, u, p));
            return ok(ActiveSubscriptionResult.class, "list", list);
        });
        signedIn("GET", "/api/billing/list", ProductListResult.class, (req, u) -> {
            List<String> ids = new ArrayList<>();
            for (State.Plan r : u.rentals) if (!ids.contains(r.productId)) ids.add(0, r.productId);
            ProductListResult list = page(ids, req, u, "");
            // each row with when it was bought (where known) and until when it plays, as the account's clock shows them
            for (Product p : list.getList()) for (State.Plan r : u.rentals) if (r.productId.equals(p.getProductId())) {
                if (r.bought > 0) p.setBuyDt(State.dt(r.bought, u.timezone));
                p.setExpireDt(State.dt(r.expires, u.timezone));
            }
            return list;
        });
        on("POST", "/api/payment_option/list", this::paymentOptions);
        signedIn("GET", "/api/voucher/retrieve", VoucherResult.class, (req, u) -> {
            List<VoucherItem> list = new ArrayList<>();
            for (VoucherItem v : vouchersOf(u)) if (earnable(v, req.str("purchaseType")) || usable(v, req.str("purchaseType"))) list.add(v);
            return ok(VoucherResult.class, "list", list);
        });
        signedIn("GET", "/api/voucher/list", VoucherListResult.class, (req, u) -> ok(VoucherListResult.class, "list", vouchersOf(u)));
        signedIn("POST", "/api/voucher/issue", DefaultResult.class, this::issue);
        signedIn("POST", "/api/coupon/issue", CouponRegisterResult.class, this::register);
        signedIn("GET", "/api/user_trade/list", TradeResult.class, this::trades);
    }

    // ---- buying with cookies ----

    /**
     * RENT or BUY of a title or package (productPriceId of its price list) or COMBINED_PRODUCT of a plan (priceId
     * of its price list), for the price that sale() and terms() give. 404 for an unknown price, 515 for too few
     * cookies (free cookies are spent first). The rental, or the plan (extended while it runs), is granted at once.
     */
    private Object buy(Req req, State.User u) {
        Sale s = sale(req.str("productPriceId"), req.str("purchaseType"));
        if (s == null) return answer(PayResult.class, NOT_FOUND, "message", "No such price.");
        String refused = terms(s, u, req);
        if (refused != null) return answer(PayResult.class, refused, "message", "This voucher cannot be used here.");
        if (u.paidCookies + u.freeCookies < s.charge) return answer(PayResult.class, NOT_ENOUGH, "message", "Not enough cookies.");
        long end = State.extend(s.plan ? u.plans : u.rentals, s.productId, s.days);
        Trade t = settle(u, s, state.spend(u, "BUY_PRODUCT", s.charge), end);
        bought.computeIfAbsent(u.userId, k -> new HashSet<>()).add(s.purchaseType.toUpperCase(Locale.US));
        return ok(PayResult.class, "productId", s.productId, "tradeId", t.getTradeId(), "message", "");
    }

    /** What a price buys, and what it costs once terms() has applied the price adjustment and the voucher. */
    static class Sale {
        String purchaseType;
        String productId;
        boolean plan;
        String licenseType;
        int price;
        int charge;
        int days;
        VoucherItem voucher;
    }

    /** The sale of a price id for the purchase type sent (the type must be the one the price is for), or null. */
    Sale sale(String priceId, String purchaseType) {
        Sale s = new Sale();
        s.purchaseType = purchaseType;
        if (purchaseType.equalsIgnoreCase("COMBINED_PRODUCT")) {
            for (CombinedProductList plan : state.plans.values()) {
                for (CombinedPriceList p : plan.getPriceList()) {
                    if (p.getPriceId().equals(priceId)) {
                        s.productId = plan.getProductId();
                        s.plan = true;
                        s.price = p.getPrice();
                        s.days = Integer.parseInt(p.getPriceType().replaceAll("[^0-9]", ""));
                        return s;
                    }
                }
            }
            return null;
        }
        for (ProductDetailResult product : state.products.values()) {
            for (PriceList p : product.getPriceList() == null ? new PriceList[0] : product.getPriceList()) {
                if (priceId.equals(p.getProductPriceId())) {
                    // as the app reads a price: a buy price makes it BUY, else a rental price RENT
                    boolean buy = p.getPriceEst() != 0;
                    if (!purchaseType.equalsIgnoreCase(buy ? "BUY" : "RENT") || (!buy && p.getPriceRental() == 0)) return null;
                    s.productId = product.getProductId();
                    s.licenseType = p.getLicenseType();
                    s.price = (int) (buy ? p.getPriceEst() : p.getPriceRental());
                    s.days = p.getPeriod();
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * Sets the sale's charge: a title's price adjusted for the holders of a plan (productPriceAdjustId, only while
     * the user holds that plan), less the voucher sent (RATE a percentage, QUANTITY cookies, DURATION days added).
     * Returns 404 for a voucher the user lacks, 403 for one that is used up, expired or for other purchases, else null.
     */
    String terms(Sale s, State.User u, Req req) {
        s.charge = s.price;
        for (ProductPriceAdjustList a : state.list("priceAdjusts", ProductPriceAdjustList.class)) {
            boolean holder = false;
            for (State.Plan p : state.activePlans(u)) holder |= p.productId.equals(a.getCombinedProduct().getProductId());
            if (!s.plan && holder && a.getId().equals(req.str("productPriceAdjustId"))) {
                for (PriceAdjust pa : a.getPriceAdjust()) if (pa.getLicenseType().equalsIgnoreCase(s.licenseType)) s.charge = pa.getPrice();
            }
        }
        if (req.str("voucherId").isEmpty()) return null;
        VoucherItem v = voucher(u, req.str("voucherId"));
        if (v == null) return NOT_FOUND;
        if (!usable(v, s.purchaseType)) return NOT_ALLOWED;
        if (v.getType().equalsIgnoreCase("RATE")) s.charge = (int) (s.charge - s.charge * v.getAmount() / 100);
        if (v.getType().equalsIgnoreCase("QUANTITY")) s.charge = Math.max(0, (int) (s.charge - v.getAmount()));
        if (v.getType().equalsIgnoreCase("DURATION")) s.days += (int) v.getAmount();
        s.voucher = v;
        return null;
    }

    /** Uses up the sale's voucher and fills the trade of its payment with what the history shows of it. */
    Trade settle(State.User u, Sale s, Trade t, long end) {
        if (s.voucher != null) set(s.voucher, "usableCount", s.voucher.getUsableCount() - 1);
        String name = s.plan ? state.plans.get(s.productId).getName() : state.products.get(s.productId).getName();
        String subName = s.plan ? name : state.products.get(s.productId).getSubName();
        Payment p = make(Payment.class, "price", s.charge, "orignalPrice", s.price, "voucherName", s.voucher == null ? "" : s.voucher.getTitle(),
                "productId", s.productId, "productName", name, "subProductName", subName, "paymentType", s.plan ? "CO" : "VD",
                "posterPortraitUrl", s.plan ? null : state.products.get(s.productId).getPosterPortraitUrl(),
                "buyDt", System.currentTimeMillis(), "expiredDt", end == 0 ? "" : State.dt(end, u.timezone));
        return set(t, "payment", p);
    }

    // ---- payment options ----

    /** The options offered for the type asked for: BOX_PURCHASE, or else (an empty type) buying cookies, COOKIE. */
    private Object paymentOptions(Req req) {
        String type = req.str("type").isEmpty() ? "COOKIE" : req.str("type");
        List<PaymentOption> options = state.list("paymentOptions", PaymentOption.class);
        List<Terms> offers = state.list("paymentOptions", Terms.class);
        List<PaymentOption> out = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) if (offers.get(i).offeredFor.contains(type)) out.add(options.get(i));
        return ok(PaymentOptionResult.class, "list", out);
    }

    // ---- vouchers and coupons ----

    List<VoucherItem> vouchersOf(State.User u) {
        return vouchers.computeIfAbsent(u.userId, id -> {
            List<VoucherItem> own = state.list("vouchers", VoucherItem.class);
            long now = System.currentTimeMillis();
            for (VoucherItem v : own) set(v, "issuedDt", State.dt(now, null), "expireDt", State.dt(now + terms.get(v.getId()).daysLeft * State.DAY, null));
            return own;
        });
    }

    VoucherItem voucher(State.User u, String id) {
        for (VoucherItem v : vouchersOf(u)) if (id.equals(v.getId())) return v;
        return null;
    }

    /** A POST voucher not issued yet, which a purchase of this type earns. */
    private boolean earnable(VoucherItem v, String purchaseType) {
        Terms t = terms.get(v.getId());
        return "NOT_ISSUED".equals(v.getIssuedStatus()) && "POST".equals(v.getAction()) && t != null && t.earnedBy.contains(purchaseType.toUpperCase(Locale.US));
    }

    /**
     * An issued discount voucher with uses left and not expired, for this purchase type: CATEGORY and PRODUCT
     * vouchers for titles (RENT, BUY), CHANNEL_PACKAGE vouchers for plans (COMBINED_PRODUCT, CHANNEL_PACKAGE), VIP for VIP.
     */
    boolean usable(VoucherItem v, String purchaseType) {
        List<String> fits = v.getVoucherIssueType().equals("CHANNEL_PACKAGE") ? Arrays.asList("COMBINED_PRODUCT", "CHANNEL_PACKAGE")
                : v.getVoucherIssueType().equals("VIP") ? Collections.singletonList("VIP") : Arrays.asList("RENT", "BUY");
        return v.isEnabled() && "ISSUED".equals(v.getIssuedStatus()) && v.getUsableCount() > 0 && fits.contains(purchaseType.toUpperCase(Locale.US))
                && Arrays.asList("RATE", "QUANTITY", "DURATION").contains(v.getType())
                && v.getExpireDt().compareTo(State.dt(System.currentTimeMillis(), null)) > 0;
    }

    /** Issues a POST voucher that a purchase of the user earned (404 unknown, 403 not earned or issued already). */
    private Object issue(Req req, State.User u) {
        VoucherItem v = voucher(u, req.str("voucherId"));
        if (v == null) return answer(DefaultResult.class, NOT_FOUND);
        boolean earned = false;
        for (String type : bought.getOrDefault(u.userId, Collections.<String>emptySet())) earned |= earnable(v, type);
        if (!earned) return answer(DefaultResult.class, NOT_ALLOWED, "message", "This voucher has not been earned.");
        long now = System.currentTimeMillis();
        set(v, "issuedStatus", "ISSUED", "issuedDt", State.dt(now, null), "expireDt", State.dt(now + terms.get(v.getId()).daysLeft * State.DAY, null));
        return ok(DefaultResult.class);
    }

    /**
     * Registers a coupon code (the mobile number sent is not needed: the session names the account). 375 unknown
     * code, 538 withdrawn, 377 expired, 536 not for this account, 378 registered by it already, 376 all its
     * registrations used, 537 the title it gives is watchable already. A cookie coupon fills the wallet (a
     * CHARGE_BY_COUPON trade), a discount coupon becomes a voucher, a title coupon a rental.
     */
    private Object register(Req req, State.User u) {
        Coupon c = coupons.get(req.str("couponCode").trim().toUpperCase(Locale.US));
        String code = c == null ? "375" : !c.enabled ? "538" : c.ends < System.currentTimeMillis() ? "377"
                : !c.forUsers.isEmpty() && !c.forUsers.contains(u.userId) ? "536" : c.users.contains(u.userId) ? "378"
                : c.users.size() >= c.usableCount ? "376" : c.productId != null && state.grant(u, c.productId).watchable == 1 ? "537" : OK;
        if (!code.equals(OK)) return answer(CouponRegisterResult.class, code, "message", "The coupon cannot be registered.");
        c.users.add(u.userId);
        long now = System.currentTimeMillis();
        boolean cookies = c.type.endsWith("_COOKIE");
        if (cookies) state.move(u, "CHARGE_BY_COUPON", c.type.equals("REAL_COOKIE") ? c.amount : 0, c.type.equals("FREE_COOKIE") ? c.amount : 0);
        if (c.productId != null) {
            State.extend(u.rentals, c.productId, c.days);
        } else {
            vouchersOf(u).add(make(VoucherItem.class, "id", state.newId("V"), "title", c.couponName, "type", c.type, "amount", (double) c.amount,
                    "action", cookies ? "FREE" : "PRE", "issuedStatus", "ISSUED", "voucherIssueType", cookies ? "COOKIE" : c.voucherIssueType,
                    "couponCode", c.couponCode, "usableCount", cookies ? 0 : 1, "enabled", true, "issuedDt", State.dt(now, null),
                    "expireDt", State.dt(cookies ? now : c.ends, null)));
        }
        return ok(CouponRegisterResult.class, "couponName", c.couponName, "message", "");
    }

    // ---- the trade history ----

    /** The account's trades, newest first, one page (from 1): all of them, or those that moved PAYED or FREE cookies, by those. */
    private Object trades(Req req, State.User u) {
        String kind = req.str("type").toUpperCase(Locale.US);
        List<Trade> mine = new ArrayList<>();
        for (State.Move m : state.moves) {
            int amount = kind.equals("PAYED") ? m.paid : kind.equals("FREE") ? m.free : m.paid + m.free;
            if (m.userId.equals(u.userId) && (amount != 0 || !(kind.equals("PAYED") || kind.equals("FREE")))) {
                mine.add(0, set(State.copy(m.trade, Trade.class), "amount", amount));
            }
        }
        int size = Math.max(1, req.num("pageSize", 20));
        int from = Math.min(mine.size(), (Math.max(1, req.num("page", 1)) - 1) * size);
        return ok(TradeResult.class, "list", mine.subList(from, Math.min(mine.size(), from + size)), "fullListSize", mine.size());
    }

    // ---- the server's own records ----

    /** The seed's keys beside a voucher or a payment option. */
    static class Terms {
        String id;
        int daysLeft;
        List<String> earnedBy = new ArrayList<>();
        List<String> offeredFor = new ArrayList<>();
    }

    static class Coupon {
        String couponCode;
        String couponName;
        /** FREE_COOKIE, REAL_COOKIE, a voucher type (RATE, QUANTITY, DURATION), or PRODUCT with productId. */
        String type;
        int amount;
        String voucherIssueType;
        String productId;
        int days;
        /** How many accounts may register it. */
        int usableCount;
        int daysLeft;
        boolean enabled = true;
        List<String> forUsers = new ArrayList<>();
        long ends;
        Set<String> users = new HashSet<>();
    }
}
