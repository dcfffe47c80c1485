// Stand-in backend (test scope): the watch-log endpoints of the stand-in for the app's backend: play starts (the
// play counts that WATCH_COUNT order reads), VOD watch logs (the resume positions of the continue list and the watch
// history), catch-up, channel and page logs (kept as sent).
package net.fentanix.cookietv.server;

import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.ProductDetailResult;
import net.fentanix.cookietv.model.dao.ProductListResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class WatchGroup extends Group {
    /** Every log received, as kind followed by its parameters. */
    final List<String[]> logs = new ArrayList<>();

    WatchGroup(State state) {
        super(state);
        on("POST", "/api/watch_log/page", req -> log(req, "page", "pageType", "productId", "userId"));
        on("GET", "/api/vod_play/start", this::playStart);
        anyone("POST", "/api/watch_log/vod", DefaultResult.class, this::vodLog);
        anyone("POST", "/api/watch_log/catchup", DefaultResult.class, (req, u) -> viewer(req, u) == null ? answer(DefaultResult.class, NOT_FOUND)
                : log(req, "catchup", "scheduleId", "startDt", "endDt", "offset", "userProfileId"));
        anyone("POST", "/api/watch_log/channel", DefaultResult.class, (req, u) ->
                viewer(req, u) == null || !state.channels.containsKey(req.str("channelId")) ? answer(DefaultResult.class, NOT_FOUND)
                        : log(req, "channel", "channelId", "startDt", "endDt", "userProfileId"));
        signedIn("GET", "/api/history/watch_vod_list", ProductListResult.class, (req, u) -> {
            State.Viewer v = state.viewerOf(req.session);
            List<String> ids = v == null ? new ArrayList<>() : new ArrayList<>(v.watched);
            Collections.reverse(ids);
            return page(ids, req, u, "");
        });
    }

    private DefaultResult log(Req req, String kind, String... names) {
        String[] entry = new String[names.length + 1];
        entry[0] = kind;
        for (int i = 0; i < names.length; i++) entry[i + 1] = req.str(names[i]);
        logs.add(entry);
        return ok(DefaultResult.class);
    }

    /** The profile named by userProfileId of the session's account, or of the userId sent when there is no session. */
    private State.Viewer viewer(Req req, State.User u) {
        State.User who = u != null ? u : state.users.get(req.str("userId"));
        return who == null ? null : who.profile(req.str("userProfileId"));
    }

    /** A play of the title (sent again later, with playStartTime, when it failed); any user, signed in or not. */
    private Object playStart(Req req) {
        String id = req.str("productId");
        if (!state.products.containsKey(id)) return answer(DefaultResult.class, NOT_FOUND);
        state.plays.merge(id, 1, Integer::sum);
        return log(req, "start", "productId", "userId", "playStartTime");
    }

    /**
     * Where the profile stopped (offset in seconds): the title becomes its most recent one in the watch history and
     * in the continue list, or leaves the continue list when played to its end.
     */
    private Object vodLog(Req req, State.User u) {
        State.Viewer v = viewer(req, u);
        ProductDetailResult p = state.products.get(req.str("productId"));
        if (v == null || p == null) return answer(DefaultResult.class, NOT_FOUND);
        int offset = Math.max(0, req.num("offset", 0));
        v.offsets.remove(p.getProductId());
        if (p.getDuration() <= 0 || offset < p.getDuration()) v.offsets.put(p.getProductId(), offset);
        v.watched.remove(p.getProductId());
        v.watched.add(p.getProductId());
        return log(req, "vod", "productId", "startDt", "endDt", "offset", "userProfileId");
    }
}
