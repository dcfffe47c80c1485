// Stand-in backend (test scope): the memory of the stand-in for the app's backend server, seeded from seed.json
// beside it; accounts, sessions, devices, profiles and the rest change only through the requests.
package net.fentanix.cookietv.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fentanix.cookietv.model.dao.ProductDetailResult;
import net.fentanix.cookietv.model.vo.Banner;
import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.model.vo.ChannelPackage;
import net.fentanix.cookietv.model.vo.CombinedProductList;
import net.fentanix.cookietv.model.vo.Compensation;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.Trade;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/** Everything the server knows. Requests run one at a time (StandInServer.dispatch is synchronized). */
class State {
    static final long DAY = 24L * 60 * 60 * 1000;
    static final Gson GSON = new Gson();

    /** The server's address without the trailing slash, e.g. http://127.0.0.1:40123. */
    final String base;
    /** The seed as read, for a group to take its own section from (see list()). */
    final JsonObject seed;
    final Settings settings;
    final SecureRandom random = new SecureRandom();

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** SMS codes by request id; the SMS itself is never sent. */
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, Bill> bills = new LinkedHashMap<>();
    /** Facebook's users by the sign-in token Facebook gave them (StandInServer.facebookUser): name and e-mail. */
    final Map<String, String[]> facebookUsers = new HashMap<>();
    /** Logs the app reports (GET /api/error/vod). */
    final List<String> errorLogs = new ArrayList<>();
    /** Plays started per product (the watch-log group counts them; WATCH_COUNT order reads them). */
    final Map<String, Integer> plays = new HashMap<>();
    /** Every cookie movement of every account, oldest first (GET /api/user_trade/list): see move(). */
    final List<Move> moves = new ArrayList<>();

    // The catalogue: seed objects in the app's own model classes, with the server's extra keys beside them.
    final Map<String, ProductDetailResult> products = new LinkedHashMap<>();
    final Map<String, Category> categories = new LinkedHashMap<>();
    final Map<String, Banner> banners = new LinkedHashMap<>();
    final Map<String, Channel> channels = new LinkedHashMap<>();
    final Map<String, ChannelPackage> channelPackages = new LinkedHashMap<>();
    final Map<String, CombinedProductList> plans = new LinkedHashMap<>();
    /** Keys of the seed that the model classes lack, by object id (product, category, banner, channel, plan). */
    final Map<String, Extra> extras = new HashMap<>();

    State(String base) throws Exception {
        this.base = base;
        String text;
        try (Reader in = new InputStreamReader(State.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            StringBuilder b = new StringBuilder();
            char[] buf = new char[8192];
            for (int n; (n = in.read(buf)) > 0; ) b.append(buf, 0, n);
            text = b.toString().replace("${server}", base);
        }
        seed = JsonParser.parseString(text).getAsJsonObject();
        settings = GSON.fromJson(seed.get("settings"), Settings.class);
        long now = System.currentTimeMillis();
        for (User u : list("accounts", User.class)) {
            for (Dev d : u.devices) d.registered = now - d.daysAgo * DAY;
            for (Plan p : u.plans) {
                p.expires = now + p.daysLeft * DAY;
                p.bought = p.expires - 30 * DAY;
            }
            for (Plan p : u.rentals) {
                p.expires = now + p.daysLeft * DAY;
                p.bought = p.expires - 2 * DAY;
            }
            u.verifyBonusGiven = u.mobileVerified == 1;
            users.put(u.userId, u);
        }
        load("products", ProductDetailResult.class, products, "productId");
        load("categories", Category.class, categories, "id");
        load("banners", Banner.class, banners, "id");
        load("channels", Channel.class, channels, "id");
        load("channelPackages", ChannelPackage.class, channelPackages, "id");
        load("plans", CombinedProductList.class, plans, "productId");
    }

    /** A section of the seed as a list of the given class (app model or the server's own). */
    <T> List<T> list(String section, Class<T> type) {
        List<T> out = new ArrayList<>();
        JsonElement e = seed.get(section);
        if (e != null) for (JsonElement item : e.getAsJsonArray()) out.add(GSON.fromJson(item, type));
        return out;
    }

    private <T> void load(String section, Class<T> type, Map<String, T> into, String idKey) {
        JsonArray items = seed.getAsJsonArray(section);
        for (JsonElement item : items) {
            String id = item.getAsJsonObject().get(idKey).getAsString();
            into.put(id, GSON.fromJson(item, type));
            extras.put(id, GSON.fromJson(item, Extra.class));
        }
    }

    Extra extra(String id) {
        Extra e = extras.get(id);
        return e != null ? e : new Extra();
    }

    /** A deep copy through JSON, e.g. a seed Product as the plain Product of a list answer. */
    static <T> T copy(Object from, Type type) {
        return GSON.fromJson(GSON.toJson(from), type);
    }

    String newId(String prefix) {
        return prefix + Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
    }

    /** The server's date form, yyyyMMddHHmmss, in the given zone (the JVM's when null or unknown). */
    static String dt(long ms, String zone) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        if (zone != null && !zone.isEmpty()) f.setTimeZone(TimeZone.getTimeZone(zone));
        return f.format(new Date(ms));
    }

