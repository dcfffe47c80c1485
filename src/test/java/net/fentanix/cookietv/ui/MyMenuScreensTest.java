/*
 * Checks My Menu's adapters and fragments directly inside the host activity that ListTest
 * supplies, without going through the launcher. Each test builds its data from Gson JSON, binds it
 * with show or a fragment transaction, then reads row views and the clicks list that recorder
 * fills, whose entries read "viewId@LIST:position". Events the screens post on the Otto bus are
 * gathered in posted by an anonymous subscriber, which is registered before each test and
 * unregistered after it. tearDown also resets the RPClientController singleton's session,
 * main-profile flag, preference and profile id, because the tests set these and the singleton
 * lasts longer than a single test.
 */
package net.fentanix.cookietv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;

import net.fentanix.cookietv.ListTest;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.event.SetPopupEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.main.adapter.GenreAdapter;
import net.fentanix.cookietv.model.dao.NotiData;
import net.fentanix.cookietv.model.vo.Genre;
import net.fentanix.cookietv.model.vo.Profile;
import net.fentanix.cookietv.model.vo.UserPreference;
import net.fentanix.cookietv.model.vo.UserProfile;
import net.fentanix.cookietv.popup.adapter.ProfileImageSelectAdapter;
import net.fentanix.cookietv.ui.adapter.NoticeAdapter;
import net.fentanix.cookietv.ui.adapter.ProfilesAdapter;
import net.fentanix.cookietv.ui.adapter.RecycleGenreAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * My Menu: the notification list, My Account, the profile list and avatar picker, and the genre
 * list's adult lock, as their screens bind them and what a tap sends on.
 */
public class MyMenuScreensTest extends ListTest {
    /**
     * Handed to every adapter here. Recorded clicks carry it after the @, so the expected strings
     * are built from it.
     */
    private static final int LIST = 0x7f0a7002;
    private final Gson gson = new Gson();
    /**
     * Events in the order they were posted. Assertions index into it, and JUnit makes a new test
     * instance for each test, so every test starts with an empty list.
     */
    private final List<Object> posted = new ArrayList<>();
    private final Object subscriber = new Object() {
        @Subscribe public void popup(SetPopupEvent e) { posted.add(e); }
        @Subscribe public void screen(FragmentChangeEvent e) { posted.add(e); }
        @Subscribe public void answer(DialogBackEvent e) { posted.add(e); }
    };

    @Before
    public void setUp() {
        // Registered before anything is bound, so no event from a later tap is missed.
        BusProvider.getInstance().register(subscriber);
    }

    @After
    public void tearDown() {
        // The bus instance is shared, so without this a later test's events would still reach this
        // instance's list.
        BusProvider.getInstance().unregister(subscriber);
        RPClientController c = RPClientController.getInstance();
        c.setSessionId(null);
        c.setMainProfile(false);
        c.setUserPreference(null);
        c.setUserProfileId("");
    }

