// Stand-in backend (test scope): the gift endpoints of the stand-in for the app's backend. A gift of cookies or of
// a title is paid with paid cookies and shared as a link carrying its trade id; whoever opens the link claims it,
// and the sender may cancel it (and get the cookies back) until then.
package net.fentanix.cookietv.server;

import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.GiftFromResult;
import net.fentanix.cookietv.model.dao.GiftResult;
import net.fentanix.cookietv.model.dao.PayResult;
import net.fentanix.cookietv.model.vo.Payment;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.Trade;

import java.util.HashMap;
import java.util.Map;

class GiftGroup extends Group {
    /** A gift claimed or cancelled already (no caller checks a code for it). */
    static final String GONE = "410";

    private final WalletGroup wallet;
    /** Gifts by the trade id of their link. */
    private final Map<String, Gift> gifts = new HashMap<>();

    GiftGroup(State state, WalletGroup wallet) {
        super(state);
        this.wallet = wallet;
        signedIn("POST", "/api/user_cookie/gift_to", GiftResult.class, this::giveCookies);
        signedIn("POST", "/api/product/gift_to", PayResult.class, this::giveTitle);
        anyone("GET", "/api/trade", Trade.class, this::trade);
        signedIn("POST", "/api/user_cookie/gift_from", DefaultResult.class, (req, u) -> claim(req, u, DefaultResult.class));
        signedIn("POST", "/api/product/gift_from", GiftFromResult.class, (req, u) -> claim(req, u, GiftFromResult.class));
        signedIn("POST", "/api/user_cookie/gift_cancel", DefaultResult.class, (req, u) -> cancel(req, u, false));
        signedIn("POST", "/api/product/gift_cancel", DefaultResult.class, (req, u) -> cancel(req, u, true));
    }

    /** 400 for fewer than one cookie, 516 beyond the paid cookies. */
    private Object giveCookies(Req req, State.User u) {
        int amount = req.num("amount", 0);
        if (amount < 1) return answer(GiftResult.class, WalletGroup.BAD_REQUEST);
        if (u.paidCookies < amount) return answer(GiftResult.class, WalletGroup.NOT_ENOUGH_PAID);
        Gift g = give(u, state.move(u, "GIFT", -amount, 0));
        g.cookies = amount;
        return ok(GiftResult.class, "tradeId", g.sent.getTradeId());
    }

    /** The rental or purchase of a title, priced as by POST /api/billing/create; 516 beyond the paid cookies. */
    private Object giveTitle(Req req, State.User u) {
        WalletGroup.Sale s = wallet.sale(req.str("productPriceId"), req.str("purchaseType"));
        if (s == null || s.plan) return answer(PayResult.class, NOT_FOUND, "message", "No such price.");
        String refused = wallet.terms(s, u, req);
        if (refused != null) return answer(PayResult.class, refused, "message", "This voucher cannot be used here.");
        if (u.paidCookies < s.charge) return answer(PayResult.class, WalletGroup.NOT_ENOUGH_PAID, "message", "Gifts are paid with paid cookies.");
        Gift g = give(u, wallet.settle(u, s, state.move(u, "GIFT_PRODUCT", -s.charge, 0), 0));
        g.sale = s;
        return ok(PayResult.class, "productId", s.productId, "tradeId", g.sent.getTradeId(), "message", "");
    }

    private Gift give(State.User u, Trade sent) {
        Gift g = new Gift();
        g.from = u;
        g.sent = set(sent, "cancellable", 1);
        gifts.put(sent.getTradeId(), g);
        return g;
    }

    /** What a gift link gives (the cookies, or the title in payment), for the popup that offers it; 410 once taken or cancelled. */
    private Object trade(Req req, State.User u) {
        Gift g = gifts.get(req.str("tradeId"));
        if (g == null) return answer(Trade.class, NOT_FOUND);
        Trade t = set(State.copy(g.sent, Trade.class), "amount", g.sale == null ? g.cookies : g.sale.charge, "fromUserName", g.from.name);
        return set(t, "resultCode", g.to != null || g.cancelled ? GONE : OK);
    }

    /**
     * Takes a gift: cookies come in as paid cookies (a GIFT trade), a title as a rental from now (a GIFT_PRODUCT
     * trade to the taker). 404 for an unknown link or one of the other kind, 410 when taken or cancelled, 403 for the sender.
     */
    private Object claim(Req req, State.User u, Class<?> answer) {
        Gift g = gifts.get(req.str("tradeId"));
        boolean title = answer == GiftFromResult.class;
        if (g == null || (g.sale != null) != title) return answer(answer, NOT_FOUND, "message", "No such gift.");
        if (g.to != null || g.cancelled) return answer(answer, GONE, "message", "This gift is no longer valid.");
        if (g.from == u) return answer(answer, WalletGroup.NOT_ALLOWED, "message", "A gift is for someone else.");
        g.to = u;
        set(g.sent, "toUserId", u.userId, "toUserName", u.name, "cancellable", 0);
        if (!title) {
            set(state.move(u, "GIFT", g.cookies, 0), "fromUserName", g.from.name);
            return ok(DefaultResult.class, "message", "");
        }
        long end = State.extend(u.rentals, g.sale.productId, g.sale.days);
        Payment pay = State.copy(g.sent.getPayment(), Payment.class);
        pay.setExpiredDt(State.dt(end, u.timezone));
        set(state.move(u, "GIFT_PRODUCT", 0, 0), "toUserId", u.userId, "toUserName", u.name, "fromUserName", g.from.name, "payment", pay);
        Product p = State.copy(state.products.get(g.sale.productId), Product.class);
        p.setWatchable(state.grant(u, p.getProductId()).watchable);
        return ok(GiftFromResult.class, "product", p, "message", "");
    }

    /** The sender takes back a gift nobody has taken: the paid cookies return (GIFT_CANCEL or GIFT_PRODUCT_CANCEL). */
    private Object cancel(Req req, State.User u, boolean title) {
        Gift g = gifts.get(req.str("tradeId"));
        if (g == null || (g.sale != null) != title || g.from != u) return answer(DefaultResult.class, NOT_FOUND);
        if (g.to != null || g.cancelled) return answer(DefaultResult.class, GONE);
        g.cancelled = true;
        set(g.sent, "cancellable", 0);
        Trade back = state.move(u, title ? "GIFT_PRODUCT_CANCEL" : "GIFT_CANCEL", -g.sent.getAmount(), 0);
        set(back, "payment", g.sent.getPayment());
        return ok(DefaultResult.class);
    }

    static class Gift {
        State.User from;
        Trade sent;
        int cookies;
        WalletGroup.Sale sale;
        State.User to;
        boolean cancelled;
    }
}