    // ---- accounts and sessions ----

    /** The user of a live session, or null for an unknown or expired one (the callers' "305"). */
    User user(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null) return null;
        if (s.expires < System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return users.get(s.userId);
    }

    /** The viewer profile chosen on a live session, or null. */
    Viewer viewerOf(String token) {
        User u = user(token);
        return u == null ? null : u.profile(sessions.get(token).profileId);
    }

    Session open(User u, String deviceId) {
        Session s = new Session();
        s.token = newId("S");
        s.userId = u.userId;
        s.deviceId = deviceId;
        s.expires = System.currentTimeMillis() + settings.sessionDays * DAY;
        sessions.put(s.token, s);
        return s;
    }

    /** The account of a mobile number as typed ("+959...", "959..." or "09..."), or null. */
    User byMobile(String mobile) {
        String digits = digits(mobile);
        for (User u : users.values()) if (!digits.isEmpty() && digits.equals(digits(u.mobile))) return u;
        return null;
    }

    static String digits(String mobile) {
        String d = mobile == null ? "" : mobile.replaceAll("[^0-9]", "");
        return d.startsWith("0") ? "95" + d.substring(1) : d;
    }

    // ---- SMS codes and bills: what the test hooks read and set ----

    Code newCode(String mobile, String userId) {
        Code c = new Code();
        c.requestId = newId("R");
        c.mobile = mobile;
        c.userId = userId;
        c.code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        c.expires = System.currentTimeMillis() + settings.codeMinutes * 60000L;
        codes.put(c.requestId, c);
        return c;
    }

    String lastCode(String mobile) {
        Code last = null;
        for (Code c : codes.values()) if (digits(c.mobile).equals(digits(mobile)) && (last == null || c.expires >= last.expires)) last = c;
        return last == null ? null : last.code;
    }

    /** A bill made by a billing stand-in: it stays unpaid until a test marks it paid; onPaid then runs once. */
    Bill newBill(String userId, int amount, String kind, Runnable onPaid) {
        Bill b = new Bill();
        b.id = newId("B");
        b.userId = userId;
        b.amount = amount;
        b.kind = kind;
        b.onPaid = onPaid;
        bills.put(b.id, b);
        return b;
    }

    boolean markPaid(String billId) {
        Bill b = bills.get(billId);
        if (b == null || b.paid) return false;
        b.paid = true;
        if (b.onPaid != null) b.onPaid.run();
        return true;
    }

    // ---- cookies ----

