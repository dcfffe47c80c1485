/*
 * Draws and drives the on-screen controls of a video player, including a seek bar with a thumbnail
 * preview, play/pause, mute, rewind and fast-forward zones, lock, share and close. It also runs
 * the panels for scaling, quality, subtitle, subtitle size and audio. init inflates the layout
 * once and wires every widget, and user actions are forwarded to a CookiePlayerListener. Several
 * callbacks call that listener without a null check, so it must be set before the user can
 * interact or the host sets times. The host pushes data in through the time setters, where the
 * seek bar is counted in whole seconds, and through the subtitle, resolution, audio and
 * preview-image setters. Selected row indexes live in fields so they can be read back later. Panel
 * visibility switches between the main controller and the option panels, and isStayVisible records
 * when a panel is open.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branovex.android.player.PlayerView;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.download.DownloadUtil;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.listener.CookiePlayerListener;
import net.fentanix.cookietv.listener.DoubleClick;
import net.fentanix.cookietv.listener.DoubleClickListener;
import net.fentanix.cookietv.model.vo.Subtitle;
import net.fentanix.cookietv.ui.adapter.AudioAdapter;
import net.fentanix.cookietv.ui.adapter.QualityAdapter;
import net.fentanix.cookietv.ui.adapter.ScalingAdapter;
import net.fentanix.cookietv.ui.adapter.SubtitleAdapter;
import net.fentanix.cookietv.ui.adapter.SubtitleSizeAdapter;
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.DimensionUtils;
import net.fentanix.cookietv.util.ImageGridDownloader;
import net.fentanix.cookietv.util.Logger;

/**
 * Acts as its own click and touch listener: onClick handles the plain buttons and panel close
 * buttons, and onTouch turns vertical drags on the rewind and forward zones into volume steps.
 */
public class PlayerController extends FrameLayout implements View.OnClickListener, View.OnTouchListener{

    private LinearLayout volumeLayout;
    private FrameLayout controllerViewLayout;
    private FrameLayout previewFrameLayout;
    private FrameLayout qualityLayout;
    private FrameLayout fullLayout;
    private ImageView blur;
    private GRTextView program;
    private ImageView preview;
    private ListView cropListView;
    private ListView qualityListView;
    private ImageView lockScreen;
    private TextView vol_stick, vol_text;
    private ListView subtitleListView;
    private ListView subtitleSizeListView;
    private LinearLayout audioLayout;
    private LinearLayout subAudLayoutInner;
    private ListView audioListView;
    private ImageView qualityClose;

    private ImageView playPause = null;
    private ImageView sound;
    private ImageView subtitle;
    private ImageView subtitleClose;
    private ImageView close;
    private ImageView share;
    private SeekBar progressBar = null;
    private GRTextView currentTime;
    private GRTextView durationTime;

    private TextView topGrad;
    private TextView bottomGrad;

    private TextView playerFF;
    private TextView playerRW;
    private ImageView ff;
    private ImageView rw;
    private ImageView quality;
    /**
     * Selected row of the scaling list, set only by user clicks, so it stays 0 even when init
     * restores a stored scaling into the adapter.
     */
    private int cropPosition = 0;
    private int audioPosition;
    /**
     * Index into videoTrackQualities, where index 0 is the auto entry that setResolutionList
     * always puts first.
     */
    private int resolutionPosition = 0;
    private FrameLayout audioSubtitleLayout;
    /**
     * Index into subtitleSizeMod, where 0 is Small, 1 is Normal and 2 is Large; it starts at
     * Normal.
     */
    private int subtitleFontSize = 1;

    private String[] scalingMod = {"Fit", "Crop", "Stretch"};
    private String[] subtitleSizeMod = {"Small", "Normal", "Large"};

