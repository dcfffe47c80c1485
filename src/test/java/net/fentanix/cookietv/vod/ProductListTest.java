/*
 * Runs the app under Robolectric through AppDriver and opens ProductActivity the way its callers
 * do, with an api name, a keyword and one extra, then reads the titles its grid shows. Each list
 * is waited on until its progress view is hidden before the grid is read. The tests cover the list
 * kinds, the sign-in gate on a title, and paging by 15 on scroll with a sort that restarts the
 * first page. They also cover choosing a genre from the menu and from the genre popup. Before each
 * test the stored language is set to English.
 */
package net.fentanix.cookietv.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import androidx.core.widget.NestedScrollView;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.main.DetailActivity;
import net.fentanix.cookietv.main.MyMenuActivity;
import net.fentanix.cookietv.main.ProductActivity;
import net.fentanix.cookietv.model.vo.Genre;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Genres (PopGenre) and the product lists of ProductActivity, on the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {
    /**
     * A new driver is made for each test and shut down in tearDown.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // the language the start's picker stored
        RuntimeEnvironment.getApplication().getSharedPreferences("loginInformation", 0).edit().putString("language", "en").commit();
    }

    @After
    public void tearDown() throws Exception {
        app.shutdown();
        // Robolectric keeps the controller between tests: the next start begins on live TV
        RPClientController.getInstance().setMainCurrentView(new FragmentChangeEvent(0, "CHANNEL"));
    }

    /** A product list as its callers open it: api, keyword and the extra each one adds. */
    private Activity list(String api, String keyword, String extra, Object value) throws Exception {
        // Every list gets api and keyword; the third extra depends on the caller.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("api", api).putExtra("keyword", keyword);
        // An Integer value goes in as an int extra and any other value as a String, so callers
        // pass a String or an Integer; with a null extra name nothing more is added.
        if (value instanceof Integer) intent.putExtra(extra, (Integer) value);
        else if (extra != null) intent.putExtra(extra, (String) value);
        return loaded(app.open(intent));
    }

    private Activity loaded(Activity a) throws Exception {
        // Waits up to 10000 ms for the progress view to be hidden, meaning the first page has
        // loaded, then runs 100 ms more so the grid can lay out its rows.
        assertTrue(app.run(() -> a.findViewById(R.id.main_progress).getVisibility() == View.GONE, 10000));
        app.run(100);
        return a;
    }

    /** The titles the grid shows, in order. */
    private static List<String> shown(Activity a) {
        List<String> out = new ArrayList<>();
        ViewGroup grid = a.findViewById(R.id.grid_list);
        // Reads each grid row's vod_title in child order; a hidden grid gives an empty list.
        for (int i = 0; grid.isShown() && i < grid.getChildCount(); i++) out.add(((TextView) grid.getChildAt(i).findViewById(R.id.vod_title)).getText().toString());
        return out;
    }

    private static List<String> of(String... texts) {
        return Arrays.asList(texts);
    }

    @Test
    public void eachEntryListsWhatTheBackendFinds() throws Exception {
        // The ONEPASS category opened with categoryId cat-onepass lists its two titles.
        Activity category = list("CATEGORY", "ONEPASS", "categoryId", "cat-onepass");
        assertEquals(of("Jungle Run", "Tea Shop Stories"), shown(category));
        // no session: a title asks to sign in (popup 207) and opens nothing
        assertTrue(VodHomeTest.tapRow(category, "Jungle Run"));
        app.run(500);
        assertEquals(1, AppDriver.dialogs(category).size());
        assertFalse(app.top() instanceof DetailActivity);
        // Search and actor lists are opened with the extras their callers send; the actor list
        // gets "matched" as an int extra.
        assertEquals(of("The Harbour", "Jungle Run"), shown(list("BY_SEARCH", "harbour", "mode", "KEYWORD")));
        assertEquals(of("Golden Days", "The River"), shown(list("by_actor", "Win Oo", "matched", 1)));
        List<String> related = shown(list("RELATED", "More like this", "productId", "vod-golden"));
        // The related list must leave out the product it was opened for.
        assertTrue(related.toString(), related.contains("The River") && !related.contains("Golden Days"));

        // Signing in and picking the "Maung" profile row, retried for up to 5000 ms until it
        // appears, makes the purchased and continue-watching lists that profile's.
        app.signIn("+959420000001", "cookie123");
        assertTrue(app.run(() -> VodHomeTest.tapRow(app.top(), "Maung"), 5000));
        app.run(1000);
        assertEquals(of("Monsoon Letters"), shown(list("PURCHASED", "Purchased", null, null)));
        Activity resume = list("CONTINUE", "Continue Watching", null, null);
        assertEquals(of("Monsoon Letters"), shown(resume));
        assertTrue(VodHomeTest.tapRow(resume, "Monsoon Letters"));
        // Tapping a continue-watching row starts DetailActivity with that product in its
        // productStr extra.
        assertTrue(VodHomeTest.detail().contains("\"productId\":\"vod-monsoon\""));
    }

    /** All TVOD, as the menu's "All" entry opens it: 15 a page, the next on scrolling down, a sort restarts at page 1. */
    @Test
    public void allTvodPagesAndSortRestartsList() throws Exception {
        Activity all = list("TVOD", "All", "mode", "TVOD");
        // The first page holds 15 titles.
        assertEquals(15, shown(all).size());
        NestedScrollView scroll = all.findViewById(R.id.scroll_view);
        // Scrolling far past the end loads the next page; the total reaches 23, so the second page
        // adds 8.
        scroll.scrollTo(0, 1000000);
        assertTrue(app.run(() -> shown(all).size() == 23, 10000));
        // Sorting A to Z reloads the list, so it is waited on again and holds 15 rows from page 1.
        all.findViewById(R.id.atoz_btn).performClick();
        loaded(all);
        List<String> az = shown(all);
        assertEquals(15, az.size());
        // Titles compare as text, so "Archive Reel 10" comes right after "Archive Reel 1".
        assertEquals(of("Archive Reel 1", "Archive Reel 10"), az.subList(0, 2));
    }

    /** A genre of the menu lists its titles; PopGenre switches genre and the list starts again at page 1. */
    @Test
    public void menuGenreListsItsTitlesAndPopGenreSwitchesGenre() throws Exception {
        Activity menu = app.open(new Intent(RuntimeEnvironment.getApplication(), MyMenuActivity.class));
        menu.findViewById(R.id.movie_btn).performClick();
        ListView genres = menu.findViewById(R.id.genreList);
        // The genre list fills asynchronously, so the test waits until its adapter holds six
        // genres.
        assertTrue(app.run(() -> genres.getAdapter() != null && genres.getAdapter().getCount() == 6, 10000));
        int docu = 0;
        while (!((Genre) genres.getAdapter().getItem(docu)).getName().equals("Documentary")) docu++;
        // performItemClick with the row view, position and id acts as a tap on that row.
        genres.performItemClick(genres.getChildAt(docu), docu, docu);
        assertTrue(app.run(() -> app.top() instanceof ProductActivity, 5000));
        Activity list = loaded(app.top());
        assertEquals(15, shown(list).size());
        ((NestedScrollView) list.findViewById(R.id.scroll_view)).scrollTo(0, 1000000);
        // Documentary has 16 titles, so scrolling to the second page adds one.
        assertTrue(app.run(() -> shown(list).size() == 16, 10000));

        // The genre title opens the genre popup; the test waits for Comedy to appear before
        // picking it from the popup's window.
        list.findViewById(R.id.title_by_genre).performClick();
        assertTrue(app.run(() -> AppDriver.texts(list).contains("Comedy"), 5000));
        assertTrue(VodHomeTest.tapRow(AppDriver.dialogs(list).get(0).getWindow().getDecorView(), "Comedy"));
        loaded(list);
        // After the switch, only Comedy's titles show, again starting from page 1.
        assertEquals(of("Jungle Run", "Tea Shop Stories"), shown(list));
    }
}