    /** Unread notices stand out until read, the title folds the text, and only live links are tappable. */
    @Test
    public void noticesShowUnreadStateAndOfferOnlyLiveLinks() {
        // Five notices, one for each link case: an unread film in service, a film out of service,
        // a NORMAL notice, a category whose end date has passed, and a category whose end date
        // lies far ahead.
        List<NotiData> notices = gson.fromJson("["
                + "{type:'VOD', title:'New film', content:'Line one\\nLine two', createdDt:'20240105093000', read:0, vod:{inService:true}},"
                + "{type:'VOD', title:'Gone film', content:'x', createdDt:'20240105093000', read:1, vod:{inService:false}},"
                + "{type:'NORMAL', title:'Hello', content:'x', createdDt:'20240105093000', read:1},"
                + "{type:'CATEGORY', title:'Old sale', content:'x', createdDt:'20240105093000', read:1, category:{endDt:'2001/01/31'}},"
                + "{type:'CATEGORY', title:'Sale', content:'x', createdDt:'20240105093000', read:1, category:{endDt:'2999/01/31'}}"
                + "]", new TypeToken<List<NotiData>>() { }.getType());
        NoticeAdapter adapter = new NoticeAdapter(activity, notices, LIST);
        adapter.setClickListener(recorder);
        RecyclerView list = show(adapter);

        // Row 0 is unread, so it shows the bold title and the new badge. Its createdDt
        // 20240105093000 is shown as 05.01.2024, and the escaped \n in the JSON becomes a real
        // line break.
        View unread = row(list, 0);
        assertEquals(View.VISIBLE, visibility(unread, R.id.title));
        assertEquals(View.GONE, visibility(unread, R.id.title_read));
        assertEquals(View.VISIBLE, visibility(unread, R.id.noti_new));
        assertEquals("05.01.2024", text(unread, R.id.push_date));
        assertEquals("Line one\nLine two", text(unread, R.id.noti_des));
        assertEquals(View.VISIBLE, visibility(unread, R.id.arrow_right));
        assertEquals(View.VISIBLE, visibility(unread, R.id.noti_linear));

        // NotiFragment marks a tapped notice read; the title tap folds the text away.
        adapter.readNoti(0);
        adapter.descriptionShow(0);
        // Both calls change adapter state. Idling the main looper lets the pending rebind run, so
        // row(list, 0) returns the redrawn view.
        shadowOf(Looper.getMainLooper()).idle();
        View read = row(list, 0);
        assertEquals(View.GONE, visibility(read, R.id.title));
        assertEquals(View.VISIBLE, visibility(read, R.id.title_read));
        assertEquals(View.GONE, visibility(read, R.id.noti_new));
        assertEquals(View.GONE, visibility(read, R.id.noti_linear));

        // The arrow is INVISIBLE on the out-of-service film, the NORMAL notice and the expired
        // category. Only the live category in row 4 shows it.
        assertEquals(View.INVISIBLE, visibility(row(list, 1), R.id.arrow_right));
        assertEquals(View.INVISIBLE, visibility(row(list, 2), R.id.arrow_right));
        assertEquals(View.INVISIBLE, visibility(row(list, 3), R.id.arrow_right));
        assertEquals(View.VISIBLE, visibility(row(list, 4), R.id.arrow_right));

        // Taps on the text open the target (NotiFragment.goNotiData), except for a film out of
        // service or a category past its end; the title still reports.
        for (int i = 1; i <= 4; i++) row(list, i).findViewById(R.id.noti_linear).performClick();
        // The title frame of row 1 still reports a tap, even though that row's text link is dead.
        row(list, 1).findViewById(R.id.noti_title_frame).performClick();
        // Of the four text taps, rows 1 and 3 are dropped. The NORMAL row 2 still reports a tap
        // although its arrow is hidden.
        assertEquals(Arrays.asList("noti_linear@" + LIST + ":2", "noti_linear@" + LIST + ":4",
                "noti_title_frame@" + LIST + ":1"), clicks);
    }

