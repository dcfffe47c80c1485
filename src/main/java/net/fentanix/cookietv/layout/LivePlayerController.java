/*
 * Inflates the live player overlay into this FrameLayout, wires its buttons, lists and touch area,
 * and turns user actions into calls on a LivePlayerListener. Clicks go through onClick, which
 * forwards the view id. Crop and quality list taps store the chosen index, update the adapter
 * highlight and notify the listener. Vertical drags become volume up and down calls, but only when
 * the mute flag is false and the screen mode is not portrait. The listener is used without a null
 * check, so setListener must be called before any user interaction. setResolutionList rebuilds the
 * quality list and then reapplies the saved height through qualityChange.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branovex.android.player.models.VideoTrackQuality;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.listener.LivePlayerListener;
import net.fentanix.cookietv.ui.adapter.QualityAdapter;
import net.fentanix.cookietv.ui.adapter.ScalingAdapter;
import net.fentanix.cookietv.util.DimensionUtils;
import net.fentanix.cookietv.util.Logger;

/**
 * Field initializers such as the two adapters run after the superclass constructor and before
 * init(), so getContext() already works for them and both adapters exist by the time init()
 * attaches them.
 */
public class LivePlayerController extends FrameLayout implements View.OnClickListener {

    /**
     *  playback progress bar
     */
    private ProgressBar progressBar = null;

    /**
     *  channel program arrow button
     */
    private ImageView arrow = null;

    /**
     *  program title text view
     */
    private GRTextView program = null;

    /**
     *  program preview text view
     */
    private GSTextView preview = null;

    /**
     *  view plan button
     */
    private GSTextView plan = null;

    /**
     * channel logo image
     */
    private ImageView channelLogo = null;

    /**
     *  crop mode listview position
     */
    private int cropPosition = 0;

    /**
     *   crop mode
     */
    private String[] scalingMod = {"Fit", "Crop", "Stretch"};

    /**
     *  crop mode listview adapter
     */
    final ScalingAdapter scalingAdapter = new ScalingAdapter(getContext(), scalingMod);

    /**
     *  video quality setting
     */
    private List<VideoTrackQuality> videoTrackQualities;

    /**
     * video quality listview adapter
     */
    private QualityAdapter qualityAdapter = new QualityAdapter(getContext(), null);

    /**
     *  quality/sound/share/close buttons
     */
    private ImageView quality, sound, share, close;

    /**
     *  volume setting - layout
     */
    private LinearLayout volumeLayout;

    /**
     * vol_stick is the bar whose height follows the volume percent, and vol_text shows that
     * percent as a number; setMediaVolume updates both.
     */
    private TextView  vol_stick, vol_text;

    /**
     *  listener
     */
    private LivePlayerListener listener;

    /**
     *  quality setting layout
     */
    private FrameLayout qualityLayout;

    /**
     *  quality listview
     */
    private ListView qualityListView;

    /**
     *  quality listview's close button
     */
    private ImageView qualityClose;

    /**
     * Shows the scalingMod entries, so a tapped position indexes straight into that array.
     */
    private ListView cropListView;

    private ImageView cropClose;

    private FrameLayout cropLayout;
    /**
     *  top/bottom gradient overlays
     */
    private TextView topGrad, bottomGrad;

    /**
     *   sound flag
     */
    private boolean isSoundMute = true;

    /**
     *  player controller layout
     */
    private FrameLayout liveControllerLayout, livePlayerControllerLayout;

    /**
     *   video quality listview position
     */
    private int resolutionPosition = 0;

    /**
     * Only PORT_MODE is ever compared, so any other value passed to setScreenMode counts as
     * landscape for the volume gesture.
     */
    private int LANDE_MODE = 1;
    private int PORT_MODE = 0;

    /**
     *   init screen mode(protrait or landcape)
     */
    private int currentScreenMode = PORT_MODE;

    /**
     *   volume touch
     */
    private float firstY = 0;

    /**
     * Minimum change in Y between two successive MOVE events for one volume step. For example, 100
     * to 107 differs by 7, which is more than 5, so it gives one step; 100 to 104 gives none.
     * Because firstY is reset on every MOVE, a slow drag whose events stay under 5 apart never
     * triggers a step.
     */
    private int touchDistance = 5;

    /**
     * Must be set before any click, tap or drag reaches this view, because every handler calls the
     * listener directly.
     */
    public void setListener(LivePlayerListener playListener) {
        this.listener = playListener;
    }

    /**
     * Every constructor runs init(), so the overlay is inflated whichever constructor the
     * framework or code uses.
     */
    public LivePlayerController(Context context) {
        super(context);
        init();
    }

