/*
 * Adds four custom buttons to the Cast expanded controller for video quality, audio track,
 * subtitle track and subtitle style. The subtitle choices come from the launching intent rather
 * than from the player. onCreate gets the SessionManager and parses the "subtitle" extra, a JSON
 * array, into sideloaded SubtitleTrack objects kept in subtitleTrackList. onCreateOptionsMenu
 * styles the first four button slots, binds them to the media controller and routes clicks through
 * one listener that refreshes playerState before opening a dialog. Each dialog applies its choice
 * through GoogleCastManager with the shared SessionManager and snapshot as soon as a row or
 * neutral button is tapped.
 */
package net.fentanix.cookietv.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.android.subtitles.SubtitlesStyle;
import com.branovex.sdk.googlecast.GoogleCastManager;
import com.branovex.sdk.googlecast.RemotePlayerState;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.util.CustomUIController;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.SubtitleStyleDialog;

import org.json.JSONArray;

public class ExpandedControlsActivity extends ExpandedControllerActivity {

    private static final String TAG = ExpandedControlsActivity.class.getSimpleName();

    private ImageView videoQualitiesButton;
    private ImageView audioButton;
    private ImageView subtitlesButton;
    private ImageView subtitlesStyleButton;

    private SessionManager sessionManager;
    /**
     * Snapshot of the remote player, replaced on every button click; the dialogs and their
     * callbacks read this field rather than a local copy.
     */
    private RemotePlayerState playerState;
    /**
     * Sideloaded tracks built from the intent extra. It starts empty, so if parsing fails before
     * the first entry the subtitle dialog lists no rows.
     */
    private ArrayList<SubtitleTrack> subtitleTrackList = new ArrayList<>();

    private View.OnClickListener buttonListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once here because every GoogleCastManager call in the dialogs needs it.
        sessionManager = CastContext.getSharedInstance(this).getSessionManager();

        Intent intent = getIntent();

