// Stand-in backend (test scope): the offline-download endpoints of the stand-in for the app's backend: a record
// per download (its dates as the app reports them), made only for a downloadable title that the account may play.
package net.fentanix.cookietv.server;

import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.ProductDetailResult;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

class DownloadGroup extends Group {
    /** A title not downloadable, or not (or no longer) the account's to play. */
    static final String REFUSED = "403";

    /** One download, with the dates sent (yyyyMMddHHmmss) by the start, refresh, complete and play logs. */
    static class Record {
        String id;
        String userId;
        String profileId;
        String productId;
        int quality;
        String started;
        String available;
        String deletion;
        String completed;
        String activated;
        String expires;
    }

    /** Downloads by downloadLogId. */
    final Map<String, Record> records = new LinkedHashMap<>();

    DownloadGroup(State state) {
        super(state);
        signedIn("POST", "/api/download/start", DefaultResult.class, this::start);
        signedIn("POST", "/api/download/refresh", DefaultResult.class, (req, u) -> change(req, u, true, r -> {
            r.started = req.str("downloadStartDate");
            r.available = req.str("availableDate");
            r.deletion = req.str("deletionDate");
        }));
        signedIn("POST", "/api/download/complete", DefaultResult.class,
                (req, u) -> change(req, u, false, r -> r.completed = req.str("downloadEndDate")));
        signedIn("POST", "/api/download/play", DefaultResult.class, (req, u) -> change(req, u, false, r -> {
            r.activated = req.str("activationDate");
            r.expires = req.str("expireDate");
        }));
    }

    /** 404 for an unknown title or profile; 403 unless the title is downloadable and the account may play it. */
    private Object start(Req req, State.User u) {
        ProductDetailResult p = state.products.get(req.str("productId"));
        if (p == null || u.profile(req.str("userProfileId")) == null) return answer(DefaultResult.class, NOT_FOUND);
        State.Grant g = state.grant(u, p.getProductId());
        if (p.getDownloadable() != 1 || g.watchable != 1) return answer(DefaultResult.class, REFUSED, "message", "This title cannot be downloaded.");
        Record r = new Record();
        r.id = state.newId("DL");
        r.userId = u.userId;
        r.profileId = req.str("userProfileId");
        r.productId = p.getProductId();
        r.quality = req.num("downloadQuality", 0);
        r.started = req.str("downloadStartDate");
        r.available = req.str("availableDate");
        r.deletion = req.str("deletionDate");
        records.put(r.id, r);
        return ok(DefaultResult.class, "downloadLogId", r.id, "expireDt", State.dt(g.expires, u.timezone));
    }

    /**
     * Applies a log to the account's download (404 for an unknown downloadLogId); a refresh needs the title still
     * to be the account's to play (403 otherwise). The answer carries the end of that right.
     */
    private Object change(Req req, State.User u, boolean needsGrant, Consumer<Record> change) {
        Record r = records.get(req.str("downloadLogId"));
        if (r == null || !r.userId.equals(u.userId)) return answer(DefaultResult.class, NOT_FOUND);
        State.Grant g = state.grant(u, r.productId);
        if (needsGrant && g.watchable != 1) return answer(DefaultResult.class, REFUSED, "message", "This title is no longer yours to play.");
        change.accept(r);
        return ok(DefaultResult.class, "expireDt", g.watchable == 1 ? State.dt(g.expires, u.timezone) : "");
    }
}
