/*
 * Adds four custom buttons to the Cast expanded controller: video quality, audio track, subtitle
 * track and subtitle style. onCreate gets the SessionManager. onCreateOptionsMenu takes the first
 * four button slots, styles them, binds them to the media controller and sends their clicks to one
 * shared listener. Each click first refreshes playerState from the current cast session, then
 * opens a dialog that reads tracks from that snapshot. Choices go back through GoogleCastManager
 * with the same SessionManager and snapshot, and take effect as soon as a row or neutral button is
 * tapped.
 */
package net.fentanix.cookietv.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import net.fentanix.cookietv.util.SubtitleStyleDialog;

/**
 * Expanded controls activity that registers custom buttons
 * for track selection and subtitle styling
 */

public class ExpandedChannelControlsActivity extends ExpandedControllerActivity {

    private static final String TAG = ExpandedChannelControlsActivity.class.getSimpleName();


    private ImageView videoQualitiesButton;
    private ImageView audioButton;
    private ImageView subtitlesButton;
    private ImageView subtitlesStyleButton;

    /**
     * Cast session manager from the shared CastContext, set in onCreate and passed to every
     * GoogleCastManager call, so it must exist before any button is clicked.
     */
    private SessionManager sessionManager;
    /**
     * Snapshot of the remote player, replaced on every button click; the dialogs and their row
     * callbacks read this field rather than a local copy.
     */
    private RemotePlayerState playerState;
    /**
     * Qualities last listed by showQualitiesDialog; its row callback indexes into this same list,
     * so rows and entries keep the same order.
     */
    private List<VideoTrackQuality> videoTrackQualityList;
    private List<SubtitleTrack> subtitleTrackList;

    private View.OnClickListener buttonListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once here because every dialog's GoogleCastManager call needs it.
        sessionManager = CastContext.getSharedInstance(this).getSessionManager();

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

        // One listener serves all four buttons and tells them apart by view identity, not by id.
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
     * Prepares a custom button
     * @param buttonImageView the button view to set up
     * @param drawableId the icon resource
     * @param listener the click listener
     */
    private void setUpUIButton(ImageView buttonImageView, int drawableId, View.OnClickListener listener) {
        buttonImageView.setBackgroundColor(Color.TRANSPARENT);
        buttonImageView.setImageResource(drawableId);
        buttonImageView.setColorFilter(Color.WHITE);
        buttonImageView.setOnClickListener(listener);
        // Binds the view to the activity's UIMediaController through a CustomUIController that
        // wraps the same view.
        getUIMediaController().bindViewToUIController(buttonImageView, new CustomUIController(buttonImageView));

    }

