// Stand-in backend (test scope): the catalogue endpoints of the stand-in for the app's backend: categories, genres,
// featured titles, banners, product lists, detail, entitlement, play URLs (on this server), plans, price adjustments.
package net.fentanix.cookietv.server;

import net.fentanix.cookietv.model.dao.BannerDetailResult;
import net.fentanix.cookietv.model.dao.BannerResult;
import net.fentanix.cookietv.model.dao.CategoryResult;
import net.fentanix.cookietv.model.dao.CheckWatchableResult;
import net.fentanix.cookietv.model.dao.FeaturedResult;
import net.fentanix.cookietv.model.dao.GenreResult;
import net.fentanix.cookietv.model.dao.PackageInfoResult;
import net.fentanix.cookietv.model.dao.ProductDetailResult;
import net.fentanix.cookietv.model.dao.ProductListResult;
import net.fentanix.cookietv.model.dao.ProductPriceAdjustResult;
import net.fentanix.cookietv.model.dao.TotalSubscriptionResult;
import net.fentanix.cookietv.model.dao.VODUrlResult;
import net.fentanix.cookietv.model.vo.Banner;
import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.model.vo.ChannelPackage;
import net.fentanix.cookietv.model.vo.CombinedProductList;
import net.fentanix.cookietv.model.vo.Event;
import net.fentanix.cookietv.model.vo.Genre;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.ProductPriceAdjustList;
import net.fentanix.cookietv.model.vo.RootCategory;
import net.fentanix.cookietv.model.vo.Subtitle;
import net.fentanix.cookietv.model.vo.TrailerList;
import net.fentanix.cookietv.model.vo.UrlList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CatalogueGroup extends Group {

    CatalogueGroup(State state) {
        super(state);
        on("GET", "/api/category/list", req -> ok(CategoryResult.class, "list",
                Collections.singletonList(make(RootCategory.class, "children", children(req.str("categoryId"))))));
        on("GET", "/api/genre/list", req -> {
            List<Genre> genres = state.list("genres", Genre.class);
            return ok(GenreResult.class, "list", genres.subList(0, Math.min(genres.size(), req.num("pageSize", genres.size()))));
        });
        anyone("GET", "/api/featured/list", FeaturedResult.class, (req, u) -> ok(FeaturedResult.class, "list", featured(u)));
        on("GET", "/api/banner/list", req -> ok(BannerResult.class, "list", banners(req.str("search.categoryId"))));
        on("GET", "/api/banner/detail", this::bannerDetail);
        anyone("GET", "/api/product/list", ProductListResult.class, (req, u) -> {
            String sale = req.str("saleType");
            List<String> ids = req.query.containsKey("saleType") ? titles(id -> sale.equalsIgnoreCase(state.products.get(id).getSaleType()))
                    : state.extra(req.str("categoryId")).products;
            String start = req.str("startsWith").toLowerCase();
            return page(filter(ids, id -> name(id).toLowerCase().startsWith(start)), req, u, req.str("orderBy"));
        });
        anyone("GET", "/api/product/list_by_genre", ProductListResult.class, (req, u) -> {
            String genre = req.str("genreName");
            for (Genre g : state.list("genres", Genre.class)) if (g.getCategoryId().equals(req.str("genreId"))) genre = g.getName();
            String wanted = genre;
            return page(titles(id -> words(state.products.get(id).getGenre()).contains(wanted)), req, u, req.str("orderBy"));
        });
        anyone("GET", "/api/product/recommend/list", ProductListResult.class,
                (req, u) -> page(state.extra(req.str("categoryId")).products, req, u, "WATCH_COUNT"));
        signedIn("GET", "/api/product/continue_play_list", ProductListResult.class, this::continuePlay);
        anyone("GET", "/api/product/related_list", ProductListResult.class, (req, u) -> related(req, u, "genre"));
        anyone("GET", "/api/product/related_list/by_actor", ProductListResult.class, (req, u) -> related(req, u, "actor"));
        anyone("GET", "/api/product/related_list/by_director", ProductListResult.class, (req, u) -> related(req, u, "director"));
        anyone("GET", "/api/product/related_list/by_studio", ProductListResult.class, (req, u) -> related(req, u, "studio"));
        anyone("GET", "/api/product/package_info", PackageInfoResult.class, this::packageInfo);
        anyone("GET", "/api/product/detail", ProductDetailResult.class, this::detail);
        signedIn("GET", "/api/product/check_watchable", CheckWatchableResult.class, this::checkWatchable);
        anyone("GET", "/api/product/get_url", VODUrlResult.class, this::playUrl);
        anyone("GET", "/api/product/subscription_list", TotalSubscriptionResult.class, this::plans);
        anyone("GET", "/api/product/new/subscription_list", TotalSubscriptionResult.class, this::plans);
        for (ProductDetailResult p : state.products.values()) media(p);
        on("GET", "/api/product_price_adjust", req -> ok(ProductPriceAdjustResult.class, "list", state.list("priceAdjusts", ProductPriceAdjustList.class)));
    }

    // ---- categories and banners ----

    /** The featured pages in the seed's order: a banner (type BANNER) or a title (type VOD, the title as vod), each with its image. */
    private List<Product> featured(State.User u) {
        List<Product> out = new ArrayList<>();
        for (String id : state.list("featured", String.class)) {
            Banner b = state.banners.get(id);
            List<Product> vod = b == null ? items(Collections.singletonList(id), u) : Collections.<Product>emptyList();
            if (b != null) out.add(make(Product.class, "id", id, "type", "BANNER", "imageUrl", b.getImageUrl(), "banner", b));
            if (!vod.isEmpty()) out.add(make(Product.class, "id", id, "type", "VOD", "imageUrl", vod.get(0).getPosterLandscapeUrl(), "vod", vod.get(0)));
        }
        return out;
    }

    private List<Category> children(String parent) {
        List<Category> out = new ArrayList<>();
        for (Category c : state.categories.values()) if (parent.equals(state.extra(c.getId()).parent)) out.add(c);
        return out;
    }

    private List<Banner> banners(String categoryId) {
        List<Banner> out = new ArrayList<>();
        for (Banner b : state.banners.values()) {
            if (categoryId.equals(state.extra(b.getId()).categoryId)) out.add(set(State.copy(b, Banner.class), "bannerVods", details(b.getId())));
        }
        return out;
    }

    private List<ProductDetailResult> details(String bannerId) {
        List<ProductDetailResult> out = new ArrayList<>();
        for (String id : state.extra(bannerId).vods) out.add(State.copy(state.products.get(id), ProductDetailResult.class));
        return out;
    }

    private Object bannerDetail(Req req) {
        Banner b = state.banners.get(req.str("bannerId"));
        if (b == null) return answer(BannerDetailResult.class, NOT_FOUND);
        Event event = null;
        for (Product p : state.list("events", Product.class)) {
            if (p.getEvent() != null && p.getEvent().getId().equals(state.extra(b.getId()).event)) event = p.getEvent();
        }
        return ok(BannerDetailResult.class, "bannerId", b.getId(), "name", b.getName(), "type", b.getType(),
                "detailImageUrl", b.getDetailImageUrl(), "bannerVods", items(state.extra(b.getId()).vods, user(req)),
                "event", event, "targetCategory", b.getTargetCategory());
    }

    // ---- product lists (page() and items() are in Group) ----

    /** The profile's titles with a resume position, most recently watched first. */
    private Object continuePlay(Req req, State.User u) {
        State.Viewer v = u.profile(req.str("userProfileId"));
        if (v == null) return answer(ProductListResult.class, NOT_FOUND);
        List<String> ids = new ArrayList<>(v.offsets.keySet());
        Collections.reverse(ids);
        ProductListResult out = page(ids, req, u, "");
        for (Product p : out.getList()) p.setOffset(v.offsets.get(p.getProductId()));
        return out;
    }

    /** Other titles sharing a genre, an actor, the director or the studio with the product. */
    private Object related(Req req, State.User u, String field) {
        ProductDetailResult of = state.products.get(req.str("productId"));
        if (of == null) return answer(ProductListResult.class, NOT_FOUND);
        List<String> mine = words(get(of, field));
        return page(titles(id -> !id.equals(of.getProductId()) && !Collections.disjoint(mine, words(get(state.products.get(id), field)))),
                req, u, "WATCH_COUNT");
    }

    // ---- one product ----

    private Object packageInfo(Req req, State.User u) {
        ProductDetailResult p = state.products.get(req.str("productId"));
        if (p == null) return answer(PackageInfoResult.class, NOT_FOUND);
        return ok(PackageInfoResult.class, "list", items(state.extra(p.getProductId()).children, u), "priceList", p.getPriceList(),
                "sellChild", p.isSellChild() ? 1 : 0);
    }

    private Object detail(Req req, State.User u) {
        ProductDetailResult p = state.products.get(req.str("productId"));
        if (p == null) return answer(ProductDetailResult.class, NOT_FOUND, "message", "No such title.");
        ProductDetailResult out = State.copy(p, ProductDetailResult.class);
        State.Viewer v = u == null ? null : u.profile(req.str("userProfileId"));
        out.setIsFavorite(v != null && v.wishes.contains(p.getProductId()) ? 1 : 0);
        out.setWatchable(state.grant(u, p.getProductId()).watchable);
        // a title with no keywords has an empty list, as the detail page reads it
        if (out.getKeywordList() == null) set(out, "keywordList", new ArrayList<>());
        return set(out, "resultCode", OK, "message", "");
    }

    /** watchable 0 off, 1 on, 2 plan tier too low (State.grant), with the grant's end, wish state and resume point. */
    private Object checkWatchable(Req req, State.User u) {
        String id = req.str("productId");
        if (!state.products.containsKey(id)) return answer(CheckWatchableResult.class, NOT_FOUND);
        State.Grant g = state.grant(u, id);
        State.Viewer v = u.profile(req.str("userProfileId"));
        Integer offset = v == null ? null : v.offsets.get(id);
        return ok(CheckWatchableResult.class, "watchable", g.watchable, "expireDt", g.watchable == 1 ? State.dt(g.expires, u.timezone) : "",
                "isFavorite", v != null && v.wishes.contains(id) ? 1 : 0, "offset", offset == null ? 0 : offset);
    }

    /** Trailers and subtitles for anyone; the streams (on this server, see media()) only with a grant to play. */
    private Object playUrl(Req req, State.User u) {
        String id = req.str("productId");
        ProductDetailResult p = state.products.get(id);
        if (p == null) return answer(VODUrlResult.class, NOT_FOUND);
        List<Subtitle> subtitles = p.getSubtitles() != null ? p.getSubtitles() : new ArrayList<>();
        List<TrailerList> trailers = new ArrayList<>();
        for (String url : state.extra(id).trailers) trailers.add(make(TrailerList.class, "url", url, "subtitleList", subtitles));
        UrlList[] streams = new UrlList[0];
        if (state.grant(u, id).watchable == 1) {
            String media = state.base + "/media/" + id;
            streams = new UrlList[] {make(UrlList.class, "type", "dash", "url", media + "/manifest.mpd"),
                    make(UrlList.class, "type", "hls", "url", media + "/master.m3u8")};
        }
        return ok(VODUrlResult.class, "codec", "h264", "streamList", streams, "hevcStreamList", new UrlList[0],
                "trailerList", trailers.toArray(new TrailerList[0]), "previewList", new TrailerList[0], "subtitleList", subtitles,
                "assetId", id, "gridThumbnails", p.getThumbnailUrls());
    }

    /**
     * Serves what the download stand-in fetches of a title: its stream manifests (a DASH MPD and an HLS master
     * playlist of its duration) and its subtitle files (one cue with the title). No media segments exist.
     */
    private void media(ProductDetailResult p) {
        String dir = "/media/" + p.getProductId();
        on("GET", dir + "/manifest.mpd", req -> text("application/dash+xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" minBufferTime=\"PT2S\" mediaPresentationDuration=\"PT"
                + p.getDuration() + "S\" profiles=\"urn:mpeg:dash:profile:isoff-on-demand:2011\">\n <Period>\n"
                + "  <AdaptationSet mimeType=\"video/mp4\" contentType=\"video\">\n"
                + "   <Representation id=\"720p\" bandwidth=\"1500000\" width=\"1280\" height=\"720\" codecs=\"avc1.64001f\"><BaseURL>720p.mp4</BaseURL></Representation>\n"
                + "  </AdaptationSet>\n </Period>\n</MPD>\n"));
        on("GET", dir + "/master.m3u8", req -> text("application/vnd.apple.mpegurl",
                "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-STREAM-INF:BANDWIDTH=1500000,RESOLUTION=1280x720\n720p.m3u8\n"));
        if (p.getSubtitles() == null) return;
        for (Subtitle s : p.getSubtitles()) {
            if (s.getUrl().startsWith(state.base)) {
                on("GET", s.getUrl().substring(state.base.length()), req -> text("text/vtt; charset=utf-8",
                        "WEBVTT\n\n00:00:01.000 --> 00:00:05.000\n" + name(p.getProductId()) + "\n"));
            }
        }
    }

    // ---- plans ----

    /** The plans (combined products) with their channel packages, marked watchable for the user's own. */
    private Object plans(Req req, State.User u) {
        List<ChannelPackage> packages = new ArrayList<>();
        for (ChannelPackage cp : state.channelPackages.values()) {
            ChannelPackage copy = State.copy(cp, ChannelPackage.class);
            copy.setWatchable(state.packagesOf(u).contains(cp.getId()) ? 1 : 0);
            packages.add(copy);
        }
        List<Category> svod = new ArrayList<>();
        for (Category c : state.categories.values()) if ("SVOD".equals(c.getSale_type())) svod.add(c);
        List<CombinedProductList> plans = new ArrayList<>();
        for (CombinedProductList p : state.plans.values()) {
            CombinedProductList copy = State.copy(p, CombinedProductList.class);
            // a plan names its channel package by channelPackageId and channelPackageName, as the plan screens read it
            if (copy.getChannelPackage() != null) {
                copy.getChannelPackage().setChannelPackageId(copy.getChannelPackage().getId());
                copy.getChannelPackage().setChannelPackageName(copy.getChannelPackage().getName());
            }
            plans.add(copy);
        }
        return ok(TotalSubscriptionResult.class, "combinedProductList", plans,
                "channelPackageList", packages, "categoryList", svod);
    }
}
