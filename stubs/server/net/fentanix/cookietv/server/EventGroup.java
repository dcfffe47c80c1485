// Stand-in backend (test scope): the event endpoints of the stand-in for the app's backend: events and joining them,
// the running promotions, the daily check-in with its weekly rewards, lucky-draw tickets, the welcome gift and
// referral codes. Rewards of cookies go to the account's free cookies.
package net.fentanix.cookietv.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fentanix.cookietv.model.dao.DailyCheckHistoryResult;
import net.fentanix.cookietv.model.dao.DailyCheckResult;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.LuckyDrawRequest;
import net.fentanix.cookietv.model.dao.PromotionResult;
import net.fentanix.cookietv.model.dao.WelcomeGiftResult;
import net.fentanix.cookietv.model.ro.WelcomeGiftRequest;
import net.fentanix.cookietv.model.vo.DailyCheckList;
import net.fentanix.cookietv.model.vo.DailyCheckReward;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.PromotionVO;
import net.fentanix.cookietv.model.vo.RequestEvent;
import net.fentanix.cookietv.model.vo.WelcomeGiftVO;
import net.fentanix.cookietv.util.DailyCheck;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

class EventGroup extends Group {
    /** An event or promotion that is over (or not on now). */
    static final String CLOSED = "558";
    /** Checked in today already. */
    static final String DONE_TODAY = "559";

    /** Events joined, by account. */
    final Map<String, Set<String>> joined = new HashMap<>();
    /** Daily check-ins, by account, oldest first. */
    final Map<String, List<DailyCheckList>> checkIns = new HashMap<>();
    /** The account whose referral code each account entered. */
    final Map<String, String> referredBy = new HashMap<>();
    private final JsonObject daily;
    private final JsonObject gift;

    EventGroup(State state) {
        super(state);
        daily = state.seed.getAsJsonObject("dailyCheck");
        gift = state.seed.getAsJsonObject("welcomeGift");
        on("GET", "/api/event", req -> {
            List<PromotionVO> list = new ArrayList<>();
            for (JsonObject o : state.list("promotions", JsonObject.class)) {
                if (window(o) != null) list.add(State.GSON.fromJson(o, PromotionVO.class));
            }
            return answer(PromotionResult.class, list.isEmpty() ? CLOSED : OK, "event_list", list);
        });
        on("POST", "/api/event/detail", req -> {
            Product p = event(req.str("eventId"));
            return p == null ? answer(Product.class, NOT_FOUND) : set(p, "resultCode", OK);
        });
        signedIn("POST", "/api/event/join", DefaultResult.class, this::join);
        signedIn("GET", "/api/event/lucky_draw", LuckyDrawRequest.class, this::luckyDraw);
        signedIn("GET", "/api/event/daily_check_in", DailyCheckResult.class,
                (req, u) -> running("DAILY_CHECK_IN") == null ? answer(DailyCheckResult.class, CLOSED) : week(u, OK));
        signedIn("POST", "/api/event/daily_check_in", DailyCheckResult.class, this::checkIn);
        signedIn("GET", "/api/event/daily_check_in/history", DailyCheckHistoryResult.class, this::checkHistory);
        signedIn("GET", "/api/welcome_gift", WelcomeGiftResult.class, this::gifts);
        signedIn("POST", "/api/welcome_gift/choice", Product.class, this::choose);
        signedIn("POST", "/api/user_recommend", DefaultResult.class, this::refer);
    }

    // ---- events and promotions ----

    /** The event product (type EVENT) of an event id, or null. */
    private Product event(String id) {
        for (Product p : state.list("events", Product.class)) if (p.getEvent() != null && p.getEvent().getId().equals(id)) return p;
        return null;
    }

    /** Joins the event (id in the JSON body, or the query): 404 unknown, 558 closed; joining again is answered alike. */
    private Object join(Req req, State.User u) {
        RequestEvent body = req.body(RequestEvent.class);
        Product p = event(body != null ? body.getEventId() : req.str("eventId"));
        if (p == null) return answer(DefaultResult.class, NOT_FOUND);
        if (!p.getEvent().isEnabled()) return answer(DefaultResult.class, CLOSED);
        joined.computeIfAbsent(u.userId, k -> new HashSet<>()).add(p.getEvent().getId());
        return ok(DefaultResult.class);
    }

