/* Stand-in for the branoVex SDK's SubtitlesStyleObserver: told when the subtitle style changes. */
package com.branovex.android.subtitles;

public interface SubtitlesStyleObserver {

    void onStyleChange(SubtitlesStyle subtitlesStyle);
}
