package net.fentanix.cookietv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branovex.sdk.downloader.DownloadService;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.download.DownloadManager;
import net.fentanix.cookietv.download.DownloadUtil;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.model.vo.Product;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * My Library (what I bought, my wish list), downloading a title for offline viewing and the
 * downloads offline, from the start against the stand-in backend. Downloads stop at the player
 * SDK's licence check, which stays in force: the downloader pauses them with a licence error.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLibraryTest {
    /**
     * Downloads, the stored download product and the download folder are all keyed by this product
     * id.
     */
    private static final String FILM = "vod-monsoon";
    private AppDriver app;
    private Activity menu;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // the host's part of bindService: a phone creates the manifest's DownloadService and hands its binder on
        Application context = RuntimeEnvironment.getApplication();
        // bindService in Robolectric reaches no service by itself; it is given this service's
        // binder for the manifest's component.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, DownloadService.class), service.onBind(null));
        // DownloadManager keeps one instance, bound to the service of an earlier test; clearing it
        // makes this test bind anew.
        DownloadManager.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        app.shutdown();
        DownloadManager.instance = null;
        // Set back to 0, so the next test starts from the same DRM level.
        Constants.DRM_LEVEL = 0;
    }

    /** From the start: sign in, pick the main profile, open My Library from My Menu. */
    private Activity openLibrary() throws Exception {
        Activity splash = app.launch();
        app.run(500);
        AppDriver.tap(splash, splash.getString(R.string.main_language_english));
        assertTrue(app.run(() -> app.top() instanceof MainActivity, 20000));
        app.signIn("+959420000001", "cookie123");
        Activity profiles = app.top();
        // press keeps being retried until the "Maung" row is shown and clickable.
        assertTrue(app.run(() -> press(profiles, "Maung"), 5000));
        assertTrue(app.run(profiles::isFinishing, 5000));
        // My Menu is kept in a field, so reopenLibrary can open My Library from it again.
        menu = app.open(new Intent(app.top(), MyMenuActivity.class));
        return reopenLibrary();
    }

    /** My Library from My Menu, on its download tab. */
    private Activity reopenLibrary() throws Exception {
        menu.findViewById(R.id.my_library_btn).performClick();
        assertTrue(app.run(() -> app.top() instanceof MyLibraryActivity, 5000));
        return app.top();
    }

    /** The purchased film's detail page, opened from My Library. */
    private Activity openFilm(Activity library) throws Exception {
        library.findViewById(R.id.purchase_btn).performClick();
        assertTrue(app.run(() -> press(library, "Monsoon Letters"), 5000));
        assertTrue(app.run(() -> app.top() instanceof DetailActivity && AppDriver.texts(app.top()).contains("Play"), 8000));
        return app.top();
    }

    /** Starts the download on the detail page and runs until the downloader has stopped it at the licence. */
    private void download(Activity detail) throws Exception {
        detail.findViewById(R.id.tv_download).performClick();
        DownloadManager downloads = DownloadManager.getInstance();
        // All of these must hold at the same time: the downloader's state, the stored product, the
        // log id the backend gave it, and the toast the licence error raises.
        assertTrue(app.run(() -> downloads.getDownload(FILM) != null && downloads.getDownload(FILM).getState() == 4
                && RPClientController.getInstance().getDownloadProduct(FILM) != null
                && RPClientController.getInstance().getDownloadProduct(FILM).getDownloadLogId() != null
                && "Please, retry download".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void myLibraryShowsWhatIBoughtAndMyWishesRemovesAWishAndOpensAnItem() throws Exception {
        Activity library = openLibrary();
        library.findViewById(R.id.wishlist_btn).performClick();
        assertTrue(app.run(() -> AppDriver.texts(library).contains("The Harbour"), 5000));
        View row = find(library.getWindow().getDecorView(), "The Harbour");
        while (!row.isLongClickable()) row = (View) row.getParent();
        row.performLongClick();
        // The long press opens exactly one dialog, the removal confirmation.
        assertTrue(app.run(() -> AppDriver.dialogs(library).size() == 1, 3000));
        AppDriver.dialogs(library).get(0).findViewById(R.id.pop_ok).performClick();
        assertTrue(app.run(() -> !AppDriver.texts(library).contains("The Harbour"), 5000));
        // The backend's wish list for the profile (first page of 30) must be empty too, not only
        // the screen.
        assertTrue(RPClientController.getInstance().getRpClient().getFavoriteList(30, 1, "", "up-1001-main").execute().body().getList().isEmpty());

        Activity detail = openFilm(library);
        // Dates show as HH:mm dd.MM.yyyy: two digits each, four for the year.
        assertTrue(AppDriver.texts(library).stream().anyMatch(t -> t.matches("Valid until \\d\\d:\\d\\d \\d\\d\\.\\d\\d\\.\\d{4}")));
        assertTrue(AppDriver.texts(library).stream().anyMatch(t -> t.matches("Purchased on \\d\\d:\\d\\d \\d\\d\\.\\d\\d\\.\\d{4}")));
        assertTrue(AppDriver.texts(detail).contains("Monsoon Letters"));
    }

    @Test
    public void aDownloadStopsAtTheLicenceThenResumesAndIsDeletedFromMyDownloads() throws Exception {
        Activity library = openLibrary();
        Activity detail = openFilm(library);
        download(detail);
        // the backend recorded it for this user, the manifest is on disk, the licence was refused (download())
        Product stored = RPClientController.getInstance().getDownloadProduct(FILM);
        assertEquals("u-1001", stored.getDownloadUserId());
        assertTrue(stored.getDownloadLogId().startsWith("DL"));
        assertEquals(2, stored.getPeriod());
        // quality "low" (the default) takes the last of the downloader's video qualities (it reads none here)
        assertEquals(-1, DownloadManager.getInstance().getDownload(FILM).getSelectedVideoTrackQuality());
        // The manifest is written to the download folder before the licence is refused.
        assertTrue(new File(DownloadUtil.getDownloadFolder(FILM), "manifest.mpd").exists());
        assertTrue(app.run(() -> AppDriver.texts(detail).contains("Paused"), 3000));

        resumeAndDelete(reopenLibrary());
    }

    /** My downloads: the paused row resumes through popup 136 (and stops at the licence again), then 119 deletes it. */
    private void resumeAndDelete(Activity screen) throws Exception {
        assertTrue(app.run(() -> AppDriver.texts(screen).contains("Monsoon Letters") && AppDriver.texts(screen).contains("Paused"), 5000));
        RecyclerView list = screen.findViewById(R.id.grid_list);
        // The toast count is taken first, so only a toast raised by this resume counts.
        int toasts = ShadowToast.shownToastCount();
        row(list, R.id.download_icon).performClick();
        assertTrue(app.run(() -> AppDriver.dialogs(screen).size() == 1, 3000));
        AppDriver.dialogs(screen).get(0).findViewById(R.id.pop_ok).performClick();
        // The resumed download stops at the licence again, with a new toast.
        assertTrue(app.run(() -> ShadowToast.shownToastCount() > toasts && DownloadManager.getInstance().getDownload(FILM).getState() == 4, 10000));

        row(list, R.id.delete_item).performLongClick(); // the row's Delete answers a long press
        assertTrue(app.run(() -> AppDriver.dialogs(screen).size() == 1, 3000));
        AppDriver.dialogs(screen).get(0).findViewById(R.id.pop_ok).performClick();
        // Deleting clears the downloader entry, the stored product and the folder together.
        assertTrue(app.run(() -> DownloadManager.getInstance().getDownload(FILM) == null, 5000));
        assertNull(RPClientController.getInstance().getDownloadProduct(FILM));
        assertFalse(new File(DownloadUtil.getDownloadFolder(FILM)).exists());
        assertTrue(app.run(() -> !AppDriver.texts(screen).contains("Monsoon Letters"), 3000));
    }

    @Test
    public void offlineTheSplashOpensMyDownloadsWhereATitleResumesUpToTheLicence() throws Exception {
        Activity library = openLibrary();
        RPClientController.getInstance().updateDownloadQuality(1);
        download(openFilm(library));
        // quality "high" takes the first video quality unless one is over 540 lines
        assertEquals(0, DownloadManager.getInstance().getDownload(FILM).getSelectedVideoTrackQuality());
        // With the backend down, a new launch must open My Downloads from the splash, not home.
        app.server.shutdown();
        app.launch();
        assertTrue(app.run(() -> app.top() instanceof DownloadActivity, 10000));
        resumeAndDelete(app.top());
    }

    /** Mistake: Wi-Fi only is set and the phone is on mobile data: the app says so and downloads nothing. */
    @Test
    public void wifiOnlyRefusesADownloadOnMobileData() throws Exception {
        Activity library = openLibrary();
        RPClientController.getInstance().updateWifi(0);
        // the phone is on mobile data, as a phone reports it
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // As in setUp of FacebookSignUpTest: the type name a phone reports is set on the field
        // directly.
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) library.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        Activity detail = openFilm(library);
        detail.findViewById(R.id.tv_download).performClick();
        assertTrue(app.run(() -> AppDriver.texts(detail).contains(detail.getString(R.string.allowcell)), 5000));
        app.run(1000);
        // Refused up front: neither the downloader nor the controller holds an entry for the film.
        assertNull(DownloadManager.getInstance().getDownload(FILM));
        assertNull(RPClientController.getInstance().getDownloadProduct(FILM));
    }

    /**
     * A view of the list's first row once the list is laid out (its redraw loop marks the rows
     * stale every second until the next frame, as a phone draws one before a finger lands).
     */
    private static View row(RecyclerView list, int id) {
        // Laying the list out again builds the rows, so that getChildAt(0) exists; before that it
        // may have no child.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.getChildAt(0).findViewById(id);
    }

    /** Clicks the first shown view with the text, or the nearest clickable view holding it. */
    private static boolean press(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v != null && v.performClick();
    }

    private static View find(View view, String text) {
        // A hidden view is skipped with all its children, so only text on screen is found.
        if (!view.isShown()) return null;
        // contentEquals compares with any CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
