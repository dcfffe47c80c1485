// Stand-in backend (test scope): the common base of the route groups of the stand-in for the app's backend.
package net.fentanix.cookietv.server;

import net.fentanix.cookietv.model.dao.ProductListResult;
import net.fentanix.cookietv.model.vo.Product;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import okhttp3.mockwebserver.MockResponse;

/**
 * One area of the backend (the groups of the endpoint inventory). A subclass registers its routes in its
 * constructor with on() or signedIn(); each handler returns an app model object, which the server sends as JSON.
 */
abstract class Group {
    static final String OK = "100";
    static final String NEED_LOGIN = "305";
    /** An unknown id (no caller checks a code for it; the callers show the code). */
    static final String NOT_FOUND = "404";

    interface Handler {
        Object answer(Req req) throws Exception;
    }

    interface UserHandler {
        Object answer(Req req, State.User user) throws Exception;
    }

    final State state;
    final Map<String, Handler> routes = new LinkedHashMap<>();

    Group(State state) {
        this.state = state;
    }

    /** Serves METHOD path (paths as the app's RPClient names them, with a leading slash). */
    void on(String method, String path, Handler handler) {
        routes.put(method + " " + (path.startsWith("/") ? path : "/" + path), handler);
    }

    /** As on(), for a route that needs a live session: without one the answer is an empty `answer` with "305". */
    void signedIn(String method, String path, Class<?> answer, UserHandler handler) {
        on(method, path, req -> {
            State.User user = state.user(req.session);
            return user == null ? make(answer, "resultCode", NEED_LOGIN) : handler.answer(req, user);
        });
    }

    /** As signedIn(), for a route open to anyone: the user is null without a session, and a stale session gets "305". */
    void anyone(String method, String path, Class<?> answer, UserHandler handler) {
        on(method, path, req -> {
            State.User user = state.user(req.session);
            return user == null && req.session != null ? make(answer, "resultCode", NEED_LOGIN) : handler.answer(req, user);
        });
    }

    /**
     * An app model object with the given fields set by name (the classes have few setters). A name the class
     * lacks throws, so every answer carries only fields that the app's own classes declare.
     */
    static <T> T make(Class<T> type, Object... namesAndValues) {
        T out = State.GSON.fromJson("{}", type);
        set(out, namesAndValues);
        return out;
    }

    static <T> T set(T target, Object... namesAndValues) {
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                Field f = field(target.getClass(), (String) namesAndValues[i]);
                f.setAccessible(true);
                f.set(target, namesAndValues[i + 1]);
            }
            return target;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A field of an app object read by name (the request classes of model/ro have no getters). */
    @SuppressWarnings("unchecked")
    static <V> V get(Object target, String name) {
        try {
            Field f = field(target.getClass(), name);
            f.setAccessible(true);
            return (V) f.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(type.getSimpleName() + " has no field " + name);
    }

    /** A plain answer that is not JSON (a manifest, a subtitle file). */
    static MockResponse text(String contentType, String body) {
        return new MockResponse().setHeader("Content-Type", contentType).setBody(body);
    }

    /** An answer of the given class with resultCode and the given fields. */
    static <T> T answer(Class<T> type, String code, Object... namesAndValues) {
        return set(make(type, namesAndValues), "resultCode", code);
    }

    static <T> T ok(Class<T> type, Object... namesAndValues) {
        return answer(type, OK, namesAndValues);
    }

    /** The session's user, or null. */
    State.User user(Req req) {
        return state.user(req.session);
    }

    // ---- product lists, shared by the groups that answer with them ----

    /** Titles as lists show them: every product but the episodes of a series. */
    List<String> titles(Predicate<String> keep) {
        List<String> out = new ArrayList<>();
        for (String id : state.products.keySet()) {
            String parent = state.parentOf(id);
            boolean episode = parent != null && state.products.get(parent).getSeries() == 1;
            if (!episode && keep.test(id)) out.add(id);
        }
        return out;
    }

    static List<String> filter(List<String> ids, Predicate<String> keep) {
        List<String> out = new ArrayList<>();
        for (String id : ids) if (keep.test(id)) out.add(id);
        return out;
    }

    String name(String id) {
        Product p = state.products.get(id);
        return p.getSubName() != null && !p.getSubName().isEmpty() ? p.getSubName() : p.getName();
    }

    static List<String> words(String joined) {
        return joined == null || joined.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(joined.split("\\|"));
    }

    /** Products as list items: plain Products, with watchable for the signed-in user. */
    List<Product> items(List<String> ids, State.User u) {
        List<Product> out = new ArrayList<>();
        for (String id : ids) {
            if (!state.products.containsKey(id)) continue;
            Product p = State.copy(state.products.get(id), Product.class);
            p.setWatchable(state.grant(u, id).watchable);
            out.add(p);
        }
        return out;
    }

    /**
     * One page (page counts from 1) of the ids in the order asked for (DATE: as the catalogue lists them, newest
     * first; ALPHABET; RELEASE_YEAR, newest first; WATCH_COUNT, most played first), without adult titles when
     * parentalControl is on.
     */
    ProductListResult page(List<String> ids, Req req, State.User u, String orderBy) {
        List<String> list = filter(ids, id -> state.products.containsKey(id) && !(req.flag("parentalControl") && state.products.get(id).isAdultContent()));
        if (orderBy.equalsIgnoreCase("ALPHABET")) list.sort(Comparator.comparing(id -> name(id).toLowerCase()));
        if (orderBy.equalsIgnoreCase("RELEASE_YEAR")) {
            list.sort(Comparator.comparing((String id) -> String.valueOf(state.products.get(id).getReleaseYear())).reversed());
        }
        if (orderBy.equalsIgnoreCase("WATCH_COUNT")) list.sort(Comparator.comparing((String id) -> state.plays.getOrDefault(id, 0)).reversed());
        int size = Math.max(1, req.num("pageSize", 20));
        int from = Math.min(list.size(), (Math.max(1, req.num("page", 1)) - 1) * size);
        List<Product> items = items(list.subList(from, Math.min(list.size(), from + size)), u);
        return ok(ProductListResult.class, "list", items.toArray(new Product[0]), "fullListSize", list.size());
    }
}