        try {
            // Expected to be a JSON array string whose objects each have language, name, url,
            // mimeType and an integer trackIndex.
            String subtitleJSONArray = intent.getStringExtra("subtitle");
            Logger.i("extra : " + subtitleJSONArray);

            JSONArray jsonArray = new JSONArray(subtitleJSONArray);

            for (int i = 0 ; i < jsonArray.length() ; i++){
                String language = jsonArray.getJSONObject(i).get("language").toString();
                String name = jsonArray.getJSONObject(i).get("name").toString();
                String url = jsonArray.getJSONObject(i).get("url").toString();
                String mimeType = jsonArray.getJSONObject(i).get("mimeType").toString();
                // A missing key or a non-integer trackIndex throws, which stops the loop at that
                // entry.
                int trackIndex = jsonArray.getJSONObject(i).getInt("trackIndex");

                Logger.i("lan : " + language + " / " + name + " / " + url + " / " + mimeType);

                // add the subtitle tracks that we want to side load

                SubtitleTrack subtitleTrack = new SubtitleTrack();
                // The id is the entry's position in the array as text, so entries get ids 0, 1, 2
                // and so on.
                subtitleTrack.setId(i + "");
                subtitleTrack.setUrl(url);
                subtitleTrack.setLanguage(language);
                subtitleTrack.setName(name);
                subtitleTrack.setMimeType(mimeType);
                // Every parsed track is flagged as sideloaded, and its trackIndex is copied from
                // the JSON as given.
                subtitleTrack.setSideloaded(true);
                subtitleTrack.setTrackIndex(trackIndex);
                subtitleTrackList.add(subtitleTrack);
            }
        } catch (Exception e) {
            // Any parsing failure is only printed; tracks added before the failing entry stay in
            // the list and the activity keeps running.
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        // Slots 0 to 3 of the controller's button bar are taken in this order, and the mapping to
        // the four dialogs depends on it.
        videoQualitiesButton = getButtonImageViewAt(0);
        audioButton = getButtonImageViewAt(1);
        subtitlesButton = getButtonImageViewAt(2);
        subtitlesStyleButton = getButtonImageViewAt(3);

        // One listener serves all four buttons and tells them apart by view identity.
        buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshed before any dialog opens, so track lists and the current selection
                // reflect the session at click time.
                playerState = GoogleCastManager.getCurrentPlayerState(sessionManager);

                if (v == videoQualitiesButton) {
                    showQualitiesDialog();
                } else if (v == audioButton) {
                    showAudioDialog();
                } else if (v == subtitlesButton) {
                    showSubtitleDialog();
                } else if (v == subtitlesStyleButton) {
                    showSubtitleStyleDialog();
                }
            }
        };

        setUpUIButton(videoQualitiesButton, R.drawable.cl_ic_settings_black_24px, buttonListener);
        setUpUIButton(audioButton, R.drawable.cl_ic_tracks_audio_black_24dp, buttonListener);
        setUpUIButton(subtitlesButton, R.drawable.cl_ic_tracks_subtitle_black_24dp, buttonListener);
        setUpUIButton(subtitlesStyleButton, R.drawable.cl_ic_crop_black_24dp, buttonListener);

        // The inflated menu carries the media route item that CastButtonFactory turns into the
        // cast button; returning true keeps the menu shown.
        getMenuInflater().inflate(R.menu.menu_expanded_controller, menu);
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);

        return true;
    }

    /**
     * Makes a button slot transparent with a white-tinted icon, attaches the shared click listener
     * and binds the view to the activity's UIMediaController through a CustomUIController wrapping
     * it.
     */
    private void setUpUIButton(ImageView buttonImageView, int drawableId, View.OnClickListener listener) {
        buttonImageView.setBackgroundColor(Color.TRANSPARENT);
        buttonImageView.setImageResource(drawableId);
        buttonImageView.setColorFilter(Color.WHITE);
        buttonImageView.setOnClickListener(listener);
        getUIMediaController().bindViewToUIController(buttonImageView, new CustomUIController(buttonImageView));
    }

    /**
     * Opens the subtitle style dialog; on submit its values are copied into a SubtitlesStyle and
     * sent, with the chosen font family, to the cast session.
     */
    private void showSubtitleStyleDialog() {
        SubtitleStyleDialog dialog = new SubtitleStyleDialog(this);
        dialog.setOnDialogSubmitListener(new SubtitleStyleDialog.OnDialogSubmitListener() {
            @Override
            public void onDialogSubmit(SubtitleStyleDialog dialog) {
                SubtitlesStyle.Builder style = SubtitlesStyle.Builder.create(ExpandedControlsActivity.this, false);
                // Each color and the edge type are set with a second argument of true, while the
                // font scale takes none; the font family travels separately from the style.
                style.backgroundColor(dialog.getBackgroundColor(), true)
                        .foregroundColor(dialog.getForegroundColor(), true)
                        .edgeColor(dialog.getEdgeColor(), true)
                        .windowColor(dialog.getWindowColor(), true)
                        .edgeType(dialog.getEdgeType(), true)
                        .fontScale(dialog.getFontScale());
                String fontFamily = dialog.getFontFamily();
                GoogleCastManager.setSubtitleStyle(sessionManager, style.get(), fontFamily);
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * Lists the player's audio tracks and applies the tapped one at once, closing the dialog.
     */
    private void showAudioDialog() {
        final ArrayAdapter<AudioTrack> audioAdapter = new ArrayAdapter<AudioTrack>(this, android.R.layout.select_dialog_singlechoice);

        // -1 when the current track is not in the list, leaving no row checked.
        int selected = playerState.getAudioTracks().indexOf(playerState.getAudioTrack());
        audioAdapter.addAll(playerState.getAudioTracks());

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true)
                .setTitle("Audio selection");

        builder.setSingleChoiceItems(audioAdapter, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The row position matches the track list order because the adapter holds exactly
                // that list.
                AudioTrack track = audioAdapter.getItem(which);
                GoogleCastManager.selectAudioTrack(sessionManager, playerState, track);
                Toast.makeText(ExpandedControlsActivity.this, "Selected audio: " + track.getLanguage(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });



        builder.show();
    }

    /**
     * Lists the available qualities one row per quality in player order, with no Auto row, so a
     * row position is also the list index.
     */
    private void showQualitiesDialog() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);

        // -1 when the current quality is not found, which leaves no row checked and hides the
        // neutral button.
        int selected = playerState.getVideoQualities().indexOf(playerState.getVideoQuality());

        List<String> qualities = new ArrayList<>();
        // Labels are height plus P, so heights 720 and 1080 give rows 720P and 1080P.
        for (int i = 0; i < playerState.getVideoQualities().size(); i++) {
            qualities.add(playerState.getVideoQualities().get(i).getHeight() + "P");
        }

        adapter.addAll(qualities);

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(true)
                .setTitle("Quality selection");

        // The neutral button sends a null quality and appears only when a specific listed quality
        // is currently selected.
        if (selected != -1) {
            builder.setNeutralButton("Adaptive Bitrate", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GoogleCastManager.selectVideoQuality(sessionManager, playerState, null);
                    Toast.makeText(ExpandedControlsActivity.this, "ABR enabled", Toast.LENGTH_SHORT).show();
                }
            });
        }

        builder.setSingleChoiceItems(adapter, selected, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Re-reads the quality list from playerState when tapped; the toast shows the
                // chosen quality's bitrate rather than its height.
                VideoTrackQuality quality = playerState.getVideoQualities().get(which);
                GoogleCastManager.selectVideoQuality(sessionManager, playerState, quality);
                Toast.makeText(ExpandedControlsActivity.this, "Selected video quality: " + quality.getBitrate(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Lists the sideloaded tracks from the intent, not the tracks the player reports; those are
     * only logged.
     */
    private void showSubtitleDialog() {

        Logger.i("playerStateSubtitle Size : " + playerState.getSubtitleTracks().size());
        for (SubtitleTrack track : playerState.getSubtitleTracks()) {
            Logger.i("lan :" + track.getLanguage());
        }

        final ArrayAdapter<SubtitleTrack> subtitleAdapter = new ArrayAdapter<SubtitleTrack>(this, android.R.layout.select_dialog_singlechoice);

        // The player's current track is looked up in the sideloaded list with indexOf. A row
        // starts checked, and the disable button shows, only if SubtitleTrack.equals matches that
        // track to one of them.
        int selected = subtitleTrackList.indexOf(playerState.getSubtitleTrack());

        if (subtitleTrackList == null) {
            Logger.i("SubtitleTrackList is null");
        } else {
            for (SubtitleTrack track : subtitleTrackList) {
                Logger.i("subtitleListTrack : " + track.getLabel() + " / " + track.getLanguage());
            }
        }

        subtitleAdapter.addAll(subtitleTrackList);

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(true)
                .setTitle("Subtitle selection");

        // Disabling sends a null track to the session.
        if (selected != -1) {
            builder.setNeutralButton("Disable subtitles", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GoogleCastManager.selectSubtitleTrack(sessionManager, playerState, null);
                    Toast.makeText(ExpandedControlsActivity.this, "Disabled subtitles", Toast.LENGTH_SHORT).show();
                }
            });
        }

        builder.setSingleChoiceItems(subtitleAdapter, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The position indexes the sideloaded list, and the track found there is what
                // GoogleCastManager receives as the choice.
                SubtitleTrack track = subtitleAdapter.getItem(which);
                GoogleCastManager.selectSubtitleTrack(sessionManager, playerState, track);
                Toast.makeText(ExpandedControlsActivity.this, "Selected subtitle language: " + track.getLanguage(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        builder.show();
    }

}
