// Stand-in backend (test scope): the search endpoints of the stand-in for the app's backend: titles found by keyword
// (names, people, studio, genres, keywords), suggestions ranked by how often each was searched, and each viewer
// profile's own search history.
package net.fentanix.cookietv.server;

import net.fentanix.cookietv.model.dao.ProductDetailResult;
import net.fentanix.cookietv.model.dao.ProductListResult;
import net.fentanix.cookietv.model.dao.SearchKeywordResult;
import net.fentanix.cookietv.model.vo.Keyword;
import net.fentanix.cookietv.model.vo.SearchKeyword;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class SearchGroup extends Group {
    /** Searches saved to a history, by keyword in lower case, of everyone: what makes a suggestion popular. */
    final Map<String, Integer> counts = new HashMap<>();

    SearchGroup(State state) {
        super(state);
        for (State.User u : state.users.values()) for (State.Viewer v : u.profiles) for (String s : v.searches) counts.merge(low(s), 1, Integer::sum);
        anyone("GET", "/api/search/vod_list", ProductListResult.class, this::search);
        on("GET", "/api/search/get_keywords", this::suggest);
        anyone("GET", "/api/search/get_keywords_with_history", SearchKeywordResult.class,
                (req, u) -> history(req, low(req.str("searchString"))));
        anyone("GET", "/api/history/search_keyword_list", SearchKeywordResult.class, (req, u) -> history(req, ""));
    }

    private static String low(String s) {
        return s.trim().toLowerCase(Locale.ROOT);
    }

    /** The words a title is found by. */
    private Set<String> terms(String id) {
        ProductDetailResult p = state.products.get(id);
        Set<String> out = new LinkedHashSet<>();
        out.add(p.getName());
        out.add(p.getSubName());
        out.add(p.getStudio());
        for (String field : new String[] {p.getActor(), p.getDirector(), p.getGenre()}) out.addAll(words(field));
        if (p.getKeywordList() != null) {
            for (Keyword k : p.getKeywordList()) {
                out.add(k.getKeyword());
                out.add(k.getMyanmarKeyword());
            }
        }
        out.remove(null);
        out.remove("");
        return out;
    }

    /**
     * Titles with a word equal to the keyword (keywordExactMatch 1, as for an actor or a director) or containing it,
     * without adult titles when parentalControl is on. With saveHistory 1 the keyword joins the profile's history.
     */
    private Object search(Req req, State.User u) {
        String key = low(req.str("keyword"));
        boolean exact = req.num("keywordExactMatch", 0) == 1;
        List<String> ids = titles(id -> {
            if (key.isEmpty()) return false;
            for (String t : terms(id)) if (exact ? low(t).equals(key) : low(t).contains(key)) return true;
            return false;
        });
        State.Viewer v = state.viewerOf(req.session);
        if (req.num("saveHistory", 0) == 1 && v != null && !key.isEmpty()) {
            v.searches.remove(req.str("keyword").trim());
            v.searches.add(req.str("keyword").trim());
            counts.merge(key, 1, Integer::sum);
        }
        return page(ids, req, u, "");
    }

    /** Words of the titles containing searchString, most searched first; with none typed, the most searched keywords. */
    private Object suggest(Req req) {
        String key = low(req.str("searchString"));
        Set<String> found = new LinkedHashSet<>(counts.keySet());
        if (!key.isEmpty()) {
            found.clear();
            for (String id : titles(id -> true)) for (String t : terms(id)) if (low(t).contains(key)) found.add(t);
        }
        List<String> list = new ArrayList<>(found);
        list.sort(Comparator.comparing((String t) -> -counts.getOrDefault(low(t), 0)).thenComparing(SearchGroup::low));
        list = list.subList(0, Math.min(list.size(), 20));
        return keywords(list, 1, list.size(), list.size());
    }

    /** One page of the session profile's history containing the text, most recent first; none without a session. */
    private Object history(Req req, String key) {
        State.Viewer v = state.viewerOf(req.session);
        List<String> list = new ArrayList<>();
        if (v != null) for (String s : v.searches) if (low(s).contains(key)) list.add(s);
        Collections.reverse(list);
        int size = Math.max(1, req.num("pageSize", 20));
        int page = Math.max(1, req.num("page", 1));
        int from = Math.min(list.size(), (page - 1) * size);
        return keywords(list.subList(from, Math.min(list.size(), from + size)), page, size, list.size());
    }

    private static SearchKeywordResult keywords(List<String> words, int page, int pageSize, int full) {
        List<SearchKeyword> list = new ArrayList<>();
        for (String w : words) list.add(make(SearchKeyword.class, "keyword", w));
        return ok(SearchKeywordResult.class, "list", list, "page", page, "pageSize", pageSize, "fullListSize", full);
    }
}
