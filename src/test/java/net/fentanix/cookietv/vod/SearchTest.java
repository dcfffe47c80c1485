/*
 * Tests the search popup under Robolectric, opened from the VOD home or from a product list. The
 * tests report the soft keyboard as shown, type into the search field and read the keyword rows. A
 * typed word should bring suggestions, and picking one opens ProductActivity with the titles
 * found. That word then leads the recent searches the next time the popup opens. A word with no
 * match shows only the not-found row, which opens nothing, while a bare newline opens a result
 * list with no titles.
 */
package net.fentanix.cookietv.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.main.ProductActivity;
import net.fentanix.cookietv.popup.PopupHandler;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search (PopNewSearch): suggestions for a typed word, the titles found, the profile's recent searches. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        app.shutdown();
    }

    /**
     * The soft keyboard opens over the activity, as the keyboard library reports it on a phone (Robolectric's window
     * never shrinks for an input method, so its layout listeners are told what they would have measured).
     */
    private void keyboard(Activity activity) throws Exception {
        // Reads the decor view's global-layout listeners by reflection, through the framework
        // fields mOnGlobalLayoutListeners and then mData.
        Object listeners = ReflectionHelpers.getField(activity.getWindow().getDecorView().getViewTreeObserver(), "mOnGlobalLayoutListeners");
        for (Object l : (List<?>) ReflectionHelpers.getField(listeners, "mData")) {
            // Only listeners whose class comes from the keyboard-visibility library are told the
            // keyboard is shown; their $listener field holds the callback registered with that
            // library.
            if (l.getClass().getName().startsWith("net.yslibrary")) {
                ((KeyboardVisibilityEventListener) ReflectionHelpers.getField(l, "$listener")).onVisibilityChanged(true);
            }
        }
        // Gives the popup a second to react to the keyboard change.
        app.run(1000);
    }

    /** The keyword rows the popup shows. */
    private static List<String> keywords(Dialog search) {
        ListView list = search.findViewById(R.id.my_keyword_list);
        List<String> out = new ArrayList<>();
        // Collects every shown text in each row, so one row can add more than one string.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) texts(list.getChildAt(i), out);
        return out;
    }

    private static void texts(View view, List<String> out) {
        // Walks the tree depth first and keeps only visible TextViews, in layout order.
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }

    /** The titles a product list shows. */
    private static List<String> titles(Activity list) {
        List<String> out = new ArrayList<>();
        ViewGroup grid = list.findViewById(R.id.grid_list);
        for (int i = 0; grid.isShown() && i < grid.getChildCount(); i++) out.add(((TextView) grid.getChildAt(i).findViewById(R.id.vod_title)).getText().toString());
        return out;
    }

    private static void pick(Dialog search, String keyword) {
        ListView list = search.findViewById(R.id.my_keyword_list);
        // The keyword's index among the collected texts is used as the row to click.
        int i = keywords(search).indexOf(keyword);
        list.performItemClick(list.getChildAt(i), i, i);
    }

    private void type(Dialog search, String text) throws Exception {
        ((EditText) search.findViewById(R.id.search)).setText(text);
        // Gives the popup a second after typing to fetch and show its suggestions.
        app.run(1000);
    }

    private static Dialog top(Activity a) {
        List<Dialog> d = AppDriver.dialogs(a);
        // The last dialog in the list is taken as the one most recently shown.
        return d.get(d.size() - 1);
    }

    @Test
    public void typedWordFindsTitlesAndJoinsRecentSearches() throws Exception {
        // The user signs in with the main profile and goes to the Movies tab, because the recent
        // searches belong to that profile.
        Activity main = VodHomeTest.movies(app, "+959420000001", "cookie123");
        main.findViewById(R.id.searchBtn).performClick();
        app.run(1000);
        // The keyboard is reported open before the rows are read, as on a phone after the box is
        // tapped.
        keyboard(main);
        Dialog search = top(main);
        // Before anything is typed, the popup lists the profile's recent searches.
        assertEquals(Arrays.asList("rain", "golden"), keywords(search));
        // The partial word "harb" is expected to suggest The Harbour.
        type(search, "harb");
        assertTrue(keywords(search).toString(), keywords(search).contains("The Harbour"));
        pick(search, "The Harbour");
        // Picking a suggestion opens the results as a new ProductActivity.
        assertTrue(app.run(() -> app.top() instanceof ProductActivity, 5000));
        Activity found = app.top();
        assertTrue(app.run(() -> found.findViewById(R.id.main_progress).getVisibility() == View.GONE, 5000));
        assertEquals(Arrays.asList("The Harbour"), titles(found));
        // the popup reloads the recent searches as the search opens, before the backend has kept it;
        // back on the home screen, the next time the box is tapped, the word leads them
        found.finish();
        assertTrue(app.run(() -> app.top() == main, 5000));
        keyboard(main);
        assertEquals(Arrays.asList("The Harbour", "rain", "golden"), keywords(search));
    }

    /** Mistakes: a word that matches nothing, and an empty search. */
    @Test
    public void unmatchedWordAndEmptySearchFindNothing() throws Exception {
        // A category list serves only as a host activity for the popup; its own contents are not
        // checked.
        Activity host = app.open(new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("api", "CATEGORY").putExtra("keyword", "").putExtra("categoryId", "cat-new"));
        // The popup is opened straight through PopupHandler with event 105 instead of through the
        // search button.
        new PopupHandler(host).showPopup(new DialogAddEvent(105, null, ""));
        app.run(1000);
        keyboard(host);
        Dialog search = top(host);
        type(search, "zzqx");
        // The not-found text is taken from resources, so the check holds in any app language.
        String none = host.getString(R.string.notfound);
        assertEquals(Arrays.asList(none), keywords(search));
        // Picking the not-found row must leave the host on top.
        pick(search, none);
        app.run(500);
        assertTrue(app.top() == host);
        // A bare newline is expected to submit an empty search, which still opens a result list.
        type(search, "\n");
        assertTrue(app.run(() -> app.top() != host, 5000));
        Activity found = app.top();
        // The empty result shows the no_data view and no grid rows.
        assertTrue(app.run(() -> found.findViewById(R.id.no_data).getVisibility() == View.VISIBLE, 5000));
        assertEquals(Arrays.asList(), titles(found));
    }
}
