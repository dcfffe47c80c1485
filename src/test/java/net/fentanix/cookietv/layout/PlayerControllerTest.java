/*
 * Tests PlayerController and LivePlayerController on their own, hosted by a bare AppCompatActivity
 * that uses the app theme, with the RPClientController singleton bound to that activity's
 * application. Each test feeds the controllers the track, subtitle or audio lists a player would
 * report, fires list rows with performItemClick, and checks which panels show. Two recording
 * listeners collect what the controllers report back. Saved choices in the "quality" and
 * "subtitle" preferences are committed before a list is set, so the controller's own pick can be
 * checked against them. The stored scaling mode is read before and after quality changes, to show
 * that the two settings stay apart.
 */
package net.fentanix.cookietv.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.VideoTrackQuality;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.listener.CookiePlayerListener;
import net.fentanix.cookietv.listener.LivePlayerListener;
import net.fentanix.cookietv.model.vo.Subtitle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Which controls the VOD/catch-up and live player controllers show, and what their lists pick. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerControllerTest {
    /**
     * Host for the controllers under test; setUp creates a fresh one for each test.
     */
    private AppCompatActivity activity;
    /**
     * The app-wide singleton whose stored scaling mode the controllers write and the tests read
     * back through getScailing.
     */
    private RPClientController rp;
    /**
     * Every quality, resize mode and subtitle language the listeners receive, in order; tests
     * compare the whole list and clear it between steps.
     */
    private final List<Object> picked = new ArrayList<>();
    /**
     * View ids the controllers pass to onPlayerClick or onLiveClick; in these tests only the close
     * buttons are expected to arrive here.
     */
    private final List<Integer> clicks = new ArrayList<>();

    /**
     * Records only clicks and the quality, scaling and subtitle choices; seek, audio and volume
     * callbacks do nothing, so they can never show up in picked.
     */
    private final CookiePlayerListener vodListener = new CookiePlayerListener() {
        @Override public void onPlayerClick(int id) { clicks.add(id); }
        @Override public void onSeekChange(int position, boolean fromUser) { }
        @Override public void onFFRW(int position) { }
        @Override public void onVideoQuality(VideoTrackQuality quality) { picked.add(quality); }
        @Override public void onScailing(String resizeMode) { picked.add(resizeMode); }
        @Override public void onChangedAudio(AudioTrack audioTrack) { }
        @Override public void onChangedSubtitle(Subtitle subtitle) { picked.add(subtitle.getLanguage()); }
        @Override public void onChangedSubtitleSize(int size) { }
        @Override public void onVolumeUp() { }
        @Override public void onVolumeDown() { }
    };

    /**
     * The live counterpart: clicks, quality and resize mode are recorded, volume callbacks are
     * ignored.
     */
    private final LivePlayerListener liveListener = new LivePlayerListener() {
        @Override public void onLiveClick(int id) { clicks.add(id); }
        @Override public void onLiveVideoQuality(VideoTrackQuality quality) { picked.add(quality); }
        @Override public void onLiveScail(String resizeMode) { picked.add(resizeMode); }
        @Override public void onLiveVolumeUp() { }
        @Override public void onLiveVolumeDown() { }
    };

    @Before
    public void setUp() {
        // The theme is set before setup() runs onCreate, so the activity and every controller view
        // inflated from it use the app theme instead of the default one.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        rp = RPClientController.getInstance();
        rp.setContext(activity.getApplication());
        // Sets the singleton's language, which the rest of this file's expectations assume is
        // English.
        rp.updateLang("en");
        // The splash stores the settings row (crop mode included) on first start.
        rp.insertSetting(rp.getPlatformId());
    }

    /** The player's tracks, lowest first, as the player lists them. */
    private static List<VideoTrackQuality> tracks(int... heights) {
        List<VideoTrackQuality> list = new ArrayList<>();
        for (int h : heights) {
            // The bitrate is the height times 1000, so tracks(360, 720) gives bitrates 360000 and
            // 720000; the height is what a saved quality is matched against.
            VideoTrackQuality q = new VideoTrackQuality(h * 1000);
            q.setHeight(h);
            list.add(q);
        }
        return list;
    }

    private static Subtitle subtitle(String language) {
        Subtitle s = new Subtitle();
        s.setLanguage(language);
        return s;
    }

    private static void pick(View parent, int listId, int position) {
        ListView list = parent.findViewById(listId);
        // Fires the list's item click listener with no row view; the position and the id are both
        // the adapter row.
        list.performItemClick(null, position, position);
    }

    @Test
    public void qualityPanelPicksTheSavedHeightAndLeavesTheCropModeAlone() {
        PlayerController player = new PlayerController(activity);
        player.setListener(vodListener);
        // Row 1 of the crop list reports "Crop" to the listener and stores scaling mode 1 in the
        // singleton.
        pick(player, R.id.crop_list, 1);
        assertEquals(List.of("Crop"), picked);
        assertEquals(1, rp.getScailing());
        picked.clear();

        // commit() writes synchronously, so the saved height of 720 is in place before the list
        // arrives.
        activity.getSharedPreferences("quality", 0).edit().putInt("height", 720).commit();
        List<VideoTrackQuality> tracks = tracks(360, 720, 1080);
        player.setResolutionList(tracks);
        // Setting the list alone picks the track whose height matches the saved 720, index 1 of
        // 360, 720 and 1080, and reports it to the listener.
        assertEquals(List.of(tracks.get(1)), picked);
        assertSame(tracks.get(1), player.getCurrentVideoTrack());

        player.openQualityView();
        assertEquals(View.VISIBLE, player.findViewById(R.id.resolution_layout).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.player_controller_layout).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.quality).getVisibility());
        // True while the quality panel is open; the close button sets it back to false.
        assertTrue(player.getStayVisible());

        // Rows: auto, 1080, 720, 360.
        pick(player, R.id.resolution_list, 3);
        // Row 3 in the order auto, 1080, 720, 360 is the 360 track, index 0 of the input, so the
        // rows run highest first after the automatic row.
        assertSame(tracks.get(0), player.getCurrentVideoTrack());
        player.findViewById(R.id.resolution_close).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.resolution_layout).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_controller_layout).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.quality).getVisibility());
        assertFalse(player.getStayVisible());
        // Picking a row sends no click, so the close button is the only id recorded.
        assertEquals(List.of(R.id.resolution_close), clicks);

        // Choosing a quality is no choice of crop mode: the next stream still opens cropped.
        assertEquals(1, rp.getScailing());
    }

    @Test
    public void subtitlesListMyanmarFirstAndFollowTheSavedLanguage() {
        PlayerController player = new PlayerController(activity);
        player.setListener(vodListener);
        // Given in the order en, zg, mt; with no saved language, subtitleChange selects mt and
        // reports it.
        player.setSubtitleList(new ArrayList<>(Arrays.asList(subtitle("en"), subtitle("zg"), subtitle("mt"))));
        player.subtitleChange();
        assertEquals(List.of("mt"), picked);
        picked.clear();
        for (int row = 0; row < 4; row++) pick(player, R.id.subtitle_list, row);
        // Four rows for three tracks: mt first, then the remaining tracks, then a final row
        // reporting "None".
        assertEquals(List.of("mt", "zg", "en", "None"), picked);
        picked.clear();

        activity.getSharedPreferences("subtitle", 0).edit().putString("language", "en").commit();
        player.subtitleChange();
        // A saved language takes the selection even though mt is also in the list.
        assertEquals("en", player.getSelectionSubtitle().getLanguage());
        picked.clear();

        // No Unicode Myanmar track: the first row is taken.
        activity.getSharedPreferences("subtitle", 0).edit().clear().commit();
        player.setSubtitleList(new ArrayList<>(Arrays.asList(subtitle("en"), subtitle("zg"))));
        player.subtitleChange();
        // With mt absent and the preferences cleared, the first row, zg, is selected.
        assertEquals("zg", player.getSelectionSubtitle().getLanguage());
        // ... unless the saved language is there
        activity.getSharedPreferences("subtitle", 0).edit().putString("language", "en").commit();
        player.subtitleChange();
        assertEquals("en", player.getSelectionSubtitle().getLanguage());
    }

    /** An audio track with no language tag, common in streams, is listed as the original language. */
    @Test
    public void audioTracksWithoutALanguageAreListedAsTheOriginal() {
        PlayerController player = new PlayerController(activity);
        player.setListener(vodListener);
        // Tracks built only from an index carry no language tag.
        player.setAudioList(new ArrayList<>(Arrays.asList(new AudioTrack(0), new AudioTrack(1))));
        ListView list = player.findViewById(R.id.audio_list);
        // The adapter builds the first row directly from a null convertView, so its label can be
        // read without a layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(activity.getString(R.string.language_original), ((TextView) row.findViewById(R.id.item_name)).getText().toString());
    }

    @Test
    public void trailerAndMuteStatesHideTheirControls() {
        PlayerController trailer = new PlayerController(activity);
        trailer.setListener(vodListener);
        // As TrailerPlayerActivity sets it up.
        trailer.setScaleVisibility(View.GONE);
        // After this call the quality button stays hidden when the panel closes, unlike the VOD
        // case above, while the controls come back.
        trailer.setChangeButtonForTrailer();
        trailer.openQualityView();
        trailer.findViewById(R.id.resolution_close).performClick();
        assertEquals(View.VISIBLE, trailer.findViewById(R.id.player_controller_layout).getVisibility());
        assertEquals(View.GONE, trailer.findViewById(R.id.quality).getVisibility());

        trailer.setAudio(true);
        // setAudio(true) hides the volume layer and setAudio(false) shows it again; screen mode 0
        // hides it once more.
        assertEquals(View.GONE, trailer.findViewById(R.id.volume_layer).getVisibility());
        trailer.setAudio(false);
        assertEquals(View.VISIBLE, trailer.findViewById(R.id.volume_layer).getVisibility());
        trailer.setScreenMode(0);
        assertEquals(View.GONE, trailer.findViewById(R.id.volume_layer).getVisibility());
    }

    @Test
    public void liveQualityPanelPicksTheSavedLiveHeightAndLeavesTheCropModeAlone() {
        LivePlayerController live = new LivePlayerController(activity);
        live.setListener(liveListener);
        // Scaling is set to 2 first so the final check can show that live quality and crop panels
        // leave it unchanged.
        rp.updateScailing(2);

        // Live playback reads the "liveHeight" key, apart from the "height" key the VOD controller
        // uses.
        activity.getSharedPreferences("quality", 0).edit().putInt("liveHeight", 480).commit();
        List<VideoTrackQuality> tracks = tracks(240, 480, 720);
        live.setResolutionList(tracks);
        assertEquals(List.of(tracks.get(1)), picked);
        assertSame(tracks.get(1), live.getCurrentVideoTrack());

        live.openQualityView();
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_resolution_layout).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.live_player_controller_layout).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.live_quality).getVisibility());

        // Rows: auto, 720, 480, 240.
        pick(live, R.id.live_resolution_list, 1);
        // Row 1 in the order auto, 720, 480, 240 is the 720 track, index 2 of the input.
        assertSame(tracks.get(2), live.getCurrentVideoTrack());
        live.findViewById(R.id.live_resolution_close).performClick();
        assertEquals(View.GONE, live.findViewById(R.id.live_resolution_layout).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_player_controller_layout).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_quality).getVisibility());
        assertEquals(List.of(R.id.live_resolution_close), clicks);

        // the scaling panel opens in place of the controls
        live.openCropView();
        // The crop list's parent is the panel container, so its visibility is what the user sees.
        assertEquals(View.VISIBLE, ((View) live.findViewById(R.id.live_crop_list).getParent()).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.live_player_controller_layout).getVisibility());
        assertEquals(2, rp.getScailing());
    }
}
