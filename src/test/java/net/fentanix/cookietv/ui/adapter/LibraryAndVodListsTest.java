/*
 * Renders the library and VOD adapters inside a RecyclerView through the base test's show and row
 * helpers. It then checks each row's texts, visibilities, text colours and progress-bar widths
 * against Products, Trailers and Banners built from JSON. Clicks are captured by the shared
 * recorder as "view@listId:position", with "long " in front for a long press, so each test
 * compares the clicks list to expected strings. Where a test changes an adapter setting or the app
 * language after the first render, it calls notifyDataSetChanged and idles the main looper before
 * reading rows again, because the rebind only happens once queued work runs.
 */
package net.fentanix.cookietv.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.fentanix.cookietv.ListTest;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.adapter.ComingSoonAdapter;
import net.fentanix.cookietv.model.vo.Banner;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.Trailer;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * My Library and the VOD screens (purchased, wish list, continue watching and coming
 * soon, detail trailers and "you may also like", the product grid's CONTINUE list): what each
 * row shows and what a tap or long press reports.
 */
public class LibraryAndVodListsTest extends ListTest {
    /**
     * List id handed to most adapters here; it comes back in every recorded click, so the expected
     * click strings are built from it.
     */
    private static final int LIST = 0x7f0a7004;
    private final Gson gson = new Gson();

    @After
    public void tearDown() {
        // The coming-soon test switches the static language to "en"; resetting it to "my" here
        // keeps that change from reaching other tests.
        RPClientController.LANGUAGE = "my";
    }

    private List<Product> products(String json) {
        // The anonymous TypeToken subclass keeps the List<Product> element type for Gson; the
        // literals use unquoted names and single quotes, which Gson's lenient reading accepts.
        return gson.fromJson(json, new TypeToken<List<Product>>() { }.getType());
    }

    private int dp(int dp) {
        // Converts dp to pixels by the display density, truncating toward zero, so width asserts
        // compare pixel values.
        return (int) (dp * app.getResources().getDisplayMetrics().density);
    }

    /** Purchased list and wish list (RecycleMyItemAdapter): the detail lines by list, the end-of-list row, tap and long press. */
    @Test
    public void libraryRowsShowPurchaseDatesOrCastAndTheEndRow() {
        // Timestamps are yyyyMMddHHmmss, so '20240105093000' is expected back as "09:30
        // 05.01.2024". The 'NO_SALE' entry becomes the end-of-list row rather than a product row.
        List<Product> bought = products("["
                + "{productId:'p1', name:'Film one', buyDt:'20240105093000', expireDt:'20240205093000', watchable:1},"
                + "{productId:'p2', name:'Film two', buyDt:'20231201120000', expireDt:'20231231120000', watchable:0},"
                + "{productId:'NO_SALE'}"
                + "]");
        RecycleMyItemAdapter purchased = new RecycleMyItemAdapter(activity, bought, LIST);
        purchased.setViewType(16);
        purchased.setClickListener(recorder);
        RecyclerView list = show(purchased);

        View valid = row(list, 0);
        assertEquals("Film one", text(valid, R.id.title));
        assertEquals(app.getString(R.string.purchased_on) + " 09:30 05.01.2024", text(valid, R.id.des1));
        assertEquals(app.getString(R.string.valid_until) + " 09:30 05.02.2024", text(valid, R.id.des2));
        // The second product (watchable 0, expiry already past) shows the expired text where a
        // validity date would go.
        assertEquals(app.getString(R.string.expired), text(row(list, 1), R.id.des2));
        View end = row(list, 2);
        // The end row hides the product view and shows the bottom message instead, while row 0
        // keeps its product view.
        assertEquals(View.GONE, visibility(end, R.id.download_item_view));
        assertEquals(View.VISIBLE, visibility(end, R.id.bottom_message_adapter));
        assertEquals(View.VISIBLE, visibility(row(list, 0), R.id.download_item_view));

        // Wish list: cast and genres instead of dates; a long press asks to remove (MyWishFragment -> popup 127).
        RecycleMyItemAdapter wish = new RecycleMyItemAdapter(activity,
                products("[{productId:'w1', name:'Wished', actor:'Ann|Bo', genre:'Drama|Comedy'}]"), LIST);
        wish.setViewType(10);
        wish.setClickListener(recorder);
        RecyclerView wishList = show(wish);
        View wished = row(wishList, 0);
        // Pipe-separated actor and genre values come back joined with commas.
        assertEquals("Ann,Bo", text(wished, R.id.des1));
        assertEquals("Drama,Comedy", text(wished, R.id.des2));

        row(list, 1).findViewById(R.id.download_item_view).performClick();
        wished.findViewById(R.id.download_item_view).performLongClick();
        // Both adapters use LIST, so only the position and the "long " prefix tell the two clicks
        // apart: row 1 of the purchased list, row 0 of the wish list.
        assertEquals("download_item_view@" + LIST + ":1", clicks.get(0));
        assertEquals("long download_item_view@" + LIST + ":0", clicks.get(1));
    }

    /** Continue-watching row and the product grid's CONTINUE list: the progress bar's width follows the position watched. */
    @Test
    public void continueWatchingRowsDrawProgressFromTheWatchedPosition() {
        // Offset and duration feed the progress bar; the third entry has a zero duration.
        List<Product> watched = products("["
                + "{productId:'a', name:'Half', offset:1500, duration:3600},"
                + "{productId:'b', name:'Just started', offset:10, duration:3600},"
                + "{productId:'c', name:'Unknown length', offset:10, duration:0}"
                + "]");
        RecycleContinueWatchingAdapter home = new RecycleContinueWatchingAdapter(activity, watched, LIST);
        home.setClickListener(recorder);
        RecyclerView row = show(home);
        // 1500 of 3600 gives 37 dp; 10 of 3600 and the zero-length entry both come out at 2 dp.
        assertEquals(dp(37), row(row, 0).findViewById(R.id.offset).getLayoutParams().width);
        assertEquals(dp(2), row(row, 1).findViewById(R.id.offset).getLayoutParams().width);
        assertEquals(dp(2), row(row, 2).findViewById(R.id.offset).getLayoutParams().width);
        row(row, 0).findViewById(R.id.poster).performClick();
        assertEquals(Arrays.asList("poster@" + LIST + ":0"), clicks);

        RecycleMyItemGridAdapter grid = new RecycleMyItemGridAdapter(activity, watched, LIST);
        grid.setColor(Color.WHITE, Color.WHITE);
        RecyclerView gridList = show(grid);
        // Before setType is called, the grid hides the progress views and the continue-play mark
        // but still applies the colour given to setColor.
        assertEquals(View.GONE, visibility(row(gridList, 0), R.id.offset));
        assertEquals(View.GONE, visibility(row(gridList, 0), R.id.continue_play));
        assertEquals(Color.WHITE, ((TextView) row(gridList, 0).findViewById(R.id.vod_title)).getCurrentTextColor());

        grid.setType(20);
        // Rows bound earlier keep their old look until the adapter rebinds, which runs only when
        // the main looper is idled.
        grid.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        View half = row(gridList, 0);
        assertEquals(View.VISIBLE, visibility(half, R.id.offset));
        assertEquals(View.VISIBLE, visibility(half, R.id.offset_bak));
        assertEquals(View.VISIBLE, visibility(half, R.id.continue_play));
        // Same ratio as the continue-watching row: 37 dp for 1500 of 3600.
        assertEquals(dp(37), half.findViewById(R.id.offset).getLayoutParams().width);
    }

    /** Detail page: play mark only on trailers with a video, taps on either; the also-like list takes the page colour. */
    @Test
    public void detailTrailersOfferPlayOnlyWithAVideo() {
        // The first trailer has a video url, the second an empty url, the third none at all.
        List<Trailer> trailers = gson.fromJson("[{img:'https://img.example/t1.jpg', url:'https://cdn.example/t1.mp4'},"
                + " {img:'https://img.example/s1.jpg', url:''}, {img:'https://img.example/s2.jpg'}]", new TypeToken<List<Trailer>>() { }.getType());
        RecycleTrailerAdapter adapter = new RecycleTrailerAdapter(activity, trailers, LIST);
        adapter.setClickListener(recorder);
        RecyclerView list = show(adapter);
        assertEquals(View.VISIBLE, visibility(row(list, 0), R.id.play_pause));
        // Both the empty and the missing url hide the play mark.
        assertEquals(View.GONE, visibility(row(list, 1), R.id.play_pause));
        assertEquals(View.GONE, visibility(row(list, 2), R.id.play_pause));
        row(list, 0).findViewById(R.id.play_pause).performClick();
        row(list, 1).findViewById(R.id.snap).performClick();
        // The snapshot tap on a trailer without a video is still reported.
        assertEquals(Arrays.asList("play_pause@" + LIST + ":0", "snap@" + LIST + ":1"), clicks);

        List<Product> related = products("[{productId:'r', name:'Related'}]");
        RecycleAdapter alsoLike = new RecycleAdapter(activity, related, R.id.also_like_listview);
        alsoLike.setColor(Color.RED, Color.RED);
        // The colour from setColor is applied when the adapter's list id is also_like_listview;
        // with LIST the title keeps its own colour.
        assertEquals(Color.RED, ((TextView) row(show(alsoLike), 0).findViewById(R.id.vod_title)).getCurrentTextColor());
        RecycleAdapter categoryRow = new RecycleAdapter(activity, related, LIST);
        categoryRow.setColor(Color.RED, Color.RED);
        View other = row(show(categoryRow), 0);
        assertEquals("Related", text(other, R.id.vod_title));
        assertNotEquals(Color.RED, ((TextView) other.findViewById(R.id.vod_title)).getCurrentTextColor());
    }
    /** Coming-soon row (ComingSoonLayout): the banner's text in the app language, a play mark only with a video, taps report the banner. */
    @Test
    public void comingSoonRowsFollowTheLanguageAndOfferPlayOnlyWithAVideo() {
        // Title and date come from name/description or their Mm pairs, by language. The story text
        // comes from the first bannerVods entry: description in "my", subDescription in "en". The
        // second banner has no bannerVods.
        List<Banner> banners = gson.fromJson("["
                + "{name:'Soon', nameMm:'MM Soon', description:'May 2024', descriptionMm:'MM May', imageUrl:'https://img.example/b.jpg',"
                + " bannerVods:[{description:'MM story', subDescription:'Story'}]},"
                + "{name:'Later', nameMm:'MM Later', description:'June', descriptionMm:'MM June', imageUrl:'https://img.example/c.jpg'}"
                + "]", new TypeToken<List<Banner>>() { }.getType());
        ComingSoonAdapter adapter = new ComingSoonAdapter(activity, banners);
        adapter.setListener(recorder);
        RecyclerView list = show(adapter);
        View soon = row(list, 0);
        assertEquals("MM Soon", text(soon, R.id.coming_soon_title));
        assertEquals("MM May", text(soon, R.id.coming_soon_release_date));
        assertEquals(View.VISIBLE, visibility(soon, R.id.coming_soon_play_btn));
        assertEquals("MM story", text(soon, R.id.coming_soon_description));
        // Without bannerVods there is no video, so the play button is hidden.
        assertEquals(View.GONE, visibility(row(list, 1), R.id.coming_soon_play_btn));

        RPClientController.getInstance().updateLang("en");
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // Fetch the row again after the rebind rather than reading the view held from before.
        soon = row(list, 0);
        assertEquals("Soon", text(soon, R.id.coming_soon_title));
        assertEquals("Story", text(soon, R.id.coming_soon_description));

        row(list, 1).findViewById(R.id.coming_soon_image).performClick();
        // ComingSoonAdapter takes no list id, so its clicks carry R.id.category_list instead of
        // LIST.
        assertEquals(Arrays.asList("coming_soon_image@" + R.id.category_list + ":1"), clicks);
    }
}
