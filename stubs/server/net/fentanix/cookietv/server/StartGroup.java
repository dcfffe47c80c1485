// Stand-in backend (test scope): the app-start endpoints of the stand-in for the app's backend (gate, sign-up
// pictures, promotion popup, error log, session check).
package net.fentanix.cookietv.server;

import com.google.gson.JsonObject;

import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.FakeResult;
import net.fentanix.cookietv.model.dao.LoginImageResult;
import net.fentanix.cookietv.model.dao.PromotionPopupResult;
import net.fentanix.cookietv.model.vo.PromotionPopup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class StartGroup extends Group {

    StartGroup(State state) {
        super(state);
        on("GET", "/api/get_pf", this::gate);
        on("GET", "/api/signup_image/list", req -> ok(LoginImageResult.class, "list", state.list("signupImages", String.class)));
        on("GET", "/api/promotion_popup", req -> ok(PromotionPopupResult.class, "list", promotions()));
        on("GET", "/api/error/vod", req -> {
            state.errorLogs.add(req.str("log"));
            return ok(DefaultResult.class);
        });
        on("GET", "/api/session/check", req -> make(DefaultResult.class, "resultCode",
                state.user(req.str("sessionId")) != null ? OK : NEED_LOGIN));
    }

    /**
     * The start gate (CookieActivity): 345 for a platform not served ("so" not in platforms), 800 below the lowest
     * version served, 812 while the service is paused, 811/810 with the notice text (811 closes the app), else 100.
     */
    private Object gate(Req req) {
        State.Settings s = state.settings;
        String code;
        if (!s.platforms.contains(req.str("so").toLowerCase())) code = "345";
        else if (req.num("vs", 0) < s.minVersion) code = "800";
        else if ("PAUSED".equals(s.service)) code = "812";
        else if (s.notice != null && !s.notice.isEmpty()) code = s.noticeCloses ? "811" : "810";
        else code = OK;
        return answer(FakeResult.class, code, "message", code.startsWith("81") ? s.notice : "");
    }

    /** The popups whose days (from/to, counted from today) include now. */
    private List<PromotionPopup> promotions() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis();
        List<PromotionPopup> out = new ArrayList<>();
        for (JsonObject o : state.list("promotionPopups", JsonObject.class)) {
            long start = today.getTimeInMillis() + o.get("fromDay").getAsInt() * State.DAY;
            long end = today.getTimeInMillis() + (o.get("toDay").getAsInt() + 1) * State.DAY - 1;
            if (start <= now && now <= end) {
                out.add(set(State.GSON.fromJson(o.get("popup"), PromotionPopup.class), "startDt", start, "endDt", end));
            }
        }
        return out;
    }
}
