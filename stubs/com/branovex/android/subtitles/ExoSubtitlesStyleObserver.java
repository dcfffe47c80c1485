/* Stand-in for the branoVex SDK's ExoSubtitlesStyleObserver: applies a subtitle style to an ExoPlayer SubtitleView. */
package com.branovex.android.subtitles;

import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.SubtitleView;

public class ExoSubtitlesStyleObserver implements SubtitlesStyleObserver {

    private final SubtitleView subtitleView;

    public ExoSubtitlesStyleObserver(SubtitleView subtitleView) {
        this.subtitleView = subtitleView;
    }

    /**
     * A null style leaves the view as it is.
     */
    @Override
    public void onStyleChange(SubtitlesStyle style) {
        if (style == null) {
            return;
        }
        subtitleView.setStyle(new CaptionStyleCompat(style.foregroundColor, style.backgroundColor, style.windowColor,
                style.edgeType, style.edgeColor, style.typeface));
        subtitleView.setFractionalTextSize(SubtitleView.DEFAULT_TEXT_SIZE_FRACTION * style.fontScale);
    }
}
