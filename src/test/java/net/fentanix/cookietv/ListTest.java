/*
 * Base for list tests under Robolectric with a plain Application. Before each test it saves the
 * default time zone and sets it to Asia/Yangon, hands the application to the client singleton,
 * registers Picasso's provider and starts an empty FragmentActivity; after the test the saved zone
 * is put back. A subclass passes its adapter to show, which mounts it and lets the main looper run
 * until rows are bound. row, text and visibility then read the bound rows, and taps sent to
 * recorder land in clicks as strings.
 */
package net.fentanix.cookietv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.listener.ItemClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** What the list tests share: an activity to show a list in (Myanmar time), and the taps its rows report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class ListTest {
    protected Application app;
    protected FragmentActivity activity;
    private TimeZone savedZone;
    /**
     * Each entry reads "<view id entry name>@<listId>:<pos>", with "long " in front for a long
     * press; a tap on a view with id poster in list 2, row 0, gives "poster@2:0". Touch positions
     * are not recorded. The tapped view must carry a resource id, because getResourceEntryName
     * throws for a view without one.
     */
    protected final List<String> clicks = new ArrayList<>();
    protected final ItemClickListener recorder = new ItemClickListener() {
        @Override public void onClick(View view, int listId, int pos) {
            clicks.add(app.getResources().getResourceEntryName(view.getId()) + "@" + listId + ":" + pos);
        }
        @Override public void onLongClick(View view, int listId, int pos) {
            clicks.add("long " + app.getResources().getResourceEntryName(view.getId()) + "@" + listId + ":" + pos);
        }
        @Override public void onTouchPosition(View view, int listId, int pos, int y) { }
    };

    @Before
    public void setUpList() {
        // The default zone is JVM-wide, so it is saved before the switch and restored in
        // restoreTimeZone; otherwise it would carry into later tests in the same JVM.
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Yangon"));
        app = RuntimeEnvironment.getApplication();
        // The client singleton gets the application before any adapter under test can reach it.
        RPClientController.getInstance().setContext(app);
        // The plain Application configured here does not create manifest providers as
        // HostApplication does, so Picasso's provider is registered by hand under the app's
        // authority before any adapter loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class, "net.fentanix.cookietv.com.squareup.picasso");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(savedZone);
    }

    protected RecyclerView show(RecyclerView.Adapter<?> adapter) {
        return show(adapter, RecyclerView.VERTICAL);
    }

    protected RecyclerView show(RecyclerView.Adapter<?> adapter, int orientation) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, orientation, false));
        list.setAdapter(adapter);
        // Both sizes are -1 (MATCH_PARENT), so the list fills the window and gets laid out; idling
        // the main looper runs the pending layout that binds the visible rows.
        activity.setContentView(list, new FrameLayout.LayoutParams(-1, -1));
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Scrolling and idling bring pos into a bound holder. findViewHolderForAdapterPosition returns
     * null for a position that is still unbound, such as one past the adapter's count, and that
     * ends in a NullPointerException here.
     */
    protected static View row(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * id must name a TextView inside row: a missing id gives a NullPointerException, and any other
     * view type gives a ClassCastException.
     */
    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns View.VISIBLE, View.INVISIBLE or View.GONE, so a test can tell a hidden view from one
     * that takes no space.
     */
    protected static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }
}
