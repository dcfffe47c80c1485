// Stand-in backend (test scope): the notification endpoints of the stand-in for the app's backend: the notices sent
// to every account (seeded), each account's read marks, and the title a VOD notice opens.
package net.fentanix.cookietv.server;

import com.google.gson.JsonObject;

import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.NotReadResult;
import net.fentanix.cookietv.model.dao.NotiData;
import net.fentanix.cookietv.model.dao.NotiResult;
import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.model.vo.Product;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class NoticeGroup extends Group {
    /** The notices, newest first, each with its "at" (sent, in ms). */
    final List<JsonObject> notices;
    /** Notices read, by account. */
    final Map<String, Set<String>> read = new HashMap<>();

    NoticeGroup(State state) {
        super(state);
        long now = System.currentTimeMillis();
        notices = state.list("notifications", JsonObject.class);
        for (JsonObject o : notices) o.addProperty("at", now - o.get("daysAgo").getAsInt() * State.DAY);
        notices.sort(Comparator.comparing((JsonObject o) -> o.get("at").getAsLong()).reversed());
        signedIn("GET", "/api/notification/list", NotiResult.class, this::list);
        signedIn("POST", "/api/notification/read", DefaultResult.class, (req, u) -> {
            for (JsonObject o : notices) if (o.get("id").getAsString().equals(req.str("notificationId"))) return markRead(u, o);
            return answer(DefaultResult.class, NOT_FOUND);
        });
        signedIn("POST", "/api/notification/readAll", DefaultResult.class, (req, u) -> {
            for (JsonObject o : notices) markRead(u, o);
            return ok(DefaultResult.class);
        });
        // NotReadResult has no resultCode: without a live session the count is 0.
        on("GET", "/api/notification/notReadCount", req -> {
            State.User u = user(req);
            int unread = 0;
            for (JsonObject o : notices) if (u != null && !readBy(u).contains(o.get("id").getAsString())) unread++;
            return make(NotReadResult.class, "notReadCount", unread);
        });
        anyone("GET", "/api/notification/vod_detail", Product.class, (req, u) -> {
            if (!state.products.containsKey(req.str("productId"))) return answer(Product.class, NOT_FOUND);
            return set(items(Collections.singletonList(req.str("productId")), u).get(0), "resultCode", OK);
        });
    }

    private Set<String> readBy(State.User u) {
        return read.computeIfAbsent(u.userId, k -> new HashSet<>());
    }

    private DefaultResult markRead(State.User u, JsonObject notice) {
        readBy(u).add(notice.get("id").getAsString());
        return ok(DefaultResult.class);
    }

    /** One page of the notices as the app reads them: read 1 once read, with the title, event, channel or category linked. */
    private Object list(Req req, State.User u) {
        int size = Math.max(1, req.num("pageSize", 30));
        int from = Math.min(notices.size(), (Math.max(1, req.num("page", 1)) - 1) * size);
        List<NotiData> out = new ArrayList<>();
        for (JsonObject o : notices.subList(from, Math.min(notices.size(), from + size))) {
            NotiData n = State.GSON.fromJson(o, NotiData.class);
            n.setRead(readBy(u).contains(o.get("id").getAsString()) ? 1 : 0);
            set(n, "createdDt", State.dt(o.get("at").getAsLong(), u.timezone));
            if (n.getVodId() != null && state.products.containsKey(n.getVodId())) {
                Product p = State.copy(state.products.get(n.getVodId()), Product.class);
                p.setInService(true);
                set(n, "vod", p);
            }
            for (Product e : state.list("events", Product.class)) if (e.getEvent().getId().equals(n.getEventId())) set(n, "event", e.getEvent());
            Channel c = n.getChannelId() == null ? null : state.channels.get(n.getChannelId());
            if (c != null) set(n, "channel", c);
            if (n.getCategoryId() != null) n.setCategory(state.categories.get(n.getCategoryId()));
            out.add(n);
        }
        return ok(NotiResult.class, "list", out, "fullListSize", notices.size());
    }
}
