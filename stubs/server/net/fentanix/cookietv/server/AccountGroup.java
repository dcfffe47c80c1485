// Stand-in backend (test scope): the account endpoints of the stand-in for the app's backend: sign-in by mobile
// number (or user code) and password, or by a Facebook token (Facebook, a sign-in service, is not rebuilt: only
// tokens that a test registered for a Facebook user go through), mobile verification and password reset by SMS code
// (no SMS is sent), e-mail, password, viewer profiles and their preferences.
package net.fentanix.cookietv.server;

import net.fentanix.cookietv.model.dao.CountryListResult;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.ProfileListResult;
import net.fentanix.cookietv.model.dao.ResetPasswordResult;
import net.fentanix.cookietv.model.dao.UserProfileListResult;
import net.fentanix.cookietv.model.dao.UserProfilePreferenceResult;
import net.fentanix.cookietv.model.dao.UserProfileResult;
import net.fentanix.cookietv.model.dao.VerifiedResult;
import net.fentanix.cookietv.model.ro.AdultConfirmRequest;
import net.fentanix.cookietv.model.ro.EmailRequest;
import net.fentanix.cookietv.model.ro.MobileRequest;
import net.fentanix.cookietv.model.ro.UserPreferenceRequest;
import net.fentanix.cookietv.model.vo.Account;
import net.fentanix.cookietv.model.vo.ActiveSubscription;
import net.fentanix.cookietv.model.vo.CombinedProductList;
import net.fentanix.cookietv.model.vo.Compensation;
import net.fentanix.cookietv.model.vo.CountryList;
import net.fentanix.cookietv.model.vo.ExpiredSubscription;
import net.fentanix.cookietv.model.vo.Profile;
import net.fentanix.cookietv.model.vo.UserPreference;
import net.fentanix.cookietv.model.vo.UserProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

class AccountGroup extends Group {
    /** A wrong password at sign-in (no caller checks a code for it; the message is shown). */
    static final String WRONG_PASSWORD = "401";

    AccountGroup(State state) {
        super(state);
        on("POST", "/api/account/login", this::login);
        on("POST", "/api/account/login_by_facebook", this::facebook);
        signedIn("GET", "/api/account/get", Account.class, (req, u) -> account(u, state.sessions.get(req.session), OK));
        on("GET", "/api/account/available_country_code", req -> ok(CountryListResult.class, "list", countries()));
        on("GET", "/api/mobile/verify_code_request", req -> requestCode(req.str("mobile"), user(req)));
        signedIn("PATCH", "/api/mobile/verify_code_request", DefaultResult.class,
                (req, u) -> requestCode(get(req.body(MobileRequest.class), "mobile"), u));
        signedIn("POST", "/api/mobile/verify", VerifiedResult.class, this::verify);
        signedIn("PATCH", "/api/account/set/email", DefaultResult.class, this::setEmail);
        on("POST", "/api/account/set/password", this::setPassword);
        on("GET", "/api/account/reset_password", this::resetPassword);
        on("GET", "/api/profile/list", req -> ok(ProfileListResult.class, "list", state.list("avatars", Profile.class)));
        signedIn("GET", "/api/account/profile/list", UserProfileListResult.class, (req, u) -> ok(UserProfileListResult.class, "list", profiles(u)));
        signedIn("POST", "/api/account/set/profile", UserProfileResult.class, this::chooseProfile);
        signedIn("POST", "/api/account/add/profile", UserProfileResult.class, this::addProfile);
        signedIn("POST", "/api/account/update/profile", UserProfileResult.class, this::updateProfile);
        signedIn("POST", "/api/account/remove/profile", DefaultResult.class, this::removeProfile);
        signedIn("GET", "/api/account/profile/preference", UserProfilePreferenceResult.class,
                (req, u) -> preference(u.profile(req.str("userProfileId")), null));
        signedIn("PATCH", "/api/account/profile/preference", UserProfilePreferenceResult.class, (req, u) -> {
            UserPreferenceRequest body = req.body(UserPreferenceRequest.class);
            return preference(u.profile(body.getUserProfileId()), body.getPreference());
        });
        signedIn("POST", "/api/account/adult_verify/profile", DefaultResult.class, this::adultVerify);
    }