    public LivePlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LivePlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LivePlayerController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /* *  live Player button setting......*/
    public void init() {
        Logger.i("--------LivePlayer set init ");
        // Passing this as the root attaches the inflated layout as children, so the lookups below
        // search this controller's own subtree.
        View view = inflate(getContext(), R.layout.live_player, this);
        liveControllerLayout = view.findViewById(R.id.live_controller_layout);
        livePlayerControllerLayout = view.findViewById(R.id.live_player_controller_layout);

        // crop setting
        cropLayout = view.findViewById(R.id.live_crop_layout);
        cropListView = view.findViewById(R.id.live_crop_list);
        cropListView.setAdapter(scalingAdapter);

        // video quality listview
        qualityListView = view.findViewById(R.id.live_resolution_list);
        // The adapter starts with null data until setResolutionList supplies the tracks.
        qualityListView.setAdapter(qualityAdapter);

        // video quality button
        quality = view.findViewById(R.id.live_quality);
        quality.setOnClickListener(this);

        // video quality layout
        qualityLayout = view.findViewById(R.id.live_resolution_layout);

        qualityClose = view.findViewById(R.id.live_resolution_close);
        qualityClose.setOnClickListener(this);

        //video volume layout
        volumeLayout = view.findViewById(R.id.volume_layer);

        vol_stick = view.findViewById(R.id.vol_stick);
        vol_text = view.findViewById(R.id.vol_text);

        // channel logo button
        channelLogo = view.findViewById(R.id.live_channel_logo);
        arrow = view.findViewById(R.id.live_arrow);
        program = view.findViewById(R.id.live_program);
        preview = view.findViewById(R.id.live_preview);
        plan = view.findViewById(R.id.live_plan);

        // share button
        share = view.findViewById(R.id.live_share);

        // close button
        close = view.findViewById(R.id.live_close);
        sound = view.findViewById(R.id.live_sound);
        topGrad = view.findViewById(R.id.live_top_grad);
        bottomGrad = view.findViewById(R.id.live_bottom_grad);

        // Opaque black (0xff000000) fading to fully transparent (0x00000000), drawn from the top
        // down, so controls stay readable over bright video.
        final GradientDrawable topGd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0xff000000,0x00000000});
        topGd.setGradientCenter(0.2F, 0.8F);

        // The same colours drawn from the bottom up for the lower overlay.
        final GradientDrawable bottomGd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] {0xff000000,0x00000000});
        bottomGd.setGradientCenter(0.2F, 0.8F);

        topGrad.setBackground(topGd);
        bottomGrad.setBackground(bottomGd);

        // A tap on the empty controller area reaches onClick, which forwards its id to the
        // listener like any button click.
        liveControllerLayout.setOnClickListener(this);

        liveControllerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // The gesture is ignored while isSoundMute is true or the screen is in portrait
                // mode.
                if (isSoundMute || currentScreenMode == PORT_MODE) {
                    return false;
                } else {
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            firstY = e.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Y grows downward, so a downward drag lowers the volume and an upward
                            // drag raises it.
                            if (Math.abs(e.getY() - firstY) > touchDistance) {
                                if (e.getY() > firstY) {
                                    listener.onLiveVolumeDown();
                                } else {
                                    listener.onLiveVolumeUp();
                                }
                            }
                            firstY = e.getY();
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the layout's click handling
                    // still runs alongside the volume gesture.
                    return false;
                }
            }
        });

        cropListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is saved in RPClientController before the listener is told the mode
                // name. The list must therefore stay the same length as scalingMod, or the lookup
                // would go out of range.
                RPClientController.getInstance().updateScailing(position);
                cropPosition = position;
                listener.onLiveScail(scalingMod[position]);

                scalingAdapter.setSelection(position);
                scalingAdapter.notifyDataSetChanged();
            }
        });

        qualityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the automatic entry that setResolutionList puts first, so
                // positions here line up with videoTrackQualities.
                resolutionPosition = position;
                        Logger.i("---------quality height select : "+videoTrackQualities.get(position).getHeight());
                        listener.onLiveVideoQuality(videoTrackQualities.get(position));
                qualityAdapter.setSelection(position);
                qualityAdapter.notifyDataSetChanged();
            }
        });

        channelLogo.setOnClickListener(this);
        arrow.setOnClickListener(this);
        sound.setOnClickListener(this);
        close.setOnClickListener(this);
        plan.setOnClickListener(this);
        share.setOnClickListener(this);

        // Restores the stored scaling choice as the highlighted row; any exception is swallowed
        // and the adapter keeps its default selection.
        try {
            int scailing = RPClientController.getInstance().getScailing();
            scalingAdapter.setSelection(scailing);
            scalingAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    public int getResolutionPosition(){
        return resolutionPosition;
    }

    public int getCropPosition() {
        return cropPosition;
    }

    public void setMediaVolume(float mainDownVolume){
        // For example, 0.42 gives 42, which goes through pxToDp and is then used as the bar height
        // in both the layout params and setHeight.
        int volumePencent = (int)(mainDownVolume*100);
        int dpPencent = (int)DimensionUtils.getInstance(). pxToDp(volumePencent);
        vol_stick.getLayoutParams().height = dpPencent;
        vol_stick.setHeight(dpPencent);
        vol_text.setText(volumePencent+"");
        volumeLayout.setVisibility(VISIBLE);
    }

    /**
     * Switching to portrait also hides the volume layer, because the drag gesture is disabled in
     * that mode.
     */
    public void setScreenMode(int mode){
        currentScreenMode = mode;
        if(currentScreenMode==PORT_MODE)
            setHiddenVolume();
    }

    /**
     *  hide volume layer
     */
    public void setHiddenVolume(){
        volumeLayout.setVisibility(GONE);
    }

    /**
     *  video channel program setting
     */
    public void setPlayingChannelIcon(String logo, String title) {
        try {
            // The title is set even when the logo is null or empty; a failure in either step is
            // swallowed.
            if (logo != null && logo != null && logo.length() > 0) {
                Picasso.get().load(logo).into(channelLogo);
            }
            program.setText(title);
        } catch (Exception e) {

        }
    }

    /**
     *  volume button
     */
    public void setAudio(boolean isOn){
        // True shows the mute icon and also turns off the volume drag gesture in the touch
        // listener.
        isSoundMute = isOn;
        if(isSoundMute)
            sound.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_player_mute) );
        else
            sound.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_player_sound) );
    }

    /**
     * Restores the main controls after the quality panel closes; onClick calls this for the
     * panel's close button.
     */
    public void changeController(){
        qualityLayout.setVisibility(GONE);
        quality.setVisibility(VISIBLE);
        livePlayerControllerLayout.setVisibility(VISIBLE);
    }

    public void openCropView() {
        cropLayout.setVisibility(VISIBLE);
        share.setVisibility(GONE);
        quality.setVisibility(GONE);
        livePlayerControllerLayout.setVisibility(GONE);
        qualityLayout.setVisibility(GONE);
    }

    /**
     * Also makes the controller itself visible, so it can be called while the overlay is hidden.
     */
    public void openQualityView(){
        setVisibility(VISIBLE);
        qualityLayout.setVisibility(VISIBLE);
        share.setVisibility(GONE);
        quality.setVisibility(GONE);
        livePlayerControllerLayout.setVisibility(GONE);
    }

    public void qualityChange() {
        // Reads the stored height from the "quality" preferences key "liveHeight"; if none is
        // stored, -1 is compared instead. The loop does not stop at a match, so if several tracks
        // share that height, each one is sent to the listener and the last becomes
        // resolutionPosition.
        int lheight = getContext().getSharedPreferences("quality", 0).getInt("liveHeight",-1);
        if (videoTrackQualities != null) {
            for (int j = 0; j < videoTrackQualities.size(); j++) {
                if(videoTrackQualities.get(j).getHeight() == lheight)
                {
                    resolutionPosition = j;
                    listener.onLiveVideoQuality(videoTrackQualities.get(j));
                    qualityAdapter.setSelection(j);
                    qualityAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     *  show or hide the quality button
     */
    public void setScaleVisibility(int visibility){
        // The null check lets this be called before the button is found in init().
        if(quality != null){
            if(visibility==VISIBLE) quality.setVisibility(VISIBLE);
            else quality.setVisibility(GONE);
        }
    }

    public VideoTrackQuality getCurrentVideoTrack(){
        // Returns null when no list has been set yet or when the stored position is past the end
        // of the list.
        if (videoTrackQualities != null && videoTrackQualities.size()>resolutionPosition) {
            return videoTrackQualities.get(resolutionPosition);
        }
        return null;
    }

    public void setResolutionList(List<VideoTrackQuality> tracks){
        // The entry built with -1 is always at index 0, and the tracks follow in reverse order.
        // For example, [a, b, c] becomes [auto, c, b, a]. If tracks is null, the exception is
        // swallowed and only the auto entry remains.
        VideoTrackQuality autoQuality = new VideoTrackQuality(-1);
        videoTrackQualities = new ArrayList<>();
        videoTrackQualities.add(autoQuality);
        try {
            for(int i=tracks.size()-1; i>-1;i--) {
                videoTrackQualities.add(tracks.get(i));
            }
        } catch (Exception e){}
        Logger.i("video track list : "+videoTrackQualities.size());
        qualityAdapter.setData(videoTrackQualities);
        qualityListView.setAdapter(qualityAdapter);
        // Highlights the previous position first; qualityChange may then move it to the track that
        // matches the saved height.
        qualityAdapter.setSelection(resolutionPosition);
        qualityChange();
    }

    /**
     *  forward clicks to the listener
     */
    @Override
    public void onClick(View v) {
        // The quality panel's close button is handled here as well, and is still forwarded to the
        // listener like every other click.
        if (v.getId() == R.id.live_resolution_close) {
            changeController();
        }
        listener.onLiveClick(v.getId());
    }

    /**
     *  setting video quality 
     */
    public void setResolutionPosition(int position){
        // Updates only the position and the highlight; the listener is not notified.
        resolutionPosition = position;
        if(qualityAdapter!=null){
            qualityAdapter.setSelection(resolutionPosition);
            qualityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Preview and plan are shown only when this is not a subscription player.
     */
    public void setSubscriptionPlayer(boolean isSubscriptionPlayer) {
        preview.setVisibility(isSubscriptionPlayer ? GONE : VISIBLE);
        plan.setVisibility(isSubscriptionPlayer ? GONE : VISIBLE);
    }
}
