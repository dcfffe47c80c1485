/*
 * Builds an overlay of player controls that inflates R.layout.player into itself and connects the
 * play/pause, skip, sound, share and close buttons and the seek bar to one CookiePlayerListener.
 * Every button click reaches the listener only as a view id through onPlayerClick, and every seek
 * bar change goes through onSeekChange, so the listener decides what each control does. The host
 * sends playback state back in through setTime, setPlayPause and setAudio. setListener has to be
 * called before the user can touch a control, because the callbacks use the listener directly.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.util.ArrayList;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.listener.CookiePlayerListener;
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.Logger;

@Deprecated
public class VodPlayerController extends FrameLayout implements View.OnClickListener {

    private ImageView play_pause;
    private SeekBar seekBar;
    private ImageView bg_image;
    private TextView text;
    private CookiePlayerListener listener;

    private ImageView ff;
    private ImageView rw;
    private ImageView sound;
    private ImageView close;
    private ImageView share;

    private TextView topGrad;
    private TextView bottomGrad;

    private GRTextView currentTime;
    private GRTextView durationTime;

    public VodPlayerController(@NonNull Context context) {
        super(context);
        init();
    }

    public VodPlayerController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VodPlayerController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VodPlayerController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setListener(CookiePlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Every constructor runs this, so the child views exist as soon as the controller is built.
     * Inflating with this as the root attaches the layout to the controller and returns the
     * controller itself, so the findViewById lookups below search its own children.
     */
    public void init() {
        Logger.i("--------CatchupPlayer set init ");
        View view = inflate(getContext(), R.layout.player, this);

        bg_image = (ImageView) view.findViewById(R.id.blur);
        text = (GRTextView) view.findViewById(R.id.catchup_program);

        play_pause = (ImageView) view.findViewById(R.id.catchup_play_pause);

        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This fires for user drags and also for the setProgress call in setTime, and
                // fromUser lets the listener tell the two apart.
                listener.onSeekChange(progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        currentTime = (GRTextView) view.findViewById(R.id.currentTime);
        durationTime = (GRTextView) view.findViewById(R.id.duration);

        share = (ImageView) view.findViewById(R.id.catchup_share);
        close = (ImageView) view.findViewById(R.id.catchup_close);
        sound = (ImageView) view.findViewById(R.id.catchup_sound);

        topGrad = (TextView) view.findViewById(R.id.catchup_top_grad);
        bottomGrad = (TextView) view.findViewById(R.id.catchup_bottom_grad);

        // The gradients run from opaque black to fully transparent. The same pair is used in both
        // directions, so the top strip is darkest at the top edge and the bottom strip is darkest
        // at the bottom edge.
        int[] colors = {0xff000000, 0};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gradientDrawable.setGradientCenter(0.2f, 0.80f);

        GradientDrawable bottomGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        bottomGradientDrawable.setGradientCenter(0.2f, 0.80f);

        topGrad.setBackground(gradientDrawable);
        bottomGrad.setBackground(bottomGradientDrawable);

        ff = (ImageView) view.findViewById(R.id.ff);
        rw = (ImageView) view.findViewById(R.id.rw);
        // All six controls share the onClick handler below.
        ff.setOnClickListener(this);
        rw.setOnClickListener(this);
        play_pause.setOnClickListener(this);
        sound.setOnClickListener(this);
        share.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    public void setPlayingChannelIcon(String uri) {
        text.setText(uri);
    }

    /**
     * True means playback is running, so the button shows the pause image; false shows the play
     * image.
     */
    public void setPlayPause(boolean play) {
        if (!play) {
            play_pause.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_player_play));
        } else {
            play_pause.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_player_pause));
        }
    }

    /**
     * True shows the mute image and false shows the sound image.
     */
    public void setAudio(boolean audioState) {
        if (audioState) {
            sound.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_player_mute));
        } else {
            sound.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_player_sound));
        }
    }

    @Override
    public void onClick(View v) {
        // The listener tells the controls apart by the clicked view's id.
        listener.onPlayerClick(v.getId());
    }

    public void setupBlurImage(SimpleExoPlayerView playerView) {
        // The current frame on the player's surface is copied into the background image. The cast
        // requires the player view to render through a TextureView; any other surface type throws
        // ClassCastException.
        TextureView textureView = (TextureView) playerView.getVideoSurfaceView();
        bg_image.setImageBitmap(textureView.getBitmap());
    }


    /**
     * Both arguments are in milliseconds, but the seek bar works in whole seconds. For example,
     * duration 90500 and position 30250 give max 90 and progress 30, while the two labels get the
     * full millisecond values formatted by DateUtil.
     */
    public void setTime(long duration, long current_position) {
        seekBar.setMax((int) duration / 1000);
        seekBar.setProgress((int) current_position / 1000);

        currentTime.setText(DateUtil.getInstnance().getVideoPlayTimelong(current_position));
        durationTime.setText(DateUtil.getInstnance().getVideoPlayTimelong(duration));
    }

    //Recursively collect the given view and all of its descendants
    private ArrayList<View> getAllChildren(View v) {

        // A view that is not a group gives a one-element list holding itself, and a group with no
        // children gives an empty list.
        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<View>();

        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {

            View child = vg.getChildAt(i);

            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            viewArrayList.addAll(getAllChildren(child));

            result.addAll(viewArrayList);
        }
        return result;
    }
}