    // ---- sign-in ----

    /**
     * The three forms of POST /api/account/login: userCode (the code or the mobile number) or mobile, with the
     * password Base64-encoded (either alphabet, wrapped or not). A device the account has not registered gets a
     * session all the same; with the device limit reached the answer is 325 with the device list (the app then asks
     * which device to replace and calls /api/device/add).
     */
    private Object login(Req req) {
        String name = req.query.containsKey("mobile") ? req.str("mobile") : req.str("userCode");
        State.User u = state.byMobile(name);
        for (State.User c : state.users.values()) if (u == null && c.userCode.equalsIgnoreCase(name)) u = c;
        if (u == null) return answer(Account.class, NOT_FOUND, "message", "No account has this mobile number.");
        if (!u.password.equals(decode(req.str("password")))) return answer(Account.class, WRONG_PASSWORD, "message", "Wrong password.");
        return signIn(req, u);
    }

    /**
     * POST /api/account/login_by_facebook: a token that Facebook did not give (one no test registered) is refused. The
     * first sign-in of a Facebook user makes the account, with the name and e-mail Facebook gives, no verified mobile
     * number and a main profile; later ones sign in to it.
     */
    private Object facebook(Req req) {
        String token = req.str("accessToken");
        String[] who = state.facebookUsers.get(token);
        if (who == null) return answer(Account.class, WRONG_PASSWORD, "message", "Facebook did not accept this sign-in.");
        State.User u = null;
        for (State.User c : state.users.values()) if (token.equals(c.facebook)) u = c;
        if (u == null) {
            u = new State.User();
            u.userId = state.newId("u-");
            u.userCode = "CT" + (1001 + state.users.size());
            u.name = who[0];
            u.email = who[1];
            u.mobile = "";
            u.facebook = token;
            State.Viewer v = new State.Viewer();
            v.id = state.newId("up-");
            v.nickName = who[0];
            v.type = "MAIN";
            v.avatar = state.list("avatars", Profile.class).get(0).getId();
            u.profiles.add(v);
            state.users.put(u.userId, u);
        }
        return signIn(req, u);
    }

    /** A sign-in to an account: a session on the device, and the device limit (325) for a device the account lacks. */
    private Object signIn(Req req, State.User u) {
        State.Session s = state.open(u, req.str("deviceId"));
        State.Viewer v = u.profile(req.str("userProfileId"));
        s.profileId = v != null ? v.id : u.profiles.get(0).id;
        boolean known = u.device(s.deviceId) != null;
        Account a = account(u, s, known || u.devices.size() < state.settings.deviceLimit ? OK : "325");
        if (a.getResultCode().equals(OK)) welcome(u, a);
        return a;
    }

    /**
     * A sign-in that goes through: the first of an account with no device yet is its first join, and the bonuses
     * the account is owed come with it as free cookies, each once.
     */
    private void welcome(State.User u, Account a) {
        a.setIsFirstJoin(!u.joined && u.devices.isEmpty() ? 1 : 0);
        u.joined = true;
        long end = System.currentTimeMillis() + state.settings.bonusDays * State.DAY;
        for (Compensation c : u.compensations) {
            state.move(u, c.getType(), 0, c.getAmount());
            a.getCompensationList().add(make(Compensation.class, "type", c.getType(), "amount", c.getAmount(), "expireDt", State.dt(end, u.timezone)));
        }
        u.compensations.clear();
    }

