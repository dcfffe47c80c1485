// Stand-in backend (test scope): a billing stand-in for buying cookies through the app's backend: top-up bills,
// Telenor carrier billing (its OTP is kept here, no SMS is sent) and the payment pages the app opens in a WebView.
// A bill stays unpaid: no gateway is rebuilt, and only a test's own call (StandInServer.markBillPaid) pays it.
package net.fentanix.cookietv.server;

import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.TelenorPriceResult;
import net.fentanix.cookietv.model.dao.TelenorRequestResult;
import net.fentanix.cookietv.model.vo.RequestBilling;
import net.fentanix.cookietv.model.vo.TelenorPrice;
import net.fentanix.cookietv.model.vo.Trade;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

class BillingGroup extends Group {
    /** The OTP request of each Telenor bill (bill id to the code's request id). */
    private final Map<String, String> otps = new HashMap<>();

    BillingGroup(State state) {
        super(state);
        signedIn("POST", "/api/user_cookie/billing_request", RequestBilling.class, (req, u) -> {
            int amount = req.num("amount", 0);
            // the rule PopFillCookieJar shows: at least 1,000, in hundreds
            if (amount < 1000 || amount % 100 != 0) return answer(RequestBilling.class, WalletGroup.BAD_REQUEST);
            return ok(RequestBilling.class, "billingRequestId", topUp(state, u, amount, null).id);
        });
        on("GET", "/api/telenor/billing/product_code_list", req -> ok(TelenorPriceResult.class, "list", state.list("telenorPrices", TelenorPrice.class)));
        signedIn("POST", "/api/telenor/billing/request", TelenorRequestResult.class, this::telenor);
        signedIn("POST", "/api/telenor/billing/verified", DefaultResult.class, this::verify);
        page("/api/coda/billing/request", "CODA");
        page("/api/kbz/billing/request", "KBZ_PAY");
        page("/api/kbz/billing/new/request", "KBZ_PAY");
        page("/api/cb/billing/request", "CB_PAY");
        page("/api/reddot/billing/request", "RED_DOT");
        page("/api/telenor/production/billing/result", "TELENOR");
    }

    /** A bill for buying cookies: once a test marks it paid they come in as paid cookies, a BUY trade naming the gateway (ONLINE if no page opened). */
    static State.Bill topUp(State state, State.User u, int amount, String pg) {
        State.Bill b = state.newBill(u.userId, amount, "TOPUP", null);
        b.pg = pg;
        b.onPaid = () -> set(state.move(u, "BUY", amount, 0), "billing", make(Trade.Billing.class, "pg", b.pg != null ? b.pg : "ONLINE"));
        return b;
    }

    /**
     * A Telenor bill charged to the mobile number once its OTP (StandInServer.lastSmsCode) is confirmed: 529 for a
     * number that is not a Myanmar mobile number, 534 for one not on Telenor (+959 7...), 531 for another account's
     * number, 404 for a price the list lacks.
     */
    private Object telenor(Req req, State.User u) {
        String mobile = req.str("mobile");
        if (!mobile.matches("\\+959[0-9]{7,9}")) return answer(TelenorRequestResult.class, "529");
        if (!mobile.startsWith("+9597")) return answer(TelenorRequestResult.class, "534");
        State.User owner = state.byMobile(mobile);
        if (owner != null && owner != u) return answer(TelenorRequestResult.class, "531");
        boolean listed = false;
        for (TelenorPrice p : state.list("telenorPrices", TelenorPrice.class)) {
            listed |= String.valueOf(p.getPrice()).equals(req.str("price")) && p.getProductCode().equals(req.str("productCode"));
        }
        if (!listed) return answer(TelenorRequestResult.class, NOT_FOUND);
        State.Bill b = topUp(state, u, Integer.parseInt(req.str("price")), "TELENOR");
        otps.put(b.id, state.newCode(mobile, u.userId).requestId);
        return ok(TelenorRequestResult.class, "billingRequestId", b.id);
    }

    /** 533 for an unknown bill or an OTP used or expired, 530 for a wrong OTP. The bill stays unpaid. */
    private Object verify(Req req, State.User u) {
        State.Bill b = state.bills.get(req.str("billingRequestId"));
        State.Code c = b == null || !b.userId.equals(u.userId) ? null : state.codes.get(otps.get(b.id));
        if (c == null || c.used || c.expires < System.currentTimeMillis()) return answer(DefaultResult.class, "533");
        if (!c.code.equals(req.str("code").trim())) return answer(DefaultResult.class, "530");
        c.used = true;
        return ok(DefaultResult.class);
    }

    /**
     * A gateway's payment page (GET or POST, as the WebView opens it): a plain page saying that the bill awaits
     * payment, or that it has been paid. It names the gateway on the bill (Coda: MPT for payType 1, WAVE for 380).
     */
    private void page(String path, String gateway) {
        Handler show = req -> {
            State.Bill b = state.bills.get(req.str("billingRequestId"));
            if (b == null || !(req.str("userId").isEmpty() || req.str("userId").equals(b.userId))) {
                return html("No such bill", "This bill is unknown.").setResponseCode(404);
            }
            String pg = req.str("payType").equals("1") ? "MPT" : req.str("payType").equals("380") ? "WAVE" : gateway;
            if (!b.paid && b.pg == null) b.pg = pg;
            String amount = String.format(Locale.US, "%,d", b.amount);
            return html(pg, "Bill " + b.id + " for " + amount + (b.paid ? " has been paid." : " is awaiting payment."));
        };
        on("GET", path, show);
        on("POST", path, show);
    }

    private static MockResponse html(String title, String text) {
        return text("text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head>\n<body><h1>" + title + "</h1><p>" + text + "</p></body></html>\n");
    }
}