    /**
     * Field initializers run after the FrameLayout constructor returns and before init, so
     * getContext() already returns the context given to the constructor.
     */
    final ScalingAdapter scalingAdapter = new ScalingAdapter(getContext(), scalingMod);
    private QualityAdapter quaAdapter = new QualityAdapter(getContext(),null);
    private int selectionSubtitleIdx = 0;
    private List<Subtitle> subtitleList;
    private List<AudioTrack> audioTrackList;
    private List<VideoTrackQuality> videoTrackQualities;
    /**
     * Values that setScreenMode receives; only PORT_MODE is tested, and in it the volume layer is
     * hidden and volume drags are ignored.
     */
    private int LANDE_MODE = 1;
    private int PORT_MODE = 0;
    private int currentScreenMode = PORT_MODE;
    /**
     * Y of the previous touch event on a seek zone; onTouch compares each move with it and then
     * replaces it.
     */
    private float firstY = 0;
    /**
     * Minimum vertical travel in pixels between two touch events before a volume step is sent.
     */
    private int touchDistance = 5;

    /**
     * Pixel offset of the crop inside the grid image, last computed by drawPreview.
     */
    private int cLeft = 0;
    private int cTop = 0;
    private int oPosition = 0;
    /**
     * Seconds covered by one grid thumbnail image; drawPreview divides the seek position by it to
     * pick the image index.
     */
    private int sceanDuration = 600;
    private boolean isSoundMute = false;
    /**
     * Local grid file paths and remote grid URLs, filled by setPreviewImage; drawPreview reads the
     * same index from both.
     */
    private List<String> imgFile = null;
    private List<String> imgUrls = null;

    private CookiePlayerListener listener;
    private SubtitleAdapter subtitleAdapter = null;
    private SubtitleSizeAdapter subtitleSizeAdapter = new SubtitleSizeAdapter(getContext(),subtitleSizeMod);

    private boolean isFirst;
    private int pos;
    private boolean videoTrackMode = false;
    private boolean gridThumbNameMode = true;
    private boolean subtitleMode = true;
    private boolean isTrailerMode = false;
    /**
     * True while the quality panel or the audio/subtitle panel is open, and cleared when the
     * subtitle or resolution close button is clicked.
     */
    private boolean isStayVisible = false;

    public  PlayerController(Context context) {
        super(context);
        init();
    }