    /** The password sent as Base64 (Base64.DEFAULT or NO_WRAP|URL_SAFE), or null when it is not Base64. */
    static String decode(String sent) {
        try {
            String b64 = sent.replaceAll("\\s", "").replace('-', '+').replace('_', '/');
            return new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The Account the sign-in callers read, for the session's device and profile. */
    Account account(State.User u, State.Session s, String code) {
        State.Dev d = u.device(s.deviceId);
        List<ActiveSubscription> active = new ArrayList<>();
        List<ExpiredSubscription> ending = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (State.Plan p : state.activePlans(u)) {
            CombinedProductList plan = state.plans.get(p.productId);
            String buy = State.dt(p.bought, u.timezone);
            String end = State.dt(p.expires, u.timezone);
            active.add(subscription(state, u, p));
            int left = (int) ((p.expires - now) / State.DAY);
            if (left < 7) {
                ending.add(make(ExpiredSubscription.class, "id", p.productId, "name", plan.getName(), "buyDt", buy, "expireDt", end,
                        "purchastType", "VT", "leftDay", left));
            }
        }
        return answer(Account.class, code, "token", s.token, "userId", u.userId, "userCode", u.userCode, "userName", u.name,
                "accessNickname", u.name, "accessAccount", u.mobile, "email", u.email, "mobile", u.mobile, "imageUrl", u.imageUrl,
                "accessTimezone", u.timezone, "mobileVerifyRequired", 1, "mobileVerified", u.mobileVerified, "mobileVerifyType", "SMS",
                "slot", d != null ? d.slot : DeviceGroup.freeSlot(state, u), "deviceList", DeviceGroup.devices(state, u),
                "userProfile", userProfile(u.profile(s.profileId)), "activeSubscriptionList", active,
                "willBeExpiredSubscriptionList", ending, "compensationList", new ArrayList<Compensation>(), "message", "");
    }

    /** An active plan as the app reads it (in the Account, and GET /api/billing/active_subscription_list). */
    static ActiveSubscription subscription(State state, State.User u, State.Plan p) {
        String name = state.plans.get(p.productId).getName();
        return make(ActiveSubscription.class, "productId", p.productId, "name", name, "subName", name, "type", "VT",
                "tier", state.extra(p.productId).tier, "buyDt", State.dt(p.bought, u.timezone), "expireDt", State.dt(p.expires, u.timezone));
    }

    // ---- mobile number, e-mail, password ----

    private List<CountryList> countries() {
        List<CountryList> out = new ArrayList<>();
        for (String c : state.settings.countryCodes) out.add(make(CountryList.class, "countryNumber", c));
        return out;
    }

    /** 529 for a number of a country not served, 528 for the account's own verified number, 531 for another's. */
    private boolean valid(String mobile) {
        if (mobile == null || !mobile.matches("\\+[0-9]{9,15}")) return false;
        for (String c : state.settings.countryCodes) if (mobile.startsWith(c)) return true;
        return false;
    }

    private Object requestCode(String mobile, State.User u) {
        if (!valid(mobile)) return answer(DefaultResult.class, "529");
        State.User owner = state.byMobile(mobile);
        if (owner != null && owner == u && u.mobileVerified == 1) return answer(DefaultResult.class, "528");
        if (owner != null && owner != u) return answer(DefaultResult.class, "531");
        return ok(DefaultResult.class, "requestId", state.newCode(mobile, u == null ? null : u.userId).requestId);
    }

    /**
     * 533 for an unknown, used or expired request, 530 for a wrong code, 531 when the number was taken meanwhile;
     * the first verification of an account brings the verification bonus as free cookies (a FIRST_JOIN compensation).
     */
    private Object verify(Req req, State.User u) {
        State.Code c = state.codes.get(req.str("requestId"));
        if (c == null || c.used || c.expires < System.currentTimeMillis() || !u.userId.equals(c.userId)) {
            return answer(VerifiedResult.class, "533");
        }
        if (!c.code.equals(req.str("code").trim())) return answer(VerifiedResult.class, "530");
        State.User owner = state.byMobile(c.mobile);
        if (owner != null && owner != u) return answer(VerifiedResult.class, "531");
        c.used = true;
        u.mobile = c.mobile;
        u.mobileVerified = 1;
        List<Compensation> bonus = new ArrayList<>();
        if (!u.verifyBonusGiven && state.settings.verifyBonus > 0) {
            u.verifyBonusGiven = true;
            state.move(u, "FIRST_JOIN", 0, state.settings.verifyBonus);
            long end = System.currentTimeMillis() + state.settings.bonusDays * State.DAY;
            bonus.add(make(Compensation.class, "type", "FIRST_JOIN", "amount", state.settings.verifyBonus, "expireDt", State.dt(end, u.timezone)));
        }
        boolean ooredoo = c.mobile.startsWith("+9599") || c.mobile.startsWith("+9598");
        return ok(VerifiedResult.class, "compensationList", bonus, "isOoredoo", ooredoo ? 1 : 0);
    }

    /** 608 for a malformed address, 997 when it is already the account's. */
    private Object setEmail(Req req, State.User u) {
        String email = get(req.body(EmailRequest.class), "email");
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return answer(DefaultResult.class, "608");
        if (email.trim().equalsIgnoreCase(u.email)) return answer(DefaultResult.class, "997");
        u.email = email.trim();
        return ok(DefaultResult.class);
    }

    /**
     * The session's account, or without a session the account (by userId or mobile) with a password-reset code
     * still running. 602 under 6 characters, 603 over 20 or without both a letter and a digit.
     */
    private Object setPassword(Req req) {
        State.User u = user(req);
        State.Code reset = null;
        if (u == null) {
            for (State.Code c : state.codes.values()) {
                State.User owner = c.userId == null ? null : state.users.get(c.userId);
                boolean match = owner != null && (owner.userId.equals(req.str("userId")) || owner == state.byMobile(req.str("userId")));
                if (match && c.reset && !c.used && c.expires >= System.currentTimeMillis()) {
                    u = owner;
                    reset = c;
                }
            }
            if (u == null) return answer(DefaultResult.class, NEED_LOGIN);
        }
        String password = decode(req.str("password"));
        if (password == null || password.length() < 6) return answer(DefaultResult.class, "602");
        if (password.length() > 20 || !password.matches(".*[A-Za-z].*") || !password.matches(".*[0-9].*")) {
            return answer(DefaultResult.class, "603");
        }
        u.password = password;
        if (reset != null) reset.used = true;
        return ok(DefaultResult.class);
    }

    /** Makes a reset code for the number's account; the app compares it with what the user types (otpCode). */
    private Object resetPassword(Req req) {
        State.User u = state.byMobile(req.str("mobile"));
        if (u == null) return answer(ResetPasswordResult.class, NOT_FOUND);
        State.Code c = state.newCode(req.str("mobile"), u.userId);
        c.reset = true;
        return ok(ResetPasswordResult.class, "otpCode", c.code, "userId", u.userId);
    }

    // ---- viewer profiles ----

    UserProfile userProfile(State.Viewer v) {
        Profile avatar = null;
        for (Profile p : state.list("avatars", Profile.class)) if (p.getId().equals(v.avatar)) avatar = p;
        return make(UserProfile.class, "id", v.id, "nickName", v.nickName, "type", v.type, "profile", avatar, "checked", false);
    }

    private List<UserProfile> profiles(State.User u) {
        List<UserProfile> out = new ArrayList<>();
        for (State.Viewer v : u.profiles) out.add(userProfile(v));
        return out;
    }

    private UserProfileResult profileResult(State.Viewer v) {
        Profile avatar = userProfile(v).getProfile();
        return ok(UserProfileResult.class, "userProfileId", v.id, "userProfileNickName", v.nickName,
                "userProfileImage", avatar == null ? null : avatar.getImageUrl());
    }

    private Object chooseProfile(Req req, State.User u) {
        State.Viewer v = u.profile(req.str("userProfileId"));
        if (v == null) return answer(UserProfileResult.class, NOT_FOUND);
        state.sessions.get(req.session).profileId = v.id;
        return profileResult(v);
    }

    private boolean nickTaken(State.User u, String nick, State.Viewer except) {
        for (State.Viewer v : u.profiles) if (v != except && v.nickName.equalsIgnoreCase(nick.trim())) return true;
        return false;
    }

    private boolean avatarKnown(String id) {
        for (Profile p : state.list("avatars", Profile.class)) if (p.getId().equals(id)) return true;
        return false;
    }

    /** 604 at the profile limit, 605 for a nickname the account already uses. */
    private Object addProfile(Req req, State.User u) {
        if (u.profiles.size() >= state.settings.profileLimit) return answer(UserProfileResult.class, "604");
        if (nickTaken(u, req.str("nickName"), null)) return answer(UserProfileResult.class, "605");
        if (!avatarKnown(req.str("profileId"))) return answer(UserProfileResult.class, NOT_FOUND);
        State.Viewer v = new State.Viewer();
        v.id = state.newId("up-");
        v.nickName = req.str("nickName").trim();
        v.type = "SUB";
        v.avatar = req.str("profileId");
        u.profiles.add(v);
        return profileResult(v);
    }

    private Object updateProfile(Req req, State.User u) {
        State.Viewer v = u.profile(req.str("userProfileId"));
        if (v == null || !avatarKnown(req.str("profileId"))) return answer(UserProfileResult.class, NOT_FOUND);
        if (nickTaken(u, req.str("nickName"), v)) return answer(UserProfileResult.class, "605");
        v.nickName = req.str("nickName").trim();
        v.avatar = req.str("profileId");
        return profileResult(v);
    }

    /** Removes the listed profiles (comma-separated), all or none: 404 for an unknown one, 403 for the main one. */
    private Object removeProfile(Req req, State.User u) {
        List<State.Viewer> gone = new ArrayList<>();
        for (String id : req.str("userProfileId").split(",")) {
            State.Viewer v = u.profile(id.trim());
            if (v == null) return answer(DefaultResult.class, NOT_FOUND);
            if ("MAIN".equals(v.type)) return answer(DefaultResult.class, "403", "message", "The main profile stays.");
            gone.add(v);
        }
        u.profiles.removeAll(gone);
        for (State.Session s : state.sessions.values()) {
            for (State.Viewer v : gone) if (v.id.equals(s.profileId)) s.profileId = u.profiles.get(0).id;
        }
        return ok(DefaultResult.class);
    }

    /** A profile's preference; a PATCH sets parental control only (adult verification has its own call). */
    private Object preference(State.Viewer v, UserPreference change) {
        if (v == null) return answer(UserProfilePreferenceResult.class, NOT_FOUND);
        if (change != null) v.parentalControl = change.isParentalControl();
        return ok(UserProfilePreferenceResult.class, "preference", make(UserPreference.class,
                "parentalControl", v.parentalControl, "isVerifiedAdult", v.verifiedAdult, "dateOfBirth", v.dateOfBirth));
    }

    /** 615 when the profile is verified already, 616 under 18 years of age. */
    private Object adultVerify(Req req, State.User u) {
        AdultConfirmRequest body = req.body(AdultConfirmRequest.class);
        State.Viewer v = u.profile(get(body, "userProfileId"));
        if (v == null) return answer(DefaultResult.class, NOT_FOUND);
        if (v.verifiedAdult) return answer(DefaultResult.class, "615");
        Calendar born = Calendar.getInstance();
        born.clear();
        born.set(get(body, "year"), (int) get(body, "month") - 1, get(body, "day"));
        Calendar adult = (Calendar) born.clone();
        adult.add(Calendar.YEAR, 18);
        if (adult.getTimeInMillis() > System.currentTimeMillis()) return answer(DefaultResult.class, "616");
        v.verifiedAdult = true;
        v.dateOfBirth = born.getTimeInMillis();
        return ok(DefaultResult.class);
    }
}
