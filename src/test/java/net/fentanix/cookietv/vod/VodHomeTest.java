package net.fentanix.cookietv.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.main.DetailActivity;
import net.fentanix.cookietv.main.MainActivity;
import net.fentanix.cookietv.main.ProductActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The VOD home: the backend's featured pages and category rows, and a featured page opening its title. */
@RunWith(RobolectricTestRunner.class)
public class VodHomeTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        app.shutdown();
        // movies() leaves the controller on VOD, so it goes back to live TV for the next test too.
        RPClientController.getInstance().setMainCurrentView(new FragmentChangeEvent(0, "CHANNEL"));
    }

    private Activity movies(String mobile, String password) throws Exception {
        return movies(app, mobile, password);
    }

    /** From the start to the Movies tab; with {@code mobile} given, signed in (main profile) first. */
    static Activity movies(AppDriver app, String mobile, String password) throws Exception {
        // Robolectric keeps the controller between tests: a start begins on live TV, as a new process does
        RPClientController.getInstance().setMainCurrentView(new FragmentChangeEvent(0, "CHANNEL"));
        Activity splash = app.launch();
        app.run(500);
        // The splash asks for a language first. Picking English leads on to MainActivity, waited
        // up to 20 s.
        AppDriver.tap(splash, splash.getString(R.string.main_language_english));
        assertTrue(app.run(() -> app.top() instanceof MainActivity, 20000));
        Activity main = app.top();
        if (mobile != null) {
            app.signIn(mobile, password);
            assertTrue(app.run(() -> tapRow(app.top(), "Maung"), 5000));
            // Signing in returns to the same MainActivity instance, not a new one.
            assertTrue(app.run(() -> app.top() == main, 10000));
        }
        main.findViewById(R.id.main_bottom_vod).performClick();
        // "Popular" showing marks the VOD home as loaded.
        assertTrue(app.run(() -> AppDriver.texts(main).contains("Popular"), 10000));
        return main;
    }

    /** Taps the row that holds the shown text (the nearest clickable view around it), as a finger does. */
    static boolean tapRow(Activity activity, String text) {
        return tapRow(activity.getWindow().getDecorView(), text);
    }

    static boolean tapRow(View root, String text) {
        // The text's own view is often not clickable, so parents are climbed to the nearest
        // clickable one.
        View v = find(root, text);
        while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        // False when the text is absent or nothing around it is clickable, which lets app.run poll
        // on it.
        return v != null && v.performClick();
    }

    static View find(View view, String text) {
        // Hidden subtrees are skipped. The first match in depth-first order wins.
        if (!view.isShown()) return null;
        // contentEquals compares characters, so styled text from getText still matches.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View v = find(((ViewGroup) view).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** The product that the detail screen the app just started is for (the detail page itself is another job's). */
    static String detail() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start.
        // With none started it gives null.
        Intent next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("productStr");
    }

    /** The featured page that the pager shows. */
    private static View featuredPage(Activity main) {
        ViewPager pager = main.findViewById(R.id.vod_top_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is the child whose left edge equals the pager's scroll. Mid-scroll no
            // child matches and null comes back.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        return null;
    }

    @Test
    public void homeShowsBackendRowsAndFeaturedTitleOpensItsDetail() throws Exception {
        Activity main = movies("+959420000001", "cookie123");
        // the first five categories with their titles, and the profile's continue-watching row before the third
        List<String> texts = AppDriver.texts(main);
        assertEquals(Arrays.asList("New Movies", "Show", "Monsoon Letters", "The Harbour", "Classics Pack", "ONEPASS", "Show", "Jungle Run",
                "Tea Shop Stories", "Continue Watching", "Monsoon Letters", "Popular"), texts.subList(0, 12));
        // Coming Soon belongs to a later batch, loaded only on scrolling to the bottom.
        assertFalse(texts.contains("Coming Soon"));
        // scrolling to the bottom brings the next batch: the coming-soon row with its banner
        NestedScrollView scroll = main.findViewById(R.id.scrollview);
        scroll.scrollTo(0, 100000);
        assertTrue(app.run(() -> AppDriver.texts(main).containsAll(Arrays.asList("Coming Soon", "Coming soon: a family on the full-moon night.")), 10000));
        // the first featured page is the backend's first featured title
        featuredPage(main).performClick();
        assertTrue(detail().contains("\"productId\":\"vod-harbour\""));
    }

    /** Without a session a featured title asks to sign in (popup 207); a category banner page opens its list. */
    @Test
    public void featuredTitleNeedsSessionAndBannerOpensCategory() throws Exception {
        Activity main = movies(null, null);
        // Dialogs already open are counted, so only the new sign-in popup adds one.
        int before = AppDriver.dialogs(main).size();
        featuredPage(main).performClick();
        app.run(500);
        assertEquals(before + 1, AppDriver.dialogs(main).size());
        // The tap without a session opens no screen.
        assertTrue(app.top() == main);
        ViewPager pager = main.findViewById(R.id.vod_top_pager);
        // Page 4 is a category banner. Jumping without smooth scroll makes the scroll land exactly
        // on its left edge for featuredPage.
        pager.setCurrentItem(4, false);
        app.run(300);
        featuredPage(main).performClick();
        assertTrue(app.run(() -> app.top() instanceof ProductActivity, 5000));
        Activity list = app.top();
        assertTrue(app.run(() -> AppDriver.texts(list).containsAll(Arrays.asList("ONEPASS", "Jungle Run", "Tea Shop Stories")), 10000));
    }
}
