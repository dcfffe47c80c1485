// Stand-in backend (test scope): the wish-list endpoints of the stand-in for the app's backend: each viewer
// profile's favourites, added, removed and listed (the product detail and check_watchable read the same list).
package net.fentanix.cookietv.server;

import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.FavoriteResult;
import net.fentanix.cookietv.model.dao.ProductListResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class WishGroup extends Group {

    WishGroup(State state) {
        super(state);
        for (String by : new String[] {"", "_by_profile"}) {
            signedIn("POST", "/api/favorite/add" + by, DefaultResult.class, this::add);
            signedIn("POST", "/api/favorite/delete" + by, DefaultResult.class, this::delete);
            signedIn("GET", "/api/favorite/list" + by, FavoriteResult.class, this::list);
        }
    }

    /** 404 for an unknown profile or title; a title already on the list stays where it is. */
    private Object add(Req req, State.User u) {
        State.Viewer v = u.profile(req.str("userProfileId"));
        if (v == null || !state.products.containsKey(req.str("productId"))) return answer(DefaultResult.class, NOT_FOUND);
        v.wishes.add(req.str("productId"));
        return ok(DefaultResult.class);
    }

    /** 404 for an unknown profile or a title not on its list. */
    private Object delete(Req req, State.User u) {
        State.Viewer v = u.profile(req.str("userProfileId"));
        return v != null && v.wishes.remove(req.str("productId")) ? ok(DefaultResult.class) : answer(DefaultResult.class, NOT_FOUND);
    }

    /** One page of the profile's list, most recently added first (sortType, where sent, orders it as product lists do). */
    private Object list(Req req, State.User u) {
        State.Viewer v = u.profile(req.str("userProfileId"));
        if (v == null) return answer(FavoriteResult.class, NOT_FOUND);
        List<String> ids = new ArrayList<>(v.wishes);
        Collections.reverse(ids);
        ProductListResult page = page(ids, req, u, req.str("sortType"));
        return ok(FavoriteResult.class, "list", Arrays.asList(page.getList()), "fullListSize", page.getFullListSize());
    }
}
