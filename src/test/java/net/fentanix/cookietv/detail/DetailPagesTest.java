/*
 * Drives DetailActivity through AppDriver against the backend at app.server. open fetches a
 * product's JSON over HTTP, records it as the current detail view on the RPClientController
 * singleton, and starts the page with the same JSON. signIn logs in with a seed account and picks
 * a profile. Tests that need a signed-in user open the page once as a guest, sign in, then open it
 * again so the new page shows the session's state. Intents the app starts are read back from
 * Robolectric's shadow application, and each test builds a new AppDriver in setUp and shuts it
 * down in tearDown.
 */
package net.fentanix.cookietv.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.main.DetailActivity;
import net.fentanix.cookietv.main.LoginActivityNew;
import net.fentanix.cookietv.main.MyMenuJobsTest;
import net.fentanix.cookietv.main.ProductActivity;
import net.fentanix.cookietv.main.TrailerPlayerActivity;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.ui.StillActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The detail pages: DetailActivity opened with the intent that a list's tap
 * builds, for a title, a package and a series, and what a user does there: keyword links, stills,
 * trailers, the wish list and share; a title not bought offers buying or signing in, not playing.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailPagesTest {
    /**
     * Created anew in setUp for each test, so no session or page carries over from one test to the
     * next.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        app.shutdown();
    }

    /** A GET on the stand-in backend in the app's session, as text. */
    static String get(AppDriver app, String path) throws Exception {
        // The path is appended directly to the server URL, so callers pass it without a leading
        // slash, as in "api/product/detail?productId=vod-monsoon".
        Request.Builder request = new Request.Builder().url(app.server.url() + path);
        String session = RPClientController.getInstance().getSessionId();
        // The request carries the client's current session as a JSESSIONID cookie, so answers such
        // as a profile's wish list are the signed-in user's. With no session id the request goes
        // out without a cookie.
        if (session != null) request.header("Cookie", "JSESSIONID=" + session);
        // OkHttp does not throw on an error status, so an error answer also comes back as its body
        // text.
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }

    /**
     * Opens a product's page as a list's tap does: the product as the list holds it, the detail
     * view recorded (4 title, 6 package, 7 series), DetailActivity started with it.
     */
    static Activity open(AppDriver app, int view, String productId) throws Exception {
        // Parsing into Product and writing it out again gives the JSON in the form Gson writes for
        // a Product, with fields the class does not have dropped, as a list would hold it.
        String json = new Gson().toJson(new Gson().fromJson(get(app, "api/product/detail?productId=" + productId), Product.class));
        // The view type and the JSON are set on the singleton before the page starts.
        // packagePageListsItsTitlesAndOpensOne later reads getPreView back from this same
        // singleton.
        RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(view, "DETAIL", json));
        Activity page = app.open(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("productStr", json));
        // Gives the new page 3 s of driver time to load its detail before the caller reads its
        // texts.
        app.run(3000);
        return page;
    }

    /** Signs in with the seed's first account from the page on top and picks its main profile. */
    static void signIn(AppDriver app) throws Exception {
        // a phone has an id of its own, which profile switches and the kick-out check send
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-17");
        app.signIn("+959420000001", "cookie123");
        Activity profiles = app.top();
        // Waits up to 5 s for the profile screen to show the main profile's name before looking
        // for its row.
        assertTrue(app.run(() -> AppDriver.texts(profiles).contains("Maung"), 5000));
        // The matched text view may have no click listener of its own, so the loop climbs through
        // its parents to the first one that has one. If find returns null, the loop fails with a
        // NullPointerException.
        View row = find(profiles.getWindow().getDecorView(), "Maung");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // The profile screen finishing shows that the choice was taken.
        assertTrue(app.run(profiles::isFinishing, 5000));
    }

    /**
     * Depth-first search that returns the first match in child order. contentEquals compares
     * characters only, so styled text still matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View v = find(((ViewGroup) view).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /**
     * Removes and returns the next intent the app started, so each call consumes one; it returns
     * null when none is left.
     */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void titlePageShowsItsDataAndLinksOnByKeyword() throws Exception {
        Activity page = open(app, 4, "vod-monsoon");
        List<String> texts = AppDriver.texts(page);
        for (String t : new String[] {"2023 / PG / Drama", "Nay Min", "Aung Ko", "Golden Reel", "99min", "English, Unicode"}) {
            assertTrue(t + " in " + texts, texts.contains(t));
        }
        // related titles share a genre: The Harbour (Action|Drama) and the Drama classics
        assertTrue(texts.toString(), texts.contains("ဆိပ်ကမ်း"));
        // Tapping an actor's name starts ProductActivity with the "by_actor" api and the name as
        // keyword, instead of changing the page.
        assertTrue(AppDriver.tap(page, "Nay Min"));
        Intent link = started();
        assertEquals(ProductActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("by_actor", link.getStringExtra("api"));
        assertEquals("Nay Min", link.getStringExtra("keyword"));

        // a related title opens in place; back walks back to the first, then leaves
        RecyclerView related = page.findViewById(R.id.also_like_listview);
        // Tapping the first related poster loads that title into the same activity, as the new
        // "2024 / PG-13 / Action" line shows.
        related.getChildAt(0).findViewById(R.id.poster).performClick();
        app.run(2000);
        assertTrue(AppDriver.texts(page).contains("2024 / PG-13 / Action"));
        page.onBackPressed();
        app.run(2000);
        assertTrue(AppDriver.texts(page).contains("2023 / PG / Drama"));
        // Once the page is back at the first title, one more back finishes the activity.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aTitleTheBackendDoesNotKnowShowsItsAnswer() throws Exception {
        // Lenient single-quoted JSON that Gson accepts. The backend knows no "vod-gone", so the
        // page shows its answer followed by the system_error text and the status in brackets,
        // "[404]".
        RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(4, "DETAIL", "{productId:'vod-gone', name:'Gone'}"));
        Activity page = app.open(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("productStr", "{productId:'vod-gone', name:'Gone'}"));
        app.run(3000);
        assertTrue(AppDriver.texts(page).contains("No such title.\n" + page.getString(R.string.system_error) + "[404]"));
    }

    @Test
    public void stillsOpenFullScreenAtTheOneTappedAndTheTrailerPlays() throws Exception {
        Activity page = open(app, 4, "vod-monsoon");
        RecyclerView row = page.findViewById(R.id.trailer_list);
        // The row has two entries: the trailer first, then a still. The still at index 1 is
        // tapped, and the pager's count and current item match the row's count and that position.
        assertEquals(2, row.getAdapter().getItemCount());
        row.getChildAt(1).findViewById(R.id.snap).performClick();
        app.run(() -> app.top() instanceof StillActivity, 3000);
        ViewPager pager = app.top().findViewById(R.id.still_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Closing returns to the detail page right away, without running the looper.
        app.top().findViewById(R.id.close_btn).performClick();
        assertTrue(app.top() instanceof DetailActivity);

        // the first entry carries the title's trailer from the backend's play URLs
        row.getChildAt(0).findViewById(R.id.snap).performClick();
        app.run(() -> app.top() instanceof TrailerPlayerActivity, 3000);
        // The player is given the trailer URL as its "trailer" extra; only the path is checked,
        // because the host comes from the server.
        assertTrue(app.top().getIntent().getStringExtra("trailer").contains("/media/vod-monsoon/trailer.mp4"));
        assertFalse(app.top().isFinishing());
    }

    /** A title coming soon has a trailer but no stills: its page opens with no trailer row. */
    @Test
    public void titleWithATrailerButNoStillsOpensWithoutTheTrailerRow() throws Exception {
        Activity page = open(app, 4, "vod-festival");
        assertFalse(page.isFinishing());
        // With no stills, the trailer row is hidden as GONE, not just empty, and the page stays
        // open.
        assertEquals(View.GONE, page.findViewById(R.id.trailer_layout).getVisibility());
    }

    @Test
    public void packagePageListsItsTitlesAndOpensOne() throws Exception {
        // First opened as a guest, then opened again after signIn so the new page loads in the
        // session.
        open(app, 6, "pkg-classics");
        signIn(app);
        Activity page = open(app, 6, "pkg-classics");
        List<String> texts = AppDriver.texts(page);
        assertTrue(texts.toString(), texts.contains("ရွှေခေတ်") && texts.contains("မြစ်") && texts.contains("၅၀၀"));
        RecyclerView grid = page.findViewById(R.id.grid_vertical_layout);
        // A grid item uses either vod_layout or item_layout, so whichever the second item has is
        // clicked.
        View item = grid.getChildAt(1).findViewById(R.id.vod_layout);
        (item != null ? item : grid.getChildAt(1).findViewById(R.id.item_layout)).performClick();
        // Waits until a new DetailActivity is on top of the package page, not the package page
        // itself.
        app.run(() -> app.top() != page && app.top() instanceof DetailActivity, 3000);
        assertTrue(AppDriver.texts(app.top()).contains("1978 / G / Drama"));
        // The title opened from the package records view 6, the package page, as the view it came
        // from.
        assertEquals(6, RPClientController.getInstance().getDetailCurrentView().getPreView());
    }

    @Test
    public void seriesPageListsEpisodesAndOffersPlansForOneNotIncluded() throws Exception {
        Activity page = open(app, 7, "ser-tea");
        signIn(app);
        page = open(app, 7, "ser-tea");
        List<String> texts = AppDriver.texts(page);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("အပိုင်း ၁", "25min", "အပိုင်း ၃", "24min")));
        RecyclerView episodes = page.findViewById(R.id.episode_list);
        // The first episode is not included in the user's plans, so tapping it shows the
        // want_vod_free text instead of playing it.
        episodes.getChildAt(0).findViewById(R.id.snap).performClick();
        app.run(2000);
        assertTrue(AppDriver.texts(page).contains(page.getString(R.string.want_vod_free)));
    }

    /** English chosen at the start: the series page describes the series in English. */
    @Test
    public void seriesPageDescribesTheSeriesInTheLanguageChosen() throws Exception {
        // The home journey comes first so that the language chosen at the start is in effect when
        // the series page opens.
        MyMenuJobsTest.home(app);
        Activity page = open(app, 7, "ser-tea");
        assertEquals("Regulars of one tea shop, one episode each morning.", ((TextView) page.findViewById(R.id.package_detail)).getText().toString());
    }

    @Test
    public void wishListKeepsTheTitleAddedAndRemovedAndShareSendsItsLink() throws Exception {
        Activity page = open(app, 4, "vod-harbour");
        signIn(app);
        page = open(app, 4, "vod-harbour");
        // The main profile's wish list sorted by date. The seed already holds vod-harbour there,
        // so the first tap removes it and the second adds it back.
        String list = "api/favorite/list_by_profile?userProfileId=up-1001-main&sortType=DATE";
        assertTrue(get(app, list).contains("vod-harbour"));
        page.findViewById(R.id.wish_icon).performClick();
        // Gives the wish call 1.5 s to reach the backend before the list is read again over HTTP.
        app.run(1500);
        assertFalse(get(app, list).contains("vod-harbour"));
        page.findViewById(R.id.wish_icon).performClick();
        app.run(1500);
        assertTrue(get(app, list).contains("vod-harbour"));

        page.findViewById(R.id.share_icon).performClick();
        // Share goes through a chooser, and the ACTION_SEND intent with the product's share link
        // sits inside it as EXTRA_INTENT.
        Intent chooser = started();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://gift.vodshop.example/share?productId=vod-harbour", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Mistake: a title not bought offers buying (a guest: signing in), never playing. */
    @Test
    public void titleNotBoughtOffersBuyingOrSigningInInsteadOfPlay() throws Exception {
        Activity page = open(app, 4, "vod-harbour");
        // As a guest the play and download controls are hidden and the purchase button is shown;
        // that button leads to sign-in.
        assertFalse(page.findViewById(R.id.play_and_download_layout).isShown());
        assertTrue(page.findViewById(R.id.purchase_btn).isShown());
        page.findViewById(R.id.purchase_btn).performClick();
        assertTrue(app.run(() -> app.top() instanceof LoginActivityNew, 3000));

        signIn(app);
        // After signing in, the page reopened for the unbought title still shows only purchase,
        // now with the price.
        page = open(app, 4, "vod-harbour");
        assertFalse(page.findViewById(R.id.play_and_download_layout).isShown());
        assertTrue(page.findViewById(R.id.purchase_btn).isShown());
        assertTrue(AppDriver.texts(page).contains("၉၀၀"));
    }
}
