/*
 * Exercises the Profiles screen through AppDriver and the row, rows and popupView helpers shared
 * from MyMenuJobsTest. profiles() signs in on the main profile, opens Profiles from the nickname
 * in My Menu, stores that menu in the menu field and waits for the account's two profiles. The
 * long test then adds, edits, deletes and switches profiles and verifies an age in one run, so
 * each step depends on the rows the step before left. submit types a nickname and dismisses the
 * resulting message. The second test renames the profile in use and checks that My Menu shows the
 * new name.
 */
package net.fentanix.cookietv.main;

import static net.fentanix.cookietv.main.MyMenuJobsTest.popupView;
import static net.fentanix.cookietv.main.MyMenuJobsTest.row;
import static net.fentanix.cookietv.main.MyMenuJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.model.vo.Genre;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Profiles: add, edit nickname and picture, delete, switch; adult verification where a genre asks for it. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesJobsTest {
    private AppDriver app;
    /**
     * Set only by profiles(); it stays null in a test that does not call it first.
     */
    private MyMenuActivity menu;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        app.shutdown();
    }

    /**
     * A row shows its name in one of two TextViews, depending on whether the list is in selection
     * mode; the first one shown is returned, or null if neither is.
     */
    private String nick(Activity a, int position) {
        View r = row(a, R.id.profile_recycler, position);
        for (int id : new int[] {R.id.profile_layout_name, R.id.profile_layout_name_selection}) {
            android.widget.TextView v = r.findViewById(id);
            if (v.isShown()) return v.getText().toString();
        }
        return null;
    }

    /**
     * Fails unless the message appears within 5000 ms; tapping Confirm then closes the message
     * popup so the next step reaches the screen underneath.
     */
    private void submit(Activity a, String nickname, String message) throws Exception {
        ((EditText) a.findViewById(R.id.edit_profile_nickname)).setText(nickname);
        a.findViewById(R.id.edit_profile_submit).performClick();
        assertTrue(app.run(() -> AppDriver.texts(a).contains(message), 5000));
        AppDriver.tap(a, a.getString(R.string.confirm));
        app.run(300);
    }

    /** From the start, signed in on the main profile: Profiles, opened from the nickname in My Menu. */
    private Activity profiles() throws Exception {
        MyMenuJobsTest.home(app);
        MyMenuJobsTest.signIn(app, 0);
        menu = MyMenuJobsTest.menu(app);
        menu.findViewById(R.id.username).performClick();
        assertTrue(app.run(() -> app.top() instanceof ProfilesActivity, 3000));
        Activity p = app.top();
        // Waiting for exactly two rows ensures the list has loaded before any row is touched.
        assertTrue(app.run(() -> rows(p, R.id.profile_recycler) == 2, 5000));
        return p;
    }

    @Test
    public void addEditDeleteAndSwitchProfilesThenVerifyAnAdult() throws Exception {
        Activity p = profiles();

        // add: a nickname is required; the picture comes from the backend's avatars
        p.findViewById(R.id.add_profile).performClick();
        // A nickname of spaces only is refused with the same message as an empty one.
        submit(p, "  ", "You should insert nickname.");
        p.findViewById(R.id.edit_profile_change_image).performClick();
        // More than one picture is needed because the second child, at index 1, is the one chosen.
        assertTrue(app.run(() -> popupView(p, R.id.profile_image_select_recycler) != null
                && ((RecyclerView) popupView(p, R.id.profile_image_select_recycler)).getChildCount() > 1, 5000));
        app.run(500);
        ((RecyclerView) popupView(p, R.id.profile_image_select_recycler)).getChildAt(1).findViewById(R.id.profile_image_layout_civ).performClick();
        // The picker closes once a picture is chosen, which shows the choice was taken.
        assertTrue(app.run(() -> popupView(p, R.id.profile_image_select_recycler) == null, 3000));
        submit(p, "Mya", p.getString(R.string.profile_create_successful));
        // The new profile is added as a third row, at position 2.
        assertTrue(app.run(() -> rows(p, R.id.profile_recycler) == 3, 5000));
        assertEquals("Mya", nick(p, 2));

        // edit the Kids profile's nickname, then delete it
        p.findViewById(R.id.edit_btn).performClick();
        row(p, R.id.profile_recycler, 1).findViewById(R.id.profile_layout_edit).performClick();
        assertEquals("Kids", ((EditText) p.findViewById(R.id.edit_profile_nickname)).getText().toString());
        submit(p, "", "You should insert nickname.");
        submit(p, "Kiddo", p.getString(R.string.profile_update_successful));
        assertTrue(app.run(() -> "Kiddo".equals(nick(p, 1)), 5000));
        p.findViewById(R.id.edit_btn).performClick();
        // Rows 1 and 0 are both tapped before Delete, but the checks below show that only Kiddo is
        // removed and the main profile stays at row 0.
        row(p, R.id.profile_recycler, 1).findViewById(R.id.profile_layout).performClick();
        row(p, R.id.profile_recycler, 0).findViewById(R.id.profile_layout).performClick();
        p.findViewById(R.id.profile_delete_btn).performClick();
        assertTrue(app.run(() -> AppDriver.texts(p).contains(p.getString(R.string.profile_remove_successful)), 5000));
        AppDriver.tap(p, p.getString(R.string.confirm));
        assertTrue(app.run(() -> rows(p, R.id.profile_recycler) == 2, 5000));
        assertEquals("Maung", nick(p, 0));
        assertEquals("Mya", nick(p, 1));

        // switch to the new profile: the menu shows it, and its account rows offer no editors
        row(p, R.id.profile_recycler, 1).findViewById(R.id.profile_layout).performClick();
        assertTrue(app.run(p::isFinishing, 5000));
        // The controller now holds the new profile, and it is not the main one.
        assertEquals("Mya", RPClientController.getInstance().getNickName());
        assertFalse(RPClientController.getInstance().isMainProfile());
        assertTrue(app.run(() -> app.top() == menu && AppDriver.texts(menu).contains("Mya"), 5000));

        // an adult genre asks the new profile for its age; the backend refuses a minor, accepts an adult
        menu.findViewById(R.id.movie_btn).performClick();
        ListView genres = menu.findViewById(R.id.genreList);
        // Waits for the genre list to load; more than four entries must be present.
        assertTrue(app.run(() -> genres.getCount() > 4, 5000));
        int adult = 0;
        while (!((Genre) genres.getAdapter().getItem(adult)).isRequiresAdultVerification()) adult++;
        // performItemClick needs the row's view, so the adapter builds one for that position.
        genres.performItemClick(genres.getAdapter().getView(adult, null, genres), adult, adult);
        assertTrue(app.run(() -> popupView(menu, R.id.verify_age_date_picker) != null, 3000));
        popupView(menu, R.id.verify_age_radio_btn).performClick();
        ((DatePicker) popupView(menu, R.id.verify_age_date_picker)).updateDate(2015, 5, 1);
        popupView(menu, R.id.submit_button).performClick();
        assertTrue(app.run(() -> AppDriver.texts(menu).contains(menu.getString(R.string.access_denied)), 5000));
        // Try Again leaves the age popup in place, so the date picker can be found again below.
        AppDriver.tap(menu, menu.getString(R.string.try_again));
        app.run(300);
        ((DatePicker) popupView(menu, R.id.verify_age_date_picker)).updateDate(1990, 0, 15);
        popupView(menu, R.id.submit_button).performClick();
        assertTrue(app.run(() -> AppDriver.texts(menu).contains(menu.getString(R.string.age_verification_completed)), 5000));
        // The backend's acceptance also marks the profile's preference held in memory as a
        // verified adult.
        assertTrue(app.run(() -> RPClientController.getInstance().getUserPreference().isVerifiedAdult(), 3000));
    }

    /** The profile in use renamed: My Menu shows the new name. */
    @Test
    public void renamingTheProfileInUseRenamesItInMyMenu() throws Exception {
        Activity p = profiles();
        p.findViewById(R.id.edit_btn).performClick();
        row(p, R.id.profile_recycler, 0).findViewById(R.id.profile_layout_edit).performClick();
        submit(p, "Maung Gyi", p.getString(R.string.profile_update_successful));
        assertTrue(app.run(() -> "Maung Gyi".equals(nick(p, 0)), 5000));
        p.findViewById(R.id.back_btn).performClick();
        assertTrue(app.run(() -> app.top() == menu, 5000));
        // The first argument prints every text on the menu if the name is missing.
        assertTrue(AppDriver.texts(menu).toString(), AppDriver.texts(menu).contains("Maung Gyi"));
    }
}