    /**
     * Moves cookies into (positive parts) or out of (negative parts) an account and records it as a trade of the
     * given type (BUY, GIFT, FIRST_JOIN, CHARGE_BY_COUPON, BUY_PRODUCT...); the Trade is returned to be filled further.
     */
    Trade move(User u, String tradeType, int paid, int free) {
        u.paidCookies += paid;
        u.freeCookies += free;
        Move m = new Move();
        m.userId = u.userId;
        m.paid = paid;
        m.free = free;
        m.trade = Group.make(Trade.class, "tradeId", newId("T"), "tradeType", tradeType, "amount", paid + free,
                "createdDt", System.currentTimeMillis());
        moves.add(m);
        return m.trade;
    }

    /** Takes a price from an account, free cookies first; the caller has checked the balance. */
    Trade spend(User u, String tradeType, int price) {
        int free = Math.min(u.freeCookies, price);
        return move(u, tradeType, free - price, -free);
    }

    /** Adds days to a plan or rental of the product: from its end while one runs, else from now. Returns the new end. */
    static long extend(List<Plan> held, String productId, int days) {
        long now = System.currentTimeMillis();
        for (Plan p : held) if (p.productId.equals(productId) && p.expires > now) return p.expires += days * DAY;
        Plan p = new Plan();
        p.productId = productId;
        p.bought = now;
        p.expires = now + days * DAY;
        held.add(p);
        return p.expires;
    }

    // ---- what a user may watch ----

    /** Active plans of the user (none for null). */
    List<Plan> activePlans(User u) {
        List<Plan> out = new ArrayList<>();
        if (u != null) for (Plan p : u.plans) if (p.expires > System.currentTimeMillis() && plans.containsKey(p.productId)) out.add(p);
        return out;
    }

    /** Channel packages that the user's active plans include. */
    Set<String> packagesOf(User u) {
        Set<String> out = new LinkedHashSet<>();
        for (Plan p : activePlans(u)) {
            ChannelPackage cp = plans.get(p.productId).getChannelPackage();
            if (cp != null) out.add(cp.getId());
        }
        return out;
    }

    /** The parent (package or series) of a product, or null. */
    String parentOf(String productId) {
        for (Map.Entry<String, Extra> e : extras.entrySet()) if (e.getValue().children.contains(productId)) return e.getKey();
        return null;
    }

    /**
     * Whether the user may play a product: 1 with a rental of it or of its package/series, or with a plan of high
     * enough tier covering its SVOD category; 2 with a plan of too low a tier; else 0. The grant's end is in expires.
     */
    Grant grant(User u, String productId) {
        Grant g = new Grant();
        if (u == null || !products.containsKey(productId)) return g;
        long now = System.currentTimeMillis();
        String parent = parentOf(productId);
        for (Plan r : u.rentals) {
            if (r.expires > now && (r.productId.equals(productId) || r.productId.equals(parent))) {
                g.watchable = 1;
                g.expires = Math.max(g.expires, r.expires);
            }
        }
        if (g.watchable == 1) return g;
        int needed = Integer.MAX_VALUE;
        for (CombinedProductList plan : plans.values()) {
            Category c = plan.getCategory();
            if (c != null && (inCategory(c.getId(), productId) || inCategory(c.getId(), parent))) {
                needed = Math.min(needed, extra(plan.getProductId()).tier);
            }
        }
        if (needed == Integer.MAX_VALUE) return g;
        for (Plan p : activePlans(u)) {
            if (extra(p.productId).tier >= needed) {
                g.watchable = 1;
                g.expires = Math.max(g.expires, p.expires);
            } else if (g.watchable == 0) {
                g.watchable = 2;
            }
        }
        return g;
    }

    boolean inCategory(String categoryId, String productId) {
        return productId != null && extra(categoryId).products.contains(productId);
    }

    // ---- records ----

    static class Settings {
        int minVersion;
        String service;
        String notice;
        boolean noticeCloses;
        int sessionDays;
        int deviceLimit;
        int deviceHoldDays;
        int profileLimit;
        int codeMinutes;
        int verifyBonus;
        int bonusDays;
        List<String> countryCodes = new ArrayList<>();
        /** The platforms that the start gate serves ("a": Android). */
        List<String> platforms = new ArrayList<>(Collections.singletonList("a"));
    }

