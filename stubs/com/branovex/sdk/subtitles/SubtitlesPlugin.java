/* Stand-in for the branoVex SDK's subtitles plugin: only its registration (the stand-in player shows no cues). */
package com.branovex.sdk.subtitles;

import com.branovex.android.Plugin;

public class SubtitlesPlugin implements Plugin {

    @Override
    public String getId() {
        return "subtitles";
    }
}