    public PlayerController(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public PlayerController(Context context, AttributeSet attr, int defTheme) {
        super(context, attr, defTheme);
        init();
    }

    public PlayerController(
            Context context, AttributeSet attr, int defTheme, int defTheme2) {
        super(context, attr ,defTheme, defTheme2);
        init();
    }

    public void setListener(CookiePlayerListener listener) {
        this.listener = listener;
    }


    public int getSubtitleFontSize() {
        return subtitleFontSize;
    }

    public void setSubtitleFontSize(int subtitleFontSize) {
        this.subtitleFontSize = subtitleFontSize;
    }

    /**
     * Runs once from every constructor: inflates the player layout into this view, then attaches
     * listeners. List rows update both the adapter highlight and the listener, and plain buttons
     * go through onClick.
     */
    public void init() {

        Logger.i("--------CatchupPlayer set init ");

        View v = inflate(getContext(), R.layout.player, this);
        fullLayout = v.findViewById(R.id.full_layout_player);
        fullLayout.setOnClickListener(this);
        lockScreen = v.findViewById(R.id.lock_screen);
        lockScreen.setOnClickListener(this);
        controllerViewLayout = v.findViewById(R.id.player_controller_layout);
        cropListView = (ListView)v.findViewById(R.id.crop_list);
        cropListView.setAdapter(scalingAdapter);
        qualityListView = (ListView)v.findViewById(R.id.resolution_list);
        qualityListView.setAdapter(quaAdapter);
        quality = v.findViewById(R.id.quality);
        quality.setOnClickListener(this);
        qualityLayout =  v.findViewById(R.id.resolution_layout);
        subtitleListView = (ListView)v.findViewById(R.id.subtitle_list);
        subtitleSizeListView = (ListView)v.findViewById(R.id.size_list);
        blur = (ImageView)v.findViewById(R.id.blur);
        program = v.findViewById(R.id.catchup_program);
        playPause = v.findViewById(R.id.catchup_play_pause);
        volumeLayout = v.findViewById(R.id.volume_layer);
        vol_stick = v.findViewById(R.id.vol_stick);
        vol_text = v.findViewById(R.id.vol_text);
        audioListView = v.findViewById(R.id.audio_list);
        preview = v.findViewById((R.id.preview));
        previewFrameLayout = v.findViewById(R.id.previewFrameLayout);
        progressBar = v.findViewById(R.id.seekbar);

        // Fires for setProgress calls from setTime and setCurrentTime too, with fromUser false;
        // only user drags draw the thumbnail preview.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onSeekChange(progress,fromUser);
                if(fromUser) {
                    drawPreview(progress,seekBar);
                }
                // Progress is in seconds and is converted to milliseconds for formatting, so
                // progress 75 is shown from 75000 ms.
                currentTime.setText(DateUtil.getInstnance().getVideoPlayTimelong(progress* 1000));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        currentTime = v.findViewById(R.id.currentTime);
        durationTime = v.findViewById(R.id.duration);
        share = v.findViewById(R.id.catchup_share);
        close = v.findViewById(R.id.catchup_close);
        subtitle = v.findViewById(R.id.subtitle);
        subtitleClose = v.findViewById(R.id.subtitle_close);
        subtitleClose.setOnClickListener(this);
        qualityClose = v.findViewById(R.id.resolution_close);
        qualityClose.setOnClickListener(this);
        sound = v.findViewById(R.id.catchup_sound);

        topGrad = v.findViewById(R.id.catchup_top_grad);
        bottomGrad = v.findViewById(R.id.catchup_bottom_grad);
        GradientDrawable topGradient = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff000000, 0x00000000});
        topGradient.setGradientCenter(0.2f,0.8f);
        GradientDrawable bottomGradient = new GradientDrawable( GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0xff000000, 0x00000000});
        bottomGradient.setGradientCenter(0.2f,0.8f);
        topGrad.setBackground(topGradient);
        bottomGrad.setBackground(bottomGradient);

        audioSubtitleLayout = v.findViewById(R.id.subtitle_audio_layout);
        ff = v.findViewById(R.id.ff);
        rw = v.findViewById(R.id.rw);
        ff.setOnClickListener(this);
        rw.setOnClickListener(this);
        playerFF = v.findViewById(R.id.player_ff_p);
        playerRW = v.findViewById(R.id.player_rw_p);

        // On the rewind zone a single click sends 0 and a double click sends -10 to the listener.
        playerRW.setOnClickListener(new DoubleClick(new DoubleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (listener != null) {
                    listener.onFFRW(0);
                }
            }

            @Override
            public void onDoubleClick(View view) {
                if (listener != null) {
                    listener.onFFRW(-10);
                }
            }
        }, 500));

        // On the forward zone a single click sends 0 and a double click sends 10.
        playerFF.setOnClickListener(new DoubleClick(new DoubleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (listener != null) {
                    listener.onFFRW(0);
                }
            }

            @Override
            public void onDoubleClick(View view) {
                    listener.onFFRW(10);
            }
        }, 500));

        playPause.setOnClickListener(this);
        sound.setOnClickListener(this);
        share.setOnClickListener(this);
        close.setOnClickListener(this);
        subtitle.setOnClickListener(this);

        // Stores the chosen scaling through RPClientController and passes its name to the
        // listener, so row 1 sends "Crop".
        cropListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,  long id){
                RPClientController.getInstance().updateScailing(position);
                cropPosition = position;
                listener.onScailing(scalingMod[position]);
                scalingAdapter.setSelection(position);
                scalingAdapter.notifyDataSetChanged();
            }
        });

        // Row positions match videoTrackQualities, so row 0 sends the auto entry.
        qualityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,  long id){
                resolutionPosition = position;
                listener.onVideoQuality( videoTrackQualities.get(position) );
                quaAdapter.setSelection(position);
                quaAdapter.notifyDataSetChanged();
            }
        });


        // The last row is the "None" entry that setSubtitleList appends.
        subtitleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,  long id){
                selectionSubtitleIdx = position;
                listener.onChangedSubtitle(subtitleList.get(position));
                subtitleAdapter.setSelection(position);
                subtitleAdapter.notifyDataSetChanged();
            }
        });

        // The position 0, 1 or 2 is passed straight to the listener and kept as the font size
        // index.
        subtitleSizeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,  long id){
                listener.onChangedSubtitleSize(position);
                subtitleFontSize = position;
                subtitleSizeAdapter.setSelection(position);
                subtitleSizeAdapter.notifyDataSetChanged();
            }
        });

        // Touches on both zones also reach onTouch for volume drags; taps still reach the
        // DoubleClick handlers because onTouch returns false.
        playerRW.setOnTouchListener(this);
        playerFF.setOnTouchListener(this);

        // Restores the stored scaling highlight. Any exception is swallowed so the rest of init
        // still runs.
        try {
            int staticScailing = RPClientController.getInstance().getScailing();

            scalingAdapter.setSelection(staticScailing);
            scalingAdapter.notifyDataSetChanged();
        }catch (Exception e){
        }

        audioLayout = v.findViewById(R.id.audio_layer);
        // audioTrackList and audioAdapter are set together by setAudioList, which also gives this
        // list its adapter, so rows exist to click only after that call.
        audioListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,  long id){
                listener.onChangedAudio( audioTrackList.get(position) );
                audioPosition = position;
                audioAdapter.setSelection(position);
                audioAdapter.notifyDataSetChanged();
            }
        });

        subAudLayoutInner = v.findViewById(R.id.sub_aud_layout_inner);
    }

    private AudioAdapter audioAdapter;

    /**
     * After setSubtitleList, index 0 is the first sorted entry, or "None" when the given list was
     * empty or null.
     */
    public Subtitle getSelectionSubtitle() {
        if(subtitleList != null) {
            return subtitleList.get(selectionSubtitleIdx);
        }
        return null;
    }

    public int getCropPosition() {
        return cropPosition;
    }

    /**
     * Only portrait mode does anything more than store the mode: it hides the volume layer.
     */
    public void setScreenMode(int screenMode) {
        this.currentScreenMode = screenMode;

        if(currentScreenMode == PORT_MODE) {
            setHiddenVolume();
        }
    }

    public void setHiddenVolume() {
        volumeLayout.setVisibility(GONE);
    }

    /**
     * deltaY is scaled to a 0–100 style value, so 0.45 gives vol 45; the label shows "45" and the
     * stick height comes from pxToDp(45).
     */
    public void setMediaVolume(float deltaY) {
        int vol = (int)(deltaY*100);
        int height = (int)DimensionUtils.getInstance().pxToDp(vol);

        ViewGroup.LayoutParams layoutParams = vol_stick.getLayoutParams();
        layoutParams.height = height;

        vol_stick.setHeight(height);
        vol_text.setText("" + vol);
        volumeLayout.setVisibility(VISIBLE);
    }

    /**
     * Shows a 190 by 120 pixel tile cut from a grid thumbnail image for the dragged position and
     * slides the preview along the bar. It does nothing while gridThumbNameMode is false.
     */
    public void drawPreview(int progress, SeekBar seekBar) {

        if(gridThumbNameMode == false) return;
        oPosition = progress;
        int aPosition = 0;
        int bPosition = progress;
        int height = 120;
        int width = 190;
        int i = 0;

        try {
            i = sceanDuration;

            // Example: progress 1234 gives image index 2 and offset 34 inside that image; progress
            // below 600 stays in image 0.
            if (progress >= i) {
                // each grid image covers sceanDuration seconds
                aPosition = (progress / i);
                bPosition = (progress % i);
            }

            int a = 0;
            int b = 0;

            // row per 100 seconds, column per 10 seconds
            a = bPosition / 100;
            b = bPosition % 100;
            Logger.i("b : " + b);
            // Offsets of 10 seconds or less into the row fall in column 0; offset 34 gives column
            // 3.
            if (b > 10) {
                b = (b / 10);
            } else {
                b = 0;
            }

            // Converts row and column to pixels: offset 250 gives row 2 and column 5, so top 240
            // and left 950.
            a = (height * a);
            b = (width * b);

            cLeft = b;
            cTop = a;
            final int left = cLeft;
            final int top = cTop;

            // Uses the downloaded grid file when it exists on disk, otherwise loads the remote URL
            // with the same index.
            File file = new File(imgFile.get(aPosition));
            if(file.isFile()) {
                Picasso.get().load(file).config(Bitmap.Config.RGB_565).into(new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        Bitmap bm = Bitmap.createBitmap(bitmap, left, top, width, height);
                        preview.setImageBitmap(bm);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
            } else {
                Picasso.get().load(imgUrls.get(aPosition)).into(new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        Bitmap bm = Bitmap.createBitmap(bitmap, left, top, width, height);
                        preview.setImageBitmap(bm);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
            }

            // The frame is shown at once; the tile is set later, when Picasso delivers the bitmap.
            previewFrameLayout.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)seekBar.getLayoutParams();
            int parentW = previewFrameLayout.getMeasuredWidth();
            int prevImageView = preview.getMeasuredWidth();
            // This local sceanDuration is the seek bar maximum and shadows the per-image field.
            int sceanDuration = seekBar.getMax();
            int seekProgress = seekBar.getProgress();
            // Progress is raised to at least 1 before computing the ratio.
            int currentProgress = seekProgress < 1 ? 1 : seekProgress;

            FrameLayout.LayoutParams p2 = (FrameLayout.LayoutParams) preview.getLayoutParams();
            // Example: parent 1000 px, preview 190 px, progress 300 of max 1200 gives leftMargin
            // 810 × 0.25 = 202.
            double leftmargin = ((parentW-prevImageView) * ((double) currentProgress/(double) sceanDuration));
            p2.leftMargin = (int) leftmargin;
            preview.setLayoutParams(p2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSubtitle() {
        subtitle.setVisibility(VISIBLE);
    }

    public void setPlayingChannelIcon(String channel_id)
    {
        program.setText(channel_id);
    }

    /**
     * Shows the play icon when paused and the pause icon while playing.
     */
    public void setPlayPause(boolean isPlaying)
    {
        if(isPlaying == false) {
            playPause.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_player_play));
        } else {
            playPause.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_player_pause));
        }
    }

    /**
     * The mute flag also makes onTouch ignore volume drags; unmuting shows the volume layer.
     */
    public void setAudio(boolean isMute) {

        this.isSoundMute = isMute;

        if(isMute) {
            sound.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_player_mute));
            volumeLayout.setVisibility(GONE);
        } else {
            sound.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_player_sound));
            volumeLayout.setVisibility(VISIBLE);
        }

    }

    /**
     * Full-layout taps hide the preview, and panel close buttons restore the main controller
     * first. Every click, including these, is then passed to onPlayerClick.
     */
    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.full_layout_player) {
            previewFrameLayout.setVisibility(GONE);
        } else if(v.getId() == R.id.subtitle_close || v.getId() == R.id.resolution_close) {
            isStayVisible = false;
            changeController();
        }

        listener.onPlayerClick(v.getId());
    }

    /**
     * Mode 0 shows the lock_screen drawable; any other value shows unlock_screen.
     */
    public void setLockImageDrawable(int lockMode) {

        if(lockMode == 0) {
            lockScreen.setImageDrawable(getResources().getDrawable(R.drawable.lock_screen));
        } else {
            lockScreen.setImageDrawable(getResources().getDrawable(R.drawable.unlock_screen));
        }
    }

    /**
     * Shows this view with only the quality panel and marks it to stay visible; changeController
     * undoes this.
     */
    public void openQualityView() {
        setVisibility(VISIBLE);
        audioSubtitleLayout.setVisibility(GONE);
        controllerViewLayout.setVisibility(GONE);
        qualityLayout.setVisibility(VISIBLE);
        share.setVisibility(GONE);
        subtitle.setVisibility(GONE);
        quality.setVisibility(GONE);
        isStayVisible = true;
    }

    /**
     * Returns to the main controller. The quality button shows only when not in trailer mode, and
     * the subtitle button only when subtitleMode is on; isStayVisible is left for the caller to
     * reset.
     */
    public void changeController() {
        audioSubtitleLayout.setVisibility(GONE);
        qualityLayout.setVisibility(GONE);
        controllerViewLayout.setVisibility(VISIBLE);
        share.setVisibility(VISIBLE);
        Logger.i("isTrailerMode : " + isTrailerMode);
        if(isTrailerMode == false) {
            quality.setVisibility(VISIBLE);
        } else {
            quality.setVisibility(GONE);
        }
        if(subtitleMode) {
            subtitle.setVisibility(VISIBLE);
        }
    }

    public void setBlurImageCatchup(PlayerView playerView) {
        controllerViewLayout.setVisibility(VISIBLE);
    }

    /**
     * Opens the audio/subtitle panel in place of the controller and marks it to stay visible.
     */
    public void setupBlurImage(PlayerView playerView) {
        controllerViewLayout.setVisibility(GONE);
        audioSubtitleLayout.setVisibility(VISIBLE);
        share.setVisibility(GONE);
        subtitle.setVisibility(GONE);
        isStayVisible = true;
    }

    /**
     * Also shows the player's drawing cache as a backdrop, but leaves isStayVisible unchanged.
     */
    public void setupBlurImage(SimpleExoPlayerView playerView2) {
        Bitmap b = playerView2.getDrawingCache();
        blur.setImageBitmap(b);
        blur.setVisibility(VISIBLE);
        controllerViewLayout.setVisibility(GONE);
        audioSubtitleLayout.setVisibility(VISIBLE);
        share.setVisibility(GONE);
        subtitle.setVisibility(GONE);
    }

    /**
     * Maps each URL index i to the path contentid_grid_i in the content's download folder,
     * appending to any paths already held.
     */
    public void setPreviewImage(String contentid, List<String> imgUrls) {
        this.imgUrls = imgUrls;
        new ImageGridDownloader(contentid, imgUrls);

        if(imgFile == null) {
            imgFile = new ArrayList<>();
        }

        for (int i = 0; i < imgUrls.size(); i++) {
            String path = DownloadUtil.getDownloadFolder(contentid) + "/" + contentid+"_grid_"+i;
            Logger.i("player grid path : " + path);

            imgFile.add(path);
        }

    }

    /**
     * Takes milliseconds and sets the bar in seconds: 5400000 ms total gives max 5400.
     */
    public void setTime(long totalDuration, long currentDuration)
    {
        progressBar.setMax((int)totalDuration/1000);
        progressBar.setProgress((int)currentDuration/1000);
        currentTime.setText(DateUtil.getInstnance().getVideoPlayTimelong(currentDuration));
        durationTime.setText(DateUtil.getInstnance().getVideoPlayTimelong(totalDuration));
    }

    /**
     * Takes seconds, matching the bar's unit, and multiplies by 1000 only for the label.
     */
    public void setDuration(long totalDuration) {
        progressBar.setMax((int)totalDuration);
        durationTime.setText(DateUtil.getInstnance().getVideoPlayTimelong((int)(totalDuration * 1000L)));
    }

    /**
     * Takes seconds like setDuration; 90 shows the label for 90000 ms.
     */
    public void setCurrentTime(long currentTimetot) {
        progressBar.setProgress((int)currentTimetot);
        currentTime.setText(DateUtil.getInstnance().getVideoPlayTimelong((int)(currentTimetot * 1000L)));
    }

    /**
     * Works on the caller's list itself, sorting it in place and appending "None". A null list
     * becomes a list holding only "None". Selection resets to 0.
     */
    public void setSubtitleList(List<Subtitle> subtitleList) {

        this.subtitleList = subtitleList;

        Subtitle none = new Subtitle();
        none.setLanguage("None");
        none.setUrl("");

        if(this.subtitleList == null) {
            this.subtitleList = new ArrayList<>();
        }

        // Ignoring case, entries whose language is mt go ahead, zg goes ahead of everything but
        // mt, and en goes after others; all other pairs compare equal.
        Collections.sort(this.subtitleList, new Comparator<Subtitle>() {
            @Override
            public int compare(Subtitle s1, Subtitle s2) {
                if(s1.getLanguage().equalsIgnoreCase("mt")) {
                    return -1;
                } else if(s1.getLanguage().equalsIgnoreCase("zg")) {
                    if(s2.getLanguage().equalsIgnoreCase("mt")) {
                        return 1;
                    }

                    return -1;
                } else if(s1.getLanguage().equalsIgnoreCase("en")) {
                    return 1;
                }

                return 0;
            }
        });
        // Appended after sorting, so "None" is always the last row.
        this.subtitleList.add(none);

        subtitleAdapter = new SubtitleAdapter(getContext(), this.subtitleList);
        subtitleAdapter.setSelection(0);
        subtitleAdapter.notifyDataSetChanged();
        subtitleListView.setAdapter(subtitleAdapter);
        subtitleSizeListView.setAdapter(subtitleSizeAdapter);
    }

    /**
     * Selects the resolution whose height equals the stored "height". The default -1 is also the
     * value passed when building the auto entry, and each match notifies the listener, so the last
     * match wins. videoTrackQualities must already be set.
     */
    public void qualityChange() {
        SharedPreferences sharedPref13 = getContext().getSharedPreferences("quality", Context.MODE_PRIVATE);
        int qualityHeight = sharedPref13.getInt("height", -1);

        for (int i = 0; i < videoTrackQualities.size(); i++) {
            if( videoTrackQualities.get(i).getHeight() == qualityHeight) {
                resolutionPosition = i;
                listener.onVideoQuality( videoTrackQualities.get(i) );
                quaAdapter.setSelection(i);
                quaAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Selects the stored subtitle language, with "mt" as the default. If the list has no "mt"
     * entry and no language match, index 0 is selected after the loop.
     */
    public void subtitleChange() {
        try {
            SharedPreferences sharedPref = getContext().getSharedPreferences("subtitle", Context.MODE_PRIVATE);
            String lan = sharedPref.getString("language", "mt");

            boolean haveMT = false;
            boolean matched = false;
            // Each matching index is selected in turn, so the last match wins.
            for (int i = 0; i < subtitleList.size(); i++) {
                if( subtitleList.get(i).getLanguage().equalsIgnoreCase(lan) ) {
                    subtitleDataSelect( i );
                    matched = true;
                }

                if( subtitleList.get(i).getLanguage().equalsIgnoreCase("mt") ) {
                    haveMT = true;
                }
            }

            // When an mt entry exists but the stored language does not, nothing is selected here
            // and the previous selection remains.
            if(haveMT == false && matched == false) {
                subtitleDataSelect(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires setSubtitleList to have run, since it uses subtitleAdapter, and requires idx within
     * the list.
     */
    public void subtitleDataSelect(int idx) {
        selectionSubtitleIdx = idx;
        listener.onChangedSubtitle(subtitleList.get(idx));
        subtitleAdapter.setSelection(idx);
        subtitleAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the audio panel and builds a new adapter with row 0 highlighted.
     */
    public void setAudioList(List<AudioTrack> list) {
        audioLayout.setVisibility(VISIBLE);
        this.audioTrackList = list;

        audioAdapter = new AudioAdapter(getContext(), this.audioTrackList);
        audioAdapter.setSelection(0);
        audioListView.setAdapter(audioAdapter);

        audioAdapter.notifyDataSetChanged();
    }

    public void setAudioListInvisible() {
        audioLayout.setVisibility(GONE);
    }

    /**
     * Builds the quality rows with the auto entry first, followed by the given tracks, then
     * applies the stored quality through qualityChange.
     */
    public void setResolutionList(List<VideoTrackQuality> list) {

        VideoTrackQuality auto = new VideoTrackQuality(-1);
        videoTrackQualities = new ArrayList<>();
        videoTrackQualities.add(auto);

        try {
            // Reversed order: [A, B, C] becomes [auto, C, B, A]. A null list is swallowed, leaving
            // only auto.
            for (int i = list.size()-1; i > -1; i--) {
                videoTrackQualities.add(list.get(i));
            }
        } catch (Exception e) {
        }

        // Always true here, because the auto entry was added above.
        if(videoTrackQualities != null && videoTrackQualities.size() > 0) {
            videoTrackMode = true;
        }

        Logger.i("-------------setquality video track list : " + videoTrackQualities.size());
        quaAdapter.setData(videoTrackQualities);
        qualityListView.setAdapter(quaAdapter);

        qualityChange();
    }

    /**
     * Flattens a view tree depth-first. A group is added again before each child's subtree: group
     * G with leaves X and Y gives [G, X, G, Y], and an empty group gives an empty list.
     */
    private ArrayList<View> getAllChildren(View v) {

        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<View>();

        ViewGroup viewGroup = (ViewGroup) v;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {

            View child = viewGroup.getChildAt(i);

            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            viewArrayList.addAll(getAllChildren(child));

            result.addAll(viewArrayList);
        }
        return result;
    }

    public void setGridThumbNameMode(boolean gridThumbNameMode) {
        this.gridThumbNameMode = gridThumbNameMode;
    }

    /**
     * Always hides the subtitle button now. When subtitles are off, it also moves the quality
     * button to a 100 dp right margin; changeController shows the button again only when the mode
     * is on.
     */
    public void setSubtitleMode(boolean subtitleMode) {
        this.subtitleMode = subtitleMode;
        subtitle.setVisibility(GONE);

        if(this.subtitleMode == false) {
            LayoutParams p2 = (LayoutParams) quality.getLayoutParams();
            p2.rightMargin = (int)DimensionUtils.getInstance(getContext()).dpToPx(100);
            quality.setLayoutParams(p2);
        }
    }

    /**
     * Both branches clear trailer mode, so a later changeController shows the quality button.
     */
    public void setScaleVisibility(int visibility) {
        if(quality != null) {
            if(visibility == VISIBLE) {
                quality.setVisibility(VISIBLE);
                isTrailerMode = false;
            } else {
                quality.setVisibility(GONE);
                isTrailerMode = false;
            }
        }
    }

    /**
     * Sets trailer mode, so a later changeController hides the quality button whatever is set
     * here.
     */
    public void setQualityVisibility(int visibility) {
        isTrailerMode = true;
        if(quality != null) {
            if(visibility == VISIBLE) {
                quality.setVisibility(VISIBLE);
            } else {
                quality.setVisibility(GONE);
            }
        }
    }

    public void setPreviewFrameLayoutVisible(int visiblity) {
        if(previewFrameLayout != null) {
            previewFrameLayout.setVisibility(visiblity);
        }
    }

    /**
     * Returns null when no list has been set or the position is out of range; index 0 is auto.
     */
    public VideoTrackQuality getCurrentVideoTrack() {

        if(videoTrackQualities != null
                && videoTrackQualities.size() > resolutionPosition) {
            return videoTrackQualities.get(resolutionPosition);
        }

        return null;
    }

    /**
     * Only moves the highlight; the listener is not told.
     */
    public void setResolutionPosition(int position) {
        this.resolutionPosition = position;

        if(quaAdapter != null) {
            quaAdapter.setSelection(resolutionPosition);
            quaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets trailer mode and moves the subtitle button to a 100 dp right margin.
     */
    public void setChangeButtonForTrailer() {
        isTrailerMode = true;
        LayoutParams p2 = (LayoutParams) subtitle.getLayoutParams();
        p2.rightMargin = (int)DimensionUtils.getInstance(getContext()).dpToPx(100);
        subtitle.setLayoutParams(p2);
    }

    /**
     * Hides the close button, then shifts share to a 20 dp and quality to a 60 dp right margin to
     * fill the gap.
     */
    public void setGoneCloseButton() {
        close.setVisibility(GONE);

        LayoutParams lp = (LayoutParams) share.getLayoutParams();
        lp.rightMargin = (int)DimensionUtils.getInstance(getContext()).dpToPx(20);
        share.setLayoutParams(lp);

        lp = (LayoutParams) quality.getLayoutParams();
        lp.rightMargin = (int)DimensionUtils.getInstance(getContext()).dpToPx(60);
        quality.setLayoutParams(lp);
    }

    /**
     * Only acts in a non-portrait mode with sound on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if(isSoundMute) return false;
        if(currentScreenMode == PORT_MODE) return false;

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                firstY = event.getY();
                break;

            case MotionEvent.ACTION_UP:

                break;

            case MotionEvent.ACTION_MOVE:

                // Moving more than 5 px down sends volume down, and moving up sends volume up.
                if(Math.abs(event.getY() - firstY) > touchDistance) {
                    if (event.getY() > firstY) {
                        listener.onVolumeDown();
                    } else {
                        listener.onVolumeUp();
                    }
                }

                // Resetting after each move makes every step compare against the previous event,
                // so a long drag sends many steps.
                firstY = event.getY();
                break;

        }

        // Not consuming the event lets the zone's own click handling still run.
        return false;
    }

    /**
     * Tells the host whether a panel is open and the controller should stay on screen.
     */
    public boolean getStayVisible() {
        return isStayVisible;
    }
}