    /** The server's keys beside a seed object (see seed.json's _about). */
    static class Extra {
        String parent;
        String categoryId;
        String event;
        int tier;
        List<String> products = new ArrayList<>();
        List<String> children = new ArrayList<>();
        List<String> trailers = new ArrayList<>();
        List<String> vods = new ArrayList<>();
        List<Programme> programmes = new ArrayList<>();
    }

    /** One programme of a channel's day; the day repeats. */
    static class Programme {
        String name;
        int minutes;
        String synopsis;
    }

    /** An account. */
    static class User {
        String userId;
        String userCode;
        String mobile;
        String password;
        String email;
        String name;
        /** The account's time zone; none in the seed, so the app keeps the device's (the zone its dates are read in). */
        String timezone;
        String imageUrl;
        /** The Facebook token the account was made with, or null. */
        String facebook;
        int mobileVerified;
        int paidCookies;
        int freeCookies;
        boolean verifyBonusGiven;
        /** Signed in once (a first join is the first sign-in of an account with no device). */
        boolean joined;
        /** Bonuses the account is owed (seed: type and amount), given with its next sign-in. */
        List<Compensation> compensations = new ArrayList<>();
        /** The welcome gift item chosen (POST /api/welcome_gift/choice), or null while the offer stands. */
        String welcomeGift;
        /** The set-top box paired by QR code (GET /api/box/add), or null. */
        String boxId;
        List<Dev> devices = new ArrayList<>();
        List<Viewer> profiles = new ArrayList<>();
        /** Subscriptions (plan productId) and rentals (product or package productId) with their ends. */
        List<Plan> plans = new ArrayList<>();
        List<Plan> rentals = new ArrayList<>();

        Viewer profile(String id) {
            for (Viewer v : profiles) if (v.id.equals(id)) return v;
            return null;
        }

        Dev device(String id) {
            for (Dev d : devices) if (d.id.equals(id)) return d;
            return null;
        }
    }

    /** A registered device of an account. */
    static class Dev {
        String id;
        int slot;
        String model;
        int daysAgo;
        long registered;
    }

    /** A viewer profile of an account, with what is kept per profile. */
    static class Viewer {
        String id;
        String nickName;
        String type;
        String avatar;
        boolean parentalControl;
        boolean verifiedAdult;
        long dateOfBirth;
        /** Wish list, oldest first. */
        Set<String> wishes = new LinkedHashSet<>();
        /** Resume positions in seconds by product, least recently watched first. */
        LinkedHashMap<String, Integer> offsets = new LinkedHashMap<>();
        /** Titles played (the VOD watch log), least recently first. */
        LinkedHashSet<String> watched = new LinkedHashSet<>();
        /** Keywords searched with saveHistory, least recently first. */
        LinkedHashSet<String> searches = new LinkedHashSet<>();
    }

    /** A plan subscription or a rental. */
    static class Plan {
        String productId;
        int daysLeft;
        long bought;
        long expires;
    }

    static class Session {
        String token;
        String userId;
        String deviceId;
        /** The viewer profile chosen on this session (POST /api/account/set/profile). */
        String profileId;
        long expires;
    }

    static class Code {
        String requestId;
        String mobile;
        String userId;
        String code;
        long expires;
        boolean used;
        /** Made by a password reset: lets POST /api/account/set/password through without a session. */
        boolean reset;
    }

    static class Bill {
        String id;
        String userId;
        int amount;
        String kind;
        /** The payment gateway, as the history shows it (set by the page that opened the bill). */
        String pg;
        boolean paid;
        Runnable onPaid;
    }

    /** A cookie movement: the Trade the app reads, and how many paid and free cookies it moved. */
    static class Move {
        String userId;
        int paid;
        int free;
        Trade trade;
    }

    static class Grant {
        int watchable;
        long expires;
    }
}