    /**
     * Opens the subtitle style dialog; on submit its values are copied into a SubtitlesStyle and
     * sent, together with the chosen font family, to the cast session.
     */
    private void showSubtitleStyleDialog() {
        SubtitleStyleDialog dialog = new SubtitleStyleDialog(this);
        dialog.setOnDialogSubmitListener(new SubtitleStyleDialog.OnDialogSubmitListener() {
            @Override
            public void onDialogSubmit(SubtitleStyleDialog dialog) {
                SubtitlesStyle.Builder styleBuilder = SubtitlesStyle.Builder.create(ExpandedChannelControlsActivity.this, false);
                // Each color and the edge type are set with a second argument of true, while the
                // font scale takes none; the font family is not part of the style and is passed on
                // its own.
                styleBuilder.backgroundColor(dialog.getBackgroundColor(), true)
                        .foregroundColor(dialog.getForegroundColor(), true)
                        .edgeColor(dialog.getEdgeColor(), true)
                        .windowColor(dialog.getWindowColor(), true)
                        .edgeType(dialog.getEdgeType(), true)
                        .fontScale(dialog.getFontScale());
                String fontFamily = dialog.getFontFamily();
                GoogleCastManager.setSubtitleStyle(sessionManager, styleBuilder.get(), fontFamily);
                // The dialog closes only after the style has been sent.
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * Shows a custom dialog used to select a specific audio track
     */
    private void showAudioDialog() {
        final ArrayAdapter<AudioTrack> adapter = new ArrayAdapter<AudioTrack>(this, android.R.layout.select_dialog_singlechoice);

        // Position of the current track in the list, or -1 when it is not found, in which case no
        // row starts checked.
        int selected = playerState.getAudioTracks().indexOf(playerState.getAudioTrack());
        // Rows are labelled with each AudioTrack's toString, the ArrayAdapter default.
        adapter.addAll(playerState.getAudioTracks());

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true)
                .setTitle("Audio selection");

        builder.setSingleChoiceItems(adapter, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The row position matches the track list order because the adapter holds exactly
                // that list; the choice is applied at once and there is no confirm button.
                AudioTrack track = adapter.getItem(which);
                GoogleCastManager.selectAudioTrack(sessionManager, playerState, track);
                Toast.makeText(ExpandedChannelControlsActivity.this, "Selected audio: " + track.getLanguage(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Shows a dialog to select a specific video quality
     */
    private void showQualitiesDialog() {
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);

        videoTrackQualityList = playerState.getVideoQualities();

        // -1 when the current quality is not found in the list.
        int selected = videoTrackQualityList.indexOf(playerState.getVideoQuality());

        adapter.clear();
        List<String> qualities = new ArrayList<>();
        qualities.clear();
        adapter.notifyDataSetChanged();
        // Row 0 is Auto and row n+1 shows quality n's height with a P suffix, so heights 720 and
        // 1080 give Auto, 720P, 1080P.
        adapter.add("Auto");
        for (VideoTrackQuality quality : videoTrackQualityList) {
            adapter.add(quality.getHeight() + "P");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(true)
                .setTitle("Quality selection");

        // The neutral button sends a null quality and appears only when a specific listed quality
        // is currently selected.
        if (selected != -1) {
            builder.setNeutralButton("Adaptive Bitrate", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GoogleCastManager.selectVideoQuality(sessionManager, playerState, null);
                    Toast.makeText(ExpandedChannelControlsActivity.this, "ABR enabled", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // the adapter starts with "Auto", so list positions are shifted by one
        builder.setSingleChoiceItems(adapter, selected + 1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Maps the row back to a list index. With 1080P current (index 1), row 2 starts
                // checked. Tapping row 0 gives -1, so selectedQuality stays null, the same request
                // the neutral button sends.
                int position = which - 1;
                VideoTrackQuality selectedQuality = null;
                if (position > -1) {
                    selectedQuality = videoTrackQualityList.get(position);
                }

                GoogleCastManager.selectVideoQuality(sessionManager, playerState, selectedQuality);
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Shows a custom dialog used to select a specific subtitle track
     */
    private void showSubtitleDialog() {
        final ArrayAdapter<SubtitleTrack> adapter = new ArrayAdapter<SubtitleTrack>(this, android.R.layout.select_dialog_singlechoice);

        // -1 when the current subtitle track is not found in the list, which leaves no row checked
        // and hides the disable button.
        int selected = playerState.getSubtitleTracks().indexOf(playerState.getSubtitleTrack());
        adapter.addAll(playerState.getSubtitleTracks());

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(true)
                .setTitle("Subtitle selection");

        // Disabling sends a null track and is offered only when a listed track is currently
        // selected.
        if (selected != -1) {
            builder.setNeutralButton("Disable subtitles", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GoogleCastManager.selectSubtitleTrack(sessionManager, playerState, null);
                    Toast.makeText(ExpandedChannelControlsActivity.this, "Disabled subtitles", Toast.LENGTH_SHORT).show();
                }
            });
        }

        builder.setSingleChoiceItems(adapter, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The row position indexes the adapter, which holds the tracks in the player's
                // order.
                SubtitleTrack track = adapter.getItem(which);
                GoogleCastManager.selectSubtitleTrack(sessionManager, playerState, track);
                Toast.makeText(ExpandedChannelControlsActivity.this, "Selected subtitle language: " + track.getLanguage(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        builder.show();
    }
}