    /**
     * Sets the account fields on the singleton before the fragment is added. commitNow followed by
     * a looper idle leaves the view built and its list bound when this returns.
     */
    private MyAccountFragment openMyAccount(boolean mainProfile) {
        RPClientController c = RPClientController.getInstance();
        c.setMainProfile(mainProfile);
        c.setUserCode("CK-1234");
        c.setEmail("me@example.com");
        c.setMobile("0991234567");
        c.setCarrier("MPT");
        MyAccountFragment fragment = new MyAccountFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** The main profile sees five rows and opens the e-mail, phone and password editors; other profiles only read. */
    @Test
    public void myAccountRowsOpenTheirEditorsOnlyForTheMainProfile() {
        MyAccountFragment fragment = openMyAccount(true);
        RecyclerView list = fragment.getView().findViewById(R.id.my_account_recycler);
        assertEquals(5, list.getAdapter().getItemCount());
        String[] labels = {app.getString(R.string.user_code), app.getString(R.string.email), app.getString(R.string.phone_number),
                app.getString(R.string.provider), app.getString(R.string.change_password)};
        // The password row has no value, only its label.
        String[] values = {"CK-1234", "me@example.com", "0991234567", "MPT", ""};
        // The arrow shows only on the three rows that open an editor: e-mail, phone and password.
        int[] arrows = {View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE};
        for (int i = 0; i < 5; i++) {
            View r = row(list, i);
            assertEquals(labels[i], text(r, R.id.my_account_list_item_label));
            assertEquals(values[i], text(r, R.id.my_account_list_item_data));
            // The label is passed as the assertion message, so a failure names the row.
            assertEquals(labels[i], arrows[i], visibility(r, R.id.my_account_list_item_arrow));
        }

        // Tapping all five rows gives three events in row order: popup 166 with data TRUE for the
        // e-mail row, popup 143 with mode -1 and result code 4 for the phone row, and screen
        // change 20 for the password row. The code and provider rows post nothing.
        for (int i = 0; i < 5; i++) row(list, i).performClick();
        assertEquals(3, posted.size());
        SetPopupEvent email = (SetPopupEvent) posted.get(0);
        assertEquals(166, email.getViewType());
        assertEquals(Boolean.TRUE, email.getData());
        SetPopupEvent phone = (SetPopupEvent) posted.get(1);
        assertEquals(143, phone.getViewType());
        assertEquals(-1, phone.getMode());
        assertEquals(4, phone.getResultCode());
        assertEquals(20, ((FragmentChangeEvent) posted.get(2)).getChangeView());

        // Back returns to the menu.
        posted.clear();
        fragment.getView().findViewById(R.id.back_btn).performClick();
        // Back posts screen change 3.
        assertEquals(3, ((FragmentChangeEvent) posted.get(0)).getChangeView());
    }

    @Test
    public void myAccountOfASubProfileHasNoPasswordRowAndNoEditors() {
        MyAccountFragment fragment = openMyAccount(false);
        RecyclerView list = fragment.getView().findViewById(R.id.my_account_recycler);
        // The sub-profile gets four rows with no password row. Every arrow is INVISIBLE and no tap
        // posts anything.
        assertEquals(4, list.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            View r = row(list, i);
            assertEquals(View.INVISIBLE, visibility(r, R.id.my_account_list_item_arrow));
            r.performClick();
        }
        assertEquals(0, posted.size());
    }

    /** The profile list marks the active profile, offers the delete tick only on sub-profiles in edit mode; the avatar picker answers 154. */
    @Test
    public void profilesMarkTheActiveOneAndEditModeTicksOnlySubProfiles() {
        List<UserProfile> profiles = gson.fromJson("["
                + "{id:'p1', nickName:'Dad', type:'MAIN', profile:{imageUrl:'https://img.example/1.png'}},"
                + "{id:'p2', nickName:'Kid', type:'SUB', profile:{imageUrl:'https://img.example/2.png'}}"
                + "]", new TypeToken<List<UserProfile>>() { }.getType());
        // Set before binding, so row 1 (p2) is drawn as the active profile.
        RPClientController.getInstance().setUserProfileId("p2");
        ProfilesAdapter adapter = new ProfilesAdapter(activity, profiles, LIST);
        adapter.setClickListener(recorder);
        RecyclerView list = show(adapter);

        View dad = row(list, 0);
        View kid = row(list, 1);
        // The active profile's name is in the selection view and the other profile's name is in
        // the plain view. Outside edit mode neither row has a tick or an edit button.
        assertEquals(View.VISIBLE, visibility(dad, R.id.profile_layout_name));
        assertEquals(View.GONE, visibility(dad, R.id.profile_layout_name_selection));
        assertEquals(View.GONE, visibility(kid, R.id.profile_layout_name));
        assertEquals("Kid", text(kid, R.id.profile_layout_name_selection));
        assertEquals(View.GONE, visibility(kid, R.id.profile_layout_check_container));
        assertEquals(View.GONE, visibility(kid, R.id.profile_layout_edit));

        // Edit mode is switched on and row 1 is ticked. The looper idle lets the rebind finish
        // before the rows are read again.
        adapter.showRadioBtn();
        adapter.setRadioBtnCheck(1, true);
        shadowOf(Looper.getMainLooper()).idle();
        dad = row(list, 0);
        kid = row(list, 1);
        // The main profile's container shows but its tick stays INVISIBLE, so only the
        // sub-profile's tick appears. The ticked row draws radio_check_selected.
        assertEquals(View.VISIBLE, visibility(dad, R.id.profile_layout_check_container));
        assertEquals(View.INVISIBLE, visibility(dad, R.id.profile_layout_check));
        assertEquals(View.VISIBLE, visibility(kid, R.id.profile_layout_check));
        assertEquals(R.drawable.radio_check_selected,
                shadowOf(((android.widget.ImageView) kid.findViewById(R.id.profile_layout_check)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, visibility(kid, R.id.profile_layout_edit));

        kid.findViewById(R.id.profile_layout).performClick();
        dad.findViewById(R.id.profile_layout_edit).performClick();
        assertEquals(Arrays.asList("profile_layout@" + LIST + ":1", "profile_layout_edit@" + LIST + ":0"), clicks);

        // Leaving edit mode hides the tick container again.
        adapter.hideRadioBtn();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, visibility(row(list, 1), R.id.profile_layout_check_container));

        // Picking an avatar answers ProfilesActivity with the chosen image (DialogBackEvent 154).
        List<Profile> avatars = gson.fromJson("[{id:'a1', imageUrl:'https://img.example/a1.png'}, {id:'a2', imageUrl:'https://img.example/a2.png'}]",
                new TypeToken<List<Profile>>() { }.getType());
        // A tap on avatar row 1 posts DialogBackEvent 154 with action 0. assertSame requires the
        // very Profile object from the list, not an equal copy.
        RecyclerView picker = show(new ProfileImageSelectAdapter(activity, avatars, LIST));
        row(picker, 1).findViewById(R.id.profile_image_layout_civ).performClick();
        DialogBackEvent picked = (DialogBackEvent) posted.get(0);
        assertEquals(154, picked.getViewType());
        assertEquals(0, picked.getActionMod());
        assertSame(avatars.get(1), picked.getData());
    }

    /** My Menu genres and the VOD home genre row: adult genres are locked unless a signed-in profile is a verified adult. */
    @Test
    public void adultGenresAreLockedUnlessTheProfileIsAVerifiedAdult() {
        // A plain GE genre, an adult GE genre, and a CA entry flagged for adult verification.
        List<Genre> genres = gson.fromJson("[{name:'Drama/Romance', type:'GE'}, {name:'Adult', type:'GE', requiresAdultVerification:true},"
                + " {name:'Album', type:'CA', requiresAdultVerification:true}]", new TypeToken<List<Genre>>() { }.getType());
        // getView is called with a null convertView, so each call builds a fresh view that
        // reflects the current session and preference, and this adapter needs no notify. The
        // throwaway ListView serves as the parent.
        GenreAdapter menu = new GenreAdapter(activity, -1);
        menu.setData(genres);
        ListView parent = new ListView(activity);
        RecycleGenreAdapter row = new RecycleGenreAdapter(activity, genres, LIST);
        row.setClickListener(recorder);
        RecyclerView vodRow = show(row);
        // Expected colours of the category name: grey while the genre is locked, white once it
        // opens.
        int grey = app.getColor(R.color.color_888888);
        int white = app.getColor(R.color.white);

        // Signed out.
        assertEquals(View.GONE, visibility(menu.getView(0, null, parent), R.id.genre_lock));
        // Signed out, the adult row shows the lock and its name is greyed.
        View adult = menu.getView(1, null, parent);
        assertEquals(View.VISIBLE, visibility(adult, R.id.genre_lock));
        assertEquals(grey, ((TextView) adult.findViewById(R.id.category_name)).getCurrentTextColor());
        // The row adapter puts spaces around the slash: "Drama/Romance" is shown as "Drama /
        // Romance".
        assertEquals("Drama / Romance", text(row(vodRow, 0), R.id.genre_name));
        assertEquals(View.VISIBLE, visibility(row(vodRow, 1), R.id.genre_lock));
        // A "CA" entry is an album tile, never locked.
        assertEquals(View.GONE, visibility(row(vodRow, 2), R.id.normal_genre));
        assertEquals(View.VISIBLE, visibility(row(vodRow, 2), R.id.movie_album_layout));

        // Signed in, not verified.
        RPClientController.getInstance().setSessionId("session");
        // A session alone is not enough: with verifiedAdult false the adult genre stays locked in
        // both lists.
        UserPreference pref = new UserPreference();
        pref.setVerifiedAdult(false);
        RPClientController.getInstance().setUserPreference(pref);
        // The RecyclerView rows are rebound only after this notify, so the change in sign-in state
        // shows up.
        row.notifyDataSetChanged();
        assertEquals(View.VISIBLE, visibility(menu.getView(1, null, parent), R.id.genre_lock));
        assertEquals(View.VISIBLE, visibility(row(vodRow, 1), R.id.genre_lock));

        // Verified adult.
        pref.setVerifiedAdult(true);
        row.notifyDataSetChanged();
        // Once the profile is a verified adult, the lock is gone and the name turns white.
        adult = menu.getView(1, null, parent);
        assertEquals(View.GONE, visibility(adult, R.id.genre_lock));
        assertEquals(white, ((TextView) adult.findViewById(R.id.category_name)).getCurrentTextColor());
        assertEquals(View.GONE, visibility(row(vodRow, 1), R.id.genre_lock));

        // Taps on the now unlocked adult genre and on the album tile report positions 1 and 2.
        row(vodRow, 1).findViewById(R.id.normal_genre).performClick();
        row(vodRow, 2).findViewById(R.id.movie_album_layout).performClick();
        assertEquals(Arrays.asList("normal_genre@" + LIST + ":1", "movie_album_layout@" + LIST + ":2"), clicks);
    }
}
