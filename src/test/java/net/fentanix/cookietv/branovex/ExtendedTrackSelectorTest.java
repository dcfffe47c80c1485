/*
 * Drives ExtendedTrackSelector as the player would. select hands four renderers (video, audio,
 * text, metadata) and the given track groups to selectTracks, and createModel turns the result
 * into the model of video tracks and their qualities. Each test instance gets one selector with a
 * VideoTrackSelection factory, and its listener collects unsupported-content reports in
 * unsupported as "which:reason". Tests change the screen limit and the HD setting between
 * selections, and each later select sees every earlier change, so the order of calls inside a test
 * matters.
 */
package net.fentanix.cookietv.branovex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.branovex.android.player.ExtendedTrackSelector;
import com.branovex.android.player.VideoTrackSelection;
import com.branovex.android.player.models.VideoTrackQuality;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectorResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Which video track and which of its qualities the player gets to play. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // CookieApplication is not in the build yet
public class ExtendedTrackSelectorTest {

    /** The renderers the SDK's default player plugin gives the player, in its order. */
    private static final RendererCapabilities[] RENDERERS = {
            new BaseRenderer(C.TRACK_TYPE_VIDEO), new BaseRenderer(C.TRACK_TYPE_AUDIO),
            new BaseRenderer(C.TRACK_TYPE_TEXT), new BaseRenderer(C.TRACK_TYPE_METADATA)};

    /**
     * Filled only by onUnsupportedContent, because the other two listener callbacks do nothing. An
     * empty list means no content was reported unplayable.
     */
    private final List<String> unsupported = new ArrayList<>();
    private final ExtendedTrackSelector selector = new ExtendedTrackSelector(new VideoTrackSelection.Factory(), null,
            new ExtendedTrackSelector.EventListener() {
                @Override
                public void onUnsupportedContent(int which, int reason) {
                    unsupported.add(which + ":" + reason);
                }

                @Override
                public void onTrackSelectionChanged(ExtendedTrackSelector.ModelSelection selection) {
                }

                @Override
                public void onNoRendererFound(int which) {
                }
            }, null);

    /**
     * Builds an H.264 video format whose id is "WxH"; video(1280, 720, 2_500_000) gives id
     * "1280x720". It has no max input size, 25 fps, and no initialization or DRM data.
     */
    private static Format video(int width, int height, int bitrate) {
        return Format.createVideoSampleFormat(width + "x" + height, "video/avc", "avc1.64001f", bitrate,
                Format.NO_VALUE, width, height, 25f, null, null);
    }

    /**
     * A new MediaPeriodId around a fresh object and an empty timeline are enough for selectTracks.
     * Each call selects again with the selector's current settings.
     */
    private TrackSelectorResult select(TrackGroup... groups) throws Exception {
        return selector.selectTracks(RENDERERS, new TrackGroupArray(groups), new MediaSource.MediaPeriodId(new Object()),
                Timeline.EMPTY);
    }

    /**
     * Reduces qualities to their heights in list order, so a test compares plain arrays such as
     * {360, 720, 1080} and also checks their order.
     */
    private static int[] heights(List<VideoTrackQuality> qualities) {
        int[] heights = new int[qualities.size()];
        for (int i = 0; i < heights.length; i++) {
            heights[i] = qualities.get(i).getHeight();
        }
        return heights;
    }

    @Test
    public void qualitiesAreCutToTheScreenAndTheHdOption() throws Exception {
        TrackGroup ladder = new TrackGroup(video(640, 360, 800_000), video(1280, 720, 2_500_000),
                video(1920, 1080, 5_000_000), video(3840, 2160, 15_000_000));

        // A 1080x1920 phone screen held upright: the video may turn with the phone, so 1080p
        // fills it and only 2160p is dropped.
        selector.setVideoMaxResolution(1080, 1920);
        ExtendedTrackSelector.ModelSelection model = selector.createModel(select(ladder));
        assertArrayEquals(new int[]{360, 720, 1080}, heights(model.selectedVideoTrack.getQualities()));

        // With HD playback off, 1280x720 and up go too.
        selector.setVideoHdEnabled(false);
        // The same ladder is selected again after the switch, and the one result feeds both the
        // model and the renderer checks below.
        TrackSelectorResult result = select(ladder);
        assertArrayEquals(new int[]{360}, heights(selector.createModel(result).selectedVideoTrack.getQualities()));
        // Selection 0 belongs to the first renderer in RENDERERS, the video one. It holds only
        // 640x360, so the renderer has no higher quality to adapt to.
        TrackSelection videoSelection = result.selections.get(0);
        assertEquals(1, videoSelection.length());
        assertEquals(360, videoSelection.getFormat(0).height);
        // The ladder still had a playable quality, so the HD filter alone reports nothing as
        // unsupported.
        assertTrue(unsupported.isEmpty());

        // Content that is HD only: no video is selected, the renderer stays off and the player
        // is told the video is unplayable for the HD filter (flag 0x4).
        result = select(new TrackGroup(video(1280, 720, 2_500_000), video(1920, 1080, 5_000_000)));
        assertNull(selector.createModel(result).selectedVideoTrack);
        // The video renderer is switched off instead of being handed an empty selection.
        assertFalse(result.isRendererEnabled(0));
        assertEquals(List.of("0:4"), unsupported);
    }

    @Test
    public void bestScoredTrackIsPlayedButNeverTrickPlay() throws Exception {
        // Three groups: one with a single quality, the main group with three, and the trick group
        // with four. The trick group has the most qualities yet must lose; the asserts check that
        // group index 1, main, wins.
        TrackGroup single = new TrackGroup(0, new int[0], video(640, 360, 800_000));
        TrackGroup main = new TrackGroup(1, new int[0], video(640, 360, 800_000), video(960, 540, 1_500_000),
                video(1280, 720, 2_500_000));
        TrackGroup trick = new TrackGroup(2, new int[]{1}, video(320, 180, 100_000), video(640, 360, 200_000),
                video(960, 540, 300_000), video(1280, 720, 400_000));

        TrackSelectorResult result = select(single, main, trick);
        ExtendedTrackSelector.ModelSelection model = selector.createModel(result);
        // The player model lists all three video groups, including the two that are not played.
        assertEquals(3, model.playerModel.getVideoTracks().size());
        assertEquals(1, model.selectedVideoTrack.getOriginalGroupIndex());
        // The selected track's qualities come in ascending height, the order they were given in.
        assertArrayEquals(new int[]{360, 540, 720}, heights(model.selectedVideoTrack.getQualities()));
        // The video renderer adapts across exactly that track's qualities.
        TrackSelection videoSelection = result.selections.get(0);
        // The renderer's selection is over main itself and spans all three of its formats, so it
        // can adapt between 360p and 720p.
        assertEquals(main, videoSelection.getTrackGroup());
        assertEquals(3, videoSelection.length());
        assertTrue(result.isRendererEnabled(0));
        // Renderer 1 is the audio renderer; it stays off because only video groups were passed in.
        assertFalse(result.isRendererEnabled(1));
    }
}