    /** A promotion's days (fromDay to toDay, counted from today) as start and end, when they include now; else null. */
    private long[] window(JsonObject promotion) {
        long today = midnight(System.currentTimeMillis(), null).getTimeInMillis();
        long start = today + promotion.get("fromDay").getAsInt() * State.DAY;
        long end = today + (promotion.get("toDay").getAsInt() + 1) * State.DAY - 1;
        long now = System.currentTimeMillis();
        return start <= now && now <= end ? new long[] {start, end} : null;
    }

    private long[] running(String type) {
        for (JsonObject o : state.list("promotions", JsonObject.class)) if (o.get("type").getAsString().equals(type)) return window(o);
        return null;
    }

    /** The lucky-draw tickets: one per plan the account bought since the draw began; 558 when no draw is on. */
    private Object luckyDraw(Req req, State.User u) {
        long[] draw = running("LUCKY_DRAW");
        if (draw == null) return answer(LuckyDrawRequest.class, CLOSED);
        int tickets = 0;
        for (State.Plan p : u.plans) if (p.bought >= draw[0]) tickets++;
        return ok(LuckyDrawRequest.class, "luckyDrawCount", tickets, "userId", u.userId);
    }

    // ---- daily check-in ----

    /** Midnight starting the day of the time, in the zone (the JVM's when null). */
    private static Calendar midnight(long ms, String zone) {
        Calendar c = Calendar.getInstance(zone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(zone));
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private List<DailyCheckList> checks(State.User u) {
        return checkIns.computeIfAbsent(u.userId, k -> new ArrayList<>());
    }

    /**
     * This week (Sunday "1" to Saturday "7", in the account's zone): each day's reward (the special one on the
     * seed's specialDay) and the amount of each day checked in, with the server's time and the next day's start.
     */
    private DailyCheckResult week(State.User u, String code) {
        long now = System.currentTimeMillis();
        Calendar day = midnight(now, u.timezone);
        Calendar sunday = (Calendar) day.clone();
        sunday.add(Calendar.DATE, 1 - day.get(Calendar.DAY_OF_WEEK));
        HashMap<String, DailyCheckReward> rewards = new HashMap<>();
        JsonArray amounts = daily.getAsJsonArray("rewards");
        for (int i = 1; i <= 7; i++) {
            rewards.put(String.valueOf(i), make(DailyCheckReward.class, "amount", amounts.get(i - 1).getAsInt(),
                    "useSpecialResource", i == daily.get("specialDay").getAsInt()));
        }
        HashMap<String, Integer> history = new HashMap<>();
        for (DailyCheckList c : checks(u)) {
            if (c.getCreatedDt() >= sunday.getTimeInMillis()) {
                history.put(String.valueOf(midnight(c.getCreatedDt(), u.timezone).get(Calendar.DAY_OF_WEEK)), c.getAmount());
            }
        }
        day.add(Calendar.DATE, 1);
        DailyCheckResult out = answer(DailyCheckResult.class, code, "rewardMapping", rewards, "historyMapping", history,
                "serverTime", now, "nextServerResetTime", day.getTimeInMillis());
        JsonArray icons = daily.getAsJsonArray("icons");
        for (int i = 0; i < icons.size(); i++) set(out, "icon_image_url_" + (i + 1), icons.get(i).getAsString());
        return out;
    }

    /** Today's reward to the free cookies (a DAILY_CHECK_IN trade), once a day (559 after that; 558 when the check-in is not on). */
    private Object checkIn(Req req, State.User u) {
        if (running("DAILY_CHECK_IN") == null) return answer(DailyCheckResult.class, CLOSED);
        long now = System.currentTimeMillis();
        Calendar today = midnight(now, u.timezone);
        for (DailyCheckList c : checks(u)) if (c.getCreatedDt() >= today.getTimeInMillis()) return week(u, DONE_TODAY);
        int amount = daily.getAsJsonArray("rewards").get(today.get(Calendar.DAY_OF_WEEK) - 1).getAsInt();
        checks(u).add(make(DailyCheckList.class, "userId", u.userId, "createdDt", now, "amount", amount,
                "expireDt", now + state.settings.bonusDays * State.DAY));
        state.move(u, "DAILY_CHECK_IN", 0, amount);
        return week(u, OK);
    }

    /** The check-ins of the last dayLimit days (newest first, with their total) and the rewards running out within as many days. */
    private Object checkHistory(Req req, State.User u) {
        long now = System.currentTimeMillis();
        int days = Math.max(1, req.num("dayLimit", 7));
        Calendar from = midnight(now, u.timezone);
        from.add(Calendar.DATE, 1 - days);
        List<DailyCheckList> recent = new ArrayList<>();
        List<DailyCheck> expiring = new ArrayList<>();
        int received = 0;
        int toExpire = 0;
        for (DailyCheckList c : checks(u)) {
            if (c.getCreatedDt() >= from.getTimeInMillis()) {
                recent.add(0, c);
                received += c.getAmount();
            }
            if (c.getExpireDt() > now && c.getExpireDt() <= now + days * State.DAY) {
                expiring.add(make(DailyCheck.class, "amount", c.getAmount(), "expireDt", c.getExpireDt()));
                toExpire += c.getAmount();
            }
        }
        Calendar next = midnight(now, u.timezone);
        next.add(Calendar.DATE, 1);
        return ok(DailyCheckHistoryResult.class, "dailyCheckInList", recent, "checkInCount", recent.size(), "serverTime", now,
                "nextServerResetTime", next.getTimeInMillis(), "expiringList", expiring, "totalAmountToExpire", toExpire,
                "totalAmountReceived", received);
    }

    // ---- welcome gift and referral ----

    /** The offer (films, or plans for another type), or 404 once the account has chosen. */
    private Object gifts(Req req, State.User u) {
        if (u.welcomeGift != null) return answer(WelcomeGiftResult.class, NOT_FOUND);
        List<WelcomeGiftVO> items = new ArrayList<>();
        for (JsonObject o : items()) items.add(State.GSON.fromJson(o, WelcomeGiftVO.class));
        String type = gift.get("type").getAsString();
        return ok(WelcomeGiftResult.class, "type", type, type.equals("VOD") ? "vodList" : "combinedProductList", items,
                "descriptionEn", gift.get("descriptionEn").getAsString(), "descriptionMm", gift.get("descriptionMm").getAsString());
    }

    private List<JsonObject> items() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : gift.getAsJsonArray("items")) out.add(e.getAsJsonObject());
        return out;
    }

    /**
     * The chosen item's title is the account's for the gift's days (a plan becomes a subscription, a title a
     * rental), answered with that product; 404 for an unknown item or once the account has chosen.
     */
    private Object choose(Req req, State.User u) {
        WelcomeGiftRequest body = req.body(WelcomeGiftRequest.class);
        String id = body == null ? "" : body.getWelcomeGiftItemId();
        JsonObject item = null;
        for (JsonObject o : items()) if (o.get("welcomeGiftItemId").getAsString().equals(id)) item = o;
        if (item == null || u.welcomeGift != null) return answer(Product.class, NOT_FOUND);
        u.welcomeGift = id;
        State.Plan p = new State.Plan();
        p.productId = item.get("productId").getAsString();
        p.bought = System.currentTimeMillis();
        p.expires = p.bought + gift.get("days").getAsInt() * State.DAY;
        if (state.plans.containsKey(p.productId)) {
            u.plans.add(p);
            return ok(Product.class, "productId", p.productId, "name", state.plans.get(p.productId).getName());
        }
        u.rentals.add(p);
        Product out = State.copy(state.products.get(p.productId), Product.class);
        out.setWatchable(state.grant(u, p.productId).watchable);
        return set(out, "resultCode", OK);
    }

    /**
     * Registers the friend whose user code was entered; both get the referral bonus as free cookies. 420 when the
     * account entered one before, 421 for an unknown code, 424 for the account's own.
     */
    private Object refer(Req req, State.User u) {
        if (referredBy.containsKey(u.userId)) return answer(DefaultResult.class, "420");
        State.User friend = null;
        for (State.User c : state.users.values()) if (c.userCode.equalsIgnoreCase(req.str("userCode").trim())) friend = c;
        if (friend == null) return answer(DefaultResult.class, "421");
        if (friend == u) return answer(DefaultResult.class, "424");
        referredBy.put(u.userId, friend.userId);
        int bonus = state.seed.getAsJsonObject("referral").get("bonus").getAsInt();
        state.move(u, "RECOMMEND", 0, bonus);
        state.move(friend, "RECOMMENDED", 0, bonus);
        return ok(DefaultResult.class);
    }
}
